package com.prisario.videoeditor.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.fragment.SelectMediaFragment
import org.junit.After
import org.junit.Before
import com.prisario.videoeditor.model.MediaListModel
import com.prisario.videoeditor.activity.videotrim.VideoTrimActivity
import org.junit.Assert.assertEquals
import com.prisario.videoeditor.activity.MediaFolder.photo
import com.prisario.videoeditor.activity.MediaFolder.video
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/** Home "Edit" -> the clip picker on the device's media (a folder through the MediaStore stand-in) -> the editor. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class SelectClipActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun setUp() {
        // A fresh process: no media list or project left from an earlier test.
        AppStart.freshProcess()
    }

    @After
    fun tearDown() = System.clearProperty("media.dir").let { }

    /** Clicks the home tile and opens the screen it starts. */
    private fun openFromHome(tile: (MainActivity) -> View): android.app.Activity {
        val home = AppStart.startApp() as MainActivity
        AppStart.onMain { tile(home).performClick() }
        return AppStart.open(AppStart.waitForNextActivity()!!)
    }

    @Test
    fun pickTwoPhotosAndAVideo_opensTheEditorWithThreeClipsInOrder() {
        val dir = tmp.newFolder("Camera")
        val p1 = photo(dir, "a.png", 1_700_000_000_000)
        val p2 = photo(dir, "b.png", 1_700_000_100_000)
        val v = video(dir, "c.mp4", 1_700_000_200_000)
        System.setProperty("media.dir", dir.path)

        val picker = openFromHome { it.binding.llEdit } as SelectClipActivity
        AppStart.passTime(1000)
        AppStart.onMain { AppStart.show(picker) }
        // The "all" page lists the folder by date, newest first: a day header, then the video, photo b, photo a.
        val all = (picker.mediaFragment as SelectMediaFragment).dirFragment!!.requireView()
        val grid = all.findViewById<RecyclerView>(photo.video.maker.music.slideshow.R.id.recycler_view)
        for (position in listOf(3, 2, 1)) {
            AppStart.onMain { grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick() }
            AppStart.passTime(500)
        }
        assertEquals("3", picker.binding.selectedCount.text.toString())
        AppStart.onMain { picker.binding.nextButton.performClick() }
        val next = AppStart.waitForNextActivity()!!
        assertEquals(EditorActivity::class.java.name, next.component!!.className)
        assertEquals(listOf(p1.path, p2.path, v.path), MediaDataRepository.getDataOperate().map { it.path })
    }

    @Test
    fun emptyFolder_showsTheEmptyState() {
        System.setProperty("media.dir", tmp.newFolder("Empty").path)
        val picker = openFromHome { it.binding.llEdit } as SelectClipActivity
        AppStart.passTime(500)
        assertEquals(View.VISIBLE, picker.binding.emptyView.visibility)
        assertEquals(View.INVISIBLE, picker.binding.contentLayout.visibility)
    }

    @Test
    fun cropTool_listsOnlyTheVideos_andAChosenVideoGoesToTheCropScreen() {
        val dir = tmp.newFolder("Movies")
        photo(dir, "a.png", 1_700_000_000_000)
        val v = video(dir, "b.mp4", 1_700_000_100_000)
        System.setProperty("media.dir", dir.path)

        val tools = openFromHome { it.binding.functions1.click4 } as VideoTrimActivity
        assertEquals(VideoTrimActivity.MODE_CROP, tools.intent.getIntExtra(VideoTrimActivity.SELECT_MODE, -1))
        AppStart.passTime(1000)
        val grid = tools.getVideoFragment()!!.requireView().findViewById<RecyclerView>(photo.video.maker.music.slideshow.R.id.recycler_view)
        // The list is read in the background: wait for it (up to five seconds).
        var waited = 0
        while (grid.adapter!!.itemCount == 0 && waited++ < 50) AppStart.passTime(100)
        // The one video: the photo is not listed.
        assertEquals(1, grid.adapter!!.itemCount)
        AppStart.onMain { grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
        AppStart.passTime(1000)
        assertEquals(listOf(v.path), MediaDataRepository.getDataOperate().map { it.path })
        AppStart.onMain { tools.binding.buttonNext.performClick() }
        assertEquals(CropVideoActivity::class.java.name, AppStart.waitForNextActivity()!!.component!!.className)
    }

    @Test
    fun slideshow_opensTheThemePicker() {
        System.setProperty("media.dir", tmp.newFolder("Empty").path)
        val themes = openFromHome { it.binding.llSlideshow }
        assertEquals(PickThemeActivity::class.java, themes.javaClass)
        assertEquals(0, (themes as PickThemeActivity<*>).pickMode)
    }
}
