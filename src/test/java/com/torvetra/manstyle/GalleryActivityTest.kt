/*
 * Robolectric tests of GalleryActivity over the pictures saved in the "Flower Photo" folder of
 * external storage. Each test writes small solid PNGs in red, green and blue, opens the gallery
 * and tells cells apart by the colour of one pixel, so the checks do not depend on grid order;
 * fileOf maps a colour back to its file. Touches are real MotionEvents sent to the grid, with the
 * main looper advanced between down and up, so the gesture detector's timeouts decide between a
 * tap and a long press. A context menu is found as the one ListView among all window views.
 */
package com.torvetra.manstyle

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GalleryActivityTest {

    private val colors = listOf(Color.RED, Color.GREEN, Color.BLUE)
    /**
     * The folder persists across tests in the same run only if not cleaned, so start writes the
     * files it needs each time.
     */
    private val folder = File(Environment.getExternalStorageDirectory(), "Flower Photo")
    /**
     * A getter, so every use fetches the shadow of the current main looper.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    /** Saves [count] solid-colour PNGs in "Flower Photo", then opens the gallery. */
    private fun start(count: Int): GalleryActivity {
        folder.mkdirs()
        // A count of 0 writes no picture but still leaves an empty folder; counts above 3 are cut
        // to the three colours.
        colors.take(count).forEachIndexed { i, c ->
            File(folder, "p$i.png").outputStream().use {
                // Pixel (0,0) of each 8x8 file has colour c, which colorOf reads back from the
                // cell.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(c) }.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
        val activity = Robolectric.buildActivity(GalleryActivity::class.java).setup().get()
        // Runs work posted during setup, so the grid and any snackbar are in place before the
        // checks.
        looper.idle()
        return activity
    }

    private fun GalleryActivity.grid() = findViewById<RecyclerView>(R.id.recycler_view)
    private fun colorOf(view: View) = ((view as ImageView).drawable as BitmapDrawable).bitmap.getPixel(0, 0)
    /**
     * The colour's index gives the file name, for example blue is index 2 and maps to "p2.png".
     */
    private fun fileOf(color: Int) = File(folder, "p${colors.indexOf(color)}.png")
    /**
     * The safe calls make this null when no snackbar is showing, which the delete tests rely on.
     */
    private fun GalleryActivity.snackbar() =
            window.decorView.findViewById<TextView>(android.support.design.R.id.snackbar_text)?.text?.toString()

    /** Presses the centre of a cell for [holdMs], then lifts the finger. */
    private fun press(grid: RecyclerView, cell: Int, holdMs: Long) {
        val view = grid.getChildAt(cell)
        val x = view.left + view.width / 2f
        val y = view.top + view.height / 2f
        // The same down time is used for both events, so they form one gesture.
        val down = SystemClock.uptimeMillis()
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        looper.idleFor(Duration.ofMillis(holdMs))
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        looper.idle()
    }

    /** Long-presses a cell and picks [title] in the context menu it shows; returns the cell's colour. */
    private fun longPressAndPick(activity: GalleryActivity, cell: Int, title: String): Int {
        val color = colorOf(activity.grid().getChildAt(cell))
        // The hold exceeds the long-press threshold by 100 ms: with timeouts of 500 and 100 ms,
        // the cell is held for 700 ms.
        press(activity.grid(), cell, (ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100).toLong())
        // single fails if no menu opened or if more than one list is on screen.
        val menu = WindowManagerGlobal.getInstance().windowViews.mapNotNull { findList(it) }.single()
        val at = (0 until menu.adapter.count).single { (menu.adapter.getItem(it) as MenuItem).title == title }
        // The click goes through the list with the item's own id, as a user's pick in the menu
        // would.
        menu.performItemClick(menu.getChildAt(at), at, menu.adapter.getItemId(at))
        looper.idle()
        return color
    }

    /**
     * Searches depth first and returns the first ListView found under the view.
     */
    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).mapNotNull { findList(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun gridShowsOneCellPerPictureInTwoColumns() {
        val grid = start(3).grid()
        assertEquals(3, grid.childCount)
        assertEquals(colors.toSet(), (0 until 3).map { colorOf(grid.getChildAt(it)) }.toSet())
        // The first two cells share a row and the third starts a lower one, which means two
        // columns.
        assertEquals(grid.getChildAt(0).top, grid.getChildAt(1).top)
        assertTrue(grid.getChildAt(2).top > grid.getChildAt(0).top)
    }

    @Test
    fun emptyFolderShowsNoScreenshotsFound() {
        val activity = start(0)
        assertEquals(0, activity.grid().childCount)
        // An empty folder is expected to show the empty notice in a snackbar.
        assertEquals("No screenshots found", activity.snackbar())
    }

    @Test
    fun filesThatAreNoPictureAreLeftOutAndAMissingFolderShowsNoScreenshotsFound() {
        // Text files older and newer than the pictures, so that some are listed before them.
        val notes = { from: Int -> for (i in from until from + 4) File(folder, "note$i.txt").writeText("not a picture") }
        folder.mkdirs()
        notes(0)
        val first = start(3)
        notes(4)
        // The second gallery opens after four more notes were added, so the text files lie on both
        // sides of the pictures.
        val second = Robolectric.buildActivity(GalleryActivity::class.java).setup().get()
        looper.idle()
        for (activity in listOf(first, second)) assertEquals(3, activity.grid().childCount)

        folder.deleteRecursively()
        // Deleting the folder checks the case where there is no folder at all.
        assertEquals("No screenshots found", Robolectric.buildActivity(GalleryActivity::class.java).setup().get().snackbar())
    }

    @Test
    fun tapOnTheThirdCellOpensTheSlideshowOnThatPicture() {
        val activity = start(3)
        val cells = (0 until 3).map { colorOf(activity.grid().getChildAt(it)) }
        // A hold of 0 makes a tap, which opens the slideshow rather than the menu.
        press(activity.grid(), 2, 0)

        val slideshow = activity.supportFragmentManager.findFragmentByTag("slideshow")!!
        val pager = slideshow.view!!.findViewById<ViewPager>(R.id.viewpager)
        assertEquals(2, pager.currentItem)
        assertEquals(3, pager.adapter!!.count)
        for (page in listOf(2, 0, 1)) {
            pager.setCurrentItem(page, false)
            looper.idle()
            // The page on screen is the child whose left edge equals the pager's scroll offset;
            // the order 2, 0, 1 also visits pages that are not neighbours.
            val shown = (0 until pager.childCount).map { pager.getChildAt(it) }.single { it.left == pager.scrollX }
            assertEquals(cells[page], colorOf(shown))
        }
    }

    @Test
    fun shareSendsTheLongPressedPicture() {
        val activity = start(3)
        val color = longPressAndPick(activity, 1, "Share")
        // The long press must not also open the slideshow.
        assertNull(activity.supportFragmentManager.findFragmentByTag("slideshow"))
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("image/*", sent.type)
        // The shared stream is the file Uri of the pressed cell's picture, found by its colour.
        assertEquals(Uri.fromFile(fileOf(color)), sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun deleteRemovesTheLongPressedPictureFromDiskAndGrid() {
        val activity = start(3)
        val color = longPressAndPick(activity, 1, "Delete")
        assertFalse(fileOf(color).exists())
        assertEquals(2, folder.listFiles()!!.size)
        val grid = activity.grid()
        assertEquals(2, grid.childCount)
        // The two remaining cells hold exactly the colours that were not deleted.
        assertEquals(colors.toSet() - color, (0 until 2).map { colorOf(grid.getChildAt(it)) }.toSet())
        assertNull(activity.snackbar())
    }

    @Test
    fun deletingTheLastPictureShowsNoScreenshotsFound() {
        val activity = start(1)
        // The snackbar is checked as absent first, so the later notice is shown to come from the
        // delete.
        assertNull(activity.snackbar())
        longPressAndPick(activity, 0, "Delete")
        assertEquals(0, folder.listFiles()!!.size)
        assertEquals(0, activity.grid().childCount)
        assertEquals("No screenshots found", activity.snackbar())
    }

    @Test
    fun upFinishesTheScreen() {
        val activity = start(1)
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is ImageButton }.performClick()
        assertTrue(activity.isFinishing)
    }
}
