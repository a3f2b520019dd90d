/*
 * Takes each photo editing screen from its launcher call through to a saved image. Every photo is
 * a solid colour, so a pixel check shows which photo ended up where. launch runs the launcher
 * against a bare host activity, reads the intent it started and builds the named screen from that
 * intent. saved calls the screen's save, requires the file to lie under PathUtil.savePath and
 * decodes it. Because the saved image is a JPEG, colours are compared channel by channel with a
 * tolerance of 6. Native graphics mode makes the bitmaps hold real pixels, so drawing and
 * compressing produce real images.
 */
package com.prisario.photoeditor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.prisario.photoeditor.activity.CollageActivity
import com.prisario.photoeditor.activity.EditorActivity
import com.prisario.photoeditor.activity.FreestyleActivity
import com.prisario.photoeditor.activity.PhotoSelectActivity
import com.prisario.photoeditor.activity.PosterActivity
import com.prisario.photoeditor.activity.StitchActivity
import com.prisario.photoeditor.base.BaseActivity
import com.prisario.photoeditor.entity.Photo
import com.prisario.photoeditor.manager.GoHomeDelegate
import com.prisario.photoeditor.manager.GoShareDelegate
import com.prisario.photoeditor.manager.params.CollageParams
import com.prisario.photoeditor.manager.params.EditorParams
import com.prisario.photoeditor.manager.params.FreestyleParams
import com.prisario.photoeditor.manager.params.PosterParams
import com.prisario.photoeditor.manager.params.StitchParams
import com.prisario.videoeditor.utils.PathUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import photolib.PhotoEditorLauncher
import poster.PosterLauncher
import java.io.File
import java.io.FileOutputStream

