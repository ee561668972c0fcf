/*
 * Robolectric tests of the start screen, ChooseACategoryActivity. Each test builds the activity
 * through its lifecycle, acts on it by clicking views, pressing back or advancing the main looper
 * by set durations, and then checks the started intents, the latest toast or the shown cover
 * through shadows. Timing checks work in simulated milliseconds that pass only when idleFor is
 * called. The top-level answer helper registers another app's activity for an intent, which the
 * rate-us test uses to control which store intent can resolve.
 */
package com.torvetra.manstyle

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.widget.ImageSwitcher
import android.widget.ImageView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.torvetra.manstyle.models.DataModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChooseACategoryActivityTest {

    /**
     * setup runs create, start, resume and the first layout, so the views can be found and clicked
     * at once.
     */
    private fun start(): ChooseACategoryActivity = Robolectric.buildActivity(ChooseACategoryActivity::class.java).setup().get()

    private fun coverColor(activity: Activity): Int {
        // Robolectric's ViewAnimator shadow leaves the real switcher on its first child, so every
        // cover that setImageResource sets lands in nextView.
        val shown = activity.findViewById<ImageSwitcher>(R.id.coverIV).nextView as ImageView
        // One inner pixel of the cover bitmap stands for its colour, which is compared with the
        // covers list.
        return (shown.drawable as BitmapDrawable).bitmap.getPixel(4, 4)
    }

    /** The start: the launcher intent of the manifest opens the start screen. */
    @Test
    fun launcherOpensTheStartScreenWithBannerAndPulsingPicture() {
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single fails unless the manifest declares exactly one launcher activity, so the test
        // also guards the manifest.
        val launcher = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launcher.name) as Class<Activity>
        // The class name is read from the manifest rather than named, and the launch intent is
        // passed so the activity starts as the launcher would start it.
        val activity = Robolectric.buildActivity(activityClass, launch.setClassName(app, launcher.name)).setup().get()

        assertTrue(activity is ChooseACategoryActivity)
        assertTrue(activity.findViewById<View>(R.id.coverIV).isShown)
        assertTrue(activity.findViewById<View>(R.id.adView).isShown)
        val pulse = activity.findViewById<View>(R.id.profilePic).animation
        // The pulse has to repeat forever and reverse each time, so the picture grows and shrinks
        // back.
        assertEquals(Animation.INFINITE, pulse.repeatCount)
        assertEquals(Animation.REVERSE, pulse.repeatMode)
    }

    /** The placeholder covers' colours, cover_1 to cover_7. */
    private val covers = listOf(0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF00897B, 0xFF1E88E5, 0xFF8E24AA)
            .map { it.toInt() }

    @Test
    fun coversFollowEachOtherEvery2600msAndComeBackToTheFirstAfterTheSeventhAndStopWithTheScreen() {
        val controller = Robolectric.buildActivity(ChooseACategoryActivity::class.java).setup()
        val activity = controller.get()
        // Starting the activity already runs its frames for a while, so the first cover seen
        // depends on that; what follows must be the next cover every 2600 ms, in a cycle of 7.
        val seen = (0..7).map {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600))
            coverColor(activity)
        }
        for (i in 1..7) {
            // Each sample must be the cover after the previous one: if seen[0] is cover_3 (index
            // 2), seen[1] must be cover_4; after cover_7 (index 6) comes index 0.
            assertEquals(covers[(covers.indexOf(seen[i - 1]) + 1) % 7], seen[i])
        }
        // Seven steps in a cycle of seven return to the starting cover.
        assertEquals(seen[0], seen[7])

        controller.pause().stop().destroy()
        // Three more periods pass after destroy; an unchanged cover shows that the cycle stopped
        // with the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600 * 3))
        assertEquals(seen[7], coverColor(activity))
    }

    @Test
    fun cardsStartTheirScreens() {
        val activity = start()
        val shadow = shadowOf(activity)

        activity.findViewById<View>(R.id.findInGallery).performClick()
        assertEquals(GalleryActivity::class.java.name, shadow.nextStartedActivity.component!!.className)

        activity.findViewById<View>(R.id.createByOwnBTN).performClick()
        val editor = shadow.nextStartedActivity
        assertEquals(MainActivity::class.java.name, editor.component!!.className)
        // The editor is opened with a DataModel whose resource is color1.
        assertEquals(R.color.color1, (editor.getSerializableExtra("OBJECT") as DataModel).imgRes)

        activity.findViewById<View>(R.id.fromLibBTN).performClick()
        val library = shadow.nextStartedActivity
        assertEquals(QuotesListActivity::class.java.name, library.component!!.className)
        assertEquals("Own", library.getStringExtra("Key"))

        activity.findViewById<View>(R.id.moreAppsBTN).performClick()
        val store = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/search?q=sampleappstudio", store.dataString)
    }

    @Test
    fun rateUsOpensTheMarketOrTheWebListingWhenNoStoreAnswers() {
        val app = RuntimeEnvironment.getApplication()
        // With checkActivities on, startActivity throws for an intent that no activity resolves,
        // just as a device without a store would.
        shadowOf(app).checkActivities(true)
        val listing = "https://play.google.com/store/apps/details?id=com.torvetra.manstyle"
        // At first only the web listing resolves, so the rate button is expected to fall back to
        // it.
        answer(Intent(Intent.ACTION_VIEW, Uri.parse(listing)))
        val noStore = start()
        noStore.findViewById<View>(R.id.rateUsBTN).performClick()
        assertEquals(listing, shadowOf(noStore).nextStartedActivity.dataString)

        val market = Uri.parse("market://details?id=com.torvetra.manstyle")
        // Once the market URI also resolves, a new activity is expected to start the market intent
        // instead.
        answer(Intent(Intent.ACTION_VIEW, market))
        val activity = start()
        activity.findViewById<View>(R.id.rateUsBTN).performClick()
        assertEquals(market, shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun backWarnsOnceAndLeavesOnASecondPressWithin1500ms() {
        val activity = start()
        activity.onBackPressed()
        assertEquals("Press BACK again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        // 1600 ms is past the 1500 ms window, so the next press counts as a first press again and
        // only warns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        activity.onBackPressed()
        assertFalse(activity.isFinishing)

        // This press comes right after the previous warning, inside the window, so the screen
        // finishes.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun interstitialReportsLoadedToAListenerSetAfterLoadAd() {
        val ad = InterstitialAd(start())
        var heard = false
        ad.loadAd(AdRequest.Builder().build())
        // The listener is set after loadAd, and the load result is delivered only when the looper
        // idles, so a listener set late still hears it.
        ad.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // isLoaded must already be true when onAdLoaded runs.
                heard = ad.isLoaded
            }
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(heard)
    }
}

/** Lets an app other than this one answer the intent; the library's tests use it too. */
internal fun answer(intent: Intent) {
    // The ResolveInfo names package "other", so resolution finds an app besides this one. The
    // helper is internal so that other test files in this module can call it.
    shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(intent, ResolveInfo().apply {
        activityInfo = ActivityInfo().apply { packageName = "other"; name = "Other" }
    })
}
