package com.torvetra.manstyle.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/** The editor's zoomable picture view; the app uses it as a plain ImageView. */
class CustomImageView(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs)
