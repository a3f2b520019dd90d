/*
 * Checks that videos handed over by other apps open the right screens. Each intent is first
 * resolved through the package manager, so the manifest must list the screen for that action and
 * type. The intent is then made explicit and started through AppStart. One test covers the
 * compress, trim and editor screens. The other covers crop and video-to-MP3, resetting the process
 * between them so each screen starts with an empty media list.
 */
package com.prisario.videoeditor.activity

import android.content.Intent
import android.net.Uri
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.activity.videotrim.VideoTrimDetailsActivity
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.utils.ContentUriResolver
import com.prisario.videoeditor.utils.ProjectDataHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/** A video viewed or shared from another app: the manifest's filters offer the screens, which open on it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class OpenFromOtherAppTest {

    /** The intent as Android delivers it: resolved through the manifest to the app's [screen]. */
    private fun delivered(intent: Intent, screen: Class<*>): Intent {
        // Collects the class names of every activity whose intent filter matches the intent's
        // action, data and type.
        val offered = AppStart.app.packageManager.queryIntentActivities(intent, 0).map { it.activityInfo.name }
        assertEquals(true, screen.name in offered)
        // Several screens match the same intent, as the view intent does for both compress and
        // crop, so setting the class picks one; setClassName changes and returns the same intent.
        return intent.setClassName(AppStart.app, screen.name)
    }

    @Test
    fun compressTrimAndEditorOpenTheVideo() {
        val video = VideoTools.makeVideo(3)
        AppStart.startApp()

        // ACTION_VIEW with a file uri: the compress screen shows the video, its length and size.
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video), "video/mp4")
        val compress = AppStart.open(delivered(view, CompressActivity::class.java)) as CompressActivity
        assertFalse(compress.isFinishing)
        assertEquals(video.path, compress.viewModel.currentItem!!.path)
        // The preview's total time must fall within 80 ms of 3000 ms, the length expected from
        // makeVideo(3).
        assertEquals(3000.0, compress.binding.mediaPreview.getTotalTime().toDouble(), 80.0)
        assertEquals("240P", compress.binding.resolutionValue.text.toString())

        // ACTION_SEND with the gallery's content uri: the trim screen plays that file.
        val uri = AppStart.onMain { ContentUriResolver.getUri(AppStart.app, video.path) }
        val send = Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, uri)
        val trim = AppStart.open(delivered(send, VideoTrimDetailsActivity::class.java)) as VideoTrimDetailsActivity
        assertFalse(trim.isFinishing)
        assertEquals(3000.0, trim.binding.videoTextureView.getTotalTime().toDouble(), 80.0)

        // ACTION_SEND with a file uri: the editor opens a project of that video.
        val share = Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video))
        val editor = AppStart.open(delivered(share, EditorActivity::class.java)) as EditorActivity
        assertFalse(editor.isFinishing)
        // Exactly one clip, the shared file, must be in the project's media list.
        assertEquals(listOf(video.path), MediaDataRepository.dataOperate.map { it.path })
        assertEquals(3000.0, editor.binding.mediaPreview.getTotalTime().toDouble(), 80.0)
    }

    @Test
    fun cropAndVideoToMp3OpenTheVideoWithNoProject() {
        val video = VideoTools.makeVideo(3)
        AppStart.startApp()
        // Reset after startApp so the crop screen's media list holds only the viewed video.
        AppStart.freshProcess()

        // ACTION_VIEW: the crop screen shows the video.
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video), "video/mp4")
        val crop = AppStart.open(delivered(view, CropVideoActivity::class.java)) as CropVideoActivity
        assertFalse(crop.isFinishing)
        assertEquals(listOf(video.path), MediaDataRepository.dataOperate.map { it.path })
        AppStart.onMain { crop.finish() }
        // Reset again after crop finishes, so its clip does not reach the MP3 tool.
        AppStart.freshProcess()

        // ACTION_SEND: the video-to-MP3 screen exports the video's sound.
        val send = Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video))
        val tool = AppStart.open(delivered(send, EditVideoToMp3Activity::class.java)) as EditVideoToMp3Activity
        assertFalse(tool.isFinishing)
        AppStart.onMain { tool.binding.rlExprot.performClick() }
        // Export must start VideoToAudioActivity; awaitResult yields that started intent.
        assertEquals(VideoToAudioActivity::class.java.name, VideoTools.awaitResult()!!.component!!.className)
        // single() requires exactly one exported audio file. The first value probe returns for
        // that file must be within 80 of 3000, the source video's length.
        assertEquals(3000.0, VideoTools.probe(java.io.File(ProjectDataHelper.getOutPutAudios().single().path)).first.toDouble(), 80.0)
    }
}
