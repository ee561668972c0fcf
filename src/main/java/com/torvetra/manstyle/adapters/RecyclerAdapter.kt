package com.torvetra.manstyle.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.torvetra.manstyle.R
import com.torvetra.manstyle.models.DataModel
import com.torvetra.manstyle.utils.AppConstant

/**
 * Shows each entry's picture from its asset path. The mode names the list it serves; only the
 * library's "QuotesList" is built.
 */
class RecyclerAdapter(private val list: ArrayList<DataModel>, mode: String, private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.image_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as ImageView).setImageBitmap(AppConstant.getBitmapFromAssets(context, list[position].imagPAth))
    }

    override fun getItemCount(): Int = list.size
}
