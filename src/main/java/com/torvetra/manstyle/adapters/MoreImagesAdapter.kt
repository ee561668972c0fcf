/*
 * Binds each entry of paths to an ImageView cell and decodes its bitmap again on every bind. The
 * paths list is public, so a picker's tap handler can read the tapped path by adapter position.
 */
package com.torvetra.manstyle.adapters

import android.content.Context
import android.graphics.BitmapFactory
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.torvetra.manstyle.R
import com.torvetra.manstyle.utils.AppConstant

/** Grid of pictures: a path containing ".Frames" is a file on disk, any other an asset path. */
class MoreImagesAdapter(val paths: List<String>, private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.image_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // For example, "/storage/emulated/0/.Frames/hair/a.png" goes to decodeFile, while
        // "stickers/beard/a.png" goes to the asset reader.
        val path = paths[position]
        (holder.itemView as ImageView).setImageBitmap(
                if (path.contains(".Frames")) BitmapFactory.decodeFile(path)
                else AppConstant.getBitmapFromAssets(context, path))
    }

    /**
     * The count follows the list given at construction, so changing what is shown means building a
     * new adapter.
     */
    override fun getItemCount(): Int = paths.size
}
