/*
 * Robolectric tests that drive the clip picker and its neighbouring screens from the home tiles,
 * on real image and video files written into a temporary folder. Each test resets the process in
 * setUp, points the "media.dir" system property at its folder, opens a screen through AppStart and
 * then advances time with passTime so background loads and main-thread posts can run before it
 * asserts. Clicks always go through AppStart.onMain. Results are checked in the picker's views and
 * in MediaDataRepository's operate list, which every picker shares. tearDown removes the property
 * so that no later test reads an earlier folder.
 */
package com.prisario.videoeditor.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.fragment.SelectMediaFragment
import org.junit.After
import org.junit.Before
import com.prisario.videoeditor.model.MediaListModel
import com.prisario.videoeditor.activity.videotrim.VideoTrimActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import com.prisario.videoeditor.activity.MediaFolder.photo
import com.prisario.videoeditor.activity.MediaFolder.video
import org.junit.Rule
import com.prisario.videoeditor.adapter.MediaAdapterProxy
import com.prisario.videoeditor.fragment.editorviewpager.EditPhotoFragment
import photo.video.maker.music.slideshow.R
import java.io.File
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
    /**
     * Each test gets a new folder, and it is deleted after the test, so files never carry over
     * between tests.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun setUp() {
        // A fresh process: no media list or project left from an earlier test.
        AppStart.freshProcess()
    }

    /**
     * System.clearProperty returns the old value; the empty let turns the expression into Unit,
     * because a JUnit method must not return a value.
     */
    @After
    fun tearDown() = System.clearProperty("media.dir").let { }

    /** Clicks the home tile and opens the screen it starts. */
    private fun openFromHome(tile: (MainActivity) -> View): android.app.Activity {
        // startApp returns the home activity, so the tile lambda can reach its binding.
        val home = AppStart.startApp() as MainActivity
        AppStart.onMain { tile(home).performClick() }
        // waitForNextActivity returns the intent the click started, and open launches it; the !!
        // fails the test when the tile started nothing.
        return AppStart.open(AppStart.waitForNextActivity()!!)
    }

    /** A folder of two photos and a video (oldest first), and the clip picker opened on it from the home. */
    private fun pickerOnTwoPhotosAndAVideo(): Pair<List<File>, SelectClipActivity> {
        val dir = tmp.newFolder("Camera")
        // The timestamps are 100 seconds apart, so oldest to newest is a, b, c, and a newest-first
        // list shows c, b, a.
        val media = listOf(photo(dir, "a.png", 1_700_000_000_000), photo(dir, "b.png", 1_700_000_100_000), video(dir, "c.mp4", 1_700_000_200_000))
        System.setProperty("media.dir", dir.path)
        val picker = openFromHome { it.binding.llEdit } as SelectClipActivity
        // One second lets the picker's background media load finish and post its list.
        AppStart.passTime(1000)
        return media to picker
    }

    @Test
    fun pickTwoPhotosAndAVideo_opensTheEditorWithThreeClipsInOrder() {
        val (media, picker) = pickerOnTwoPhotosAndAVideo()
        val (p1, p2, v) = media
        AppStart.onMain { AppStart.show(picker) }
        // The "all" page lists the folder by date, newest first: a day header, then the video, photo b, photo a.
        val all = (picker.mediaFragment as SelectMediaFragment).dirFragment!!.requireView()
        val grid = all.findViewById<RecyclerView>(photo.video.maker.music.slideshow.R.id.recycler_view)
        // The day header is at position 0, so positions 3, 2, 1 are a, b and c, clicked in that
        // order. The pause after each click lets one pick be handled before the next.
        for (position in listOf(3, 2, 1)) {
            AppStart.onMain { grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick() }
            AppStart.passTime(500)
        }
        assertEquals("3", picker.binding.selectedCount.text.toString())
        AppStart.onMain { picker.binding.nextButton.performClick() }
        val next = AppStart.waitForNextActivity()!!
        assertEquals(EditorActivity::class.java.name, next.component!!.className)
        // The operate list follows the order of the picks, which here is the reverse of the grid
        // order.
        assertEquals(listOf(p1.path, p2.path, v.path), MediaDataRepository.getDataOperate().map { it.path })
        // The photos get the default photo length, the video its own.
        assertEquals(listOf(3000L, 3000L, 2000L), MediaDataRepository.getDataOperate().map { it.duration })
    }

    @Test
    fun longPress_opensThePreviewOnThatMedia_andAPickThereIsCounted() {
        val (media, picker) = pickerOnTwoPhotosAndAVideo()
        val grid = (picker.mediaFragment as SelectMediaFragment).dirFragment!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // This test does not call show first, so the grid's holders come from the activity's own
        // layout pass.
        AppStart.onMain { grid.findViewHolderForAdapterPosition(2)!!.itemView.performLongClick() } // photo b
        val request = AppStart.waitForNextActivity()!!
        val preview = AppStart.open(request) as PreviewPhotoActivity
        // The preview has the grid's media without the day header, so grid position 2 (photo b)
        // becomes page 1.
        assertEquals(listOf(media[2].path, media[1].path, media[0].path), preview.adapter.items.map { (it as MediaEntity).path })
        assertEquals(1, preview.binding.viewPager.currentItem)
        AppStart.onMain { AppStart.show(preview) }
        // The toggle marks the current page, photo b, as picked.
        AppStart.onMain { preview.binding.mediaItemSerialNumberToggle.performClick() }
        AppStart.passTime(500)
        AppStart.onMain { preview.binding.back.performClick() }
        // receiveResult hands the preview's result code and intent to the picker as its
        // onActivityResult would receive them.
        AppStart.onMain { shadowOf(picker).receiveResult(request, shadowOf(preview).resultCode, shadowOf(preview).resultIntent) }
        assertEquals("1", picker.binding.selectedCount.text.toString())
        // Only b is picked, so the operate list holds b alone.
        assertEquals(listOf(media[1].path), MediaDataRepository.getDataOperate().map { it.path })
    }

    @Test
    fun backFromAnAddClipPicker_theFirstPickerSharesItsMediaAgain() {
        val (_, picker) = pickerOnTwoPhotosAndAVideo()
        // Kept before the second open, because afterwards AppStart.controller refers to the
        // add-clip picker that is destroyed below.
        val first = AppStart.controller
        // An add-clip picker over it (as the editor opens one) is closed, and the first picker is in front again.
        AppStart.open(Intent(AppStart.app, SelectClipActivity::class.java).putExtra("add_clip", true))
        // Destroying the add-clip picker and resuming the first one is the back step.
        AppStart.onMain { AppStart.controller.destroy(); first.resume() }
        // The screens opened next from the picker (the folder pages, the photo picker) share its media through these.
        assertSame(picker, SelectClipActivity.ownerRef?.get())
        // Both references point to the first picker again, and not to the destroyed one.
        assertSame(picker, SelectClipActivity.viewModelOwnerRef?.get())
    }

    /** The media a page's grid shows. */
    private fun listed(page: View, id: Int) = page.findViewById<RecyclerView>(id).let { grid ->
        (0 until grid.adapter!!.itemCount).mapNotNull { (grid.findViewHolderForAdapterPosition(it) as? MediaAdapterProxy.MyViewHolder)?.getMediaEntity()?.path }
    }

    @Test
    fun tabsListTheirKind_andAFolderPickShowsThatFolder() {
        val root = tmp.newFolder("Media")
        val p = photo(File(root, "Camera").apply { mkdirs() }, "a.png", 1_700_000_000_000)
        // Two subfolders under one root, so the folder list later has the "all" entry plus Camera
        // and Movies.
        val v = video(File(root, "Movies").apply { mkdirs() }, "b.mp4", 1_700_000_100_000)
        System.setProperty("media.dir", root.path)
        val picker = openFromHome { it.binding.llEdit } as SelectClipActivity
        AppStart.passTime(1000)
        val media = picker.mediaFragment as SelectMediaFragment
        // Tab 1 must list only the photo and tab 2 only the video.
        for ((tab, page, list) in listOf(Triple(1, media.photoFragment!!, listOf(p.path)), Triple(2, media.videoFragment!!, listOf(v.path)))) {
            AppStart.onMain { media.binding.tablayout.getTabAt(tab)!!.select() }
            // The photo page's grid has a different view id from the others.
            val id = if (tab == 1) R.id.b else R.id.recycler_view
            // At most 20 waits of 500 ms, so about ten seconds for the tab's load.
            repeat(20) { if (listed(page.requireView(), id) != list) AppStart.passTime(500) } // the tab's load, under load
            assertEquals(list, listed(page.requireView(), id))
        }
        // The folder title opens the folder list (all, then each folder); a folder picked shows its media alone.
        AppStart.onMain { media.binding.tablayout.getTabAt(0)!!.select(); picker.binding.tvFolder.performClick() }
        AppStart.passTime(500)
        val folders = picker.folderPopup!!.contentView.findViewById<RecyclerView>(R.id.rv_folder)
        // Measuring and laying out the popup's list creates its view holders; without this,
        // findViewHolderForAdapterPosition would return null.
        AppStart.onMain { folders.measure(1000, 1000); folders.layout(0, 0, 1000, 1000) }
        // Three entries: "all", Camera and Movies.
        assertEquals(3, folders.adapter!!.itemCount)
        // The folder's index in the view model's sets is used as its adapter position in the
        // popup.
        val movies = picker.viewModel.getMediaSets()!!.indexOfFirst { it.name == "Movies" }
        AppStart.onMain { folders.findViewHolderForAdapterPosition(movies)!!.itemView.performClick() }
        AppStart.passTime(1000)
        assertEquals("Movies", picker.binding.tvFolder.text.toString())
        // After the Movies pick, the "all" page shows only that folder's video.
        assertEquals(listOf(v.path), listed(media.dirFragment!!.requireView(), R.id.recycler_view))
    }

    @Test
    fun addFromGallery_addsThePickOnceAfterTheSelectedClip() {
        val (media, picker) = pickerOnTwoPhotosAndAVideo()
        val (p1, p2, v) = media
        // Picks a grid position on whichever picker is given, then waits for the pick to be
        // handled.
        fun pick(on: SelectClipActivity, position: Int) {
            val grid = (on.mediaFragment as SelectMediaFragment).dirFragment!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
            AppStart.onMain { grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick() }
            AppStart.passTime(500)
        }
        pick(picker, 3) // a
        pick(picker, 2) // b
        AppStart.onMain { picker.binding.nextButton.performClick() }
        // The editor opens with the clips a, b.
        val editor = AppStart.open(AppStart.waitForNextActivity()!!) as EditorActivity
        // The picker that opened the editor stays open under it, subscribed to the picks.
        // Clip panel (first clip selected) -> add -> gallery: a second picker; the video picked there, then next.
        val tabs = editor.binding.functionTabs
        // The clip tab is found by its label and not by a fixed index, so a change in tab order
        // does not break the test.
        val clipTab = (0 until tabs.tabCount).first { tabs.getTabAt(it)!!.customView!!.findViewById<android.widget.TextView>(R.id.tab_text).text == editor.getString(R.string.clip_edit) }
        AppStart.onMain { tabs.getTabAt(clipTab)!!.view.performClick() }
        AppStart.passTime(500)
        val clips = editor.pagerAdapter!!.fragmentMap["clip_edit"] as EditPhotoFragment
        // The add action is found by its tab id.
        AppStart.onMain { clips.getBinding().editTabs.let { t -> (0 until t.tabCount).map { t.getTabAt(it)!! }.first { it.id == R.id.add }.view.performClick() } }
        AppStart.passTime(500)
        val dialog = editor.supportFragmentManager.fragments.first { it is EditPhotoFragment.PopAddClipDialog }
        AppStart.onMain { dialog.requireView().findViewById<View>(R.id.ll_gallery).performClick() }
        val request = AppStart.waitForNextActivity()!!
        val gallery = AppStart.open(request) as SelectClipActivity
        AppStart.passTime(1000)
        // On the second picker, position 1 is the newest item, video c, just after the day header.
        pick(gallery, 1)
        AppStart.onMain { gallery.binding.nextButton.performClick() }
        AppStart.passTime(500)
        // The gallery picker's result goes back to the editor.
        AppStart.onMain { shadowOf(editor).receiveResult(request, shadowOf(gallery).resultCode, shadowOf(gallery).resultIntent) }
        AppStart.passTime(500)
        // The video lands after a, the selected first clip, and before b. It appears once,
        // although the first picker is still subscribed to the picks.
        assertEquals(listOf(p1.path, v.path, p2.path), MediaDataRepository.getDataOperate().map { it.path })
        // The clip panel shows all three clips.
        assertEquals(3, clips.getAdapter().itemCount)
    }

    @Test
    fun emptyFolder_showsTheEmptyState() {
        System.setProperty("media.dir", tmp.newFolder("Empty").path)
        val picker = openFromHome { it.binding.llEdit } as SelectClipActivity
        AppStart.passTime(500)
        assertEquals(View.VISIBLE, picker.binding.emptyView.visibility)
        // The content layout is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, picker.binding.contentLayout.visibility)
    }

    @Test
    fun cropTool_listsOnlyTheVideos_andAChosenVideoGoesToTheCropScreen() {
        val dir = tmp.newFolder("Movies")
        photo(dir, "a.png", 1_700_000_000_000)
        val v = video(dir, "b.mp4", 1_700_000_100_000)
        System.setProperty("media.dir", dir.path)

        val tools = openFromHome { it.binding.functions1.click4 } as VideoTrimActivity
        // The home tile opens the trim screen in crop mode.
        assertEquals(VideoTrimActivity.MODE_CROP, tools.intent.getIntExtra(VideoTrimActivity.SELECT_MODE, -1))
        AppStart.passTime(1000)
        val grid = tools.getVideoFragment()!!.requireView().findViewById<RecyclerView>(photo.video.maker.music.slideshow.R.id.recycler_view)
        // The list is read in the background: wait for it (up to five seconds).
        var waited = 0
        while (grid.adapter!!.itemCount == 0 && waited++ < 50) AppStart.passTime(100)
        // The one video: the photo is not listed.
        assertEquals(1, grid.adapter!!.itemCount)
        // With no header in this grid, position 0 is the video itself.
        AppStart.onMain { grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
        AppStart.passTime(1000)
        // The tap alone puts the video in the operate list, before next is pressed.
        assertEquals(listOf(v.path), MediaDataRepository.getDataOperate().map { it.path })
        AppStart.onMain { tools.binding.buttonNext.performClick() }
        assertEquals(CropVideoActivity::class.java.name, AppStart.waitForNextActivity()!!.component!!.className)
    }

    @Test
    fun slideshow_opensTheThemePicker() {
        System.setProperty("media.dir", tmp.newFolder("Empty").path)
        // The folder is empty, because the theme picker opens without any media.
        val themes = openFromHome { it.binding.llSlideshow }
        assertEquals(PickThemeActivity::class.java, themes.javaClass)
        // pickMode 0 is the mode this tile opens the theme picker in.
        assertEquals(0, (themes as PickThemeActivity<*>).pickMode)
    }

    @Test
    fun folderList_namesTheCameraFolderAndKeepsAFolderWithoutCover() {
        System.setProperty("media.dir", tmp.newFolder("Empty").path)
        AppStart.startApp()
        // The cover path lies under PUBLIC_CAMERA_ROOTPATH, and the name is null.
        val camera = com.prisario.videoeditor.entity.MediaSet(1, null, 1, com.prisario.videoeditor.utils.PathUtil.PUBLIC_CAMERA_ROOTPATH + "/a.jpg", false)
        val noCover = com.prisario.videoeditor.entity.MediaSet(2, null, 1, null, false)
        // The set without a cover is passed first, to check that it is kept and that the order
        // comes out -1, 1, 2.
        val sets = app.folder.MediaFolderPopup.buildFolderList(mutableListOf(noCover, camera), 0, true, AppStart.app)
        // Bucket ids -101 and -102 are removed before the comparison, so only the order of the
        // other entries is checked.
        assertEquals(listOf(-1, 1, 2), sets.map { it.bucketId }.filter { it != -101 && it != -102 })
        // buildFolderList sets the name on the MediaSet object that is passed in, so the test
        // reads it from camera itself.
        assertEquals("Camera", camera.name)
    }
}
