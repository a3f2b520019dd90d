/*
 * Drives the doodle screen end to end under Robolectric. A draft's editor supplies the preview
 * configuration, and the doodle screen opens with it. Each add click starts the drawing screen,
 * which the test opens, draws on, confirms, and whose result it hands back by hand. Placement is
 * checked through the sticker view's count. The save from the toolbar tick is checked through the
 * doodle list in MediaDataRepository, which is static state shared across tests.
 */
package com.prisario.videoeditor.activity.edit

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.prisario.mediasdk.module.entity.WaterMarkType
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.entity.MediaDataRepository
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

/** The doodle screen (nothing in the app opens it yet): a doodle drawn with the finger, placed over the project, kept. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class EditDoodleActivityTest {

    @Test
    fun drawADoodleAndPlaceIt() {
        val editor = EditorSteps.openEditorFromDraft()
        // The repository's doodle list outlives a test and is filtered by watermark type later, so
        // it is emptied here to make the final count of two depend only on this run.
        MediaDataRepository.getAllDoodle().clear()
        val screen = AppStart.open(Intent(AppStart.app, EditDoodleActivity::class.java)
            .putExtra("mediaConfig", editor.binding.mediaPreview.mediaConfig)) as EditDoodleActivity
        // Two doodles, one after the other.
        repeat(2) {
            AppStart.onMain { screen.binding.addBtn.performClick() }
            // Robolectric only records the start, so the captured intent is opened by hand and
            // later reused as the request when the result is delivered.
            val drawIntent = AppStart.waitForNextActivity()!!
            val draw = AppStart.open(drawIntent) as EditAddDoodleActivity
            // The drawing surface is the first child of the doodle container.
            val canvas = draw.findViewById<ViewGroup>(R.id.doodle_container).getChildAt(0)
            AppStart.onMain {
                val t = SystemClock.uptimeMillis()
                // One stroke, all at the same timestamp: down at (20,20), move to (60,60), up at
                // (100,100).
                listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 100f).forEach {
                    canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, it.first, it.second, it.second, 0))
                }
                draw.findViewById<View>(R.id.ok).performClick()
            }
            // The ok click must have set RESULT_OK before the result is forwarded.
            assertEquals(Activity.RESULT_OK, shadowOf(draw).resultCode)
            // Robolectric does not route a finished activity's result back, so it is handed to the
            // doodle screen with the intent that started the drawing screen.
            AppStart.onMain { shadowOf(screen).receiveResult(drawIntent, Activity.RESULT_OK, shadowOf(draw).resultIntent) }
            // Gives the doodle screen app time to handle the result before the next round or the
            // sticker count.
            AppStart.passTime(500)
        }
        assertEquals(2, screen.binding.stickerview.stickers.size)
        // Saved from the toolbar's tick.
        AppStart.tapMenuItem(screen.binding.toolbar.toolbar, R.id.agree_save)
        AppStart.passTime(2000)
        // Only DOODLE entries count, so other watermark types in the list cannot change the
        // result.
        val doodles = MediaDataRepository.getAllDoodle().filter { it.waterMarkType == WaterMarkType.DOODLE }
        assertEquals(2, doodles.size)
        doodles.forEach { doodle ->
            assertTrue(File(doodle.path).isFile)
            // Each saved doodle has a file on disk and a time range of non-zero length.
            assertTrue(doodle.durationInterval.endDuration > doodle.durationInterval.startDuration)
        }
        // The save also closes the doodle screen.
        assertTrue(screen.isFinishing)
    }
}
