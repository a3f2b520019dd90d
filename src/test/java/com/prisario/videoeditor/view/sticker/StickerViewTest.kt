/*
 * Adds a "Hello" text sticker to a 1000 x 800 sticker view, drags it, scales and turns it about
 * its centre, and flips it. It copies its options to a fresh sticker, then deletes it. A listener
 * records operation events in order, showing that only adding, finishing a drag and deleting raise
 * events, while scaling, turning and flipping done in code stay silent.
 */
package com.prisario.videoeditor.view.sticker

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A text sticker on the sticker view: added in the middle, dragged, scaled, flipped, its look saved and restored. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // MyApplication is not in the build yet
class StickerViewTest {

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    @Test
    fun textStickerIsAddedMovedScaledAndSaved() {
        val context = RuntimeEnvironment.getApplication()
        val stickerView = StickerView(context)
        stickerView.measure(
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)
        )
        stickerView.layout(0, 0, 1000, 800)
        val events = ArrayList<String>()
        // Records each event's name in order, so the exact sequence can be compared.
        stickerView.setOnStickerOperationListener(object : StickerView.OnStickerOperationListener {
            override fun onStickerAdded(sticker: Sticker) { events.add("added") }
            override fun onStickerDragFinished(sticker: Sticker) { events.add("dragged") }
            override fun onStickerDeleted(sticker: Sticker) { events.add("deleted") }
        })

        // The text and its colour are set and the text is resized before the sticker is added.
        val sticker = TextSticker(context, 0)
        sticker.setText("Hello")
        sticker.setTextColorEntity(com.prisario.videoeditor.entity.ColorEntity(0, 0xffff0000.toInt()))
        sticker.resizeText()
        stickerView.addSticker(sticker)
        // A newly added text sticker becomes the current text sticker.
        assertSame(sticker, stickerView.currentTextSticker)
        // It is placed at the view's centre, (1000 / 2, 800 / 2).
        assertEquals(500f, stickerView.getStickerCenter(sticker).x, 0.5f)
        assertEquals(400f, stickerView.getStickerCenter(sticker).y, 0.5f)

        // drag the sticker by its middle 100 px right and 50 px down
        touch(stickerView, MotionEvent.ACTION_DOWN, 500f, 400f)
        touch(stickerView, MotionEvent.ACTION_MOVE, 560f, 430f)
        touch(stickerView, MotionEvent.ACTION_MOVE, 600f, 450f)
        touch(stickerView, MotionEvent.ACTION_UP, 600f, 450f)
        assertEquals(600f, stickerView.getStickerCenter(sticker).x, 0.5f)
        assertEquals(450f, stickerView.getStickerCenter(sticker).y, 0.5f)

        // scale and turn about the centre, as the screens do when they restore a saved sticker
        val before = sticker.currentScale
        // Scaling by 2 and turning by 30 degrees are both about the centre, so the centre stays at
        // x = 600.
        stickerView.scaleSticker(sticker, 2f, 2f)
        stickerView.rotateSticker(sticker, 30f)
        assertEquals(before * 2f, sticker.currentScale, 0.001f)
        assertEquals(30f, sticker.currentAngle, 0.01f)
        assertEquals(600f, stickerView.getStickerCenter(sticker).x, 0.5f)
        // One horizontal flip gives flipState 1.
        stickerView.flip(sticker, StickerView.FLIP_HORIZONTALLY)
        assertEquals(1, sticker.flipState)
        // The scale, turn and flip done in code added no events.
        assertEquals(listOf("added", "dragged"), events)

        // the look is saved and given to a fresh sticker
        val options = sticker.getOptions()
        val restored = TextSticker(context, 0)
        restored.setOptions(options)
        assertEquals("Hello", restored.text)
        assertEquals(0xffff0000.toInt(), restored.textColorEntity.color0)
        assertTrue(restored.width > 0)

        // Deleting the current sticker clears it, empties the list and raises the "deleted" event
        // last.
        stickerView.deleteCurrentSticker()
        assertNull(stickerView.currentSticker)
        assertEquals(0, stickerView.stickers.size)
        assertEquals("deleted", events.last())
    }
}
