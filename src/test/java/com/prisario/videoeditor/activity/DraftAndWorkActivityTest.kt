/*
 * Exercises drafts end to end. Projects are built in the in-memory repository, saved to the
 * database with save2Local, and read back either from the home's first draft tile or from My
 * Studio's drafts list. The repository and the database session are process-wide statics, so
 * home() empties both before each scenario, and saveDraft() clears the repository before building
 * each draft. The studio tests check every change twice, against the adapter's list and against
 * the stored rows. The restore tests check the repository after the editor is started.
 */
package com.prisario.videoeditor.activity

import android.content.Intent
import android.graphics.Bitmap
import android.widget.EditText
import android.widget.TextView
import com.prisario.mediasdk.module.entity.AudioMediaItem
import com.prisario.mediasdk.module.entity.DurationInterval
import com.prisario.mediasdk.module.entity.MediaMatrix
import com.prisario.mediasdk.module.entity.MediaType
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.adapter.MyDraftsAdapter
import com.prisario.videoeditor.base.DaoSessionHolder
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.mediasdk.module.opengl.theme.ThemeEnum
import com.prisario.videoeditor.fragment.DraftFragment
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import photo.video.maker.music.slideshow.R
import java.io.File
import java.io.FileOutputStream

/** Drafts: a project saved to the database, opened again from the home, and the drafts list of My Studio. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class DraftAndWorkActivityTest {

    /**
     * Scratch media live in the app's cache directory, and a reused name overwrites the earlier
     * file.
     */
    private fun file(name: String) = File(AppStart.app.cacheDir, name)

    /** The home on an empty drafts table and a new project in memory. */
    private fun home(): MainActivity {
        AppStart.startApp()
        // Cleared here because the home shows drafts from this table and earlier tests may have
        // left rows in it.
        DaoSessionHolder.INSTANCE.daoSession.projectDao.deleteAll()
        MediaDataRepository.clearData()
        return AppStart.open(Intent(AppStart.app, MainActivity::class.java)) as MainActivity
    }

    /** A project of one photo saved as a draft, as the editor saves it. */
    /** Two drafts saved, then My Studio opened from the home. */
    private fun studioWithTwoDrafts(): DraftAndWorkActivity {
        // home() runs first so the table holds exactly the two drafts saved next.
        val home = home()
        repeat(2) { saveDraft() }
        AppStart.onMain { home.binding.llMyDrafts.performClick() }
        // The click only records the started intent, so the studio is built from it here to let
        // its fragment be inspected.
        return AppStart.open(shadowOf(AppStart.app).nextStartedActivity) as DraftAndWorkActivity
    }

    private fun saveDraft() {
        val photo = file("draft.png")
        // A real 40 by 30 PNG is written rather than empty bytes.
        FileOutputStream(photo).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        MediaDataRepository.clearData()
        MediaDataRepository.addMediaItemPhotoWithOutPretreatment(MediaEntity(photo.path, MediaType.PHOTO.id))
        // The angle of 90 is what the copy test later finds on the copied clip.
        MediaDataRepository.dataOperate[0].mediaMatrix = MediaMatrix(90, 1.5f, 3, 4, true) // turned on the canvas
        // The 0 to 2000 ms music range is checked on the copy as an end of 2000.
        MediaDataRepository.setSingleAudio(AudioMediaItem(file("m.mp3").apply { writeBytes(ByteArray(16)) }.path).apply { durationInterval = DurationInterval(0, 2000) })
        MediaDataRepository.save2Local()
        Thread.sleep(5) // drafts are listed by their update time
    }

    @Test
    fun draftOpenedFromTheHomeKeepsTheProject() {
        val home = home()
        val photo = file("p.png")
        FileOutputStream(photo).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val video = file("v.mp4").apply { writeBytes(ByteArray(16)) }
        val music = file("m.mp3").apply { writeBytes(ByteArray(16)) }
        // The two clips give 3000 + 4500 = 7500 ms, the music range below, which the reopened
        // project reports as its duration.
        MediaDataRepository.addMediaItemPhotoWithOutPretreatment(MediaEntity(photo.path, MediaType.PHOTO.id).apply { duration = 3000 })
        MediaDataRepository.addMediaItemPhotoWithOutPretreatment(MediaEntity(video.path, MediaType.VIDEO.id).apply { duration = 4500 })
        MediaDataRepository.setSingleAudio(AudioMediaItem(music.path).apply { title = "beat"; durationInterval = DurationInterval(0, 7500) })
        MediaDataRepository.applySeries(TransitionSeries.PORTRAIT)
        MediaDataRepository.setCurrentSlideEntity(SlideshowEntity(ThemeEnum.BIRTHDAY_HEART))
        val id = MediaDataRepository.projectID
        // The ratio is kept under a key suffixed with the project id, so it must be read back with
        // the same id.
        SharedPreferencesUtil.putInt("edit_ratio_select$id", RatioType._9_16.key) // as the editor's ratio panel keeps it
        MediaDataRepository.save2Local()
        // The repository is emptied so that everything checked below can only come from the
        // database.
        MediaDataRepository.clearData()

        // The home shows the draft; a click on it loads it and opens the editor.
        val again = AppStart.open(Intent(AppStart.app, MainActivity::class.java)) as MainActivity
        // The first draft tile is this project, since home() emptied the table before it was
        // saved.
        AppStart.onMain { again.binding.ivDrafts1Icon.performClick() }
        assertEquals(EditorActivity::class.java.name, AppStart.waitForNextActivity()!!.component!!.className)
        val repo = MediaDataRepository
        // The restored id is the saved one, which is also what lets the ratio key built from it
        // match.
        assertEquals(id, repo.projectID)
        assertEquals(listOf(photo.path, video.path), repo.dataOperate.map { it.path })
        assertEquals(listOf(3000L, 4500L), repo.dataOperate.map { it.duration })
        assertEquals(listOf(true, true), listOf(repo.dataOperate[0].isImage, repo.dataOperate[1].isVideo))
        assertEquals(music.path, repo.singleAudio!!.path)
        assertEquals("beat", repo.singleAudio!!.title)
        assertEquals(7500, repo.singleAudio!!.durationInterval.endDuration.toInt())
        assertEquals(TransitionSeries.PORTRAIT, repo.currentTransitionSeries)
        assertEquals(ThemeEnum.BIRTHDAY_HEART, repo.currentSlideShow!!.themeEnum)
        assertEquals(RatioType._9_16, RatioType.getRatioType(SharedPreferencesUtil.getInt("edit_ratio_select" + repo.projectID, 0)))
        assertEquals(7500L, repo.currentProject!!.duration)
    }

    @Test
    fun myStudioRenamesCopiesAndDeletesDrafts() {
        val studio = studioWithTwoDrafts()
        // The drafts page is found among the activity's fragments rather than through a view id.
        val fragment = studio.supportFragmentManager.fragments.filterIsInstance<DraftFragment>().first()
        val list = fragment.binding.recycler
        val adapter = list.adapter as MyDraftsAdapter
        fun names() = adapter.projects.map { it.projectName }
        // Stored names are sorted, so only the set of names is compared with the list.
        fun stored() = DaoSessionHolder.INSTANCE.daoSession.projectDao.loadAll().map { it.projectName }.sorted()
        assertEquals(2, adapter.itemCount)
        // These are the names as first listed; first[1] names the second row and is used for the
        // name clash and for the copy.
        val first = names()

        // Each row's more button opens the menu; its items open the dialogs.
        fun menu(row: Int, item: Int) {
            AppStart.passTime(1000) // the more button ignores fast repeat clicks
            AppStart.onMain { list.getChildAt(row).findViewById<android.view.View>(R.id.more).performClick() }
            AppStart.onMain { ShadowDialog.getLatestDialog().findViewById<android.view.View>(item).performClick() }
            AppStart.passTime(200)
        }
        fun confirm(id: Int) {
            AppStart.onMain { ShadowDialog.getLatestDialog().findViewById<android.view.View>(id).performClick() }
            // 1.5 s passes after each confirmation before anything is checked.
            AppStart.passTime(1500)
        }

        menu(0, R.id.txt_rename)
        val rename = ShadowDialog.getLatestDialog()
        // Row 0 is first renamed to row 1's name.
        AppStart.onMain { rename.findViewById<EditText>(R.id.edit_name).setText(first[1]) }
        confirm(R.id.ok) // a name another draft has is refused and the dialog stays
        assertEquals(studio.getString(R.string.name_has_existed), ShadowToast.getTextOfLatestToast())
        assertTrue(rename.isShowing)
        AppStart.onMain { rename.findViewById<EditText>(R.id.edit_name).setText("Trip") }
        confirm(R.id.ok)
        // Row 0 keeps its place after the rename, now under the name Trip.
        assertEquals(listOf("Trip", first[1]), names())
        assertEquals("Trip", list.getChildAt(0).findViewById<TextView>(R.id.text_name).text.toString())
        assertEquals(listOf("Trip", first[1]).sorted(), stored())

        // Row 1, whose name is still first[1], is copied.
        menu(1, R.id.txt_copy)
        confirm(R.id.yes)
        assertEquals(3, adapter.itemCount)
        // The copy's name is the source name followed by a bracketed suffix.
        assertTrue(names()[0].startsWith(first[1] + "(")) // the copy comes first
        assertEquals(names().sorted(), stored())
        // The copy opens in the editor with its clip as it was.
        AppStart.onMain { list.getChildAt(0).performClick() }
        assertEquals(EditorActivity::class.java.name, AppStart.waitForNextActivity()!!.component!!.className)
        // The opened project has the copy's own id, not the source's.
        assertEquals(adapter.projects[0].projectId, MediaDataRepository.projectID)
        // Angle 90 and the 2000 ms music end are the values saveDraft gave the source, so the copy
        // carries its clip settings and audio.
        assertEquals(90, MediaDataRepository.dataOperate.single().mediaMatrix!!.angle)
        assertEquals(2000, MediaDataRepository.singleAudio!!.durationInterval.endDuration.toInt())

        // Row 0 is now the copy, so deleting it leaves the two drafts of before.
        menu(0, R.id.txt_delete)
        confirm(R.id.yes)
        assertEquals(listOf("Trip", first[1]), names())
        assertEquals(names().sorted(), stored())
    }

    @Test
    fun draftWithAMissingClipOpensWithTheOthers() {
        home()
        // Two PNGs, m0 and m1, are saved together in one draft.
        val photos = (0..1).map { i -> file("m$i.png").also { f -> FileOutputStream(f).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } } }
        photos.forEach { MediaDataRepository.addMediaItemPhotoWithOutPretreatment(MediaEntity(it.path, MediaType.PHOTO.id)) }
        MediaDataRepository.save2Local()
        // The first clip's file is removed from disk after the save, while the stored project
        // still names it.
        photos[0].delete()
        val again = AppStart.open(Intent(AppStart.app, MainActivity::class.java)) as MainActivity
        AppStart.onMain { again.binding.ivDrafts1Icon.performClick() }
        assertEquals(EditorActivity::class.java.name, AppStart.waitForNextActivity()!!.component!!.className)
        // Only the second clip comes back, and a toast reports the lost one.
        assertEquals(listOf(photos[1].path), MediaDataRepository.dataOperate.map { it.path })
        assertEquals(again.getString(R.string.clip_lost), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun myStudioSelectModeDeletesAllDrafts() {
        val studio = studioWithTwoDrafts()
        val fragment = studio.supportFragmentManager.fragments.filterIsInstance<DraftFragment>().first()
        val toolbar = studio.binding.customToolbarLayout.toolbar
        // A long press starts select mode with its menu; select all, then delete and confirm.
        AppStart.onMain { fragment.binding.recycler.getChildAt(0).performLongClick() }
        AppStart.passTime(200)
        // performIdentifierAction runs the toolbar items' handlers directly, here select all and
        // then delete.
        AppStart.onMain { toolbar.menu.performIdentifierAction(R.id.menu_select, 0) }
        AppStart.onMain { toolbar.menu.performIdentifierAction(R.id.menu_delete, 0) }
        AppStart.onMain { ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.yes).performClick() }
        AppStart.passTime(1000)
        assertEquals(0, fragment.binding.recycler.adapter!!.itemCount)
        assertTrue(fragment.binding.rlNoData.isShown)
        // With nothing left, the toolbar menu ends up empty.
        assertEquals(0, toolbar.menu.size())
        // The rows are gone from the database too, not only from the list.
        assertEquals(0L, DaoSessionHolder.INSTANCE.daoSession.projectDao.count())
    }

    @Test
    fun myStudioDropsDraftsDeletedWhileAway() {
        val studio = studioWithTwoDrafts()
        val fragment = studio.supportFragmentManager.fragments.filterIsInstance<DraftFragment>().first()
        assertEquals(2, fragment.binding.recycler.adapter!!.itemCount)
        // The drafts go while the studio is in the background; coming back (onResume) reloads the list.
        DaoSessionHolder.INSTANCE.daoSession.projectDao.deleteAll()
        // onResume is called directly on the fragment, with no lifecycle change of the activity.
        AppStart.onMain { fragment.onResume() }
        AppStart.passTime(1000)
        assertEquals(0, fragment.binding.recycler.adapter!!.itemCount)
        assertTrue(fragment.binding.rlNoData.isShown)
    }

    /** WorkActivity (nothing starts it yet) has no project to restore: it opens and stays open. */
    @Test
    fun workScreenStaysOpen() {
        AppStart.startApp()
        // isFinishing being false means the screen did not close itself while it was being
        // created.
        assertTrue(!AppStart.open(Intent(AppStart.app, WorkActivity::class.java)).isFinishing)
    }
}
