/*
 * Drives the editor's export end to end under Robolectric. Each test clears the shared media
 * repository and the project-video table, then fills the repository with real PNG files and
 * optionally a video. It opens EditorActivity, taps export and blocks in VideoTools.awaitResult
 * until the next screen's intent arrives. The written MP4 is measured with VideoTools.probe, or
 * with ffprobe and ffmpeg run as processes, and the saved work is read back through
 * ProjectDataHelper. Later tests reuse one export to walk the success screen and My Studio's works
 * list, and the last exports a draft saved straight to the database.
 */
package com.prisario.videoeditor.activity

import android.content.Intent
import android.graphics.Bitmap
import com.prisario.mediasdk.module.entity.MediaType
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.base.DaoSessionHolder
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.utils.ProjectDataHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.prisario.videoeditor.fragment.DraftFragment
import com.prisario.videoeditor.fragment.WorkFragment
import com.prisario.videoeditor.model.EditorConfigProvider
import photo.video.maker.music.slideshow.R
import java.io.File
import java.io.FileOutputStream

/** The editor's export button: the project's photos, for their durations, go to an MP4 through ffmpeg; then the success screen and My Studio's works. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class EditorExportTest {

    /** Home -> create -> the editor on two photos (2 s and 3 s) and [video] (2 s) if given. */
    private fun editor(video: File? = null): EditorActivity {
        // startApp goes through the launcher to the home screen; the cast fails at once if
        // something else is in front, before any data is touched.
        val home = AppStart.startApp() as MainActivity
        // The repository and the project-video table outlive a test, so both are emptied on the
        // main thread first; otherwise an earlier test's clips would lengthen this export and the
        // single-work assertions would see extra paths.
        AppStart.onMain {
            MediaDataRepository.clearData()
            DaoSessionHolder.INSTANCE.daoSession.projectVideoDao.deleteAll()
        }
        // The device's free space, read before the export (Robolectric's StatFs reports none unless told).
        ShadowStatFs.registerStats("/", 1_000_000, 1_000_000, 1_000_000)
        // create starts the clip picker, but the test never opens it: it fills the repository
        // itself below, and the queued start is drained once the editor is up.
        AppStart.onMain { home.binding.create.performClick() }
        AppStart.passTime(200)
        // Index and duration pair up as 0 → 2000 ms and 1 → 3000 ms, a 5000 ms photo project,
        // which is the length exportWritesTheVideoAndSavesAWork measures.
        listOf(2000L, 3000L).forEachIndexed { i, ms ->
            val photo = File(AppStart.app.cacheDir, "export$i.png")
            // A real 40×30 PNG at quality 100 is written, so export reads a decodable image and
            // not a missing path.
            FileOutputStream(photo).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            // Added without pretreatment, the entity goes into the repository with the duration
            // set just above.
            AppStart.onMain { MediaDataRepository.addMediaItemPhotoWithOutPretreatment(MediaEntity(photo.path, MediaType.PHOTO.id).apply { duration = ms }) }
        }
        // The video goes in after the two photos with its own 2000 ms, so such a project runs 2 +
        // 3 + 2 = 7 s.
        if (video != null) AppStart.onMain { MediaDataRepository.addMediaItemPhotoWithOutPretreatment(MediaEntity(video.path, MediaType.VIDEO.id).apply { duration = 2000 }) }
        // The intent carries no extras; the editor gets its clips from the repository filled
        // above.
        val editor = AppStart.open(Intent(AppStart.app, EditorActivity::class.java)) as EditorActivity
        // Each read of nextStartedActivity removes one queued intent, so this empties the queue
        // (the picker from create and anything the editor starts), leaving later reads to see only
        // starts the test causes.
        while (shadowOf(AppStart.app).nextStartedActivity != null) Unit
        AppStart.passTime(1000) // past the click guard
        return editor
    }

    /** The editor's export button; returns the intent of the screen it opens. */
    private fun export(): Intent {
        // export always uses the photo-only editor, so its result is the 5 s project.
        val editor = editor()
        AppStart.onMain { editor.binding.rlExprot.performClick() }
        // The !! fails the test when awaitResult returns null, that is when no next screen
        // arrives.
        return VideoTools.awaitResult()!!
    }

    @Test
    fun exportStopsWhenAVideoClipIsGone() {
        // Eight bytes are enough for the file to exist when the clip is added; it is deleted only
        // after the editor has loaded it.
        val video = File(AppStart.app.cacheDir, "gone.mp4").apply { writeBytes(ByteArray(8)) }
        val editor = editor(video)
        video.delete()
        AppStart.onMain { editor.binding.rlExprot.performClick() }
        // Two seconds give the export time to reach the missing file and give up.
        AppStart.passTime(2000)
        // A failed export shows the draft_murge_faile toast, clears isMurging so export can be
        // tapped again, and starts no screen.
        assertEquals(editor.getString(R.string.draft_murge_faile), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals(false, editor.isMurging)
        assertEquals(null, shadowOf(AppStart.app).nextStartedActivity)
    }

    @Test
    fun exportWritesTheVideoAndSavesAWork() {
        val next = export()
        assertEquals(ExportSuccessActivity::class.java.name, next.component!!.className)
        val path = next.getStringExtra("murge_path")!!
        // Exactly one work record, with the path the success intent carries; the clearing in
        // editor makes any extra entry an error.
        assertEquals(listOf(path), ProjectDataHelper.getProjectVideos().map { it.path })
        val (ms, width, height) = VideoTools.probe(File(path))
        // The MP4 must last 2000 + 3000 = 5000 ms, give or take 80 ms.
        assertEquals(5000.0, ms.toDouble(), 80.0)
        assertTrue(width > 0 && height > 0)
    }

    @Test
    fun exportTakesTheDialsFrameRateAndTheClipsSound() {
        // The video clip makes a 7 s project whose last 2 s carry the clip's own sound.
        val editor = editor(VideoTools.makeVideo(2))
        val dial = editor.binding.exportSettings.dialFrameRate
        assertEquals(1, dial.progress) // 25 fps, the default
        // The export panel opened and 30 fps tapped on the dial (its third mark).
        AppStart.onMain { editor.binding.llMenuRatio.performClick() }
        AppStart.passTime(500)
        AppStart.onMain {
            // Laying the dial out 1000 px wide fixes where its marks fall; the tap x is
            // paddingLeft plus 2/4 of the inner width, mark index 2 of 0..4, so with no padding x
            // = 500.
            dial.layout(0, 0, 1000, 100)
            val x = dial.paddingLeft + (1000 - dial.paddingLeft - dial.paddingRight) * 2f / 4
            val t = SystemClock.uptimeMillis()
            // A down and an up at the same time and place make a tap, not a drag.
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { dial.dispatchTouchEvent(MotionEvent.obtain(t, t, it, x, 30f, 0)) }
        }
        AppStart.passTime(1000) // past the click guard
        AppStart.onMain { editor.binding.rlExprot.performClick() }
        val out = VideoTools.awaitResult()!!.getStringExtra("murge_path")!!
        // run merges stderr into stdout before reading all output, which matters because ffmpeg
        // prints its volumedetect report on stderr.
        fun run(vararg cmd: String) = ProcessBuilder(*cmd).redirectErrorStream(true).start().inputStream.bufferedReader().readText()
        // 7 s at 30 fps with a sound stream as long: the video's tone, silence under the photos.
        val streams = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,r_frame_rate,duration", "-of", "csv=p=0", out).lines()
        // The CSV lines are codec_type,r_frame_rate,duration; the video line must show 30/1, the
        // rate picked on the dial rather than the 25 default.
        assertTrue(streams.toString(), streams[0].startsWith("video,30/1,"))
        // The audio line prints its rate as 0/0, so stripping that prefix leaves the duration,
        // which must be 7.0 s ± 0.1, as long as the video.
        assertEquals(7.0, streams[1].removePrefix("audio,0/0,").toDouble(), 0.1)
        // volumedetect writes "max_volume: -N dB"; the regex takes the number with its optional
        // minus, and !! fails the test when the line is absent.
        val loudest = Regex("max_volume: (-?[0-9.]+) dB").find(run("ffmpeg", "-i", out, "-af", "volumedetect", "-f", "null", "-"))!!.groupValues[1]
        // A peak above -30 dB shows the clip's tone was mixed in, not only silence.
        assertTrue(loudest, loudest.toDouble() > -30)
    }

    /** The ACTION_SEND that a share chooser [chooser] carries: the file as a content URI. */
    private fun assertSharesFile(chooser: Intent, authority: String) {
        // The chooser wraps the real ACTION_SEND, so it is read from EXTRA_INTENT before the type
        // and stream are checked.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("video/*", send.type)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream must be a content URI from the given authority, not a file path.
        assertEquals("content", uri.scheme)
        assertEquals(authority, uri.authority)
    }

    @Test
    fun successScreenSharesPreviewsAndGoesHome() {
        val next = export()
        val path = next.getStringExtra("murge_path")!!
        // The intent awaited from the export is opened as the success screen itself.
        val success = AppStart.open(next) as ExportSuccessActivity
        // The media scan's answer (no content uri for the file here) shows the file's size, not the app's error.
        AppStart.passTime(1000)
        // The info text ends with the size's unit ("B)", as in "KB)" or "MB)"), which shows the
        // file-size branch ran.
        assertTrue(success.binding.videoInfo.text.endsWith("B)"))
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != success.getString(R.string.app_error))
        // The share list's last item ("more") opens the chooser on the file through the FileProvider.
        val list = success.binding.shareRecyclerView
        // When getMaxDuration() is 1 the "more" item is taken to sit at position 0; otherwise it
        // is the last adapter position.
        val more = if (EditorConfigProvider.getMaxDuration() == 1) 0 else list.adapter!!.itemCount - 1
        // Scrolling first makes the row bound, since findViewHolderForAdapterPosition returns null
        // for rows not laid out and the !! would fail.
        AppStart.onMain { list.scrollToPosition(more) }
        AppStart.passTime(200)
        AppStart.onMain { list.findViewHolderForAdapterPosition(more)!!.itemView.performClick() }
        // The authority is the package name plus ".fileProvider", so the URI must come from that
        // provider.
        assertSharesFile(shadowOf(AppStart.app).nextStartedActivity, AppStart.app.packageName + ".fileProvider")
        // Play opens the player on the file, which shows its name.
        AppStart.onMain { success.binding.videoPlay.performClick() }
        val play = shadowOf(AppStart.app).nextStartedActivity
        assertEquals(ExoPlayerActivity::class.java.name, play.component!!.className)
        assertEquals(path, play.getStringExtra(ExoPlayerActivity.getPathKey()))
        // The player, opened on the intent the success screen built, titles itself with the file's
        // name and stays open, showing it took the path.
        val player = AppStart.open(play) as ExoPlayerActivity
        assertEquals(File(path).name, player.binding.toolbar.title.toString())
        assertEquals(false, player.isFinishing)
        // Home.
        AppStart.onMain { success.binding.goHome.performClick() }
        AppStart.passTime(500)
        // Home starts MainActivity and finishes the success screen.
        assertEquals(MainActivity::class.java.name, shadowOf(AppStart.app).nextStartedActivity.component!!.className)
        assertTrue(success.isFinishing)
    }

    @Test
    fun myStudioWorksPlayRenameShareAndDelete() {
        // One export leaves exactly one work, the row every later step uses.
        val path = export().getStringExtra("murge_path")!!
        val home = AppStart.open(Intent(AppStart.app, MainActivity::class.java)) as MainActivity
        // Opening the home may queue starts of its own; they are drained so the next read is the
        // studio.
        while (shadowOf(AppStart.app).nextStartedActivity != null) Unit
        AppStart.onMain { home.binding.llMyDrafts.performClick() }
        val studio = AppStart.open(shadowOf(AppStart.app).nextStartedActivity) as DraftAndWorkActivity
        // The studio hosts both lists; the works page is the first WorkFragment among its
        // fragments.
        val works = studio.supportFragmentManager.fragments.filterIsInstance<WorkFragment>().first()
        val list = works.binding.recycler
        assertEquals(listOf(path), works.getVideos().map { it.path })
        // A click plays the work.
        AppStart.onMain { list.getChildAt(0).performClick() }
        val play = shadowOf(AppStart.app).nextStartedActivity
        assertEquals(ExoPlayerActivity::class.java.name, play.component!!.className)
        assertEquals(path, play.getStringExtra(ExoPlayerActivity.getPathKey()))
        // Its share button opens the chooser on the file.
        AppStart.onMain { list.getChildAt(0).findViewById<View>(R.id.share).performClick() }
        // The chooser holds the ACTION_SEND as EXTRA_INTENT; only its action is checked here.
        assertEquals(Intent.ACTION_SEND, shadowOf(AppStart.app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        // Rename from the more menu: the file and the database follow.
        fun menu(item: Int) {
            AppStart.passTime(1000) // the more button ignores fast repeat clicks
            AppStart.onMain { list.getChildAt(0).findViewById<View>(R.id.more).performClick() }
            // The latest dialog at this point is the more menu just opened.
            AppStart.onMain { ShadowDialog.getLatestDialog().findViewById<View>(item).performClick() }
            AppStart.passTime(200)
        }
        menu(R.id.txt_rename)
        AppStart.onMain {
            // After the menu item, the newest dialog is the rename dialog with the name field and
            // OK.
            ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edit_name).setText("Trip")
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok).performClick()
        }
        AppStart.passTime(500)
        // The file stays in its folder and takes the typed name plus ".mp4": "Trip" → Trip.mp4.
        val renamed = File(File(path).parentFile, "Trip.mp4")
        assertTrue(renamed.isFile && !File(path).exists())
        // Both the record's name and its path follow the rename, and no second record appears.
        assertEquals(listOf("Trip" to renamed.path), ProjectDataHelper.getProjectVideos().map { it.name to it.path })
        // Delete: the row, the file and the record go.
        menu(R.id.txt_delete)
        // yes confirms in the dialog the delete item opened; 1500 ms lets the removal finish.
        AppStart.onMain { ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick() }
        AppStart.passTime(1500)
        // The row, the renamed file and the database record must all be gone.
        assertEquals(0, list.adapter!!.itemCount)
        assertTrue(!renamed.exists())
        assertEquals(0, ProjectDataHelper.getProjectVideos().size)
    }

    @Test
    fun myStudioQuickExportsADraft() {
        // Only startApp here: the editor is never opened, so the draft must come from the
        // database.
        AppStart.startApp()
        AppStart.onMain {
            // projectDao is cleared too, so the drafts list holds only the draft saved below and
            // its first row is that one.
            DaoSessionHolder.INSTANCE.daoSession.projectDao.deleteAll()
            DaoSessionHolder.INSTANCE.daoSession.projectVideoDao.deleteAll()
            MediaDataRepository.clearData()
        }
        ShadowStatFs.registerStats("/", 1_000_000, 1_000_000, 1_000_000)
        val photo = File(AppStart.app.cacheDir, "draft.png")
        FileOutputStream(photo).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        MediaDataRepository.addMediaItemPhotoWithOutPretreatment(MediaEntity(photo.path, MediaType.PHOTO.id).apply { duration = 2000 })
        // forceSave2Local writes the repository as a saved project; clearData then empties memory,
        // so the quick export has to load the draft from the database.
        MediaDataRepository.forceSave2Local()
        MediaDataRepository.clearData()
        val home = AppStart.open(Intent(AppStart.app, MainActivity::class.java)) as MainActivity
        while (shadowOf(AppStart.app).nextStartedActivity != null) Unit
        AppStart.onMain { home.binding.llMyDrafts.performClick() }
        val studio = AppStart.open(shadowOf(AppStart.app).nextStartedActivity) as DraftAndWorkActivity
        val drafts = studio.supportFragmentManager.fragments.filterIsInstance<DraftFragment>().first()
        // One second lets the drafts list fill before its row is read.
        AppStart.passTime(1000)
        // The draft row's export button loads the draft and exports it.
        AppStart.onMain { drafts.binding.recycler.getChildAt(0).findViewById<View>(R.id.share).performClick() }
        val next = VideoTools.awaitResult()!!
        assertEquals(ExportSuccessActivity::class.java.name, next.component!!.className)
        val path = next.getStringExtra("murge_path")!!
        assertEquals(listOf(path), ProjectDataHelper.getProjectVideos().map { it.path })
        // The draft's single 2000 ms photo gives a 2000 ms video, ± 80.
        assertEquals(2000.0, VideoTools.probe(File(path)).first.toDouble(), 80.0)
    }
}
