/*
 * Checks that the slider's time is clamped to its [min, max] range. When max is below min, the
 * range shrinks to min alone. Touches map linearly from the track's pixels onto the range. The
 * drag test lays the bar out so its track is exactly 200 px wide between the insets, sets the
 * range to 100..2100 ms, and so makes each pixel worth 10 ms.
 */
package com.prisario.videoeditor.view.seekbar

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The transition length slider of EditTransitionActivity: 100 ms up to the shortest clip. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // MyApplication is not in the build yet
class RangeDurationSeekBarTest {

    /**
     * Sends a single-pointer event at the given x, with y fixed at 10.
     */
    private fun touch(view: View, action: Int, x: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10f, 0))
    }

    @Test
    fun timeStaysInsideTheRange() {
        val bar = RangeDurationSeekBar(RuntimeEnvironment.getApplication())
        bar.setRange(100, 3000)
        // 5000 is clamped down to 3000; 20 is clamped up to 100.
        bar.setCurrentTime(5000)
        assertEquals(3000, bar.currentTime)
        bar.setCurrentTime(20)
        assertEquals(100, bar.currentTime)
        bar.setCurrentTime(1200)
        assertEquals(1200, bar.currentTime)

        // A shortest clip below the minimum leaves a one-value range, and the time follows it.
        bar.setRange(100, 60)
        assertEquals(100, bar.maxTime)
        assertEquals(100, bar.currentTime)
    }

    @Test
    fun dragMapsTheTrackLinearlyOntoTheRange() {
        val context = RuntimeEnvironment.getApplication()
        val parent = FrameLayout(context)
        val bar = RangeDurationSeekBar(context)
        parent.addView(bar)
        val density = context.resources.displayMetrics.density
        val width = (200 + 20 * density).toInt() // the track is 200 px between the 10 dp insets
        bar.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        bar.layout(0, 0, width, 100)
        bar.setRange(100, 2100)
        // The left end of the track, after the 10 dp inset.
        val start = 10 * density

        val times = mutableListOf<Long>()
        var stopped = -1L
        bar.setOnProgressListener(object : RangeDurationSeekBar.OnProgressListener {
            override fun onProgressChanged(time: Long) { times += time }
            override fun onStopTracking(time: Long) { stopped = time }
            override fun onStartTracking() {}
        })
        // 50 px into the 200 px track gives 100 + 50 / 200 * 2000 = 600 ms.
        touch(bar, MotionEvent.ACTION_DOWN, start + 50f)
        // Touches beyond either end are clamped to 100 and to 2100.
        touch(bar, MotionEvent.ACTION_MOVE, -40f)
        touch(bar, MotionEvent.ACTION_MOVE, width + 40f)
        // Up at 150 px gives 100 + 1500 = 1600 ms. It goes only to onStopTracking, so the progress
        // list keeps three values.
        touch(bar, MotionEvent.ACTION_UP, start + 150f)
        assertEquals(listOf(600L, 100L, 2100L), times)
        assertEquals(1600L, stopped)

        // A disabled bar ignores touches, so the time stays 1600.
        bar.isEnabled = false
        touch(bar, MotionEvent.ACTION_DOWN, start)
        assertEquals(1600, bar.currentTime)
    }
}
