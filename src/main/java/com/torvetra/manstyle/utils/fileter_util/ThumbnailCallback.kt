package com.torvetra.manstyle.utils.fileter_util

import jp.co.cyberagent.android.gpuimage.GPUImageFilter

/** Told which filter the user tapped in the filter list. */
interface ThumbnailCallback {
    fun onThumbnailClick(filter: GPUImageFilter?)
}
