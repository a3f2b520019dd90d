/*
 * Exercises the same editors from the app's home screen, going through its pickers; AppStart runs
 * the app, and its main looper runs on a separate thread. The test photos are red JPEG files in a
 * temp folder belonging to this test instance, and that folder's path reaches the app through the
 * media.dir system property. Every action on an activity goes through AppStart.onMain. Each new
 * screen is awaited with waitForNextActivity and then opened with AppStart.open. The checks are
 * the saved file's size, plus a grey check for the black-and-white filter.
 */
package com.prisario.photoeditor.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import com.prisario.mediasdk.module.entity.MediaType
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.activity.MainActivity
import com.prisario.videoeditor.activity.SelectClipActivity
import com.prisario.videoeditor.activity.SelectPhotoActivity
import com.prisario.videoeditor.entity.MediaEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import photo.video.maker.music.slideshow.R
import java.io.File
import java.io.FileOutputStream

/** The home's photo tiles open the pickers, which open the photo editor's screens; each saves one image. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class PhotoEditorTest {

    /**
     * The nanoTime suffix gives every test instance its own folder, so no test sees another test's
     * photos.
     */
    private val media = File(System.getProperty("java.io.tmpdir"), "pe-media-" + System.nanoTime())

    /** A red JPEG photo of the device's gallery. */
    private fun photo(name: String, width: Int, height: Int): File {
        // The folder is created on the first photo; later calls find it already there.
        media.mkdirs()
        val file = File(media, name)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file
    }

    /** Starts at the home and clicks the photo tile [tile]; returns the screen it opens. */
    private fun clickTile(tile: Int): Activity {
        // The property has to be set before startApp, because that is when the app first looks for
        // its media.
        System.setProperty("media.dir", media.path)
        val home = AppStart.startApp() as MainActivity
        // The click runs on the main looper's thread, like any touch, and the tile is looked up
        // inside the home's first functions block.
        AppStart.onMain { home.binding.functions1.root.findViewById<View>(tile).performClick() }
        // If the tile opened nothing within the wait, the !! turns that into an immediate failure.
        return AppStart.open(AppStart.waitForNextActivity()!!)
    }

    /** Picks [photos] in the clip picker, taps next and returns the editor screen it opens. */
    private fun pickAndGo(picker: SelectClipActivity, vararg photos: File): Activity {
        photos.forEach { AppStart.onMain { picker.onMediaPicked(MediaEntity(it.path, MediaType.PHOTO.id)) } }
        // Half a second passes so that the picks are processed before next is tapped.
        AppStart.passTime(500)
        AppStart.onMain { picker.binding.nextButton.performClick() }
        return AppStart.open(AppStart.waitForNextActivity()!!)
    }

    private fun savedSize(path: String?): Pair<Int, Int> {
        // A null path from a failed save fails at this !!.
        assertTrue(File(path!!).exists())
        val image = File(path).inputStream().use { BitmapFactory.decodeStream(it) }
        return image.width to image.height
    }

    @Test
    fun editsOnePhotoInBlackAndWhiteAndSavesIt() {
        val source = photo("a.jpg", 120, 90)
        val picker = clickTile(R.id.click_21) as SelectPhotoActivity
        // Picking a single photo in this picker opens the editor straight away, with no next
        // button.
        AppStart.onMain { picker.onMediaPicked(MediaEntity(source.path, MediaType.PHOTO.id)) }
        val editor = AppStart.open(AppStart.waitForNextActivity()!!) as EditorActivity
        // Setting the filter and saving happen in one main-thread block, so the save sees the
        // filter.
        val path = AppStart.onMain {
            editor.setFilter(EditorActivity.FILTER_BW)
            editor.save()
        }
        assertEquals(120 to 90, savedSize(path))
        val pixel = File(path!!).inputStream().use { BitmapFactory.decodeStream(it) }.getPixel(60, 45)
        // The source is pure red, so red and green within 10 of each other shows that the filter
        // made it grey.
        assertTrue(Math.abs(Color.red(pixel) - Color.green(pixel)) < 10)
    }

    @Test
    fun collageOfTwoPickedPhotos() {
        val picker = clickTile(R.id.click_22) as SelectClipActivity
        val collage = pickAndGo(picker, photo("a.jpg", 100, 50), photo("b.jpg", 100, 80)) as CollageActivity
        // The frame has one cell for each picked photo.
        assertEquals(2, collage.frameView.frame.size)
        assertEquals(CollageActivity.OUTPUT_WIDTH to CollageActivity.OUTPUT_WIDTH, savedSize(AppStart.onMain { collage.save() }))
    }

    @Test
    fun freestyleOfTwoPickedPhotos() {
        val picker = clickTile(R.id.click_23) as SelectClipActivity
        val freestyle = pickAndGo(picker, photo("a.jpg", 100, 50), photo("b.jpg", 100, 80)) as FreestyleActivity
        AppStart.onMain { freestyle.freeStyleView.movePhoto(0, 30f, 20f) }
        assertEquals(com.prisario.photoeditor.view.freestyle.FreeStyleView.SIZE to com.prisario.photoeditor.view.freestyle.FreeStyleView.SIZE,
            savedSize(AppStart.onMain { freestyle.save() }))
    }

    @Test
    fun stitchJoinsThePickedPhotosVertically() {
        // The stitch screen is reached by starting the clip picker directly with the edit_photo
        // extras, not through a home tile.
        System.setProperty("media.dir", media.path)
        AppStart.startApp()
        val intent = Intent(AppStart.app, SelectClipActivity::class.java).putExtra("mode", "edit_photo").putExtra("edit_photo", 3)
        val picker = AppStart.open(intent) as SelectClipActivity
        val stitch = pickAndGo(picker, photo("a.jpg", 100, 50), photo("b.jpg", 100, 80)) as StitchActivity
        assertEquals(100 to 130, savedSize(AppStart.onMain { stitch.save() }))
        // share (after the app's ad delegate) opens the share sheet; home goes back to the home screen
        AppStart.onMain { stitch.goShare() }
        assertEquals(Intent.ACTION_CHOOSER, AppStart.waitForNextActivity()!!.action)
        AppStart.onMain { stitch.goHome() }
        // goHome starts MainActivity again, rather than only finishing the screen.
        assertEquals(MainActivity::class.java.name, AppStart.waitForNextActivity()!!.component!!.className)
    }

    @Test
    fun posterFillsItsTemplateWithAPickedPhoto() {
        // The photo is written before the picker opens, so it appears in the list as photos[0].
        photo("a.jpg", 200, 100)
        val poster = clickTile(R.id.click_24) as PosterActivity
        val pick = AppStart.waitForNextActivity()!!
        val picker = AppStart.open(pick) as PhotoSelectActivity
        AppStart.onMain { picker.addPhoto(picker.photos[0]) }
        val result = shadowOf(picker)
        // The picker's result code and intent are delivered to the poster screen, as the system
        // would deliver them.
        AppStart.onMain { shadowOf(poster).receiveResult(pick, result.resultCode, result.resultIntent) }
        val path = AppStart.onMain { poster.save() }
        // The height is OUTPUT_WIDTH divided by RATIO, rounded to the nearest pixel.
        assertEquals(PosterActivity.OUTPUT_WIDTH to Math.round(PosterActivity.OUTPUT_WIDTH / PosterActivity.RATIO), savedSize(path))
    }
}
