/*
 * Robolectric tests that run the trim tool from end to end. Each test makes a short video, opens
 * the picker from the home's trim tile and moves on to VideoTrimDetailsActivity. It then clicks
 * export on the main thread and reads the Intent handed to the next screen. Results are checked by
 * probing the output file's length and frame size and by ProjectDataHelper's saved list. The tab
 * index picks the mode: 2 gives the split extras, and 1 gives a single cut_path.
 */
package com.prisario.videoeditor.activity.videotrim

import android.content.Intent
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.activity.ExportSuccessActivity
import com.prisario.videoeditor.activity.VideoTools
import com.prisario.videoeditor.utils.ProjectDataHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import java.io.File

/** Home's "trim" tile: pick a video, export the trim tab's range; the work is saved and the success screen opens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class VideoTrimDetailsActivityTest {

    @Test
    fun trimExportsTheRange() {
        // The argument is in seconds, as the 3000 ms check below shows.
        val video = VideoTools.makeVideo(3)
        val tool = VideoTools.pickAndNext(VideoTools.openPicker { it.binding.functions1.click3 }, video) as VideoTrimDetailsActivity
        AppStart.onMain { tool.binding.rlExprot.performClick() }
        // The !! fails the test if export never hands on a result.
        val next = VideoTools.awaitResult()!!
        assertEquals(ExportSuccessActivity::class.java.name, next.component!!.className)
        val path = next.getStringExtra("cut_path")!!
        val (ms, width, height) = VideoTools.probe(File(path))
        // The 80 ms margin accepts 2920 to 3080, so the default range must cover the whole video.
        assertEquals(3000.0, ms.toDouble(), 80.0)
        assertEquals(320 to 240, width to height)
        // Comparing lists means that exactly one saved video, this output, must exist.
        assertEquals(listOf(path), ProjectDataHelper.getProjectVideos().map { it.path })
    }

    @Test
    fun trimScrubSeeksBeforeAnyHandleMoves() {
        val video = VideoTools.makeVideo(3)
        val tool = VideoTools.pickAndNext(VideoTools.openPicker { it.binding.functions1.click3 }, video) as VideoTrimDetailsActivity
        // The activity is shown first, since requireView below throws if the fragment has no view
        // yet.
        AppStart.onMain { AppStart.show(tool) }
        // This reads a private field by reflection, so renaming trimFragment breaks the test.
        val fragment = VideoTrimDetailsActivity::class.java.getDeclaredField("trimFragment").apply { isAccessible = true }.get(tool) as androidx.fragment.app.Fragment
        val view = fragment.requireView().findViewById<com.prisario.videoeditor.view.VideoTrimView>(photo.video.maker.music.slideshow.R.id.video_trim_view)
        val seek = view.javaClass.getDeclaredField("seekListener").apply { isAccessible = true }.get(view) as com.prisario.videoeditor.view.VideoTrimView.OnSeekToProgressListener
        // The seek comes straight from the listener, with no trim handle moved first.
        AppStart.onMain { seek.onSeekTo(1500) }
        assertEquals(1500L, tool.binding.videoTextureView.curPosition)
    }

    /** A 6 s video from the home's trim tile, exported on the tab at [tab]; the result the screen hands on. */
    private fun exportOnTab(tab: Int): Intent {
        val video = VideoTools.makeVideo(6)
        val tool = VideoTools.pickAndNext(VideoTools.openPicker { it.binding.functions1.click3 }, video) as VideoTrimDetailsActivity
        // The !! fails fast if the tab layout has fewer tabs than the index.
        AppStart.onMain { tool.binding.tablayout.getTabAt(tab)!!.select() }
        // This gives the tab switch 500 ms to settle before the export click.
        AppStart.passTime(500)
        AppStart.onMain { AppStart.show(tool) }
        AppStart.onMain { tool.binding.rlExprot.performClick() }
        return VideoTools.awaitResult()!!
    }

    @Test
    fun splitSavesBothParts() {
        val next = exportOnTab(2)
        // The "splite" keys must match the activity's spelling exactly.
        val parts = listOf(next.getStringExtra("splite_left_path")!!, next.getStringExtra("splite_right_path")!!)
        // The split line starts in the middle: two parts of 3 s each.
        parts.forEach { assertEquals(3000.0, VideoTools.probe(File(it)).first.toDouble(), 300.0) }
        // Comparing sets ignores order but still requires both parts and nothing else.
        assertEquals(parts.toSet(), ProjectDataHelper.getProjectVideos().map { it.path }.toSet())
    }

    @Test
    fun cutMiddleLeavesTheResultAloneInTheSaveFolder() {
        val next = exportOnTab(1)
        val result = File(next.getStringExtra("cut_path")!!)
        val (ms, width, height) = VideoTools.probe(result)
        // A result of 6000 ms, where nothing was cut, or one under 1 s fails this check.
        assertEquals(true, ms in 1000..5000) // the head and the tail of the 6 s, joined
        assertEquals(320 to 240, width to height)
        // The save folder must hold only the result, with no part or temporary files left behind.
        assertEquals(listOf(result.name), result.parentFile!!.list()!!.toList())
    }
}
