/*
 * Checks the home screen under Robolectric: its tiles show after start, its drafts area follows
 * the project table, and each tile starts its own screen. Draft state is set by clearing
 * projectDao and saving the media repository with forceSave2Local. Then either a new MainActivity
 * or the open one, after time passes, reads it back. Started screens are read off the shadow
 * application's queue, one intent per read.
 */
package com.prisario.videoeditor.activity

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import com.prisario.photoeditor.activity.PosterActivity
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.base.DaoSessionHolder
import com.prisario.videoeditor.activity.videotrim.VideoTrimActivity
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.mediasdk.module.entity.MediaType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import java.io.File
import photo.video.maker.music.slideshow.R
import java.io.FileOutputStream

/** The app starts from its launcher through the splash to the home screen, whose tiles open their screens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class MainActivityTest {

    /**
     * startApp launches the app and passes the splash; the cast fails if the home is not what ends
     * up in front.
     */
    private fun home() = AppStart.startApp() as MainActivity

    @Test
    fun startsAtHomeAndShowsTheSavedDraft() {
        home()
        // The database session outlives one test (a static of the app): a home opened on no project.
        DaoSessionHolder.INSTANCE.daoSession.projectDao.deleteAll()
        // A second MainActivity is opened after the clear, so it loads its drafts from an empty
        // table.
        val binding = (AppStart.open(Intent(AppStart.app, MainActivity::class.java)) as MainActivity).binding
        // isShown is true only when the view and all its parents are visible, so this also proves
        // their sections are on screen.
        listOf(binding.llEdit, binding.llSlideshow, binding.llMyDrafts, binding.functions1.click1).forEach {
            assertTrue(it.isShown)
        }
        // With no saved project the create button shows.
        assertEquals(View.VISIBLE, binding.create.visibility)

        val photo = File(AppStart.app.cacheDir, "draft.png")
        FileOutputStream(photo).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // No duration is set; the draft only has to exist.
        MediaDataRepository.addMediaItemPhotoWithOutPretreatment(MediaEntity(photo.path, MediaType.PHOTO.id))
        // The photo is saved as a project in the database; only a home that reads the table again
        // will see it.
        MediaDataRepository.forceSave2Local()
        // The home opened again (e.g. back from the editor) reads the saved draft.
        val again = (AppStart.open(Intent(AppStart.app, MainActivity::class.java)) as MainActivity).binding
        // Once a draft exists, create is hidden and the draft's icon is visible.
        assertEquals(View.GONE, again.create.visibility)
        assertEquals(View.VISIBLE, again.ivDrafts1Icon.visibility)
    }

    @Test
    fun aFirstDraftShowsOnTheOpenHome() {
        home()
        DaoSessionHolder.INSTANCE.daoSession.projectDao.deleteAll()
        val main = AppStart.open(Intent(AppStart.app, MainActivity::class.java)) as MainActivity
        // With no project the drafts area is gone from the start.
        assertEquals(View.GONE, main.binding.layoutDrafts.visibility)

        val photo = File(AppStart.app.cacheDir, "first-draft.png")
        FileOutputStream(photo).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        MediaDataRepository.addMediaItemPhotoWithOutPretreatment(MediaEntity(photo.path, MediaType.PHOTO.id))
        MediaDataRepository.forceSave2Local()
        // The same home, still open, reads the drafts again and shows the new one.
        AppStart.passTime(1000)
        // After the wait the same activity, with no reopen, hides create and shows the drafts
        // area.
        assertEquals(View.GONE, main.binding.create.visibility)
        assertEquals(View.VISIBLE, main.binding.layoutDrafts.visibility)
    }

    @Test
    fun tilesOpenTheirScreens() {
        val home = home()
        val binding = home.binding
        val app = shadowOf(AppStart.app)
        // The photo tiles click_21, click_22 and click_24 are found by id under functions1's root
        // rather than through binding fields.
        val photoTile = { id: Int -> binding.functions1.root.findViewById<View>(id) }
        // Several tiles share a target: click2, click3 and click4 all open VideoTrimActivity, and
        // create and llEdit both open SelectClipActivity.
        mapOf(
            binding.llMyDrafts to DraftAndWorkActivity::class.java,
            binding.ivBanner to MaterialActivity::class.java,
            binding.llEdit to SelectClipActivity::class.java,
            binding.llSlideshow to PickThemeActivity::class.java,
            binding.ivSetting to SettingsActivity::class.java,
            binding.functions1.click1 to VideoToAudioActivity::class.java,
            binding.functions1.click2 to VideoTrimActivity::class.java,
            binding.functions1.click3 to VideoTrimActivity::class.java,
            binding.functions1.click4 to VideoTrimActivity::class.java,
            photoTile(R.id.click_21) to SelectPhotoActivity::class.java,
            photoTile(R.id.click_22) to SelectClipActivity::class.java,
            photoTile(R.id.click_24) to PosterActivity::class.java,
            binding.create to SelectClipActivity::class.java,
        ).forEach { (tile, screen) ->
            AppStart.onMain { tile.performClick() }
            // 200 ms lets any start posted by the click run before the queue is read.
            AppStart.passTime(200)
            // nextStartedActivity pops one intent, so each tile is matched to its own start; a
            // tile that starts nothing gives null here and the test fails.
            assertEquals(screen.name, app.nextStartedActivity.component!!.className)
        }
    }
}
