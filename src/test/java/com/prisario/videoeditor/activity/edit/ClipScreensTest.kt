/*
 * Drives the clip editor, the reverse screen, the video player and the single-item preview under
 * Robolectric, each started from its intent once project() has reset the app, opened the home
 * screen and put a photo (index 0) and a 5 s video (index 1) into the repository. The media is
 * real: a PNG drawn with Bitmap and an MP4 made by running ffmpeg, so the app's own trimming,
 * reversing and export have genuine files to work on. View calls go through AppStart.onMain, and
 * waits let the app's time pass until a condition holds. Popups are found by reading the window
 * manager's list of root views, and some screens are also drawn to PNGs under target/screens. Each
 * test checks the repository's item list, durations and paths, or the files' durations probed with
 * ffprobe.
 */
package com.prisario.videoeditor.activity.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.prisario.mediasdk.module.entity.MediaType
import com.prisario.mediasdk.module.entity.VideoMediaItem
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.activity.MainActivity
import com.prisario.videoeditor.activity.PreviewSingleMediaItemActivity
import com.prisario.videoeditor.activity.VideoPlayActivity
import com.prisario.videoeditor.activity.VideoReverseActivity
import com.prisario.videoeditor.activity.VideoTools
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.view.VideoTrimView
import com.prisario.videoeditor.view.seekbar.arrowbar.IndicatorSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowStatFs
import photo.video.maker.music.slideshow.R
import java.io.File
import java.io.FileOutputStream

