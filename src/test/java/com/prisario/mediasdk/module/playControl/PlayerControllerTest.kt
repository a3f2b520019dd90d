/*
 * Checks the player against three photo items of 3000, 2000 and 1500 ms, moving its clock by
 * advancing Robolectric's paused main looper. One Recorder acts as both the renderer and the
 * callback. It counts item starts, seeks and finishes and keeps the last progress value, so each
 * test can read what the player reported. Each test attaches the recorder, then sets the data
 * source, then plays or seeks. One test plays straight through, and the other seeks to item 2 at
 * 500 ms and then plays to the end.
 */
package com.prisario.mediasdk.module.playControl

import android.graphics.Bitmap
import android.os.Looper
import com.prisario.mediasdk.module.entity.BGInfo
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.PhotoMediaItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PlayerControllerTest {

    /** Records what the player hands its renderer. */
    private class Recorder : PlaybackRenderer, RenderCallback {
        /**
         * Holds the index passed to each seekToIndex call. The playthrough test expects [1, 2], so
         * starting the first item does not go through this call.
         */
        val itemStarts = ArrayList<Int>()
        val seeks = ArrayList<Pair<Int, Int>>()
        var finished = 0
        /**
         * -1 means the player has not reported any progress yet.
         */
        var lastProgress = -1
        override fun requestRender() {}
        override fun onProgress(position: Int) { lastProgress = position }
        override fun onFinish() { finished++ }
        /**
         * Only the index is kept; the time and playerSeek arguments are not checked by these
         * tests.
         */
        override fun seekToIndex(currentIndex: Int, time: Int, playerSeek: Boolean) { itemStarts += currentIndex }
        override fun applySeek(position: Pair<Int, Int>, flag: Triple<Boolean, Boolean, Boolean>) { seeks += position }
        override fun onCreate() {}
        override fun onSizeChanged(left: Int, top: Int, width: Int, height: Int, screenWidth: Int, screenHeight: Int) {}
        override fun onDrawFrame(position: Int) {}
        override fun onDestroy() {}
        override fun setBitmaps(bitmaps: List<Bitmap>?) {}
        override fun pause() {}
        override fun resumeRender() {}
        override fun clearAndSetStrength(strength: Float, paths: MutableList<String>?, attach: Boolean) {}
        override fun releaseResources() {}
        override fun onSizeChangedItem(scale: Float, offsetX: Int, offsetY: Int, originX: Int, originY: Int) {}
        override fun updateBackground(info: BGInfo?) {}
        override fun restoreSeekState(position: Pair<Int, Int>, flag: Triple<Boolean, Boolean, Boolean>) {}
        override fun isOpenGlTheme() = false
        override fun setMuted(muted: Boolean) {}
        override fun startFromBeginning() {}
        override fun stopNow() {}
        override fun pauseRendering() {}
        override fun setPlaybackSpeed(speed: Float) {}
        override fun getPlayPosition() = 0
        override fun getTotalFrames() = 0
        override fun resetPlayback() {}
    }

    /**
     * The path is built from the duration, so photos with different durations get different paths.
     */
    private fun photo(duration: Long): MediaItem = PhotoMediaItem("/p$duration.jpg").apply { this.duration = duration }

    @Test
    fun playsThroughEveryItemAndStopsAtTheEnd() {
        val recorder = Recorder()
        val player = PlayerController().apply { attach(recorder, recorder) }
        // The total is the sum of the item durations: 3000 + 2000 + 1500 = 6500.
        player.setDataSource(listOf(photo(3000), photo(2000), photo(1500)), MediaConfig.Builder().build())
        assertEquals(6500L, player.getTotalDuration())

        player.setPlay(true)
        // 3100 ms is past the end of item 0 at 3000, so the player should be on item 1 and still
        // playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        assertTrue(player.isPlaying())
        assertEquals(1, player.getCurrentIndex())

        // By now 7100 ms of looper time have passed, which is beyond the 6500 total. The position
        // and the last progress must both equal the total, and the finish callback must have been
        // reported exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000))
        assertFalse(player.isPlaying())
        assertEquals(6500, player.getPlayPosition())
        assertEquals(6500, recorder.lastProgress)
        assertEquals(1, recorder.finished)
        assertEquals(listOf(1, 2), recorder.itemStarts)
    }

    @Test
    fun seeksToAnItemAndTimeAndPlaysOnFromThere() {
        val recorder = Recorder()
        val player = PlayerController().apply { attach(recorder, recorder) }
        player.setDataSource(listOf(photo(3000), photo(2000), photo(1500)), MediaConfig.Builder().build())
        var seeked = false
        // The pair means item 2, 500 ms into it, so the global position is 3000 + 2000 + 500 =
        // 5500. The callback must have run before seekWithTriple returns, because the flag is
        // checked on the very next line.
        player.seekWithTriple(Pair(2, 500), Triple(true, false, false), { seeked = true })
        assertTrue(seeked)
        assertEquals(5500, player.getPlayPosition())
        assertEquals(2, player.getCurrentIndex())
        assertEquals(Pair(2, 500), recorder.seeks.last())
        // Item 0 covers positions 0 up to but not including 3000, so position 3000 is the first
        // millisecond of item 1.
        assertEquals(1, player.indexAt(3000))

        player.setPlay(true)
        // From 5500 only 1000 ms remain, so 1100 ms of looper time is enough to reach the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals(1, recorder.finished)
        assertEquals(6500, player.getPlayPosition())
    }
}
