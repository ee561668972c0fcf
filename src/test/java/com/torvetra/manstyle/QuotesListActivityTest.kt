/*
 * Robolectric tests for the frame list screen with its navigation drawer, plus the exit screen and
 * policy screen it leads to. Drawer items are picked by calling onNavigationItemSelected directly,
 * not by touching the drawer, and each check reads the next intent the activity started. Because
 * nothing is drawn, the drawer's slide is completed by advancing the looper and running one scroll
 * step. The list is expected to hold one row per file in the asset folder "frame", and tapping a
 * row opens the editor on that file's path.
 */
package com.torvetra.manstyle

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QuotesListActivityTest {

    /**
     * The store page that both More Apps in the drawer and the exit screen's button are expected
     * to open.
     */
    private val developerPage = "https://play.google.com/store/apps/developer?id=More+Useful+Apps"

    private fun start() = Robolectric.buildActivity(QuotesListActivity::class.java).setup().get()

    /**
     * Runs only tasks already due on the main looper, without moving the clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Item selection must report it was handled; the result is null when the item starts no
     * activity.
     */
    private fun select(activity: QuotesListActivity, id: Int): Intent? {
        val navView = activity.findViewById<NavigationView>(R.id.nav_view)
        assertTrue(activity.onNavigationItemSelected(navView.menu.findItem(id)))
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun listShowsOneRowPerFrameAndATapOnTheSecondOpensTheEditorWithIt() {
        val activity = start()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        idle()
        val frames = activity.assets.list("frame")!!
        assertEquals(3, frames.size)
        assertEquals(frames.size, list.adapter!!.itemCount)
        // childCount matching the item count means all three rows are laid out at once, so row 1
        // can be tapped directly.
        assertEquals(frames.size, list.childCount)

        val child = list.getChildAt(1)
        val x = (child.left + child.width / 2).toFloat()
        val y = (child.top + child.height / 2).toFloat()
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // The up event comes 50 ms after the down event, a short press, at the middle of the
            // second row in list coordinates.
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, action, x, y, 0))
        }
        idle()

        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, editor.component!!.className)
        assertEquals("Lib", editor.getStringExtra("Key"))
        // The path must be the row's asset name under "frame/", in the order assets.list gives.
        assertEquals("frame/${frames[1]}", (editor.getSerializableExtra("OBJECT") as DataModel).imagPAth)
    }

    @Test
    fun homeClosesTheOpenDrawer() {
        val activity = start()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START)
        // Without settling, isDrawerOpen would still report the drawer's state from before the
        // slide.
        settle(drawer)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // The intent returned by select is not used; what matters is that the drawer ends up
        // closed.
        select(activity, R.id.home)
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    /** Robolectric draws nothing, so the slide is finished by hand: time passes, then one scroll step. */
    private fun settle(drawer: DrawerLayout) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        drawer.computeScroll()
        idle()
    }

    @Test
    fun policyAndMoreAppsOpenTheirPages() {
        val activity = start()
        assertEquals(PolicyActivity::class.java.name, select(activity, R.id.nav_policy)!!.component!!.className)
        val store = select(activity, R.id.nav_more_apps)!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(developerPage, store.dataString)
    }

    @Test
    fun rateUsOpensTheMarketOrTheWebListingWhenNoStoreAnswers() {
        // Once activities are checked, starting an intent that no activity answers throws instead
        // of being recorded, which lets the fallback from market to web listing be tested.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val listing = "https://play.google.com/store/apps/details?id=com.torvetra.manstyle"
        answer(Intent(Intent.ACTION_VIEW, Uri.parse(listing)))
        // While only the web listing has an answering activity, Rate Us is expected to start that
        // listing.
        assertEquals(listing, select(start(), R.id.nav_rate_us)!!.dataString)

        val market = "market://details?id=com.torvetra.manstyle"
        answer(Intent(Intent.ACTION_VIEW, Uri.parse(market)))
        // Once the market link also has an answering activity, Rate Us is expected to start the
        // market link instead.
        assertEquals(market, select(start(), R.id.nav_rate_us)!!.dataString)
    }

    @Test
    fun backOpensTheExitScreenInPlaceOfTheList() {
        val activity = start()
        activity.onBackPressed()
        assertEquals(BackForAllAppsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Back from the list starts the exit screen and finishes the list, so the list is not kept
        // under it.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun exitScreenOpensTheDeveloperPageOrLeavesTheApp() {
        val activity = Robolectric.buildActivity(BackForAllAppsActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.moreAppsBTN).performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(developerPage, store.dataString)
        // Opening the store page must leave the exit screen running; only Exit finishes it.
        assertFalse(activity.isFinishing)

        activity.findViewById<View>(R.id.exitBTN).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun policyScreenShowsThePolicyPageAndUpClosesIt() {
        val activity = Robolectric.buildActivity(PolicyActivity::class.java).setup().get()
        assertEquals("file:///android_asset/policy.html", shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        activity.onSupportNavigateUp()
        assertTrue(activity.isFinishing)
    }
}
