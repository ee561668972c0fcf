/*
 * Builds a start screen that loads a banner ad, cycles cover images in an image switcher on a
 * main-thread timer, and pulses a profile picture with a repeating fade. Taps on cards open the
 * gallery, own-creation, quote-list, store-search and rating screens. The own-creation path
 * forwards a single DataModel built in onCreate. Leaving by back needs two presses within 1.5
 * seconds, tracked by a flag that a delayed callback clears.
 */
package com.torvetra.manstyle

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.ViewSwitcher

import com.torvetra.manstyle.models.DataModel
import com.torvetra.manstyle.utils.CustomToast
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

class ChooseACategoryActivity : AppCompatActivity() {

    private var adBRequest: AdRequest? = null
    private var coverIV: ImageSwitcher? = null
    private var mAdMobInterstitialAd: InterstitialAd? = null
    private lateinit var dataModel: ArrayList<DataModel>
    /**
     * Set by the first back press and cleared 1500 ms later; while it is true, the next back press
     * finishes the activity.
     */
    private var doubleBackToExitPressedOnce = false
    private var mAdView: AdView? = null
    private var profilePic: ImageView? = null
    /** Runs the cover switch; onDestroy drops its pending tick. */
    private val imageSwitcherHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_acategory)
        mAdView = findViewById<View>(R.id.adView) as AdView
        adBRequest = AdRequest.Builder().build()
        mAdView!!.loadAd(adBRequest)

        findViewById<CardView>(R.id.findInGallery).setOnClickListener {
            val galleryIntent = Intent(this@ChooseACategoryActivity,GalleryActivity::class.java)
            startActivity(galleryIntent)
        }
        // Holds one DataModel with empty text and color1; itemData captures this entry so the
        // create-by-own click can hand it to MainActivity.
        dataModel = ArrayList()
        dataModel.add(DataModel("", R.color.color1))
        val itemData = dataModel[0]

        mAdView = findViewById<View>(R.id.adView) as AdView
        adBRequest = AdRequest.Builder().build()
        mAdView!!.loadAd(adBRequest)

        coverIV = findViewById(R.id.coverIV)
        profilePic = findViewById(R.id.profilePic)


        // The factory supplies the ImageView instances that the switcher alternates between;
        // center-crop lets covers of any size fill the frame.
        coverIV!!.setFactory(ViewSwitcher.ViewFactory {
            //create a new ImageView to display in the ImageSwitcher
            val myView = ImageView(this@ChooseACategoryActivity.applicationContext)
            myView.scaleType = ImageView.ScaleType.CENTER_CROP
            return@ViewFactory myView
        })


        val anim_in = AnimationUtils.loadAnimation(
            this,
            R.anim.flip_in_left
        )
        val anim_out = AnimationUtils.loadAnimation(
            this,
            R.anim.flip_in_right
        )


        //set the animation type of ImageSwitcher
        coverIV!!.inAnimation = anim_in
        coverIV!!.outAnimation = anim_out

        // Index of the next cover to show, kept in the range 1 to 7 between ticks.
        var animationCounter = 1

        // cycles through the seven cover images every 2.6 seconds
        imageSwitcherHandler.post(object : Runnable {
            override fun run() {
                // Post-increment picks the image for the current value and then advances the
                // counter.
                when (animationCounter++) {
                    1 -> coverIV!!.setImageResource(R.drawable.cover_1)
                    2 -> coverIV!!.setImageResource(R.drawable.cover_2)
                    3 -> coverIV!!.setImageResource(R.drawable.cover_3)
                    4 -> coverIV!!.setImageResource(R.drawable.cover_4)
                    5 -> coverIV!!.setImageResource(R.drawable.cover_5)
                    6 -> coverIV!!.setImageResource(R.drawable.cover_6)
                    7 -> coverIV!!.setImageResource(R.drawable.cover_7)
                }
                // After cover_7 the counter is 8, so modulo gives 0 and the bump gives 1, and the
                // next tick shows cover_1 again. The runnable then reposts itself every 2600 ms
                // until onDestroy.
                animationCounter %= 8
                if (animationCounter == 0)
                    animationCounter++
                imageSwitcherHandler.postDelayed(this, 2600)
            }
        })

        // Fades from fully opaque to invisible over 2600 ms, and REVERSE plays it back again,
        // looping without end. Each half of the pulse matches the cover switch period.
        val fadeAnimation = AlphaAnimation(1.0f, 0.0f)
        fadeAnimation.duration = 2600
        fadeAnimation.repeatMode = Animation.REVERSE
        fadeAnimation.repeatCount = Animation.INFINITE
        // With infinite repeats, onAnimationEnd fires only if the animation is cancelled or
        // cleared. Start and repeat both keep the picture visible.
        fadeAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                profilePic!!.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation?) {
                profilePic!!.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation?) {
                profilePic!!.visibility = View.VISIBLE
            }
        })
        profilePic!!.startAnimation(fadeAnimation)


        findViewById<CardView>(R.id.createByOwnBTN).setOnClickListener {
            val intent = Intent(this@ChooseACategoryActivity, MainActivity::class.java)
            // putExtra only accepts DataModel here because it is Serializable or Parcelable, so
            // the receiver gets a copy.
            intent.putExtra("OBJECT", itemData)
            startActivity(intent)
        }


        findViewById<CardView>(R.id.fromLibBTN).setOnClickListener {


            val intent = Intent(this@ChooseACategoryActivity, QuotesListActivity::class.java)
            intent.putExtra("Key", "Own")
            startActivity(intent)


        }

        findViewById<CardView>(R.id.moreAppsBTN).setOnClickListener {

            val browseIntent = Intent(Intent.ACTION_VIEW)
            browseIntent.data = Uri.parse("https://play.google.com/store/search?q=sampleappstudio")
            startActivity(browseIntent)

        }

        findViewById<CardView>(R.id.rateUsBTN).setOnClickListener {

            // The market scheme opens the store app directly. NO_HISTORY keeps it off this task's
            // back stack, and MULTIPLE_TASK lets it start in a separate task.
            val uri = Uri.parse("market://details?id=com.torvetra.manstyle")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
            try {
                startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.torvetra.manstyle")
                    )
                )
            }

        }

    }

    override fun onDestroy() {
        imageSwitcherHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
        } else {
            doubleBackToExitPressedOnce = true
            CustomToast.show(this, "Press BACK again to exit", true)
            // Handler() binds to the calling thread's looper, here the main thread, so the flag
            // reset runs on the UI thread 1500 ms later.
            Handler().postDelayed(
                { doubleBackToExitPressedOnce = false },
                1500
            )
        }
    }

    private fun showInterstitialAd() {
        if (mAdMobInterstitialAd!!.isLoaded) {
            mAdMobInterstitialAd!!.show()
        }
    }
}
