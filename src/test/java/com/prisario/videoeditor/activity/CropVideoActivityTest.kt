/*
 * Crops a three-second generated video to a square through the crop tool and checks the export.
 * The helper assertSavedWork ties together the result screen, the saved works list and a probe of
 * the output. It then returns the probe's duration, width and height for the test's own checks.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.utils.ProjectDataHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import java.io.File

/** Home's "crop" tile: pick a video, choose 1:1, export; the success screen opens on the square file, saved as a work. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class CropVideoActivityTest {

    private fun assertSavedWork(next: android.content.Intent?, path: String?): Triple<Long, Int, Int> {
        assertEquals(ExportSuccessActivity::class.java.name, next!!.component!!.className)
        // The work is listed a moment after the result screen starts, so half a second passes
        // before the list is read.
        AppStart.passTime(500)
        assertEquals(listOf(path), ProjectDataHelper.getProjectVideos().map { it.path })
        return VideoTools.probe(File(path!!))
    }

    @Test
    fun cropToSquare() {
        val video = VideoTools.makeVideo(3)
        val tool = VideoTools.pickAndNext(VideoTools.openPicker { it.binding.functions1.click4 }, video) as CropVideoActivity
        AppStart.onMain { tool.findViewById<android.view.View>(photo.video.maker.music.slideshow.R.id.btn_ratio_1).performClick() }
        AppStart.passTime(300)
        AppStart.onMain { tool.binding.tvOk.performClick() }
        AppStart.onMain { tool.binding.okBtn.performClick() }
        val next = VideoTools.awaitResult()
        val (ms, width, height) = assertSavedWork(next, next?.getStringExtra("murge_path"))
        // Three seconds of source give 3000 ms, with 80 ms of leeway, and a square allows width
        // and height at most 2 pixels apart.
        assertEquals(3000.0, ms.toDouble(), 80.0)
        assertEquals(width.toDouble(), height.toDouble(), 2.0)
    }
}
