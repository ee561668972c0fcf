/*
 * Runs a photo-editing screen. The image Uri passed in the launching intent is shown in an
 * ImageView that sits in a FrameLayout under a StickerView. The user decorates it with stickers
 * picked in fragments, text stickers built in a dialog, and GPUImage filters picked from a
 * horizontal RecyclerView. Toolbar buttons switch between the fragment container and that list,
 * and fragment picks come back through someEvent and onImageClick as new stickers. Save and share
 * hide the sticker handles, snapshot the FrameLayout to a PNG on external storage after a
 * write-permission check, and set isImageSave so back navigation stops asking for confirmation.
 */
package com.torvetra.manstyle

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.support.annotation.RequiresApi
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Layout
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.torvetra.manstyle.adapters.RecyclerAdapter
import com.torvetra.manstyle.fragments.FrameFragment
import com.torvetra.manstyle.fragments.StickerFragment
import com.torvetra.manstyle.models.DataModel
import com.torvetra.manstyle.utils.AppConstant
import com.torvetra.manstyle.utils.CustomImageView
import com.torvetra.manstyle.utils.HelloIconEvent
import com.torvetra.manstyle.utils.RecyclerTouchListener
import com.torvetra.manstyle.utils.fileter_util.FiltersAdapter
import com.torvetra.manstyle.utils.fileter_util.ThumbnailCallback
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import com.xiaopo.flying.sticker.BitmapStickerIcon
import com.xiaopo.flying.sticker.DeleteIconEvent
import com.xiaopo.flying.sticker.DrawableSticker
import com.xiaopo.flying.sticker.FlipHorizontallyEvent
import com.xiaopo.flying.sticker.Sticker
import com.xiaopo.flying.sticker.StickerView
import com.xiaopo.flying.sticker.TextSticker
import com.xiaopo.flying.sticker.ZoomIconEvent

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Arrays

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageFilter

