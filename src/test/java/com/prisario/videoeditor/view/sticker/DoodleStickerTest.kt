/*
 * Places a 200 x 100 bitmap on a 1000 x 800 sticker view as a picture sticker, moves it and turns
 * it 90 degrees. It checks the placement that fillDoodleItem copies into a DoodleItem. It then
 * taps the flip icon and the delete icon on the sticker's mapped corners and writes the shown
 * stickers out as a picture file. The icons only act when a down and an up event land on the
 * corner they are bound to.
 */
package com.prisario.videoeditor.view.sticker

import android.graphics.Bitmap
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.prisario.mediasdk.module.entity.DoodleItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import photo.video.maker.music.slideshow.R
import java.io.File

/** A drawn doodle placed as a picture sticker: flipped and deleted with its icons, written out for the export. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // MyApplication is not in the build yet
class DoodleStickerTest {

    /**
     * Sends a single-pointer event at (x, y), with equal down and event times.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    @Test
    fun doodleIsPlacedFlippedSavedAndDeleted() {
        val context = RuntimeEnvironment.getApplication()
        val stickerView = StickerView(context)
        stickerView.measure(
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)
        )
        stickerView.layout(0, 0, 1000, 800)
        // Both icons use the same drawable; only the corner constant and the listener differ.
        val delete = StickerIcon(ContextCompat.getDrawable(context, R.drawable.ic_ctl_delete), StickerIcon.LEFT_TOP)
        delete.setIconEvent(DeleteStickerListener())
        val flip = StickerIcon(ContextCompat.getDrawable(context, R.drawable.ic_ctl_delete), StickerIcon.LEFT_BOTTOM)
        flip.setIconEvent(FlipStickerListener())
        stickerView.setIcons(listOf(flip, delete))

        // the drawing: a 200 x 100 red picture
        val doodle = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
        doodle.eraseColor(Color.RED)
        val sticker = DrawableSticker(doodle)
        stickerView.addSticker(sticker)
        // The sticker starts centred at (500, 400); moving it by (100, -50) puts its centre at
        // (600, 350), and the turn is about that centre.
        stickerView.translateSticker(sticker, 100f, -50f)
        stickerView.rotateSticker(sticker, 90f)
        // One draw pass onto an off-screen canvas runs before the corners are read and touched.
        stickerView.draw(android.graphics.Canvas(Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888)))

        // placed: 100 x 200 box around the turned picture, centred at (600, 350)
        val item = DoodleItem()
        // After the turn the box is 100 x 200, so its top-left is 600 - 50 = 550 and 350 - 100 =
        // 250; basew is the view width.
        DoodleStickerUtil.fillDoodleItem(sticker, item, stickerView)
        assertEquals(1000f, item.basew, 0f)
        assertEquals(550f, item.tranx, 1f)
        assertEquals(250f, item.trany, 1f)
        assertEquals(100, item.width)
        assertEquals(200, item.height)
        assertEquals(90f, item.angle, 0.01f)

        // the flip icon sits on the corner that was left bottom before the turn
        val corners = sticker.mappedBoundPoints
        // A down and an up at the same point act as a tap on that icon.
        touch(stickerView, MotionEvent.ACTION_DOWN, corners[4], corners[5])
        touch(stickerView, MotionEvent.ACTION_UP, corners[4], corners[5])
        // One flip sets the state to 1.
        assertEquals(1, sticker.flipState)
        // Filled again so the item picks up the new flip state.
        DoodleStickerUtil.fillDoodleItem(sticker, item, stickerView)
        assertEquals(1, item.flipState)

        // the shown stickers are written out as the doodle picture
        val file = File(context.cacheDir, "doodle.png")
        // Writes the file at the given 500 x 400 size; the test checks only that the file is not
        // empty.
        stickerView.addDoodle(file, 500, 400)
        assertTrue(file.length() > 0)

        // and removed with the delete icon
        touch(stickerView, MotionEvent.ACTION_DOWN, corners[0], corners[1])
        touch(stickerView, MotionEvent.ACTION_UP, corners[0], corners[1])
        // The delete icon is still on its mapped corner, so the tap removes the only sticker.
        assertTrue(stickerView.stickers.isEmpty())
    }
}
