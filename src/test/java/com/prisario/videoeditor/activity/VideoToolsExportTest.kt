/*
 * Drives the compress tool end to end under Robolectric. A generated video is picked from the home
 * screen's picker, CompressActivity is shown, and its export is awaited through the VideoTools
 * helpers. assertSavedWork is shared by the two success tests: it checks the next screen, lets
 * queued work run, requires the project list to hold exactly the output, and probes the file. The
 * failure test deletes the source after the pick, so the export must fail and leave the project
 * list empty.
 */
package com.prisario.videoeditor.activity

import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.children
import com.prisario.videoeditor.AppStart
import photo.video.maker.music.slideshow.R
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

    /**
     * Returns the probe of the exported file as (duration in ms, width, height). The intent must
     * target ExportSuccessActivity and the path must be non-null, or the test fails before the
     * probe.
     */
    private fun assertSavedWork(next: android.content.Intent?, path: String?): Triple<Long, Int, Int> {
        assertEquals(ExportSuccessActivity::class.java.name, next!!.component!!.className)
        // The 500 ms pass gives the save time to register the work before the list is read. The
        // list must hold exactly this one path, so a work left from another test would also fail
        // here.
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
        // The output path comes from the "murge_path" extra of the result intent.
        val (ms, width, height) = assertSavedWork(next, next?.getStringExtra("murge_path"))
        // Compression must keep the 3 s length to within 80 ms.
        assertEquals(3000.0, ms.toDouble(), 80.0)
        println("compressed to ${width}x$height")
        // With no size picked, either side may be anything from 1 up to the 320x240 bound.
        assertEquals(true, width in 1..320 && height in 1..240)
    }

    @Test
    fun compressOffersTheSourceSizeAndSmallerAndWritesThePickedOne() {
        // A 640x480 source, so the resolution list can offer its own height and smaller ones.
        val video = VideoTools.makeVideo(3, 640, 480)
        val tool = VideoTools.pickAndNext(VideoTools.openPicker { it.binding.functions1.click2 }, video) as CompressActivity
        val radios = tool.resoultionDialogBinding.ratioGroup.children.map { it as RadioButton }.toList()
        val sizes = tool.resoultionDialogBinding.sizeGroup.children.map { (it as TextView).text.toString() }.toList()
        // For a 480-line source, only 480P, 360P and 240P are enabled, in that order; every other
        // radio must be disabled.
        assertEquals(listOf("480P", "360P", "240P"), radios.filter { it.isEnabled }.map { it.text.toString() })
        // Matched by position: each enabled radio has a size estimate and each disabled one an
        // empty text, so both groups must have the same child count.
        assertEquals(radios.map { it.isEnabled }, sizes.map { it.isNotEmpty() })
        assertEquals("360P", radios.single { it.isChecked }.text.toString())
        // The estimate at position 7 of the size group, prefixed by ≈, is the target size shown
        // for the default 360P.
        assertEquals("≈" + sizes[7], tool.binding.targetSizeValue.text.toString())
        AppStart.onMain { tool.binding.targetQualityValueContainer.performClick() }
        // The third quality option must show the low-quality string in the value field.
        AppStart.onMain { tool.qualityDialogBinding.qualityGroup.getChildAt(2).performClick() }
        assertEquals(tool.getString(R.string.compress_low_quality), tool.binding.targetQualityValue.text.toString())
        AppStart.onMain { tool.binding.targetResolutionValueContainer.performClick() }
        // radios was read before the dialog was reopened, so index 8 still names the same button.
        AppStart.onMain { radios[8].performClick() } // 240P
        AppStart.onMain { tool.binding.exportText.performClick() }
        val next = VideoTools.awaitResult()
        // The 640x480 source scaled to 240 lines keeps its 4:3 shape, which gives 320x240.
        assertEquals(320 to 240, assertSavedWork(next, next?.getStringExtra("murge_path")).let { it.second to it.third })
    }

    @Test
    fun compressOfAVanishedFileReportsFailure() {
        val video = VideoTools.makeVideo(3)
        val tool = VideoTools.pickAndNext(VideoTools.openPicker { it.binding.functions1.click2 }, video) as CompressActivity
        // The tool screen was built from a file that is gone by the time of export.
        video.delete()
        AppStart.onMain { tool.binding.exportText.performClick() }
        val failed = tool.getString(photo.video.maker.music.slideshow.R.string.compress_merge_fail)
        // Polls up to 300 rounds of 100 ms, that is 30 s of looper time, for the failure toast.
        // Once the toast shows, the remaining rounds do nothing.
        repeat(300) { if (ShadowToast.getTextOfLatestToast() != failed) AppStart.passTime(100) }
        assertEquals(failed, ShadowToast.getTextOfLatestToast())
        // No work is saved on failure.
        assertEquals(emptyList<String>(), ProjectDataHelper.getProjectVideos().map { it.path })
    }
}
