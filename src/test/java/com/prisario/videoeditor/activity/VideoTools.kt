/*
 * Shared helpers for the video tool tests. makeVideo writes a real clip with the host's ffmpeg and
 * primes Robolectric with its metadata and free space, and probe reads a file back with ffprobe.
 * openPicker, pickAndNext and awaitResult walk a tool from its home tile, through the picker, to
 * its output. The usual order is makeVideo first, because it resets the statics the screens read.
 * Then come openPicker and pickAndNext, and, once the tool's export has been started, awaitResult.
 */
package com.prisario.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowStatFs
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.activity.videotrim.VideoTrimActivity
import org.junit.Assert.assertEquals
import com.prisario.videoeditor.model.MediaListModel
import com.prisario.videoeditor.base.DaoSessionHolder
import com.prisario.mediasdk.module.mediacodec.MediaExportManager
import java.io.File
import java.util.concurrent.TimeUnit

/** The video tools' shared steps: a short video made with ffmpeg on the device, and the picker that hands it on. */
object VideoTools {

    /** Makes a [seconds]-long video ([width]x[height], 320x240 unless given) at 25 fps with a tone, in a fresh media folder, and returns it. */
    fun makeVideo(seconds: Int = 3, width: Int = 320, height: Int = 240): File {
        // nanoTime gives each call its own folder under target, so clips from earlier tests are
        // never listed.
        val dir = File("target/media-" + System.nanoTime()).absoluteFile.apply { mkdirs() }
        System.setProperty("media.dir", dir.path)
        // The media list and the database session are statics that outlive a test.
        MediaListModel.reset()
        // Emptying the project-video and output-audio tables keeps records of earlier tests' files
        // out of the lists.
        DaoSessionHolder.INSTANCE.daoSession.apply { projectVideoDao.deleteAll(); outPutAudioDao.deleteAll() }
        // So is the export manager's standing callback (an earlier test's screen, never destroyed).
        MediaExportManager.release()
        val video = File(dir, "clip.mp4")
        // testsrc draws a test pattern at the given size and 25 fps, and sine adds a 440 Hz track.
        // -t cuts both to the given seconds, for example 3 s. Encoding uses libx264 ultrafast with
        // yuv420p and AAC.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=${width}x$height:rate=25", "-f", "lavfi", "-i", "sine=frequency=440",
            "-t", seconds.toString(), "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac", video.path)
        // What the device's MediaMetadataRetriever reads from the file (Robolectric's reads nothing by itself).
        mapOf(MediaMetadataRetriever.METADATA_KEY_DURATION to probe(video).first.toString(),
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "$width", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "$height",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION to "0", MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO to "yes",
            MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO to "yes", MediaMetadataRetriever.METADATA_KEY_MIMETYPE to "video/mp4",
        ).forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(video.path, key, value) }
        // The device's free space (Robolectric's StatFs reports none unless told), read before each export.
        ShadowStatFs.registerStats("/", 1_000_000, 1_000_000, 1_000_000)
        return video
    }

    /** ffprobe's duration (ms), and width and height of the first video stream (0 when none). */
    fun probe(file: File): Triple<Long, Int, Int> {
        // With nw=1, ffprobe prints bare key=value lines such as duration=3.000000 and width=320.
        val out = run("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=width,height", "-of", "default=nw=1", file.path)
        // Takes only the first match. The pattern allows a decimal point, so duration=3.000000
        // becomes 3000 ms below.
        fun value(key: String) = Regex("$key=([0-9.]+)").find(out)?.groupValues?.get(1)
        // A missing key becomes 0.
        return Triple(((value("duration")?.toDouble() ?: 0.0) * 1000).toLong(), value("width")?.toInt() ?: 0, value("height")?.toInt() ?: 0)
    }

    private fun run(vararg cmd: String): String {
        // stderr is merged into stdout, so a single reader drains all output and the process
        // cannot block on a full error pipe.
        val p = ProcessBuilder(*cmd).redirectErrorStream(true).start()
        // readText returns only once the process closes its output, so the process has usually
        // ended before waitFor.
        val out = p.inputStream.bufferedReader().readText()
        p.waitFor(60, TimeUnit.SECONDS)
        return out
    }

    /** In the open picker, picks [video] (as a click in its list does) and clicks "next"; returns the tool screen. */
    fun pickAndNext(picker: VideoTrimActivity, video: File): Activity {
        // The list's entry (with the duration and size the MediaStore gives), once the list has loaded.
        val list = { picker.getVideoFragment()!!.viewModel.getMediaData(2).third.firstOrNull { it.path == video.path } }
        // Up to 100 rounds, each passing 100 ms on the main looper and sleeping 50 ms so work on
        // other threads can proceed.
        repeat(100) { if (list() == null) { AppStart.passTime(100); Thread.sleep(50) } }
        val entity = list()!!
        // Selects the entry the same way a click in the list would.
        AppStart.onMain { picker.showTrimPreview(entity, IntArray(2)) }
        AppStart.passTime(1500)
        // textNum counts the picked videos, which is one here.
        assertEquals("1", picker.binding.textNum.text.toString())
        AppStart.onMain { picker.binding.buttonNext.performClick() }
        AppStart.passTime(300)
        val tool = AppStart.open(AppStart.waitForNextActivity()!!)
        // Screens started before (e.g. the splash's second start of the home) are not the tool's result.
        while (shadowOf(AppStart.app).nextStartedActivity != null) Unit
        return tool
    }

    /** From the home, clicks a tools-row tile and opens the picker it starts. */
    fun openPicker(tile: (MainActivity) -> android.view.View): VideoTrimActivity {
        val home = AppStart.startApp() as MainActivity
        // The tile is clicked on the main thread, and the picker is opened from the intent the
        // click starts.
        AppStart.onMain { tile(home).performClick() }
        return AppStart.open(AppStart.waitForNextActivity()!!) as VideoTrimActivity
    }

    /** Lets the screen's ffmpeg work run until it opens its next screen (up to two minutes); returns that intent. */
    fun awaitResult(): Intent? {
        // Up to 600 rounds, each passing 100 ms of looper time and sleeping 100 ms of real time.
        // Returns null if no screen was started.
        repeat(600) {
            // nextStartedActivity removes the intent it returns, so each intent is reported only
            // once.
            shadowOf(AppStart.app).nextStartedActivity?.let { return it }
            AppStart.passTime(100)
            Thread.sleep(100)
        }
        return null
    }
}
