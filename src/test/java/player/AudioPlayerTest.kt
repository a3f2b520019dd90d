/*
 * Drives AudioPlayer with Robolectric's ShadowMediaPlayer, so preparing, seeking and playback time
 * all advance only when the test idles the main looper. The test registers a 10 s media entry,
 * waits for the prepare, sets the range to 2 to 5 s and replays. It then idles past the end of the
 * range and expects playback to have stopped back at the range start, with the listener's play
 * states recorded in order.
 */
package player

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** The music cut screens' player: plays the chosen range (2 s to 5 s here) and stops at its end. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // MyApplication is not in the build yet
class AudioPlayerTest {

    @Test
    fun playsTheCutRangeAndStopsAtItsEnd() {
        val path = "/sdcard/Music/song.mp3"
        // MediaInfo(10_000, 0) gives a duration of 10 000 ms and a preparation delay of 0 ms; it
        // must be registered before the player opens the path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(10_000, 0))
        val player = AudioPlayer(path, false)
        val states = mutableListOf<Boolean>()
        var range = 0 to 0
        player.setListener(object : AudioPlayer.AudioPlayerListener {
            override fun onProgress(position: Int) = Unit
            override fun onRangeChanged(start: Int, end: Int) { range = start to end }
            override fun onPlayStateChanged(playing: Boolean) { states.add(playing) }
        })
        // Runs the posted prepare, after which the duration is known and the end time defaults to
        // the whole duration.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(player.isPrepared())
        assertEquals(10_000, player.getDuration())
        assertEquals(10_000, player.getEndTime())

        player.setStartTime(2_000)
        player.setEndTime(5_000)
        // The last onRangeChanged call must carry both bounds together.
        assertEquals(2_000 to 5_000, range)
        player.replay()
        // After the seek the position must be the range start, 2 000 ms.
        shadowOf(Looper.getMainLooper()).idle() // the seek completes
        assertTrue(player.isPlaying())
        assertEquals(2_000, player.getCurrentPosition())

        // One second in, at about 3 000 ms, playback is still inside the range.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000))
        assertTrue(player.isPlaying())
        // 2.5 s more brings it to about 5 500 ms, past the 5 000 ms end, so the player must have
        // stopped and gone back to the 2 000 ms start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_500))
        assertFalse(player.isPlaying())
        assertEquals(2_000, player.getCurrentPosition())
        // Exactly one start and one stop must have been reported, in that order.
        assertEquals(listOf(true, false), states)
        player.release()
    }
}
