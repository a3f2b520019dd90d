/*
 * Drives the preview view with two 2000 ms photos and an empty second list, recording its
 * callbacks in Host while the paused main looper supplies time. The test plays, then pauses and
 * checks that the position stays still for another second. It then seeks to 2500 and plays to the
 * end at 4000.
 */
package com.prisario.mediasdk.view

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.prisario.mediasdk.module.entity.PhotoMediaItem
import com.prisario.mediasdk.module.playControl.MediaConfig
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
class MediaPreviewViewTest {

    /**
     * Keeps the last progress value and flags for finish and pause. Only the MediaPreviewCallback
     * registration is made in this test.
     */
    private class Host : MediaPreviewView.MediaPreviewCallback, MediaPreviewView.MediaPreviewChangeCallback {
        val items = ArrayList<Int>()
        var progress = -1
        var finished = false
        var paused = false
        override fun progress(progress: Int) { this.progress = progress }
        override fun onFinish() { finished = true }
        override fun onPlayPaused() { paused = true }
        override fun onPlaybackItemChanged(i: Int) { items += i }
    }

    @Test
    fun previewPlaysPausesSeeksAndEnds() {
        val view = MediaPreviewView(RuntimeEnvironment.getApplication())
        val host = Host()
        view.setMediaPreviewCallback(host)
        val clips = listOf(2000L, 2000L).map { d -> PhotoMediaItem("/p.jpg").apply { duration = d } }
        view.setDataSource(clips, emptyList(), MediaConfig.Builder().build())
        assertEquals(4000L, view.totalTime)

        view.play()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        view.pause()
        assertTrue(host.paused)
        assertFalse(view.isPlaying())
        // This is the position at the moment of the pause; it is compared after another second to
        // show that time no longer moves it.
        val at = view.curPosition
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(at, view.curPosition)

        view.seekTo(2500)
        assertEquals(2500, view.curPosition)
        view.play()
        // Going from 2500 to 4000 takes 1500 ms, so 2000 ms passes the end. After that, finish has
        // fired and the last progress equals the total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertTrue(host.finished)
        assertEquals(4000, host.progress)
    }
}
