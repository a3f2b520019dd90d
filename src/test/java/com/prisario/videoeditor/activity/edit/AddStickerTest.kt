package com.prisario.videoeditor.activity.edit

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prisario.mediasdk.module.entity.WaterMarkType
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.activity.CropPhotoActivity
import com.prisario.videoeditor.activity.SelectPhotoActivity
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.fragment.EditStickerFragment
import com.prisario.videoeditor.fragment.MyStickerDialogFragment
import com.prisario.videoeditor.fragment.PhotoFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
 * Sticker tab: a picture of the device's folder picked, cropped, moved and scaled, kept in the project.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AddStickerTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @After
    fun tearDown() = System.clearProperty("media.dir").let { }

    @Test
    fun pictureFromTheDeviceMovedAndScaled() {
        val dir = tmp.newFolder("Pictures")
        ImageIO.write(BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", java.io.File(dir, "cat.png"))
        System.setProperty("media.dir", dir.path)
        val screen = EditorSteps.clickTab(EditorSteps.openEditorFromDraft(), "sticker") as EditStickerActivity
        MediaDataRepository.getAllDoodle().clear()
        val page = screen.supportFragmentManager.fragments.filterIsInstance<EditStickerFragment>().first()
        AppStart.onMain { page.binding.addBtn.performClick() }
        AppStart.passTime(1000)
        // The picker's second tab: the pictures added from the device; while there are none, its add tile.
        val dialog = page.childFragmentManager.findFragmentByTag("sticker") as MyStickerDialogFragment
        AppStart.onMain { dialog.tabLayout.getTabAt(1)!!.select() }
        AppStart.passTime(1000)
        AppStart.onMain { dialog.requireView().findViewById<View>(R.id.c).performClick() }
        val pickIntent = AppStart.waitForNextActivity()!!
        val picker = AppStart.open(pickIntent) as SelectPhotoActivity
        AppStart.passTime(1000)
        val grid = picker.supportFragmentManager.fragments.filterIsInstance<PhotoFragment>().first().binding.b
        // The list is read in the background; the picture is its last cell (after the day's header).
        var waited = 0
        while (grid.adapter!!.itemCount == 0 && waited++ < 50) AppStart.passTime(100)
        AppStart.onMain { grid.findViewHolderForAdapterPosition(grid.adapter!!.itemCount - 1)!!.itemView.performClick() }
        val cropIntent = AppStart.waitForNextActivity()!!
        val crop = AppStart.open(cropIntent) as CropPhotoActivity
        AppStart.onMain { crop.findViewById<View>(R.id.ok_btn).performClick() }
        // The crop is written on a thread of its own; the screen closes when it is there.
        repeat(50) { if (!crop.isFinishing) AppStart.passTime(100) }
        AppStart.onMain { shadowOf(picker).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent) }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        AppStart.onMain { shadowOf(screen).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).resultIntent) }
        repeat(50) { if (page.binding.stickerView.stickers.isEmpty()) AppStart.passTime(100) }
        val stickerView = page.binding.stickerView
        val sticker = stickerView.stickers.single()
        // Moved by 30 px right and scaled to twice its size.
        val before = stickerView.getStickerCenter(sticker)
        AppStart.onMain {
            stickerView.translateSticker(sticker, 30f, 0f)
            stickerView.scaleSticker(sticker, 2f, 2f)
        }
        assertNotEquals(before.x, stickerView.getStickerCenter(sticker).x)
        AppStart.onMain { page.binding.btnSave.performClick() }
        repeat(50) { if (!screen.isFinishing) AppStart.passTime(100) }
        val item = MediaDataRepository.getAllDoodle().single { it.waterMarkType == WaterMarkType.PICTURE }
        assertTrue(java.io.File(item.path).exists())
        assertTrue(screen.isFinishing)
    }
}