/** The clip editor, the reverse screen, the player and the single preview, each opened by its intent. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ClipScreensTest {

    /**
     * Writes a 40x30 PNG filled with a single opaque colour into the app's cache folder, replacing
     * any earlier file of that name, and returns it.
     */
    private fun photo(name: String) = File(AppStart.app.cacheDir, name).also { f ->
        FileOutputStream(f).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFFE53935.toInt()) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** A 5 s 64x48 video made by ffmpeg. */
    private fun video(): File = File(AppStart.app.cacheDir, "clip5.mp4").also {
        // testsrc renders 5 s at 10 fps, which is 50 frames of 64x48; -y overwrites clip5.mp4, so
        // every call rebuilds the same path, and stderr is merged into stdout.
        val p = ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=5:size=64x48:rate=10",
            "-pix_fmt", "yuv420p", it.path).redirectErrorStream(true).start()
        // waitFor blocks until ffmpeg exits, and any non-zero exit code fails the test here; if
        // ffmpeg is not on the PATH, start() throws before this line.
        assertEquals(0, p.waitFor())
    }

    /** The app started, a project of a photo and a 5 s video clip (as the picker leaves them in the repository). */
    private fun project(): MainActivity {
        // Reset first so that index 1, which later code uses for the video, is not shifted by
        // items left over from an earlier test.
        AppStart.freshProcess()
        val home = AppStart.startApp() as MainActivity
        // Robolectric's StatFs reports no space for paths nobody has registered, so the root path
        // is given a million free blocks for steps that check storage.
        ShadowStatFs.registerStats("/", 1_000_000, 1_000_000, 1_000_000)
        val clip = video()
        AppStart.onMain {
            MediaDataRepository.addMediaItemPhotoWithOutPretreatment(MediaEntity(photo("p.png").path, MediaType.PHOTO.id))
            MediaDataRepository.addMediaItemVideo(clip.path)
            // The video's length and size are set by hand to the file's real 5000 ms and 64x48, so
            // later arithmetic starts from known numbers. For example, speed 2 gives 2500 ms.
            MediaDataRepository.getDataOperate()!!.last().apply { duration = 5000; videoOriginDuration = 5000; width = 64; height = 48 }
        }
        return home
    }

    /**
     * Opens the clip editor on edit_index 1, the video clip, with a default MediaConfig.
     */
    private fun clipEditor(): EditClipActivity = AppStart.open(Intent(AppStart.app, EditClipActivity::class.java)
        .putExtra("edit_index", 1).putExtra("mediaConfig", MediaConfig.Builder().build())) as EditClipActivity

    /** Clicks the clip editor's tool titled [title] in its tool row. */
    private fun tool(editor: EditClipActivity, title: String) {
        val row = editor.binding.recyclerEdit
        // Only the children attached right now are searched, so first() throws
        // NoSuchElementException if the tool is scrolled out of the row or has no such title.
        val index = (0 until row.childCount).first { (row.getChildAt(it).findViewById<android.widget.TextView>(R.id.clip_edit_text)).text == title }
        AppStart.onMain { row.getChildAt(index).performClick() }
        AppStart.passTime(500)
    }

    private fun draw(view: View, name: String) {
        // Both sides are held to at least 1 because createBitmap throws on a zero size, which a
        // view that has not been laid out would have.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory; mkdirs does nothing when the folder
        // already exists.
        FileOutputStream(File(File("target/screens").apply { mkdirs() }, "$name.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun waitFor(done: () -> Boolean) {
        // Each round moves the app clock 100 ms and also sleeps 100 ms of real time, so ffmpeg
        // running on other threads gets wall time too. It returns as soon as done() holds; after
        // about 10 s the final assert fails.
        repeat(100) { if (done()) return; AppStart.passTime(100); Thread.sleep(100) }
        assertTrue(done())
    }

    @Test
    fun clipEditorChangesSpeedAndSplitsTheVideoClip() {
        project()
        val editor = clipEditor()
        val items = MediaDataRepository.getDataOperate()!!
        tool(editor, "Speed")
        val speedBar = findInPopups<IndicatorSeekBar>(R.id.sb_speed)
        // At speed 2, the 5000 ms clip should play in 5000 / 2 = 2500 ms, which the next two
        // asserts check.
        AppStart.onMain { speedBar.setVideoSpeedProgress(2f) }
        AppStart.onMain { (speedBar.parent as View).findViewById<View>(R.id.tv_ok).performClick() }
        assertEquals(2f, items[1].speed)
        assertEquals(2500L, items[1].finalDuration)

        tool(editor, editor.getString(R.string.splite))
        val split = findInPopups<View>(R.id.split_view)
        AppStart.onMain { draw(split.rootView, "SplitPopup") } // the split line is drawn in the middle
        AppStart.onMain { (split.parent as View).findViewById<View>(R.id.tv_ok).performClick() }
        // The split replaces the video at index 1 with two parts at indexes 1 and 2, so the list
        // grows from 2 items to 3. The cut runs in the background, hence the wait.
        waitFor { items.size == 3 }
        val first = items[1] as VideoMediaItem
        val second = items[2] as VideoMediaItem
        assertTrue(File(first.trimPath).length() > 0 && File(second.trimPath).length() > 0)
        // The first part ends where the second begins, so no stretch of the clip is lost or
        // doubled.
        assertEquals(first.videoCutInterval.endDuration, second.videoCutInterval.startDuration)
        // Each part lasts its range, and the two the whole clip.
        assertEquals(listOf(first.videoCutInterval.duration.toLong(), 5000L), listOf(first.duration, first.duration + second.duration))
        AppStart.onMain { AppStart.show(editor) }
    }

    /** Drags the trim bar's right handle [fraction] of the track to the left, drawn after each move as on a screen. */
    private fun dragRightHandle(trim: VideoTrimView, fraction: Float) = AppStart.onMain {
        val d = trim.resources.displayMetrics.density
        val x = trim.width - 22 * d // the handle's middle, 30 dp in from the end
        // The drag length is [fraction] of the track, taken as the width less 60 dp. For example,
        // at 360 px wide, density 1 and fraction 0.4: x = 338, the track is 300, and to = 338 -
        // 120 = 218.
        val to = x - (trim.width - 60 * d) * fraction
        // The bitmap only gives draw() a target; the view is drawn into it before each event, as a
        // screen would draw between frames.
        val frame = Canvas(Bitmap.createBitmap(trim.width, trim.height, Bitmap.Config.ARGB_8888))
        // DOWN on the handle, then two MOVEs to the same target and an UP there, all at three
        // quarters of the view's height.
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)) {
            trim.draw(frame)
            trim.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, trim.height * 0.75f, 0))
        }
    }

    @Test
    fun reverseScreenReversesARangeOfTheClipForTheClipEditor() {
        project()
        val editor = clipEditor()
        tool(editor, editor.getString(R.string.reverse))
        // The reverse tool starts VideoReverseActivity and does not edit in place. The intent is
        // captured here and opened by hand.
        val request = AppStart.waitForNextActivity()!!
        assertEquals(VideoReverseActivity::class.java.name, request.component!!.className)
        val reverse = AppStart.open(request) as VideoReverseActivity
        // Pulling the right handle in by 40% of a 5 s clip leaves the range 0..3 s (5 × 0.6 = 3),
        // which the duration asserts below expect.
        dragRightHandle(reverse.findViewById(R.id.trim_view), 0.4f)
        AppStart.onMain { reverse.findViewById<View>(R.id.rl_ok).performClick() }
        waitFor { reverse.isFinishing }
        val result = shadowOf(reverse).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(reverse).resultCode)
        // Robolectric does not carry a result between activities opened separately, so the reverse
        // screen's code and intent are handed to the editor with receiveResult.
        AppStart.onMain { shadowOf(editor).receiveResult(request, shadowOf(reverse).resultCode, result) }
        AppStart.passTime(500)
        val clip = MediaDataRepository.getDataOperate()!![1] as VideoMediaItem
        assertEquals(result.getStringExtra(VideoReverseActivity.pathExtraKey), clip.reversePath)
        // the range 0..3 s: the clip takes its length, and so does the reversed file
        assertEquals(3000.0, clip.duration.toDouble(), 150.0)
        val probe = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", clip.reversePath).start()
        // ffprobe prints the container duration in seconds, so it is compared with the clip's
        // milliseconds divided by 1000, with 0.15 s tolerance.
        assertEquals(clip.duration / 1000.0, String(probe.inputStream.readBytes()).trim().toDouble(), 0.15)
        // Save in the title bar keeps the reversed clip in the project, and the export plays it (the photo's 3 s and 3 s)
        AppStart.tapMenuItem(editor.binding.titleBar.toolbar, R.id.agree_save)
        waitFor { editor.isFinishing }
        assertEquals(clip.reversePath, (MediaDataRepository.getDataOperate()!![1] as VideoMediaItem).reversePath)
        val project = AppStart.open(Intent(AppStart.app, EditorActivity::class.java)) as EditorActivity
        // Drains the queue of started-activity intents, so that the export's wait below sees only
        // intents started after this point.
        while (shadowOf(AppStart.app).nextStartedActivity != null) Unit
        AppStart.onMain { project.binding.rlExprot.performClick() }
        val out = File(VideoTools.awaitResult()!!.getStringExtra("murge_path")!!)
        // The output should last the photo's 3000 ms plus the reversed clip's length, which is
        // about 6000 ms, give or take 150 ms.
        assertEquals(3000.0 + clip.duration, VideoTools.probe(out).first.toDouble(), 150.0)
    }

    @Test
    fun deletingAPhotoClipShortensTheTotalAndThePreview() {
        project()
        // A second photo makes the project photo, video, photo, so deleting the first item leaves
        // 2 items.
        AppStart.onMain { MediaDataRepository.addMediaItemPhotoWithOutPretreatment(MediaEntity(photo("q.png").path, MediaType.PHOTO.id)) }
        val editor = clipEditor()
        // the first photo's delete icon: the total shown and the preview's clips follow the project's clips
        AppStart.onMain { editor.binding.recyclerClip.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img_delete).performClick() }
        AppStart.passTime(1000)
        val items = MediaDataRepository.getDataOperate()!!
        assertEquals(2, items.size)
        // Reads a private field by reflection. getDeclaredField only looks in the object's own
        // class, so a field inherited from a superclass would throw NoSuchFieldException.
        fun field(o: Any, name: String) = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)
        assertEquals(items.sumOf { it.finalDuration }, field(editor.binding.mySeekbar, "totalTime"))
        assertEquals(items, field(editor.binding.previewView, "items"))
        AppStart.onMain { AppStart.show(editor) }
    }

    @Test
    fun backAfterDeletingAClipAsksToSaveAndKeepsTheDeletion() {
        project()
        val editor = clipEditor()
        AppStart.onMain { editor.binding.recyclerClip.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.img_delete).performClick() }
        AppStart.passTime(1000)
        // back asks to save, as after any other edit; Save keeps the project without the deleted photo
        AppStart.onMain { editor.onBackPressed() }
        // The deletion is already in the repository before the save dialog is answered.
        assertEquals(1, MediaDataRepository.getDataOperate()!!.size)
        AppStart.onMain { ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok).performClick() }
        assertTrue(editor.isFinishing)
        // After Save only the video remains, so the deleted photo is not restored.
        assertEquals(listOf(MediaType.VIDEO), MediaDataRepository.getDataOperate()!!.map { it.mediaType })
    }

    @Test
    fun playerPlaysTheListToItsEnd() {
        project()
        val clip = MediaDataRepository.getDataOperate()!![1]
        // The extra is a list of path, title, duration in ms, width and height, in that order.
        val player = AppStart.open(Intent(AppStart.app, VideoPlayActivity::class.java)
            .putExtra("operate_mediaitem", arrayListOf<Any>(clip.path, "clip5.mp4", 5000L, 64, 48))) as VideoPlayActivity
        assertEquals("clip5.mp4", player.binding.tvTitle.text.toString())
        // The seek bar's maximum is the 5000 ms duration passed in the extra.
        assertEquals(5000, player.binding.controlLayout.seekBar.max)
        assertTrue(player.binding.mediaPreview.isPlaying())
        AppStart.onMain { player.binding.controlLayout.btnForward.performClick() }
        // Forward is expected to carry playback to the end of the list, and reaching it finishes
        // the player.
        waitFor { player.isFinishing }
    }

    @Test
    fun singlePreviewShowsThePhotoAndReturnsItSelected() {
        val home = project()
        AppStart.onMain { PreviewSingleMediaItemActivity.launch(home, MediaEntity(photo("one.png").path, MediaType.PHOTO.id), true, 0, false) }
        val preview = AppStart.open(AppStart.waitForNextActivity()!!)
        // The image is set after launch and not during onCreate, so the test waits for the
        // drawable.
        waitFor { preview.findViewById<ImageView>(R.id.preview_image).drawable != null }
        AppStart.onMain { AppStart.show(preview) }
        AppStart.onMain { preview.findViewById<View>(R.id.back).performClick() }
        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
        assertEquals(true, shadowOf(preview).resultIntent.getBooleanExtra(PreviewSingleMediaItemActivity.EXTRA_SELECTED, false))
    }

    @Test
    fun singlePreviewPlaysTheVideoItIsLaunchedWith() {
        val home = project()
        // MediaInfo(5000, 0) gives the shadow player a 5000 ms duration and no preparation delay
        // for this path.
        val clip = video().path.also { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(5000, 0)) }
        AppStart.onMain { PreviewSingleMediaItemActivity.launch(home, MediaEntity(clip, MediaType.VIDEO.id), false, -1, false) }
        val preview = AppStart.open(AppStart.waitForNextActivity()!!)
        assertEquals(false, preview.isFinishing)
        assertNotNull(preview.findViewById<View>(R.id.surface_layout))
    }

    /** The view [id] in a popup window or dialog that is showing now. */
    private fun <T : View> findInPopups(id: Int): T = AppStart.onMain {
        // WindowManagerGlobal is a hidden framework singleton, so it is reached by reflection; its
        // mViews list holds the root view of every window added, including dialogs and popup
        // windows.
        val global = Class.forName("android.view.WindowManagerGlobal").let { it.getMethod("getInstance").invoke(null) }
        @Suppress("UNCHECKED_CAST")
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        // Reversed so the window added last is searched first; firstNotNullOf throws
        // NoSuchElementException if no showing window has the id.
        views.reversed().firstNotNullOf { it.findViewById<T>(id) }
    }

}
