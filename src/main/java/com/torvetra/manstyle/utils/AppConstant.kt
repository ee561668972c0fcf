package com.torvetra.manstyle.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import java.io.IOException

object AppConstant {

    /** Decodes the picture at an asset path such as "stickers/beard/a.png"; null if unreadable. */
    fun getBitmapFromAssets(context: Context, filePath: String?): Bitmap? {
        return try {
            context.assets.open(filePath).use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Shows the fragment in the container and puts the change on the back stack, so that back
     * closes the picker again.
     */
    fun loadFirstFragment(fragment: Fragment, manager: FragmentManager, containerId: Int, name: String?) {
        manager.beginTransaction()
                .replace(containerId, fragment, name)
                .addToBackStack(name)
                .commit()
    }
}
