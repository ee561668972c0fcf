package com.torvetra.manstyle.utils

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/** Leaves the given height in pixels free below each list item. */
class VerticalSpaceItemDecoration(private val verticalSpaceHeight: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = verticalSpaceHeight
    }
}
