/*
 * Runs each of the home screen's three tool tiles (trim, compress, to MP3) through the shared
 * video picker and checks which screen the picker's "next" button starts. Each test puts one
 * generated video in a temporary folder and points the "media.dir" system property at it, so the
 * picker's grid lists exactly that file. pickAndNext waits for the grid to fill, taps its first
 * cell and checks that the selection holds only that video. It then drains the activities started
 * so far and presses "next", returning the class of the screen started. tearDown clears the
 * property so no later test lists this folder.
 */
package com.prisario.videoeditor.activity.videotrim

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.activity.MediaFolder
import com.prisario.videoeditor.activity.CompressActivity
import com.prisario.videoeditor.activity.EditVideoToMp3Activity
import com.prisario.videoeditor.activity.MainActivity
import com.prisario.videoeditor.activity.VideoToAudioActivity
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.model.MediaListModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import photo.video.maker.music.slideshow.R
import java.io.File

/** The tools row: each tool's video picker lists the device's videos and hands the chosen one to its tool (crop: SelectClipActivityTest). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class VideoTrimActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun setUp() {
        AppStart.freshProcess()
    }

    @After
    fun tearDown() = System.clearProperty("media.dir").let { }

    /** The picker that [open] starts: picks its one video and returns the screen "next" starts. */
    private fun pickAndNext(video: File, open: () -> Unit): String {
        open()
        // The tool's picker is a VideoTrimActivity whichever tile opened it. Its grid lives in the
        // fragment returned by getVideoFragment.
        val tools = AppStart.open(AppStart.waitForNextActivity()!!) as VideoTrimActivity
        val grid = tools.getVideoFragment()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        var waited = 0
        // Polls up to 50 times, passing 100 ms each time (about 5 s in all), while the listing
        // loads. If the grid is still empty, the holder lookup on the next line fails on its !!.
        while (grid.adapter!!.itemCount == 0 && waited++ < 50) AppStart.passTime(100)
        AppStart.onMain { grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
        AppStart.passTime(1000)
        // Tapping the cell must leave exactly one selected clip, the generated video. A tap that
        // added it twice or kept a clip from an earlier run would fail here.
        assertEquals(listOf(video.path), MediaDataRepository.getDataOperate().map { it.path })
        // Screens started before (the splash's second start of the home) are not the tool.
        while (shadowOf(AppStart.app).nextStartedActivity != null) Unit
        AppStart.onMain { tools.binding.buttonNext.performClick() }
        // The last intent started after "next" names the tool screen that receives the chosen
        // video.
        return AppStart.waitForNextActivity()!!.component!!.className
    }

    @Test
    fun trimCompressAndMp3_handTheChosenVideoToTheirTool() {
        val dir = tmp.newFolder("Movies")
        val video = MediaFolder.video(dir, "v.mp4")
        System.setProperty("media.dir", dir.path)

        val home = AppStart.startApp() as MainActivity
        // The let discards whatever onMain returns, so click gives Unit and fits as the lambda
        // body passed to pickAndNext.
        fun click(view: View) = AppStart.onMain { view.performClick() }.let { }
        // The same home and the same video serve all three tools, one after another. Each call
        // opens a fresh picker from the home's tile.
        assertEquals(VideoTrimDetailsActivity::class.java.name, pickAndNext(video) { click(home.binding.functions1.click3) })
        assertEquals(CompressActivity::class.java.name, pickAndNext(video) { click(home.binding.functions1.click2) })
        // To MP3: the home's tile opens the audio list, whose add button opens the video picker.
        assertEquals(EditVideoToMp3Activity::class.java.name, pickAndNext(video) {
            click(home.binding.functions1.click1)
            val audio = AppStart.open(AppStart.waitForNextActivity()!!) as VideoToAudioActivity
            click(audio.binding.addButton)
        })
    }
}
