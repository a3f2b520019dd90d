/*
 * Walks the video-to-MP3 flow. The home tile opens the audio list, its add button opens the
 * picker, and the tool's export returns to the list. The exported file is then checked on disk, by
 * probe and in the list screen's adapter.
 */
package com.prisario.videoeditor.activity

import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.activity.videotrim.VideoTrimActivity
import com.prisario.videoeditor.utils.ProjectDataHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import java.io.File

/** Home's "video to MP3": the list screen, the picker, the trim screen's export; the MP3 is listed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class EditVideoToMp3ActivityTest {

    @Test
    fun videoToMp3IsSavedAndListed() {
        val video = VideoTools.makeVideo(3)
        val home = AppStart.startApp() as MainActivity
        AppStart.onMain { home.binding.functions1.click1.performClick() }
        val list = AppStart.open(AppStart.waitForNextActivity()!!) as VideoToAudioActivity
        AppStart.onMain { list.binding.addButton.performClick() }
        val picker = AppStart.open(AppStart.waitForNextActivity()!!) as VideoTrimActivity
        val tool = VideoTools.pickAndNext(picker, video) as EditVideoToMp3Activity
        AppStart.onMain { tool.binding.rlExprot.performClick() }
        val next = VideoTools.awaitResult()!!
        assertEquals(VideoToAudioActivity::class.java.name, next.component!!.className)

        // single() fails unless exactly one output audio is recorded.
        val audio = ProjectDataHelper.getOutPutAudios().single()
        val (ms, width, _) = VideoTools.probe(File(audio.path))
        assertTrue(File(audio.path).exists())
        // The file name is the listed name plus the .mp3 extension, in whatever folder it sits.
        assertTrue(audio.path.endsWith("/" + audio.name + ".mp3"))
        assertEquals(3000.0, ms.toDouble(), 80.0)
        // A width of 0 is expected, since the file holds sound only.
        assertEquals(0, width)
        // The result intent is opened as a new list screen, which must show the one MP3.
        val shown = AppStart.open(next) as VideoToAudioActivity
        assertEquals(1, shown.binding.recyclerView.adapter!!.itemCount)
    }
}
