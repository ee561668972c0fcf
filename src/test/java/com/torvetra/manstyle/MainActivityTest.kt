/*
 * Robolectric tests that drive the editor activity through its screen, started from an Intent that
 * carries a DataModel under "OBJECT". Helpers build the activity, send raw touch events, advance
 * the main looper by 100 ms so posted work and fragment commits run, and read back the editable
 * picture's centre pixel. Pickers are fragments placed in stickerFragContainer, so a button click
 * must be followed by idling before the fragment or its list can be found. Saving and sharing
 * write into the external "Flower Photo" folder and only work once storage permission is granted;
 * dialogs are found through Robolectric's record of the latest one shown.
 */
package com.torvetra.manstyle

import android.content.Intent
import android.Manifest
import android.app.Dialog
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.widget.TextView
import com.torvetra.manstyle.utils.fileter_util.FiltersAdapter
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.torvetra.manstyle.fragments.FrameFragment
import com.torvetra.manstyle.fragments.StickerFragment
import com.torvetra.manstyle.models.DataModel
import com.xiaopo.flying.sticker.StickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * The default model gives a frame asset path as its third argument; the test at 81 passes a
     * colour resource instead, and the two must open on different centre colours.
     */
    private fun editor(model: DataModel = DataModel("", -1, "frame/frame_2.png")): MainActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("OBJECT", model)
        // setup() takes the activity through create, start, resume and becoming visible, so its
        // views are laid out before any test touches them.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /**
     * Advancing the clock by 100 ms runs tasks posted with short delays as well as those due now,
     * including fragment transactions, which commit asynchronously.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // Down time and event time are the same, and x and y are relative to the view that
        // receives the event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    private fun tap(view: View, x: Float, y: Float) {
        touch(view, MotionEvent.ACTION_DOWN, x, y)
        touch(view, MotionEvent.ACTION_UP, x, y)
        // Idling after the up event lets any click handling posted by the view run before the
        // caller asserts.
        idle()
    }

    private fun tapItem(list: RecyclerView, position: Int) {
        // findViewByPosition gives null for a row that is not laid out, so the position must be on
        // screen or the !! fails the test.
        val cell = list.layoutManager!!.findViewByPosition(position)!!
        // cell.left and cell.top are relative to the list, so the tap lands on the cell's middle:
        // a cell at left 0 and 200 px wide is tapped at x = 100.
        tap(list, cell.left + cell.width / 2f, cell.top + cell.height / 2f)
    }

    private fun centrePixel(activity: MainActivity): Int {
        // The image must hold a BitmapDrawable or the cast throws; with integer halving, a 101 px
        // wide bitmap is sampled at x = 50.
        val bitmap = (activity.findViewById<ImageView>(R.id.editableIMG).drawable as BitmapDrawable).bitmap
        return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
    }

    private fun picker(activity: MainActivity, button: Int): RecyclerView {
        activity.findViewById<View>(button).performClick()
        idle()
        // Both !! fail the test if no fragment was attached or it has no view yet.
        return activity.supportFragmentManager.findFragmentById(R.id.stickerFragContainer)!!
                .view!!.findViewById(R.id.recycler_view)
    }

    @Test
    fun opensOnTheLibraryFrameOrTheColourOfCreateByOwn() {
        assertEquals(0xFFC8E6C9.toInt(), centrePixel(editor()))
        assertEquals(0xFFFFCC80.toInt(), centrePixel(editor(DataModel("", R.color.color1))))
    }

    @Test
    fun stickerButtonsOpenTheirFolderAndATapAddsOneStickerAndClosesThePicker() {
        val activity = editor()
        val stickers = activity.findViewById<StickerView>(R.id.sticker_view)
        // Each of the five buttons must open a StickerFragment listing two items, and tapping item
        // 1 must add a sticker and remove the fragment, so the count ends at five.
        for (button in listOf(R.id.mustacheBTN, R.id.glassBTN, R.id.maskBTN, R.id.beardBTN, R.id.tattooBTN)) {
            val list = picker(activity, button)
            assertTrue(activity.supportFragmentManager.findFragmentById(R.id.stickerFragContainer) is StickerFragment)
            assertEquals(2, list.adapter!!.itemCount)
            tapItem(list, 1)
            assertNull(activity.supportFragmentManager.findFragmentById(R.id.stickerFragContainer))
        }
        assertEquals(5, stickers.stickerCount)
    }

    @Test
    fun hatsAndHairListTheirFramesOnDiskAndATapAddsThatPicture() {
        // The frames are written before the editor starts, a.png red and b.png blue, each 40 by
        // 40, so item 1 can be told apart by colour.
        val folder = File(Environment.getExternalStorageDirectory(), ".Frames/cap").apply { mkdirs() }
        for ((name, colour) in listOf("a.png" to Color.RED, "b.png" to Color.BLUE)) {
            val picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }
            File(folder, name).outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val activity = editor()
        val list = picker(activity, R.id.hatsBTN)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.stickerFragContainer) is FrameFragment)
        assertEquals(2, list.adapter!!.itemCount)
        tapItem(list, 1)

        val sticker = activity.findViewById<StickerView>(R.id.sticker_view).stickers.single()
        val drawn = (sticker.drawable as BitmapDrawable).bitmap
        // Position 1 must be b.png, so the list has to order a.png before b.png; (20, 20) is the
        // middle of the 40 by 40 picture.
        assertEquals(Color.BLUE, drawn.getPixel(20, 20))
        // No files are written for the hair button, so its list must come out empty.
        assertEquals(0, picker(activity, R.id.hairBTN).adapter!!.itemCount)
    }

    @Test
    fun aTappedStickerShowsItsHandlesAndItsIconsDeleteFlipAndGreetAndItDrags() {
        val activity = editor()
        tapItem(picker(activity, R.id.mustacheBTN), 0)
        val view = activity.findViewById<StickerView>(R.id.sticker_view)
        val sticker = view.currentSticker
        // A newly added sticker starts with no border and no handles; only a tap on it shows them.
        assertFalse(view.showBorder || view.showIcons)

        val centre = sticker.mappedCenterPoint
        tap(view, centre.x, centre.y)
        assertTrue(view.showBorder && view.showIcons)

        touch(view, MotionEvent.ACTION_DOWN, centre.x, centre.y)
        touch(view, MotionEvent.ACTION_MOVE, centre.x + 15, centre.y + 10)
        // The sticker must follow the up event too: the move goes to +15, +10 but the centre is
        // expected at +30, +20, within half a pixel.
        touch(view, MotionEvent.ACTION_UP, centre.x + 30, centre.y + 20)
        assertEquals(centre.x + 30, sticker.mappedCenterPoint.x, 0.5f)
        assertEquals(centre.y + 20, sticker.mappedCenterPoint.y, 0.5f)

        // mappedBoundPoints holds x, y pairs of the four corners; the test expects the flip handle
        // at the pair at 2 and 3.
        var corners = sticker.mappedBoundPoints
        tap(view, corners[2], corners[3])
        assertTrue(sticker.isFlippedHorizontally)

        // The corners are read again after the flip so the next taps use the sticker's current
        // mapping.
        corners = sticker.mappedBoundPoints
        tap(view, corners[4], corners[5])
        assertEquals("Hello!", ShadowToast.getTextOfLatestToast())
        // Delete is tapped last, so the sticker still exists for the flip and greeting taps.
        tap(view, corners[0], corners[1])
        assertEquals(0, view.stickerCount)
    }

    @Test
    fun backWithAPickerOpenClosesThePickerAndStays() {
        val activity = editor()
        picker(activity, R.id.beardBTN)
        activity.onBackPressed()
        idle()
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.stickerFragContainer))
        // Back with a picker open must only close the picker and leave the activity running.
        assertFalse(activity.isFinishing)
    }

    private fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private fun savedFiles(): List<File> =
            File(Environment.getExternalStorageDirectory(), "Flower Photo").listFiles()?.toList() ?: emptyList()

    /**
     * Robolectric keeps track of dialogs, so this is whichever dialog was shown most recently, not
     * necessarily one that is still open.
     */
    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Menu Save, then Yes in the question it asks. */
    private fun save(activity: MainActivity) {
        // The question must be a support-library AlertDialog or the cast on the next line throws.
        shadowOf(activity).clickMenuItem(R.id.save)
        (latestDialog() as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun filtersShowOneThumbnailEachAndATapFiltersTheOriginalPicture() {
        val activity = editor()
        activity.findViewById<View>(R.id.filterBTN).performClick()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.recycleView)
        assertEquals(View.VISIBLE, list.visibility)
        // Opening the filters hides the sticker container and shows the filter list in its place.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sticker_container).visibility)
        assertTrue(list.adapter is FiltersAdapter)
        assertEquals(4, list.adapter!!.itemCount)

        tapItem(list, 1)
        val grey = centrePixel(activity)
        // Filter 1 must give a grey picture, with red, green and blue equal at the centre.
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey))

        tapItem(list, 3)
        // Filter 3 must map each channel c of the frame's centre colour to 255 − c: red 0xC8,
        // which is 200, must come out as 55.
        assertEquals(Color.rgb(0xFF - 0xC8, 0xFF - 0xE6, 0xFF - 0xC9), centrePixel(activity))
    }

    @Test
    fun saveWritesThePictureWithItsStickerThenSaysSo() {
        grantStorage()
        val activity = editor()
        tapItem(picker(activity, R.id.mustacheBTN), 0)
        // The sticker's centre is taken in view coordinates before saving; the saved picture is
        // expected to carry the sticker at those same pixel coordinates.
        val centre = activity.findViewById<StickerView>(R.id.sticker_view).currentSticker.mappedCenterPoint

        save(activity)
        val file = savedFiles().single()
        // The name must be IMG_ followed only by digits and .png, and single() fails if any other
        // file was written.
        assertTrue(file.name.matches(Regex("IMG_\\d+\\.png")))
        val saved = android.graphics.BitmapFactory.decodeFile(file.path)
        assertEquals(0xFF3E2723.toInt(), saved.getPixel(centre.x.toInt(), centre.y.toInt()))
        assertEquals("Photo Saved", ShadowToast.getTextOfLatestToast())

        // The success dialog is expected only after a further 300 ms, once the toast has been
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals("Saved Successfully!", latestDialog().findViewById<TextView>(R.id.titleTV).text)
        // After the save, the watermark view is expected to be hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.waterMark).visibility)
    }

    @Test
    fun saveWithoutThePermissionAsksForItAndWritesNothing() {
        val activity = editor()
        save(activity)
        // Without a grant, Save must request write permission from the activity and write no file.
        assertTrue(Manifest.permission.WRITE_EXTERNAL_STORAGE in
                shadowOf(activity).lastRequestedPermission.requestedPermissions)
        assertTrue(savedFiles().isEmpty())
    }

    @Test
    fun shareWritesThePictureAndOffersItToOtherApps() {
        grantStorage()
        val activity = editor()
        shadowOf(activity).clickMenuItem(R.id.share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The chooser wraps an ACTION_SEND intent whose stream must be the file Uri of the one
        // picture that sharing itself wrote.
        assertEquals(Uri.fromFile(savedFiles().single()), send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun otherOptionsOpensTheGalleryAndSharesOnlyASavedPicture() {
        grantStorage()
        val activity = editor()
        shadowOf(activity).clickMenuItem(R.id.otherOptions)
        latestDialog().findViewById<View>(R.id.downloadBTN).performClick()
        // nextStartedActivity takes the intent off Robolectric's queue, so each later check sees
        // only activities started after this one.
        assertEquals(GalleryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        shadowOf(activity).clickMenuItem(R.id.otherOptions)
        latestDialog().findViewById<View>(R.id.shareBTN).performClick()
        // Before any save, the share button in this dialog must start nothing.
        assertNull(shadowOf(activity).nextStartedActivity)

        save(activity)
        shadowOf(activity).clickMenuItem(R.id.otherOptions)
        latestDialog().findViewById<View>(R.id.shareBTN).performClick()
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Uri.fromFile(savedFiles().single()), send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun backAsksBeforeLeavingUnsavedWorkAndLeavesSavedWorkAtOnce() {
        val activity = editor()
        activity.onBackPressed()
        latestDialog().findViewById<View>(R.id.closeBTN).performClick()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        latestDialog().findViewById<View>(R.id.exitBTN).performClick()
        // Close leaves the activity running; only Exit finishes it.
        assertTrue(activity.isFinishing)

        grantStorage()
        val saved = editor()
        save(saved)
        saved.onBackPressed()
        // Once the work is saved, back must finish at once without asking.
        assertTrue(saved.isFinishing)
    }

    @Test
    fun upActsAsBack() {
        val activity = editor()
        picker(activity, R.id.glassBTN)
        // The dialog count is taken here so the test can check that the first Up closes the picker
        // without showing a dialog.
        val dialogs = ShadowDialog.getShownDialogs().size
        shadowOf(activity).clickMenuItem(android.R.id.home)
        idle()
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.stickerFragContainer))
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)

        shadowOf(activity).clickMenuItem(android.R.id.home)
        // With no picker open, Up must show exactly one new dialog, the same exit question as
        // Back.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size)
        latestDialog().findViewById<View>(R.id.exitBTN).performClick()
        assertTrue(activity.isFinishing)
    }
}
