/*
 * Runs the device-picture path of the sticker tab. A 60x40 PNG is written to a temp folder that
 * the app is pointed at through the media.dir system property. The picture is picked in
 * SelectPhotoActivity and cropped in CropPhotoActivity. The results are handed back by hand with
 * Robolectric's receiveResult: first from the crop to the picker, then from the picker to the
 * editor. The sticker is then dragged and scaled with synthetic MotionEvents, saved, and checked
 * in the repository, in shared preferences and in a reopened draft. tearDown clears media.dir
 * after each test.
 */
package com.prisario.videoeditor.activity.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prisario.mediasdk.module.entity.WaterMarkType
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.activity.CropPhotoActivity
import com.prisario.videoeditor.activity.MainActivity
import com.prisario.videoeditor.activity.SelectPhotoActivity
import com.prisario.videoeditor.entity.DrawableStickerItemInfo
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import com.prisario.videoeditor.fragment.PhotoFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import javax.imageio.ImageIO

/**
 * Sticker tab: a picture of the device's folder picked, cropped, moved and scaled by touch, kept in the project and its draft.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AddStickerTest {
    /**
     * Holds the picture folder; JUnit removes it after each test.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @After
    fun tearDown() = System.clearProperty("media.dir").let { }

    @Test
    fun pictureFromTheDeviceMovedAndScaled() {
        val dir = tmp.newFolder("Pictures")
        ImageIO.write(BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", java.io.File(dir, "cat.png"))
        // Set before the picker opens, so the picker lists this folder.
        System.setProperty("media.dir", dir.path)
        val (screen, page, dialog) = EditorSteps.openStickerPicker()
        // The picker's second tab: the pictures added from the device; while there are none, its add tile.
        AppStart.onMain { dialog.tabLayout.getTabAt(1)!!.select() }
        AppStart.passTime(1000)
        AppStart.onMain { dialog.requireView().findViewById<View>(R.id.c).performClick() }
        // The started intent is kept because receiveResult needs the same request later.
        val pickIntent = AppStart.waitForNextActivity()!!
        val picker = AppStart.open(pickIntent) as SelectPhotoActivity
        AppStart.passTime(1000)
        val grid = picker.supportFragmentManager.fragments.filterIsInstance<PhotoFragment>().first().binding.b
        // The list is read in the background; the picture is its last cell (after the day's header).
        var waited = 0
        // At most 50 rounds of 100 ms, counted by waited.
        while (grid.adapter!!.itemCount == 0 && waited++ < 50) AppStart.passTime(100)
        // itemCount - 1 is the last cell, the one picture.
        AppStart.onMain { grid.findViewHolderForAdapterPosition(grid.adapter!!.itemCount - 1)!!.itemView.performClick() }
        val cropIntent = AppStart.waitForNextActivity()!!
        val crop = AppStart.open(cropIntent) as CropPhotoActivity
        AppStart.onMain { crop.findViewById<View>(R.id.ok_btn).performClick() }
        // The crop is written on a thread of its own; the screen closes when it is there.
        repeat(50) { if (!crop.isFinishing) AppStart.passTime(100) }
        // The crop's result code and intent are handed to the picker, keyed by the intent that
        // started the crop. The picker must then have set RESULT_OK.
        AppStart.onMain { shadowOf(picker).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent) }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // In the same way, the picker's result goes to the editor, which adds the sticker.
        AppStart.onMain { shadowOf(screen).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).resultIntent) }
        repeat(50) { if (page.binding.stickerView.stickers.isEmpty()) AppStart.passTime(100) }
        val stickerView = page.binding.stickerView
        val sticker = stickerView.stickers.single()
        // Dragged by 30 px to the right, then its control icon (the bottom-right corner) drawn out to twice its distance.
        val before = stickerView.getStickerCenter(sticker)
        // Sends one gesture from a single start time: the first point is DOWN, the last is UP, and
        // any in between are MOVE, 50 ms apart.
        fun touch(vararg points: Pair<Float, Float>) = AppStart.onMain {
            val t = SystemClock.uptimeMillis()
            points.forEachIndexed { i, p ->
                val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == points.lastIndex) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
                stickerView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, p.first, p.second, 0))
            }
        }
        // Down, half way, the full 30 px, then UP at the same spot, so the UP adds no further
        // movement.
        touch(before.x to before.y, before.x + 15 to before.y, before.x + 30 to before.y, before.x + 30 to before.y)
        val center = stickerView.getStickerCenter(sticker)
        assertEquals(before.x + 30, center.x, 1f)
        // Drawing places the control icons, so their x and y are read only after a draw.
        AppStart.onMain { stickerView.draw(Canvas(Bitmap.createBitmap(stickerView.width, stickerView.height, Bitmap.Config.ARGB_8888))) }
        val icon = stickerView.icons.first()
        // far mirrors the icon out to twice its offset from the centre. For example, with the
        // centre at (100,100) and the icon at (130,120), far is (160,140), which should give a
        // scale of 2.
        val far = center.x + 2 * (icon.x - center.x) to center.y + 2 * (icon.y - center.y)
        // Down on the icon, move to far, up at far.
        touch(icon.x to icon.y, far, far)
        assertEquals(2f, sticker.currentScale, 0.05f)
        AppStart.onMain { page.binding.btnSave.performClick() }
        repeat(50) { if (!screen.isFinishing) AppStart.passTime(100) }
        assertTrue(screen.isFinishing)
        AppStart.passTime(1000) // the placement list is written in the background
        // The repository must hold exactly one PICTURE item, and its file must exist.
        val item = MediaDataRepository.getAllDoodle().single { it.waterMarkType == WaterMarkType.PICTURE }
        assertTrue(java.io.File(item.path).exists())
        val info = SharedPreferencesUtil.getList("save_local_drawable_doodle" + MediaDataRepository.projectID, DrawableStickerItemInfo::class.java)!!.single()
        // The stored scale and centre must match what the gestures produced.
        assertEquals(2f, info.getScale(), 0.05f)
        assertEquals(center.x, info.getCenterX(), 1f)
        // The editor keeps the project as a draft; opened again from the home, the sticker is there at its new place.
        val placed = listOf(item.path, item.tranx, item.trany, item.width, item.height)
        MediaDataRepository.save2Local()
        MediaDataRepository.clearData()
        val home = AppStart.open(Intent(AppStart.app, MainActivity::class.java)) as MainActivity
        AppStart.onMain { home.binding.ivDrafts1Icon.performClick() }
        AppStart.waitForNextActivity()
        val again = MediaDataRepository.getAllDoodle().single { it.waterMarkType == WaterMarkType.PICTURE }
        // The reopened draft must restore the same file, translation and size.
        assertEquals(placed, listOf(again.path, again.tranx, again.trany, again.width, again.height))
    }
}
