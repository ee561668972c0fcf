package com.torvetra.manstyle.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.torvetra.manstyle.R
import com.torvetra.manstyle.models.ImageParcelable

/**
 * Grid cells of the saved pictures. A long press on a cell opens its context menu, whose titles
 * are the very "Share" and "Delete" literals that GalleryActivity compares them with.
 */
class GalleryAdapter(private val context: Context, private val images: List<ImageParcelable>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.image_item, parent, false)
        view.setOnCreateContextMenuListener { menu, _, _ ->
            menu.add("Share")
            menu.add("Delete")
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as ImageView).setImageBitmap(images[position].bitmap)
    }

    override fun getItemCount(): Int = images.size

    interface ClickListener {
        fun onClick(view: View, position: Int)

        fun onLongClick(view: View, position: Int)
    }

    /** Reports a tap and a long press on a cell, with the cell's adapter position. */
    class RecyclerTouchListener(context: Context, private val recyclerView: RecyclerView, private val clickListener: ClickListener) :
            com.torvetra.manstyle.utils.RecyclerTouchListener(context, object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) = clickListener.onClick(view, position)
            }) {

        override fun onLongPress(e: MotionEvent) {
            val child = recyclerView.findChildViewUnder(e.x, e.y) ?: return
            clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child))
        }
    }
}
