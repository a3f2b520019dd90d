package com.prisario.videoeditor.activity

import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.utils.ProjectDataHelper
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowToast
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import java.io.File

/** Home's "compress" tile: pick a video, export; the success screen opens on the file, saved as a work. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class VideoToolsExportTest {

    private fun assertSavedWork(next: android.content.Intent?, path: String?): Triple<Long, Int, Int> {
        assertEquals(ExportSuccessActivity::class.java.name, next!!.component!!.className)
        AppStart.passTime(500)
        assertEquals(listOf(path), ProjectDataHelper.getProjectVideos().map { it.path })
        return VideoTools.probe(File(path!!))
    }

    @Test
    fun compressWritesASmallerVideo() {
        val video = VideoTools.makeVideo(3)
        val tool = VideoTools.pickAndNext(VideoTools.openPicker { it.binding.functions1.click2 }, video) as CompressActivity
        AppStart.onMain { tool.binding.exportText.performClick() }
        val next = VideoTools.awaitResult()
        val (ms, width, height) = assertSavedWork(next, next?.getStringExtra("murge_path"))
        assertEquals(3000.0, ms.toDouble(), 80.0)
        println("compressed to ${width}x$height")
        assertEquals(true, width in 1..320 && height in 1..240)
    }

    @Test
    fun compressOfAVanishedFileReportsFailure() {
        val video = VideoTools.makeVideo(3)
        val tool = VideoTools.pickAndNext(VideoTools.openPicker { it.binding.functions1.click2 }, video) as CompressActivity
        video.delete()
        AppStart.onMain { tool.binding.exportText.performClick() }
        val failed = tool.getString(photo.video.maker.music.slideshow.R.string.compress_merge_fail)
        repeat(300) { if (ShadowToast.getTextOfLatestToast() != failed) AppStart.passTime(100) }
        assertEquals(failed, ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), ProjectDataHelper.getProjectVideos().map { it.path })
    }
}