/**
 * Implements the fragment, StickerView and filter-thumbnail callback interfaces, so every picker
 * reports back to this one activity and edits the same StickerView and ImageView.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener, StickerFragment.iconEventListener,
    StickerView.OnStickerOperationListener, ThumbnailCallback, FrameFragment.ImageEventListener {


    /**
     * Holds class-wide values shared by every instance of the activity.
     */
    companion object {
        /**
         * Request code for picking a picture; kept apart from the camera, gallery, crop (203) and
         * permission (111) codes used below.
         */
        private var REQUEST_SELECT_PICTURE = 0x01
        /**
         * Read by startCropActivity as the destination name for a cropped image.
         */
        var SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage"


        //Loads the native image processing library when the class is loaded.
        init {
            // Runs once when the class is first loaded, before any instance exists.
            // Loads the native library at class load; if it cannot be found, loadLibrary throws
            // UnsatisfiedLinkError and the activity cannot be created.
            System.loadLibrary("NativeImageProcessor")
        }
    }

    var activity:MainActivity = this
    /**
     * Uri of the unedited source image from the intent; filters decode from it again on every
     * pick, so each filter starts from the original picture.
     */
    private var imagePath: Uri? = null
    /**
     * Layer above editableIMG that holds every sticker; it sits inside finalImg, so snapshots
     * include it.
     */
    private var stickerView: StickerView? = null
    /**
     * The text sticker most recently built by editTextDialog; the font colour and font style
     * branches edit this object.
     */
    private var textsticker: TextSticker? = null
    /**
     * Backing list for the RecyclerAdapter branches in onItemClick; the meaning of each entry's
     * fields depends on which mode flag is set.
     */
    private var dataModel: ArrayList<DataModel>? = null
    private var recyclerAdapter: RecyclerAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var editableIMG: ImageView? = null
    /**
     * Container whose drawing cache becomes the saved or shared image, so everything that should
     * appear in the output must be drawn inside it.
     */
    private var finalImg: FrameLayout? = null
    /**
     * Becomes true only after store writes a file; until then onBackPressed shows the exit
     * confirmation instead of leaving.
     */
    private var isImageSave: Boolean = false
    private var mBitmap: Bitmap? = null
    private var selectedImageBitmap: Bitmap? = null
    private var mAdView: AdView? = null
    private var adBRequest: AdRequest? = null
    private var mAdMobInterstitialAd: InterstitialAd? = null
    /**
     * Mode flags that pick the branch in onItemClick; they are tested in a fixed order, so if
     * several are true the first one in that order wins.
     */
    private var isCoverImages: Boolean = false
    private var isFontColorImages: Boolean = false
    private var isFontStyleImages: Boolean = false
    private var isColorBackground: Boolean = false
    private var isQuotesView: Boolean = false
    private var editTextOP: EditText? = null
    private var opString: String = ""
    /**
     * Path of the last file store targeted; it stays empty until store runs, and guideDialog's
     * share button relies on that to do nothing.
     */
    private var mImagePath: String = ""
    private var isQuoteAdded: Boolean = false
    private var istextSticker: Boolean = false
    private var moreDownload: Button? = null
    private var seekbar: SeekBar? = null
    private var isCardClick = false
    private var zomeable_image: CustomImageView? = null

    /**
     * Request codes handled in onActivityResult; they must not collide with the crop code 203 or
     * the permission code 111.
     */
    private val CAMERA_REQUEST = 1888
    private val Gallery_Request = 1999
    private var iscameraCall: Boolean = false
    private var isGalleryCall: Boolean = false
    private var isImageSticker: Boolean = false
    private var islockBTN: Boolean = false
    private var keyByIntent: String? = null
    private var backgroundImgBTN: ImageButton? = null


    /**
     * Camera output Uri; the camera branch of onActivityResult reads it only when it is non-null.
     */
    private var mImageUri: Uri? = null

    /**
     * Wires up the views, the ads, the sticker icons and the list click handling; it must run
     * before any click or fragment callback, because those dereference the fields set here with
     * !!.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_main)
        // Keeps the soft keyboard hidden when the screen opens, even though an EditText dialog can
        // appear later.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // Throws if the theme provides no action bar, because of !!.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = "Editor"
        finalImg = findViewById<FrameLayout>(R.id.finalImg)

        /**
         * Image view to load image
         */
        editableIMG = findViewById(R.id.editableIMG)


        /**
         * Initilization of Stickerview
         */
        stickerView = findViewById<View>(R.id.sticker_view) as StickerView
        // A delay of zero lets the StickerView accept taps immediately one after another.
        stickerView!!.setMinClickDelayTime(0)
        stickerView!!.setOnStickerOperationListener(this)


        // The same AdRequest object is reused for the interstitial below.
        adBRequest = AdRequest.Builder().build()
        mAdMobInterstitialAd = InterstitialAd(this)
        mAdMobInterstitialAd!!.adUnitId = this.resources.getString(R.string.interstitial_full_screen)
        mAdMobInterstitialAd!!.loadAd(adBRequest)
        mAdMobInterstitialAd!!.setAdListener(object : AdListener() {
            override fun onAdLoaded() {

                // The Handler is created on the thread that delivers onAdLoaded and runs
                // showInterstitialAd there after 2000 ms; showInterstitialAd checks isLoaded again
                // before showing.
                Handler().postDelayed({ showInterstitialAd() }, 2000) //open full screen ad after 2 sec.
            }
        })

        // icon positions: 0 left top, 1 right top, 2 left bottom, 3 right bottom
        val deleteIcon = BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
            0)
        // Each icon's second constructor argument (0, 3, 1, 2) fixes its corner as listed above,
        // so the order of the list passed to setIcons does not place them.
        deleteIcon.setIconEvent(DeleteIconEvent())

        val zoomIcon = BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp),
            3)
        zoomIcon.setIconEvent(ZoomIconEvent())

        val flipIcon = BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp),
            1)
        flipIcon.setIconEvent(FlipHorizontallyEvent())

        val heartIcon = BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_favorite_white_24dp),
            2)
        heartIcon.setIconEvent(HelloIconEvent())

        // Replaces the StickerView's whole icon set with these four corner icons.
        stickerView!!.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon, heartIcon))
        stickerView!!.setBackgroundColor(Color.WHITE)
        // The picture's Uri comes under "ImagePath" or, from the start screen and the library, is
        // made from the DataModel under "OBJECT"; the same Uri later feeds the filter list and
        // onThumbnailClick.
        imagePath = intent.getParcelableExtra("ImagePath")
        if (imagePath == null) imagePath = pictureUri(intent.getSerializableExtra("OBJECT") as DataModel)
        Log.d("ImageResult", " ImageResult in act " + imagePath)
        editableIMG!!.setImageURI(imagePath)
        // The background resource replaces the white colour set a few lines above, so the stickers
        // layer draws over editableIMG instead of hiding it.
        stickerView!!.setBackgroundResource(R.drawable.transparent)
        recyclerView = findViewById(R.id.recycleView)
        // Horizontal, not reversed; initHorizontalList later installs a fresh horizontal manager
        // when filters are shown.
        val mLayoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        recyclerView!!.layoutManager = mLayoutManager
        recyclerView!!.isNestedScrollingEnabled= false
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        // Taps are caught at the RecyclerView level instead of inside an adapter, so one handler
        // serves every list mode.
        recyclerView!!.addOnItemTouchListener(
            RecyclerTouchListener(this, object : RecyclerTouchListener.OnItemClickListener {
                // getColor(int, Theme) exists only from API 23, so the handler is marked as
                // needing Marshmallow.
                @RequiresApi(Build.VERSION_CODES.M)
                override fun onItemClick(view: View, position: Int) {
                    // Acts only when a RecyclerAdapter is installed; the filter list uses
                    // FiltersAdapter, so taps on its thumbnails reach onThumbnailClick instead.
                    if (recyclerView!!.adapter is RecyclerAdapter) {
                        if (isCoverImages) {
                            // Paths containing ".Frames" point to files on disk and load through a
                            // file Uri; any other path is an asset path decoded through
                            // AppConstant.getBitmapFromAssets and also kept in mBitmap.
                            if (!dataModel!![position].imagPAth!!.contains(".Frames")) {
                                mBitmap = AppConstant.getBitmapFromAssets(this@MainActivity, dataModel!![position]
                                    .imagPAth)
                                editableIMG!!.setImageBitmap(mBitmap)

                            } else {
                                editableIMG!!.setImageURI(Uri.fromFile(File(dataModel!![position].imagPAth)))
                            }

                        } else if (isFontColorImages) {
                            if (textsticker is TextSticker) {
                                // In this mode imgRes holds a colour resource; the text is
                                // re-measured and swapped into the StickerView so its bounds fit
                                // the recoloured text.
                                textsticker!!.setTextColor(resources.getColor(dataModel!![position].imgRes, theme))
                                textsticker!!.resizeText()
                                stickerView!!.replace(textsticker!!)
                                stickerView!!.invalidate()
                            }
                        } else if (isFontStyleImages) {
                            // Changes the font only when istextSticker is set; otherwise the
                            // Snackbar below asks the user to pick text first.
                            if (istextSticker) {
                                // The list position is the font index: 0–2 apply bold, italic or
                                // bold-italic to the default typeface, 3–32 load a TTF from
                                // assets/fonts, and any other position changes nothing.
                                // createFromAsset throws if the named file is missing from assets.
                                when (position) {
                                    0 -> textsticker!!.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                                    1 -> textsticker!!.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC))
                                    2 -> textsticker!!.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC))
                                    3 -> textsticker!!.setTypeface(Typeface.createFromAsset(assets, "fonts/AgentOrange.ttf"))
                                    4 -> textsticker!!.setTypeface(Typeface.createFromAsset(assets, "fonts/akaDora.ttf"))
                                    5 -> textsticker!!.setTypeface(Typeface.createFromAsset(
                                        assets,
                                        "fonts/Alice and the Wicked Monster.ttf"
                                    ))
                                    6 -> textsticker!!.setTypeface(Typeface.createFromAsset(assets, "fonts/Andale Mono.ttf"))
                                    7 -> textsticker!!.setTypeface(Typeface.createFromAsset(assets, "fonts/Arial Black.ttf"))
                                    8 -> textsticker!!.setTypeface(Typeface.createFromAsset(assets, "fonts/Arial.ttf"))
                                    9 -> textsticker!!.setTypeface(Typeface.createFromAsset(assets, "fonts/Blazed.ttf"))
                                    10 -> textsticker!!.setTypeface(
                                        Typeface.createFromAsset(assets, "fonts/BroadcastTitling.ttf"))
                                    11 -> textsticker!!.setTypeface(Typeface.createFromAsset(assets, "fonts/BrockScript.ttf"))
                                    12 -> textsticker!!.setTypeface(Typeface.createFromAsset(assets, "fonts/CalligraphyFLF.ttf"))
                                    13 -> textsticker!!.setTypeface(Typeface.createFromAsset(assets, "fonts/Comic Sans MS.ttf"))
                                    14 -> textsticker!!.setTypeface(Typeface.createFromAsset(assets, "fonts/Courier New.ttf"))
                                    15 -> textsticker!!.setTypeface(
                                        Typeface.createFromAsset(assets, "fonts/DobkinScript.ttf"))
                                    16 -> textsticker!!.setTypeface(Typeface.createFromAsset(assets, "fonts/Eutemia.ttf"))
                                    17 -> textsticker!!.setTypeface(Typeface.createFromAsset(assets, "fonts/Georgia.ttf"))
                                    18 -> textsticker!!.setTypeface(
                                        Typeface.createFromAsset(assets, "fonts/Gladifilthefte.ttf"))
                                    19 -> textsticker!!.setTypeface(Typeface.createFromAsset(assets, "fonts/GREENPIL.ttf"))
                                    20 -> textsticker!!.setTypeface(Typeface.createFromAsset(assets, "fonts/Grinched.ttf"))
                                    21 -> textsticker!!.setTypeface(Typeface.createFromAsset(assets, "fonts/Helvetica.ttf"))
                                    22 -> textsticker!!.setTypeface(
                                        Typeface.createFromAsset(assets, "fonts/justbeautifulsimplicity.ttf"))
                                    23 -> textsticker!!.setTypeface(Typeface.createFromAsset(assets, "fonts/Libertango.ttf"))
                                    24 -> textsticker!!.setTypeface(
                                        Typeface.createFromAsset(assets, "fonts/MetalMacabre.ttf"))
                                    25 -> textsticker!!.setTypeface(Typeface.createFromAsset(assets, "fonts/Montague.ttf"))
                                    26 -> textsticker!!.setTypeface(
                                        Typeface.createFromAsset(assets, "fonts/ParryHotter.ttf"))
                                    27 -> textsticker!!.setTypeface(Typeface.createFromAsset(assets, "fonts/Precious.ttf"))
                                    28 -> textsticker!!.setTypeface(Typeface.createFromAsset(assets, "fonts/SCRIPTIN.ttf"))
                                    29 -> textsticker!!.setTypeface(
                                        Typeface.createFromAsset(assets, "fonts/The Heart Maze Demo.ttf"))
                                    30 -> textsticker!!.setTypeface(
                                        Typeface.createFromAsset(assets, "fonts/TheGodfather_v2.ttf"))
                                    31 -> textsticker!!.setTypeface(Typeface.createFromAsset(assets, "fonts/waltograph42.ttf"))
                                    32 -> textsticker!!.setTypeface(Typeface.createFromAsset(assets, "fonts/Wedgie Regular.ttf"))
                                }

                                // Glyph widths change with the font, so the sticker is resized
                                // before it replaces its old copy in the view.
                                if (textsticker is TextSticker) {
                                    textsticker!!.resizeText()
                                    stickerView!!.invalidate()
                                    stickerView!!.replace(textsticker)
                                }

                            } else {
                                Snackbar.make(view, "Please Select Your Text", Snackbar.LENGTH_SHORT).show()
                            }

                        } else if (isColorBackground) {
                            // In this mode imgRes is a drawable resource that becomes the whole
                            // base image, replacing the photo shown in editableIMG.
                            editableIMG!!.setImageResource(dataModel!![position].imgRes)
                        } else if (isQuotesView) {
                            // editTextDialog makes a new TextSticker and assigns editTextOP first,
                            // so this setText pre-fills the dialog with the chosen quote and the
                            // user can edit it before pressing done.
                            editTextDialog()
                            editTextOP!!.setText(dataModel!![position].quotes)
                        }
                    }
                }
            }))


        /**
         * Buttons Actions
         */


        findViewById<ImageButton>(R.id.hairBTN).setOnClickListener(this)
        // All seven sticker-category buttons share onClick, which routes on the view id.
        findViewById<ImageButton>(R.id.mustacheBTN).setOnClickListener(this)
        findViewById<ImageButton>(R.id.glassBTN).setOnClickListener(this)
        findViewById<ImageButton>(R.id.maskBTN).setOnClickListener(this)
        findViewById<ImageButton>(R.id.hatsBTN).setOnClickListener(this)
        findViewById<ImageButton>(R.id.beardBTN).setOnClickListener(this)
        findViewById<ImageButton>(R.id.tattooBTN).setOnClickListener(this)
        // The filter button does the opposite of onClick: it shows the list, hides the sticker
        // container and rebuilds the filter adapter each time it is pressed.
        findViewById<ImageButton>(R.id.filterBTN).setOnClickListener {
            recyclerView!!.visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.sticker_container).visibility = View.GONE

            initHorizontalList()
        }



    }


    /**
     * Writes the entry's picture, its asset at imagPAth or else a picture filled with the colour
     * imgRes, as a PNG in the cache folder and returns that file's Uri.
     */
    private fun pictureUri(model: DataModel): Uri {
        val picture = if (model.imagPAth != null) AppConstant.getBitmapFromAssets(this, model.imagPAth)!!
        else Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888).apply { eraseColor(ContextCompat.getColor(this@MainActivity, model.imgRes)) }
        val file = File(cacheDir, "picture.png")
        FileOutputStream(file).use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /**
     * Hides the filter list and shows the fragment container before loading the fragment. "hair"
     * and "cap" open a FrameFragment, whose picks return file paths through onImageClick; the
     * other categories open a StickerFragment, whose picks return asset paths through someEvent.
     */
    override fun onClick(view: View?) {


        recyclerView!!.visibility = View.GONE
        findViewById<FrameLayout>(R.id.sticker_container).visibility = View.VISIBLE

        when (view!!.id) {

            R.id.hairBTN -> loadStickerFrag(FrameFragment.newInstance("hair"))


            R.id.mustacheBTN -> loadStickerFrag(StickerFragment.newInstance("mustache"))


            R.id.glassBTN -> loadStickerFrag(StickerFragment.newInstance("glass"))


            R.id.maskBTN -> loadStickerFrag(StickerFragment.newInstance("mask"))


            R.id.hatsBTN -> loadStickerFrag(FrameFragment.newInstance("cap"))


            R.id.beardBTN -> loadStickerFrag(StickerFragment.newInstance("beard"))


            R.id.tattooBTN -> loadStickerFrag(StickerFragment.newInstance("tattoo"))


        }
    }

    /**
     * Puts the given fragment into stickerFragContainer through AppConstant.loadFirstFragment,
     * using the support fragment manager.
     */
    fun loadStickerFrag(fragment: Fragment) {
        Log.d("loadStickerFrag", "loadStickerFrag $fragment")
        AppConstant.loadFirstFragment(fragment, supportFragmentManager, R.id.stickerFragContainer, null)
    }




    /**
     * Receives a file path from FrameFragment, decodes it as a Drawable and adds it as a new,
     * separate sticker, so repeated picks stack instead of replacing each other.
     */
    override fun onImageClick(imagePath: String) {


        val drawable = Drawable.createFromPath(imagePath)
        stickerView!!.addSticker(DrawableSticker(drawable))
    }

    /**
     * Installs a new horizontal layout manager scrolled to the first item, then binds the filter
     * adapter; fixed size is allowed because the list's height does not depend on its items.
     */
    private fun initHorizontalList() {
        val layoutManager = LinearLayoutManager(this@MainActivity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        layoutManager.scrollToPosition(0)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.setHasFixedSize(true)
        bindDataToAdapter()


    }

    /**
     * Decodes the full-size original from imagePath on the calling (UI) thread and hands it to the
     * adapter for thumbnail previews.
     */
    private fun bindDataToAdapter() {
        val adapter = FiltersAdapter(this, this)
        adapter.setBit(MediaStore.Images.Media.getBitmap(contentResolver, imagePath))
        recyclerView!!.adapter = adapter
        recyclerView!!.adapter!!.notifyDataSetChanged()
        adapter.notifyDataSetChanged() //updating the views
    }

    /**
     * Applies one GPUImage filter to a fresh decode of the original, so picks never stack:
     * choosing one filter and then another shows only the second. The local mBitmap hides the
     * field of the same name, so the field is left untouched.
     */
    override fun onThumbnailClick(filter: GPUImageFilter?) {
        val gpuImage = GPUImage(this)
        val mBitmap = MediaStore.Images.Media.getBitmap(contentResolver, imagePath)
        gpuImage.setImage(mBitmap)
        gpuImage.setFilter(filter)
        gpuImage.requestRender()
        // bitmapWithFilterApplied renders the filter into a new bitmap; deleteImage then clears
        // GPUImage's copy of the source.
        editableIMG!!.setImageBitmap(gpuImage.bitmapWithFilterApplied)
        gpuImage.deleteImage()

    }

    override fun onStickerAdded(sticker: Sticker) {

    }

    /**
     * Shows the selection border and the corner icons on tap; disableStickerUI hides them again
     * before a snapshot is taken.
     */
    override fun onStickerClicked(sticker: Sticker) {
        stickerView!!.showBorder = true
        stickerView!!.showIcons = true
    }

    override fun onStickerDeleted(sticker: Sticker) {

    }

    override fun onStickerDragFinished(sticker: Sticker) {

    }

    override fun onStickerTouchedDown(sticker: Sticker) {

    }

    override fun onStickerZoomFinished(sticker: Sticker) {

    }

    override fun onStickerFlipped(sticker: Sticker) {

    }

    override fun onStickerDoubleTapped(sticker: Sticker) {

    }


    /**
     * Looks up the file-system path stored in the MediaStore DATA column for a content Uri. It
     * returns null only when the query yields no cursor; managedQuery ties the cursor's lifecycle
     * to this activity.
     */
    fun getPath(uri: Uri): String? {
        // try to retrieve the image path from the media store
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = managedQuery(uri, projection, null, null, null)
        if (cursor != null) {
            val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            return cursor.getString(column_index)
        }
        return null
    }


    /**
     * Back first closes every fragment on the back stack in one step (POP_BACK_STACK_INCLUSIVE
     * with a null name); only when none remain does it ask for confirmation if nothing was saved,
     * or leave if something was.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.getBackStackEntryCount() > 0) {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else if(!isImageSave)backPressDialog()
        else{
            super.onBackPressed()
        }
    }

    /**
     * Hides the border and corner icons so they do not end up in the drawing-cache snapshot.
     */
    private fun disableStickerUI() {
        if (stickerView != null) {
            stickerView!!.showIcons = false
            stickerView!!.showBorder = false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }


    /**
     * Menu items other than otherOptions, save and share, including the home arrow, go to the
     * superclass, which hands the home arrow to onSupportNavigateUp and so to onBackPressed once.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            R.id.otherOptions -> guideDialog("Other Options")
            R.id.save ->
                /**
                 * Code for save the final image after edited it by stickers
                 */
            {
                disableStickerUI()

                val builder = AlertDialog.Builder(this)

                builder.setTitle("Do you want to save this image ?")

                builder.setNegativeButton("No") { dialog, id -> dialog.cancel() }

                builder.setPositiveButton("Yes", object:DialogInterface.OnClickListener{
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        // The watermark is made visible before the capture so it is baked into the
                        // saved image; store hides it again 300 ms after a successful non-share
                        // save or when the save fails, and a missing permission hides it at once.
                        findViewById<TextView>(R.id.waterMark).visibility = View.VISIBLE

                        finalImg!!.isDrawingCacheEnabled = true
                        val bitmap = Bitmap.createBitmap(finalImg!!.drawingCache)
                        // Without permission the capture is dropped and only the permission prompt
                        // runs; the file is written on a later tap once permission has been
                        // granted.
                        if (checkPermission()) {
                            store(bitmap, "IMG_" + System.currentTimeMillis() + ".png", false)
                        } else {
                            findViewById<TextView>(R.id.waterMark).visibility = View.GONE
                            requestPermission()
                        }
                    }
                })

                builder.show()



            }
            // Same capture as save, with no confirmation and no watermark; store is called with
            // isShare true, so it opens the share chooser instead of the success dialog.
            R.id.share -> {
                finalImg!!.isDrawingCacheEnabled = true
                disableStickerUI()
                val bitmap = Bitmap.createBitmap(finalImg!!.drawingCache)
                if (checkPermission()) {
                    store(bitmap, "IMG_" + System.currentTimeMillis() + ".png", true)
                } else {
                    requestPermission()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }





    /**
     * Writes the bitmap as PNG into a folder under the external storage root, creating the folder
     * if needed; file names are "IMG_" plus the current time in milliseconds. PNG is lossless, so
     * the quality argument 100 has no effect. isImageSave turns true only when compress, flush and
     * close all complete; any failure is printed and told in a toast and leaves the flag as it was.
     */
    fun store(bm: Bitmap, fileName: String, isShare : Boolean) {
        val dirPath = Environment.getExternalStorageDirectory().absolutePath + "/Flower Photo"
        val dir = File(dirPath)
        if (!dir.exists()) dir.mkdirs()
        val file = File(dirPath, fileName)
        // Records the target path before writing, so guideDialog's share button and shareImage can
        // find the file afterwards.
        mImagePath = file.path

        var fOut: FileOutputStream? = null
        try {
            fOut = FileOutputStream(file)
            val canvas = Canvas(bm)
            canvas.drawBitmap(bm, 0f, 0f, null)
            if (!bm.compress(Bitmap.CompressFormat.PNG, 100, fOut)) throw IOException("PNG not written")
            fOut.flush()
            fOut.close()
            isImageSave = true
            if(!isShare) {
                Toast.makeText(this, "Photo Saved", Toast.LENGTH_SHORT).show()
            }
            if(!isShare)
            // The 300 ms delay posts the success dialog and the watermark removal after the
            // current click has finished being handled.
            Handler().postDelayed({
                guideDialog("Saved Successfully!")
                findViewById<TextView>(R.id.waterMark).visibility = View.GONE
            }, 300)
            else{
                if(mImagePath !=  null) shareImage(mImagePath)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Photo not saved", Toast.LENGTH_SHORT).show()
            findViewById<TextView>(R.id.waterMark).visibility = View.GONE
        } finally {
            fOut?.close()
        }

    }

    /**
     * One dialog layout serves both "Other Options" and the post-save message; only the title
     * changes. Download opens GalleryActivity when storage permission is held and otherwise asks
     * for it, and share acts only once mImagePath has been set by store.
     */
    private fun guideDialog(title : String) {

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.guide_popup_layout)
        dialog.setCancelable(true)

        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT

        dialog.window!!.attributes = lp


        dialog.window!!.findViewById<TextView>(R.id.titleTV).text = title
        dialog.window!!.findViewById<ImageView>(R.id.closeBTN).setOnClickListener { dialog.dismiss() }
        dialog.window!!.findViewById<ImageView>(R.id.downloadBTN).setOnClickListener {
            if (checkPermission()) {
                val gallery = Intent(this@MainActivity, GalleryActivity::class.java)
                startActivity(gallery)
            } else {
                requestPermission()
            }
            dialog.dismiss()
        }
        dialog.window!!.findViewById<ImageView>(R.id.shareBTN).setOnClickListener {
            if(mImagePath.isNotEmpty()) shareImage(mImagePath)
            dialog.dismiss()

        }
        dialog.show()

    }

    /**
     * Builds a new TextSticker on each call (black, centred text on a transparent background) and
     * shows the input dialog. The sticker joins the StickerView only when done is pressed with
     * non-empty text; cancel dismisses without adding it.
     */
    private fun editTextDialog(){
        textsticker = TextSticker(this)
        val drawable = ContextCompat.getDrawable(applicationContext, R.drawable.sticker_transparent_background)
        textsticker!!.setDrawable(drawable!!)
        textsticker!!.setTextColor(Color.BLACK)
        textsticker!!.setTextAlign(Layout.Alignment.ALIGN_CENTER)

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.edit_text_dailog)
        dialog.setCancelable(true)

        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes = lp

        // Stored in a field so callers such as the quotes branch can fill the box after this
        // method returns.
        editTextOP = dialog.window!!.findViewById<EditText>(R.id.editTextOP)
        dialog.window!!.findViewById<TextView>(R.id.cancelBTN).setOnClickListener { dialog.dismiss() }
        dialog.window!!.findViewById<TextView>(R.id.doneBTN).setOnClickListener {
            opString = editTextOP!!.text.toString()

            if(!opString.equals("")) {
                textsticker!!.setText(opString)
                textsticker!!.resizeText()
                stickerView!!.invalidate()
                stickerView!!.addSticker(textsticker!!)
                isQuoteAdded = false
            }
            dialog.dismiss()
        }
        dialog.show()


    }

    /**
     * Confirms leaving an unsaved edit. Exit calls the superclass onBackPressed directly, skipping
     * this class's override, so the dialog cannot reopen itself.
     */
    private fun backPressDialog() {

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.backpress_popup_layout)
        dialog.setCancelable(true)

        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT

        dialog.window!!.attributes = lp


        dialog.window!!.findViewById<ImageView>(R.id.closeBTN).setOnClickListener { dialog.dismiss() }
        dialog.window!!.findViewById<TextView>(R.id.exitBTN).setOnClickListener {
            super.onBackPressed()
            dialog.dismiss()
        }
        dialog.show()

    }

    /**
     * Routes the action-bar up arrow through the same fragment-pop and unsaved-edit checks as the
     * hardware back key.
     */
    override fun onSupportNavigateUp(): Boolean {
        Log.d("MainActivity", "onSupportNavigateUp")
        onBackPressed()
        return true
    }

    /**
     * Shows the interstitial only if it has finished loading; otherwise the call does nothing.
     */
    fun showInterstitialAd() {
        if (mAdMobInterstitialAd!!.isLoaded) {
            mAdMobInterstitialAd!!.show()
        }
    }

    /**
     * Receives an asset path from StickerFragment, decodes it with AppConstant.getBitmapFromAssets
     * and adds it as a new DrawableSticker.
     */
    override fun someEvent(stickerPath: String) {

        val drawable = BitmapDrawable(resources, AppConstant.getBitmapFromAssets(this@MainActivity, stickerPath))
        stickerView!!.addSticker(DrawableSticker(drawable))
    }

    /**
     * Handles three results. Camera and gallery results are turned into file Uris and sent to the
     * cropper, and the cropper's result (code 203) is checked by a separate if so it is handled
     * regardless of the first two branches.
     */
    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        if (reqCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {

            var filePath = ""
            if (mImageUri != null) {
                try {
                    // Prefers the MediaStore DATA path and falls back to the Uri's own path when
                    // the lookup returns null.
                    var filemanagerstring = mImageUri!!.path
                    val selectedImagePath = getPath(mImageUri!!)
                    if (selectedImagePath != null)
                        filePath = selectedImagePath
                    else if (filemanagerstring != null)
                        filePath = filemanagerstring
                    else
                        Toast.makeText(applicationContext, "Unknown path", Toast.LENGTH_LONG).show()
                    var uri = Uri.fromFile(File(filePath))
                    startCropActivity(uri)
                } catch (e: Exception) {
                    Toast.makeText(applicationContext, "Internal error", Toast.LENGTH_LONG).show()
                }

            }
            // Records which source supplied the image; the two flags are always set opposite to
            // each other.
            iscameraCall = true
            isGalleryCall = false
        } else if (reqCode == Gallery_Request && resultCode == Activity.RESULT_OK) {


            // The picked image's content Uri is turned into a real file path through its DATA
            // column before cropping.
            val selectedImage = data!!.data

            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)

            val cursor = contentResolver.query(
                selectedImage!!,
                filePathColumn, null, null, null
            )
            cursor!!.moveToFirst()

            val columnIndex = cursor.getColumnIndex(filePathColumn[0])
            val filePath = cursor.getString(columnIndex)
            cursor.close()

            val uri = Uri.fromFile(File(filePath))
            startCropActivity(uri)
            iscameraCall = false
            isGalleryCall = true
        }
        // 203 matches the request code startCropActivity uses, so only cropper results reach this
        // block.
        if (reqCode == 203) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                // The cropped result is decoded into selectedImageBitmap and also shown by Uri in
                // zomeable_image.
                val resultUri = result.uri
                selectedImageBitmap =
                    MediaStore.Images.Media.getBitmap(contentResolver, resultUri)
                zomeable_image!!.setImageURI(resultUri)
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val error = result.error
            }
        }
    }

    /**
     * Opens the cropper on the given Uri with grid guidelines on, expecting the result in
     * onActivityResult under code 203.
     */
    private fun startCropActivity(uri: Uri) {

        val destinationFileName = SAMPLE_CROPPED_IMAGE_NAME

        val cropBuilder = CropImage.activity(uri)
            .setGuidelines(CropImageView.Guidelines.ON)
        val intent = cropBuilder.getIntent(this)
        startActivityForResult(intent, 203)
    }


    /**
     * Runtime permissions exist only from Android M; below that the permission is granted at
     * install, so the method returns true.
     */
    fun checkPermission(): Boolean {
        var result = true
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            result = ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
        return result
    }

    /**
     * Requests external storage write permission with request code 111; both outcomes of the
     * rationale check make the same request.
     */
    fun requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                111
            )
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                111
            )
        }

    }

    private fun shareImage(bitmapPath : String) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "image/*"
        val imageUri = Uri.fromFile(File(bitmapPath))
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Created using App : \n" + "https://play.google.com/store/apps/details?id=" + packageName)
        startActivity(Intent.createChooser(sharingIntent, "Share via"))
    }
}
