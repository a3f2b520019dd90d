/*
 * Drives the one-photo picker through Robolectric with real image files. Each test writes PNG or
 * GIF files into a temporary folder and points the media.dir property at it. It then opens the
 * picker from an intent, passes time on the main looper until the grid has rows, and clicks one.
 * The first test starts from the editor's clip panel and checks that the picked path becomes the
 * project's only clip. The second test builds the sticker request by hand. It checks that a photo
 * makes a round trip through the crop screen and that a GIF comes back directly.
 */
package com.prisario.videoeditor.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.activity.edit.EditorSteps
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.fragment.editorviewpager.EditPhotoFragment
import com.prisario.videoeditor.model.MediaListModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import photo.video.maker.music.slideshow.R
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The one-photo picker: it lists the device's photos; the picked one replaces a clip (clip panel) or becomes a gallery sticker. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class SelectPhotoActivityTest {
    /**
     * TemporaryFolder gives each test its own folder and deletes it afterwards, so one test's
     * files never appear in another test's grid.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun setUp() {
        AppStart.freshProcess()
    }

    /**
     * media.dir is a process-wide property, and clearing it keeps the next test from listing this
     * folder. The let turns the removed value into Unit, because JUnit needs the method to return
     * nothing.
     */
    @After
    fun tearDown() = System.clearProperty("media.dir").let { }

    @Test
    fun replaceTab_picksOnePhoto_andItReplacesTheClip() {
        val dir = tmp.newFolder("Camera")
        // A 40x30 RGB image is all the picker needs to list the file as a photo.
        val photo = File(dir, "new.png").also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }
        // The picker lists the folder named by this property, so it must be set before the editor
        // and picker open.
        System.setProperty("media.dir", dir.path)

        val editor = EditorSteps.openEditorFromDraft()
        val tabs = editor.binding.functionTabs
        val title = editor.getString(R.string.clip_edit)
        // The bottom tab is found by its label text rather than by index, and select() runs on the
        // main thread.
        AppStart.onMain { tabs.getTabAt((0 until tabs.tabCount).first { tabs.getTabAt(it)!!.customView?.findViewById<TextView>(R.id.tab_text)?.text == title })!!.select() }
        // The 500 ms let the pager create the clip panel before fragmentMap is read.
        AppStart.passTime(500)
        val clips = editor.pagerAdapter!!.fragmentMap["clip_edit"] as EditPhotoFragment
        val editTabs = clips.getBinding().editTabs
        // The replace entry is found by its tab id among the clip panel's edit tabs, and its click
        // starts the picker.
        AppStart.onMain { (0 until editTabs.tabCount).map { editTabs.getTabAt(it)!! }.first { it.id == R.id.replace }.view.performClick() }
        val request = AppStart.waitForNextActivity()!!
        // The replace path asks the picker for select mode.
        assertEquals(SelectPhotoActivity.MODE_SELECT, request.getStringExtra("mode"))

        val picker = AppStart.open(request) as SelectPhotoActivity
        val grid = picker.supportFragmentManager.findFragmentByTag("select_photo_pick")!!.requireView()
            .findViewById<RecyclerView>(R.id.b)
        var waited = 0
        // Polls up to 50 times, passing 100 ms each time, until the adapter has a row. The adapter
        // is null until the fragment sets it, hence the ?: 0.
        while ((grid.adapter?.itemCount ?: 0) < 1 && waited++ < 50) AppStart.passTime(100)
        // The folder's one photo is the last row (after a day header when the list shows dates).
        val last = grid.adapter!!.itemCount - 1
        AppStart.onMain { grid.findViewHolderForAdapterPosition(last)!!.itemView.performClick() }
        AppStart.passTime(300)
        val result = shadowOf(picker)
        assertEquals(android.app.Activity.RESULT_OK, result.resultCode)
        // Robolectric records the picker's result on its shadow, and the result reaches the editor
        // only when it is passed on here.
        AppStart.onMain { shadowOf(editor).receiveResult(request, result.resultCode, result.resultIntent) }
        AppStart.passTime(1000)
        // The project's clip list ends up as just the new photo, in place of the draft's clip.
        assertEquals(listOf(photo.path), MediaDataRepository.getDataOperate().map { it.path })
    }

    /** The grid of an open one-photo picker, once the device's photos are listed. */
    private fun grid(picker: SelectPhotoActivity): RecyclerView {
        val grid = picker.supportFragmentManager.findFragmentByTag("select_photo_pick")!!.requireView().findViewById<RecyclerView>(R.id.b)
        var waited = 0
        // Waits for at least two rows, because the sticker folder holds two files. The loop gives
        // up after 50 rounds of 100 ms.
        while ((grid.adapter?.itemCount ?: 0) < 2 && waited++ < 50) AppStart.passTime(100)
        return grid
    }

    /** The gallery sticker's picker (as the sticker panel opens it): a photo goes through the crop screen, a GIF comes back as it is. */
    @Test
    fun stickerPick_cropsAPhoto_andReturnsAGifAsItIs() {
        val dir = tmp.newFolder("Stickers")
        // The GIF's modified time is 100 000 ms later than the PNG's, which puts it first in a
        // newest-first list.
        val png = File(dir, "a.png").also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it); it.setLastModified(1_700_000_000_000) }
        val gif = File(dir, "b.gif").also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "gif", it); it.setLastModified(1_700_000_100_000) }
        System.setProperty("media.dir", dir.path)
        AppStart.startApp()
        // The editor's project, to which the sticker goes.
        MediaDataRepository.addMediaItemPhotoWithOutPretreatment(com.prisario.videoeditor.entity.MediaEntity(png.path, com.prisario.mediasdk.module.entity.MediaType.PHOTO.id))
        // photo_support_gif lets GIFs into the list, and single makes the picker return one file.
        val request = android.content.Intent(AppStart.app, SelectPhotoActivity::class.java).putExtra("photo_support_gif", true).putExtra("single", true)

        // Newest first: the GIF, then the photo (the last row).
        val picker = AppStart.open(request) as SelectPhotoActivity
        val rows = grid(picker)
        AppStart.onMain { rows.findViewHolderForAdapterPosition(rows.adapter!!.itemCount - 1)!!.itemView.performClick() }
        val crop = AppStart.waitForNextActivity()!!
        assertEquals(CropPhotoActivity::class.java.name, crop.component!!.className)
        assertEquals(png.path, crop.getStringExtra("CROP_PATH"))
        val cropped = File(dir, "cropped.png").path
        // The crop screen's answer is faked with a path that need not exist. The picker passes it
        // on unchanged as sticker_photo_path and finishes.
        AppStart.onMain { shadowOf(picker).receiveResult(crop, android.app.Activity.RESULT_OK, android.content.Intent().putExtra("CROP_PATH", cropped)) }
        assertEquals(cropped, shadowOf(picker).resultIntent.getStringExtra("sticker_photo_path"))
        assertTrue(picker.isFinishing)

        // The same request opens a second picker, because the first one has finished.
        val gifPicker = AppStart.open(request) as SelectPhotoActivity
        val gifRows = grid(gifPicker)
        // itemCount - 2 is the GIF, one row above the photo.
        AppStart.onMain { gifRows.findViewHolderForAdapterPosition(gifRows.adapter!!.itemCount - 2)!!.itemView.performClick() }
        AppStart.passTime(300)
        assertEquals(gif.path, shadowOf(gifPicker).resultIntent.getStringExtra("sticker_photo_path"))
        assertTrue(gifPicker.isFinishing)
    }
}
