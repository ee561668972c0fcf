/*
 * Shows a list of ImageParcelable bitmaps full screen, one per ViewPager page. The caller has to
 * put the list under "images" and the start index under "position" in the arguments before the
 * dialog is shown, because newInstance sets none. onCreateView reads both, builds an inline
 * PagerAdapter over the list and jumps to the start page.
 */
package com.torvetra.manstyle.fragments

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.torvetra.manstyle.R
import com.torvetra.manstyle.models.ImageParcelable

/**
 * Full-screen pager over all the gallery's pictures ("images"), opening on the one at "position".
 */
class SlideshowDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is created, so the full-screen theme takes effect.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Both !! throw if the arguments or the "images" list are absent.
        val images = arguments!!.getParcelableArrayList<ImageParcelable>("images")!!
        val viewPager = inflater.inflate(R.layout.fragment_image_slider, container, false) as ViewPager
        viewPager.adapter = object : PagerAdapter() {
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = inflater.inflate(R.layout.image_fullscreen_preview, container, false) as ImageView
                image.setImageBitmap(images[position].bitmap)
                // The pager expects instantiateItem to add its own view; the returned view is the
                // key that isViewFromObject compares.
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                // Pages that scroll out of range are removed here and rebuilt by instantiateItem
                // when they come back.
                container.removeView(item as View)
            }

            override fun isViewFromObject(view: View, item: Any): Boolean = view === item

            override fun getCount(): Int = images.size
        }
        // Set after the adapter is attached, so the index is checked against the page count; a
        // missing "position" reads as 0.
        viewPager.currentItem = arguments!!.getInt("position")
        return viewPager
    }

    companion object {
        fun newInstance(): SlideshowDialogFragment = SlideshowDialogFragment()
    }
}
