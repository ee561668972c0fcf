package com.torvetra.manstyle.utils

import android.content.Context

object Utility {

    /** How many columns of the given width in dp fit across the screen. */
    fun calculateNoOfColumns(context: Context, columnWidthDp: Int): Int {
        val displayMetrics = context.resources.displayMetrics
        return (displayMetrics.widthPixels / displayMetrics.density / columnWidthDp).toInt()
    }
}