/** Each photo editor job from its launcher to a saved image of the expected size in the save folder. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // MyApplication is not in the build yet
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditorTest {

    @Before
    fun setUp() {
        // This must run before any save, because saved compares the returned path against
        // PathUtil.savePath.
        PathUtil.init() // the save folder of this test's storage
    }

    private fun photo(width: Int, height: Int, color: Int): Photo {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        // Each call makes a new temp file, so two photos never share a path, even when they have
        // the same size and colour.
        val file = File.createTempFile("photo", ".png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Photo(file.absolutePath)
    }

    /** Runs open on a host screen and starts the screen it asked for, as the system would. */
    private fun <T : BaseActivity> launch(screen: Class<T>, open: (Activity) -> Unit): T {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        open(host)
        // This is the intent the launcher asked the host to start; the host is never actually
        // left.
        val intent = shadowOf(host).nextStartedActivity
        // A launcher that opens the wrong screen fails here with the class names, rather than
        // later at a cast.
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun saved(screen: BaseActivity): Bitmap {
        // A null path means the save failed, and assertNotNull reports that as a test failure.
        val path = screen.save()
        assertNotNull(path)
        assertTrue(path!!.startsWith(PathUtil.savePath))
        return File(path).inputStream().use { BitmapFactory.decodeStream(it) }
    }

    /** The saved image is a JPEG: its colours may be a little off. */
    private fun assertColor(expected: Int, actual: Int) {
        // Shifts 0, 8 and 16 select the blue, green and red bytes of an ARGB int; alpha is not
        // compared. For example, Color.RED shifted by 16 gives 255, and by 8 gives 0.
        for (shift in intArrayOf(0, 8, 16)) {
            assertEquals(((expected shr shift) and 0xff).toDouble(), ((actual shr shift) and 0xff).toDouble(), 6.0)
        }
    }

    @Test
    fun stitchJoinsPhotosTopToBottom() {
        val photos = arrayListOf(photo(100, 50, Color.RED), photo(100, 80, Color.BLUE))
        val screen = launch(StitchActivity::class.java) {
            PhotoEditorLauncher.openStitch(it, 0, StitchParams().setPhotos(photos))
        }
        val image = saved(screen)
        assertEquals(100, image.width)
        // The width is shared at 100 and the heights add up: 50 + 80 = 130. Row 20 lies in the red
        // band (rows 0 to 49), and row 100 in the blue band (rows 50 to 129).
        assertEquals(130, image.height)
        assertColor(Color.RED, image.getPixel(50, 20))
        assertColor(Color.BLUE, image.getPixel(50, 100))
        // share goes through the share delegate to the share sheet; home through the home delegate
        screen.goShare()
        // The share delegate starts a chooser intent, which this shadow records instead of showing
        // it.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).nextStartedActivity.action)
        screen.goHome()
        // goHome finishes the screen.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun collagePutsPhotosIntoFrameCells() {
        val photos = arrayListOf(photo(200, 100, Color.RED), photo(100, 300, Color.BLUE))
        val screen = launch(CollageActivity::class.java) {
            PhotoEditorLauncher.openCollage(it, 0, CollageParams().setPhotos(photos))
        }
        val image = saved(screen)
        assertEquals(CollageActivity.OUTPUT_WIDTH, image.width)
        assertEquals(CollageActivity.OUTPUT_WIDTH, image.height)
        // At half height, x 270 lies in the left cell and x 810 in the right one, so the photos
        // must keep their picked order from left to right.
        assertColor(Color.RED, image.getPixel(270, 540))
        assertColor(Color.BLUE, image.getPixel(810, 540))
    }

    @Test
    fun freestylePlacesPhotosFreely() {
        val photos = arrayListOf(photo(100, 100, Color.RED), photo(100, 100, Color.BLUE))
        val screen = launch(FreestyleActivity::class.java) {
            PhotoEditorLauncher.openFreestyle(it, 0, FreestyleParams().setPhotos(photos))
        }
        // Photo 1 is moved 400 up. After the save, blue is expected at (810, 400), while red stays
        // at (270, 270).
        screen.freeStyleView.movePhoto(1, 0f, -400f)
        val image = saved(screen)
        assertEquals(1080, image.width)
        assertEquals(1080, image.height)
        assertColor(Color.RED, image.getPixel(270, 270))
        assertColor(Color.BLUE, image.getPixel(810, 400))
    }

    @Test
    fun editorAppliesFilterAndAdjust() {
        val source = photo(120, 80, Color.rgb(200, 40, 40))
        val screen = launch(EditorActivity::class.java) {
            PhotoEditorLauncher.openEditor(it, 0, EditorParams().setPhotoPath(source.data))
        }
        // The black-and-white filter is applied first and brightness 10 second, both before the
        // save.
        screen.setFilter(EditorActivity.FILTER_BW)
        screen.setAdjust(EditorActivity.BRIGHTNESS, 10)
        val image = saved(screen)
        assertEquals(120, image.width)
        assertEquals(80, image.height)
        val pixel = image.getPixel(60, 40)
        // Red and green within 2 of each other means the pixel is grey, even though the source
        // pixel was strongly red.
        assertEquals(Color.red(pixel).toDouble(), Color.green(pixel).toDouble(), 2.0)
        assertTrue(Color.red(pixel) > 90)
    }

    @Test
    fun posterFillsTemplateWithPickedPhoto() {
        val screen = launch(PosterActivity::class.java) {
            PosterLauncher.open(it, 0, PosterParams().setShareDelegate(GoShareDelegate()).setHomeDelegate(GoHomeDelegate()))
        }
        // The poster screen starts the photo picker for a result by itself when it opens.
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(PhotoSelectActivity::class.java.name, pick.intent.component!!.className)
        // The result is answered the way the picker would answer it: OK, with one green 300 by 300
        // photo in the EXTRA_PHOTOS list.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(PhotoSelectActivity.EXTRA_PHOTOS, arrayListOf(photo(300, 300, Color.GREEN))))
        val image = saved(screen)
        assertEquals(1080, image.width)
        assertEquals(1350, image.height)
        // Green at (540, 500) shows that the template's photo area holds the picked photo, and
        // white at (540, 1300) lies outside that area.
        assertColor(Color.GREEN, image.getPixel(540, 500))
        assertColor(Color.WHITE, image.getPixel(540, 1300))
    }
}
