/*
 * Each test builds its input with the ffmpeg program and runs an edit through MediaExportManager,
 * MediaCodecManager or FFmpegMediaTool. It then measures the result with ffprobe, so both programs
 * must be on the path. Callbacks arrive off the test thread. Each test waits on a CountDownLatch
 * that success and failure both count down, with a 60 s bound so a hung job fails rather than
 * blocks. Values written in callbacks are read only after await, which orders them after the
 * write.
 */
package com.prisario.mediasdk.module.mediacodec

import com.prisario.mediasdk.module.ffmpeg.FFmpegMediaTool
import com.prisario.mediasdk.module.ffmpeg.VideoEditManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The video tools' command lines run through the export manager on the ffmpeg program (stubs/ffmpeg). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // MyApplication is not in the build yet
class MediaExportManagerTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var input: File

    @Before
    fun makeVideo() {
        // 2 s, 25 fps, 320x240, with a sine tone.
        input = File(tmp.root, "in.mp4")
        // lavfi's test pattern and sine sources give a 2 s clip with video and audio. -shortest
        // ends it at the shorter stream, -nostdin keeps ffmpeg off the test's input, and -y
        // overwrites.
        val p = ProcessBuilder(
            "ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=2",
            "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-c:v", "libx264", "-pix_fmt", "yuv420p",
            "-c:a", "aac", "-shortest", input.path
        ).redirectErrorStream(true).start()
        // Reading all the merged output before waitFor keeps ffmpeg from blocking on a full pipe.
        p.inputStream.readBytes()
        assertEquals(0, p.waitFor())
    }

    private fun videoSeconds(file: File): Double {
        val p = ProcessBuilder(
            "ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=duration",
            "-of", "default=nw=1:nk=1", file.path
        ).start()
        val out = p.inputStream.bufferedReader().readText().trim()
        p.waitFor()
        return out.toDouble()
    }

    @Test
    fun accurateCutKeepsOneSecond() {
        val out = File(tmp.root, "out/cut.mp4")
        // The cut starts at "0.5"; the asserts below expect 1 s of video back.
        val task = BackroundTask(
            VideoEditManager.cutVideoAccurate(input.path, out.path, "0.5", null, 1000, 0, false),
            FfmpegTaskType.COMMON_TASK
        )
        val done = CountDownLatch(1)
        // A synchronized list, since progress is added from the callback thread.
        val progress = java.util.Collections.synchronizedList(ArrayList<Int>())
        var completedId: String? = null
        var failed = false
        MediaExportManager.getInstance().attach(RuntimeEnvironment.getApplication())
        // The 1000 passed here matches the cut's expected length in milliseconds.
        MediaExportManager.getInstance().execute(task, 1000, object : MediaExportManager.TaskCallback {
            override fun progress(percent: Int) {
                progress.add(percent)
            }

            override fun onComplete(taskId: String) {
                completedId = taskId
                done.countDown()
            }

            override fun onFailed() {
                failed = true
                done.countDown()
            }
        })
        assertTrue(done.await(60, TimeUnit.SECONDS))
        assertFalse(failed)
        assertEquals(task.id, completedId)
        assertTrue(out.exists())
        assertEquals(1.0, videoSeconds(out), FRAME)
        assertEquals(100, progress.last())
    }

    /** Runs the commands of deleting [start]..1500 ms from the 2 s input; returns the error, or null. */
    private fun deleteRange(out: File, start: Int, duration: Int): String? {
        // !! turns a null command list into an immediate failure. Start 500 removes 500..1500 ms
        // of 2000, and start 0 removes 0..1500.
        val cmds = VideoEditManager.cutVideoDeleteMiddle(input.path, out.path, start, 1500, 2000, 0)!!
        val done = CountDownLatch(1)
        var error: String? = null
        // duration is the length left after the cut, 1000 or 500 ms as the callers pass.
        MediaExportManager.getInstance().executeTasks(cmds, duration, object : OnEditorListener {
            override fun onStart() = Unit
            override fun onProgress(percent: Float) = Unit
            override fun onError(msg: String) {
                error = msg
                done.countDown()
            }

            // onFinish leaves error null, so null from deleteRange means success.
            override fun onFinish() {
                done.countDown()
            }
        })
        assertTrue(done.await(60, TimeUnit.SECONDS))
        return error
    }

    @Test
    fun deleteMiddleKeepsHeadAndTail() {
        val out = File(tmp.root, "del.mp4")
        // 2000 − (1500 − 500) = 1000 ms left: a 0.5 s head plus a 0.5 s tail.
        assertEquals(null, deleteRange(out, 500, 1000))
        assertEquals(1.0, videoSeconds(out), FRAME)
    }

    @Test
    fun deleteFromTheStartKeepsTheTail() {
        val out = File(tmp.root, "del-head.mp4")
        assertEquals(null, deleteRange(out, 0, 500))
        // 2000 − 1500 = 500 ms left, only the tail.
        assertEquals(0.5, videoSeconds(out), FRAME)
    }

    @Test
    fun splitThroughTheCodecManagerGivesBothHalves() {
        val first = File(tmp.root, "a.mp4")
        val second = File(tmp.root, "b.mp4")
        val done = CountDownLatch(1)
        var ok = false
        // Splitting the 2000 ms input at 800 gives parts of 0.8 s and 1.2 s.
        MediaCodecManager.getInstance().addTasks(
            VideoEditManager.splitVideo(input.path, first.path, second.path, 800, 2000, 0),
            object : MediaCodecManager.OnTaskListener {
                override fun finish() {
                    ok = true
                    done.countDown()
                }

                // onFailed leaves ok false, so a failure shows at the assert after the wait.
                override fun onFailed() {
                    done.countDown()
                }
            })
        assertTrue(done.await(60, TimeUnit.SECONDS))
        assertTrue(ok)
        assertEquals(0.8, videoSeconds(first), FRAME)
        assertEquals(1.2, videoSeconds(second), FRAME)
    }

    @Test
    fun reverseKeepsTheLength() {
        val out = File(tmp.root, "rev.mp4")
        val task = BackroundTask(VideoEditManager.videoReverse(input.path, out.path, false, null), FfmpegTaskType.COMMON_TASK)
        val done = CountDownLatch(1)
        MediaExportManager.getInstance().execute(task, 2000, object : MediaExportManager.TaskCallback {
            // This callback reports the output path through onSuccess, which the test checks
            // against out.
            override fun onSuccess(path: String) {
                this@MediaExportManagerTest.reversed = path
                done.countDown()
            }

            override fun onFailed() {
                done.countDown()
            }
        })
        assertTrue(done.await(60, TimeUnit.SECONDS))
        assertEquals(out.path, reversed)
        assertEquals(2.0, videoSeconds(out), FRAME)
    }

    @Volatile
    private var reversed: String? = null

    @Test
    fun missingInputReportsFailure() {
        val out = File(tmp.root, "none.mp4")
        val task = BackroundTask(
            VideoEditManager.cutVideoAccurate(File(tmp.root, "missing.mp4").path, out.path, "0.5", null, 1000, 0, false),
            FfmpegTaskType.COMMON_TASK
        )
        val done = CountDownLatch(1)
        var failed = false
        var finished = false
        MediaExportManager.getInstance().execute(task, 1000, object : MediaExportManager.TaskCallback {
            // finish must not fire for a failed task. It counts down too, so it would end the wait
            // and then fail the asserts.
            override fun finish() {
                finished = true
                done.countDown()
            }

            override fun onFailed() {
                failed = true
                done.countDown()
            }
        })
        assertTrue(done.await(60, TimeUnit.SECONDS))
        assertTrue(failed)
        assertFalse(finished)
        assertFalse(out.exists())
    }

    @Test
    fun nativeTrimThroughTheStandIn() {
        val out = File(tmp.root, "trim.mp4")
        val done = CountDownLatch(1)
        FFmpegMediaTool.videoTrim(input.path, out.path, 0, 1000, object : FFmpegMediaTool.Callback {
            override fun progress(progress: Int) = Unit
            override fun finish() {
                done.countDown()
            }

            // error does not count down, so an error with no finish makes await time out and the
            // test fails there.
            override fun error(error: String?) {
                this@MediaExportManagerTest.trimError = error
            }
        })
        assertTrue(done.await(60, TimeUnit.SECONDS))
        assertEquals(null, trimError)
        assertTrue(out.exists())
    }

    @Volatile
    private var trimError: String? = null

    companion object {
        /** One frame at 25 fps, and a hair for the rounding of ffprobe's figures. */
        private const val FRAME = 0.04 + 1e-6
    }
}
