/*
 * Runs the tool command lines through MediaExportManager one at a time via runTask, and a whole
 * project through MediaClipper. It then checks the codec, size and length of the results with
 * ffprobe. Inputs are built by the ffmpeg program, so it and ffprobe must be on the path. A
 * project export needs a themed activity and main-looper idling, which export() supplies.
 */
package com.prisario.mediasdk.module.mediacodec

import androidx.appcompat.app.AppCompatActivity
import com.prisario.mediasdk.module.entity.DurationInterval
import com.prisario.mediasdk.module.entity.FrameType
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.PhotoMediaItem
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.entity.ResolutionType
import com.prisario.mediasdk.module.entity.VideoMediaItem
import com.prisario.mediasdk.module.ffmpeg.VideoEditManager
import com.prisario.mediasdk.module.playControl.MediaConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The video tools' jobs (to MP3, compress, crop) and a project export, on the ffmpeg program (stubs/ffmpeg). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // MyApplication is not in the build yet
class VideoToolsTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var input: File

    private fun ffmpeg(vararg args: String) {
        // -nostdin and -y go before every call's arguments. Merged output is read in full before
        // waitFor so the process cannot stall on a full pipe, and any non-zero exit fails the
        // test.
        val p = ProcessBuilder(listOf("ffmpeg", "-nostdin", "-y") + args).redirectErrorStream(true).start()
        p.inputStream.readBytes()
        assertEquals(0, p.waitFor())
    }

    private fun probe(file: File, stream: String, entries: String): String {
        val p = ProcessBuilder("ffprobe", "-v", "error", "-select_streams", stream, "-show_entries", entries,
            "-of", "default=nw=1:nk=1", file.path).start()
        val out = p.inputStream.bufferedReader().readText().trim()
        p.waitFor()
        return out
    }

    /**
     * Reads video duration by default; audio checks pass a:0.
     */
    private fun seconds(file: File, stream: String = "v:0") = probe(file, stream, "stream=duration").toDouble()

    @Before
    fun makeVideo() {
        // 2 s, 25 fps, 640x480, with a sine tone.
        input = File(tmp.root, "in.mp4")
        // A 2 Mb/s 640x480 input leaves room for the compress test to come out smaller.
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=640x480:rate=25:duration=2", "-f", "lavfi", "-i",
            "sine=frequency=440:duration=2", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-b:v", "2M",
            "-c:a", "aac", "-shortest", input.path)
    }

    /** Runs one command line through the export manager as the tools do; true when it completed. */
    private fun runTask(cmd: Array<String>, duration: Int): Boolean {
        // ok is true only when onComplete reports this task's id; onFailed leaves it false.
        val task = BackroundTask(cmd, FfmpegTaskType.COMMON_TASK)
        val done = CountDownLatch(1)
        var ok = false
        MediaExportManager.getInstance().attach(RuntimeEnvironment.getApplication())
        MediaExportManager.getInstance().execute(task, duration, object : MediaExportManager.TaskCallback {
            override fun onComplete(taskId: String) {
                ok = task.id == taskId
                done.countDown()
            }

            override fun onFailed() {
                done.countDown()
            }
        })
        assertTrue(done.await(60, TimeUnit.SECONDS))
        return ok
    }

    @Test
    fun videoToMp3KeepsTheTrimmedRange() {
        val out = File(tmp.root, "audio/out.mp3")
        out.parentFile.mkdirs()
        // Trimming 0.5 to 1.5 s keeps 1.0 s of audio, checked with a 0.05 s tolerance rather than
        // one video frame.
        assertTrue(runTask(VideoEditManager.extractAudioMp3byTrim(input.path, out.path, "0.5", "1.5"), 1000))
        assertTrue(out.exists())
        assertEquals("mp3", probe(out, "a:0", "stream=codec_name"))
        assertEquals(1.0, seconds(out, "a:0"), 0.05)
    }

    @Test
    fun compressGivesASmallerFileOfTheSameLength() {
        val out = File(tmp.root, "small.mp4")
        assertTrue(runTask(VideoEditManager.videoBitResolution(input.path, out.path, 200f, intArrayOf(320, 240),
            false, 2f, null), 2000))
        assertTrue(out.length() in 1 until input.length())
        assertEquals("320,240", probe(out, "v:0", "stream=width,height").replace("\n", ","))
        assertEquals(2.0, seconds(out), FRAME)
    }

    @Test
    fun cropKeepsTheRect() {
        val out = File(tmp.root, "crop.mp4")
        // The first two values come back as the output's width and height, 240 by 240, and the
        // length stays 2 s.
        assertTrue(runTask(VideoEditManager.videoCrop(input.path, out.path, intArrayOf(240, 240, 100, 50), 2f), 2000))
        assertEquals("240,240", probe(out, "v:0", "stream=width,height").replace("\n", ","))
        assertEquals(2.0, seconds(out), FRAME)
    }

    private fun activity(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup() creates the activity, since AppCompat needs one of its
        // own themes.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        return controller.setup().get()
    }

    private fun export(clips: List<MediaItem>, out: File): Pair<Boolean, List<Int>> {
        // A 1:1 ratio at 480p gives the 480x480 frame the join test expects, at 25 fps.
        val config = MediaConfig.Builder().setRatio(RatioType._1_1).setResolution(ResolutionType._480p_)
            .setFrameType(FrameType._25F).build()
        val clipper = MediaClipper(config)
        clipper.setMediaData(clips, null, null, null, null)
        val done = CountDownLatch(1)
        var ok = false
        val progress = java.util.Collections.synchronizedList(ArrayList<Int>())
        clipper.setListener(object : MediaClipper.ExportListener {
            override fun progress(percent: Int) {
                progress.add(percent)
            }

            override fun onFinish() {
                ok = true
                done.countDown()
            }

            override fun onError() {
                done.countDown()
            }
        })
        clipper.start(activity(), out.path)
        val end = System.currentTimeMillis() + 60_000
        // Main-looper work queued by the export runs only when the test idles the looper. The wait
        // therefore checks the latch every 50 ms and idles in between, giving up after 60 s with
        // ok still false.
        while (!done.await(50, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
        }
        return ok to progress
    }

    @Test
    fun projectExportJoinsAPhotoAndATrimmedClip() {
        val photo = File(tmp.root, "photo.png")
        // One red 400x300 frame, saved as a PNG photo.
        ffmpeg("-f", "lavfi", "-i", "color=c=red:size=400x300", "-frames:v", "1", photo.path)
        val photoItem = PhotoMediaItem(photo.path).apply { duration = 1000 }
        val videoItem = VideoMediaItem(input.path).apply {
            duration = 1000
            // The clip keeps 500..1500 ms, which is 1 s, so with the 1 s photo the export lasts
            // 2.0 s.
            videoCutInterval = DurationInterval(500, 1500)
        }
        val out = File(tmp.root, "export/project.mp4")
        out.parentFile.mkdirs()
        val (ok, progress) = export(listOf(photoItem, videoItem), out)
        assertTrue(ok)
        assertTrue(out.exists())
        assertEquals("480,480", probe(out, "v:0", "stream=width,height").replace("\n", ","))
        assertEquals(2.0, seconds(out), FRAME)
        assertTrue(progress.isNotEmpty())
    }

    @Test
    fun projectExportOfAMissingClipReportsFailure() {
        // The clip's file is never created, so the export must end in onError and write no output.
        val missing = VideoMediaItem(File(tmp.root, "missing.mp4").path).apply { duration = 1000 }
        val out = File(tmp.root, "export/none.mp4")
        out.parentFile.mkdirs()
        val (ok, _) = export(listOf(missing), out)
        assertFalse(ok)
        assertFalse(out.exists())
    }

    companion object {
        /** One frame at 25 fps, and a hair for the rounding of ffprobe's figures. */
        private const val FRAME = 0.04 + 1e-6
    }
}
