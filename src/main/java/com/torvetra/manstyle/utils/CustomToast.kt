package com.torvetra.manstyle.utils

import android.content.Context
import android.widget.Toast

object CustomToast {

    /** Shows the message in a toast, a long one when long is true. */
    fun show(context: Context, message: String, long: Boolean) {
        Toast.makeText(context, message, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }
}
