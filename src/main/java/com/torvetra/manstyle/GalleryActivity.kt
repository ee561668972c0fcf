/*
 * Shows each image in the "Flower Photo" folder on external storage as a two-column grid, under a
 * banner ad and an interstitial that appears as soon as it loads. onCreate loads and decodes the
 * files into images before it builds the adapter on that same list. A tap opens a slideshow dialog
 * over the whole list. A long-press stores the position in index, so the context menu's Share or
 * Delete acts on that item. Delete removes the entry from the list and the file from disk, then
 * refreshes the grid.
 */
package com.torvetra.manstyle

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem
import android.view.View

import com.torvetra.manstyle.adapters.GalleryAdapter
import com.torvetra.manstyle.fragments.SlideshowDialogFragment
import com.torvetra.manstyle.models.ImageParcelable
import com.torvetra.manstyle.utils.VerticalSpaceItemDecoration
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

import java.io.File

class GalleryActivity : AppCompatActivity() {

    /**
     * Backing list shared with GalleryAdapter and the slideshow; loadImages replaces it with a new
     * instance.
     */
    private var images: ArrayList<ImageParcelable> = ArrayList()
    private lateinit var mAdapter: GalleryAdapter
    private lateinit var recyclerView: RecyclerView
    /**
     * Position of the last long-pressed item, read by onContextItemSelected to choose the image to
     * share or delete.
     */
    private var index:Int = 0
    private lateinit var adBRequest: AdRequest
    private lateinit var mAdMobInterstitialAd: InterstitialAd
    private lateinit var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        mAdView = findViewById(R.id.adView)
        adBRequest = AdRequest.Builder().build()
        mAdView.loadAd(adBRequest)

        // The field is rebuilt for the interstitial, so from here on it no longer holds the
        // banner's request.
        adBRequest = AdRequest.Builder().build()
        mAdMobInterstitialAd = InterstitialAd(this)
        mAdMobInterstitialAd.adUnitId = resources.getString(R.string.interstitial_full_screen)
        mAdMobInterstitialAd.loadAd(adBRequest)
        // Shows the interstitial the moment it finishes loading, so it covers the gallery without
        // any user action.
        mAdMobInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                if (mAdMobInterstitialAd.isLoaded()) {
                    mAdMobInterstitialAd.show()
                }
            }
        }

        // Must run before the adapter is created: loadImages swaps images for a new list, and an
        // adapter built earlier would keep the old empty one.
        loadImages()

        recyclerView = findViewById(R.id.recycler_view) as RecyclerView
        mAdapter = GalleryAdapter(applicationContext, images)
        val mLayoutManager = GridLayoutManager(applicationContext, 2)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(VerticalSpaceItemDecoration(0))
        recyclerView.addOnItemTouchListener(GalleryAdapter.RecyclerTouchListener(applicationContext, recyclerView, object : GalleryAdapter.ClickListener {
            override fun onClick(view: View, position: Int) {
                try {
                    val bundle = Bundle()
                    // The slideshow gets the full list plus the tapped index; tapping the third
                    // cell passes position 2, so it opens on that image.
                    bundle.putParcelableArrayList("images", images)
                    bundle.putInt("position", position)

                    val ft = supportFragmentManager.beginTransaction()
                    val newFragment = SlideshowDialogFragment.newInstance()
                    newFragment.arguments = bundle
                    newFragment.show(ft, "slideshow")
                    Log.d("GalleryActivity", "CALLED")
                } catch (e: Exception) {
                    Log.d("GalleryActivity", "NOT CALLED" + e)

                }
            }

            // Only records the position; the menu comes from registerForContextMenu below, and its
            // Share and Delete handling reads this value.
            override fun onLongClick(view: View, position: Int) {
                index = position
            }
        }))
        registerForContextMenu(recyclerView)


    }

    private fun loadImages() {
        images = ArrayList()
        val path = Environment.getExternalStorageDirectory().toString() + "/Flower Photo"
        val directory = File(path)
        try {
            // A folder that is missing, cannot be listed or is empty gets the Snackbar.
            if (!directory.listFiles().isNullOrEmpty()){
                val files = directory.listFiles()
                for (i in files.indices) {
                    val file = files[i]
                    // Every file is decoded to a full-size bitmap up front, so all the folder's
                    // images are held in memory together; a file that is no picture is left out.
                    decodeFileToBitmap(file.absolutePath)?.let { images.add(ImageParcelable(file.name, file.absolutePath, it)) }
                }
            }else{
                Snackbar.make(window.decorView.rootView,"No screenshots found", Snackbar.LENGTH_LONG).show()
            }
        }catch (e:Exception){

        }
    }

    private fun decodeFileToBitmap(path: String): Bitmap? {
        val o = BitmapFactory.Options()
        return BitmapFactory.decodeFile(path, o)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        if (item.title === "Share") {
            val image = images[index]
            Log.d("GalleryActivity", ""+images[index])
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(image.path)))
            shareIntent.type = "image/*"
            startActivity(shareIntent)
        } else if (item.title === "Delete") {
            // The entry leaves the list before the file is deleted and the adapter refreshed; with
            // three images and index 1, the second is removed and two remain.
            val image = images[index]
            images.remove(image)
            val path: String = image.path
            deleteImage(path)
            mAdapter.notifyDataSetChanged()
            if (images.size==0){
                Snackbar.make(window.decorView.rootView,"No screenshots found", Snackbar.LENGTH_LONG).show()
            }
        } else {
            // Titles other than Share and Delete return false so the framework can handle them.
            return false
        }

        return true
    }

    private fun deleteImage(path: String) {
        val f = File(path)
        f.delete()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

}
