/*
 * Builds a horizontal choice of GPUImage filters, each shown as a small preview of the current
 * picture. The caller has to call setBit with the picture before cells are bound, since binding
 * renders from the stored thumbnail. Each bind renders the thumbnail through its filter on the
 * spot, and a tap passes that filter object back through ThumbnailCallback.
 */
package com.torvetra.manstyle.utils.fileter_util

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.torvetra.manstyle.R
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter
import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter

/**
 * One thumbnail per filter, each the picture seen through that filter; a tap tells the callback
 * which filter was chosen.
 */
class FiltersAdapter(private val context: Context, private val thumbnailCallback: ThumbnailCallback) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The order fixes the positions: 0 is the plain filter that leaves the picture unchanged, then
     * grayscale, sepia and invert.
     */
    private val filters = listOf(GPUImageFilter(), GPUImageGrayscaleFilter(), GPUImageSepiaFilter(),
            GPUImageColorInvertFilter())
    private var thumbnail: Bitmap? = null

    /** Keeps a small copy of the picture to draw the thumbnails from. */
    fun setBit(bitmap: Bitmap) {
        // The width is fixed at 120 and the height keeps the ratio in integer arithmetic: 1000x750
        // gives 120x90, and 1000x333 gives 120x39.
        thumbnail = Bitmap.createScaledBitmap(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE * bitmap.height / bitmap.width, true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.filter_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val filter = filters[position]
        // A new GPUImage is made and rendered on every bind, so scrolling back to a cell renders
        // it again.
        val gpuImage = GPUImage(context)
        gpuImage.setImage(thumbnail)
        gpuImage.setFilter(filter)
        (holder.itemView as ImageView).setImageBitmap(gpuImage.bitmapWithFilterApplied)
        // The same filter instance from the list is handed out each time, so a receiver shares it
        // with this adapter.
        holder.itemView.setOnClickListener { thumbnailCallback.onThumbnailClick(filter) }
    }

    override fun getItemCount(): Int = filters.size

    companion object {
        private const val THUMBNAIL_SIZE = 120
    }
}
