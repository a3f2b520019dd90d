/*
 * Drives the editor through its tools using the app's real screens and a few helpers. editor()
 * builds a fresh project of PNGs in the repository and opens the editor the way the picker does.
 * tab() and clipTab() select function and clip tabs and hand back the page. returnFrom() opens a
 * screen the editor started, lets a step finish it and feeds its result back. Each test then
 * checks the repository, AppConfig or the preview's media config, and waitFor covers work that
 * needs real time as well as looper time.
 */
package com.prisario.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.mediasdk.module.entity.MediaType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import java.io.File
import com.prisario.videoeditor.view.recyclerview.ItemMoveListener
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import android.view.View
import android.widget.TextView
import com.prisario.videoeditor.base.BaseFragment
import com.prisario.videoeditor.fragment.editorviewpager.EditPhotoFragment
import com.prisario.videoeditor.fragment.editorviewpager.SetRatioFragment
import com.prisario.mediasdk.module.entity.RatioType
import photo.video.maker.music.slideshow.R
import java.io.FileOutputStream
import android.graphics.Rect
import android.widget.SeekBar
import com.prisario.mediasdk.module.entity.PhotoMediaItem
import com.prisario.mediasdk.module.opengl.InnerBorder
import com.prisario.mediasdk.module.opengl.gpufilter.helper.MagicFilterType
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles
import com.prisario.videoeditor.activity.edit.AddBlankActivity
import com.prisario.videoeditor.activity.edit.EditFilterActivity
import com.prisario.videoeditor.fragment.EditFilterFragment
import com.prisario.videoeditor.fragment.TabFilterFragment
import com.prisario.videoeditor.fragment.editorviewpager.InnerBorderTabFragment
import com.prisario.videoeditor.fragment.editorviewpager.ParticlesCategoryTabFragment
import com.prisario.videoeditor.fragment.editorviewpager.TransitionSeriesFragment
import com.prisario.videoeditor.fragment.editorviewpager.VolumeFragment
import com.prisario.videoeditor.view.crop.CropImageView
import config.AppConfig
import com.prisario.videoeditor.utils.AndroidUtil2
import app.material.BorderCatalog
import app.material.ParticleCatalog
import com.prisario.videoeditor.base.DaoSessionHolder
import org.robolectric.shadows.ShadowDialog
import app.material.ThemeCatalogHolder
import com.prisario.mediasdk.module.opengl.theme.ThemeEnum
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.fragment.editorviewpager.ThemeTabFragment
import com.prisario.videoeditor.utils.config.ThemeConfig
import download.DownloadManager
import org.junit.Assert.assertSame
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.prisario.videoeditor.activity.edit.EditClipTrimActivity
import com.prisario.videoeditor.fragment.SelectMediaFragment
import com.prisario.videoeditor.fragment.SetTimeBottomSheet
import download.DownloadRoot
import materialserver.MaterialServer

/** The editor opened on a project of a few photos, as the picker opens it; each tool changes the project. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class EditorActivityTest {

    /** Home -> create tile -> picker; the picked photos go into the repository and the editor opens as the picker opens it. */
    private fun editor(clips: Int = 3, video: Boolean = false): EditorActivity {
        AppStart.freshProcess() // no drafts or works of earlier tests: the create tile opens the picker
        val home = AppStart.startApp() as MainActivity
        // The repository is a static that outlives a test: the project starts empty.
        AppStart.onMain { MediaDataRepository.clearData() }
        // So is the fast-click guard's last click, taken on another test's clock.
        AndroidUtil2::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(null, -1_000_000L)
        AppStart.onMain { home.binding.create.performClick() }
        AppStart.passTime(200)
        // The create tile must have started the picker; its intent is only read here, and the
        // editor is opened below without it.
        assertEquals(SelectClipActivity::class.java.name, shadowOf(AppStart.app).nextStartedActivity.component!!.className)
        repeat(clips) { i ->
            val photo = File(AppStart.app.cacheDir, "clip$i.png")
            // Widths of 40, 41, 42 and so on make each PNG a different image.
            FileOutputStream(photo).use { Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            AppStart.onMain { MediaDataRepository.addMediaItemPhotoWithOutPretreatment(MediaEntity(photo.path, MediaType.PHOTO.id)) }
        }
        // With video set, an 8-byte mp4 is added after the photos, so it becomes the last clip.
        if (video) AppStart.onMain { MediaDataRepository.addMediaItemVideo(File(AppStart.app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(8)) }.path) }
        // The editor is opened on a plain intent, with the project already in the repository.
        return AppStart.open(Intent(AppStart.app, EditorActivity::class.java)) as EditorActivity
    }

    /** Opens the screen the editor started last, lets [job] finish it and hands its result back to the editor. */
    @Suppress("UNCHECKED_CAST")
    private fun <A : Activity> returnFrom(editor: EditorActivity, job: (A) -> Unit): A {
        // The screen's intent is the editor's latest started activity, so call this right after
        // the tap that starts it.
        val request = AppStart.waitForNextActivity()!!
        val screen = AppStart.open(request) as A
        job(screen)
        AppStart.passTime(1000)
        // The step must have finished the screen within the second of looper time above.
        assertTrue(screen.isFinishing)
        // Robolectric passes no result between activities by itself, so the shadow hands the
        // screen's result code and intent to the editor's onActivityResult.
        AppStart.onMain { shadowOf(editor).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent) }
        AppStart.passTime(1000)
        return screen
    }

    /** Lets the main looper's time pass until [done] holds (background work needs real time too). */
    private fun waitFor(done: () -> Boolean) {
        // It runs at most 50 rounds of 100 ms looper time and 100 ms real sleep, about 5 s, and
        // returns silently when time runs out, so the checks after it report the failure.
        repeat(50) { if (done()) return; AppStart.passTime(100); Thread.sleep(100) }
    }

    private fun clipTab(editor: EditorActivity, id: Int) {
        // Clip tabs are matched by view id, unlike function tabs, which are matched by title.
        val tabs = (tab(editor, "clip_edit") as EditPhotoFragment).getBinding().editTabs
        AppStart.onMain { (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.id == id }.view.performClick() }
        AppStart.passTime(500)
    }

    private fun tab(editor: EditorActivity, title: String): BaseFragment {
        // The tab is found by its shown text, compared with the string resource of that name; the
        // same name keys the adapter's fragmentMap.
        val index = (0 until editor.binding.functionTabs.tabCount).first {
            editor.binding.functionTabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab_text).text ==
                editor.getString(editor.resources.getIdentifier(title, "string", editor.packageName))
        }
        AppStart.onMain { editor.binding.functionTabs.getTabAt(index)!!.view.performClick() }
        // Half a second lets the pager create the page before fragmentMap is read.
        AppStart.passTime(500)
        // The page returned is the one created for this tab, found under the same title.
        return editor.pagerAdapter!!.fragmentMap[title]!!
    }


    @Test
    fun clipPanelSetsTheDuration() {
        val editor = editor()
        val clips = tab(editor, "clip_edit") as EditPhotoFragment
        val tabs = clips.getBinding().editTabs
        val durationTab = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.id == R.id.duration }
        AppStart.onMain { durationTab.view.performClick() }
        AppStart.passTime(500)
        val dialog = editor.supportFragmentManager.fragments.first { it is EditPhotoFragment.ImageDurationPop } as EditPhotoFragment.ImageDurationPop
        AppStart.onMain {
            // Setting 5 s on the page and confirming gives 5000 ms on the first clip.
            clips.setDuration(5f)
            dialog.requireView().findViewById<View>(R.id.tv_ok).performClick()
        }
        AppStart.passTime(500)
        assertEquals(5000L, MediaDataRepository.getDataOperate()!![0].duration)
    }

    @Test
    fun backSavesTheDraftAndTheHomeListsIt() {
        val editor = editor()
        // The export panel is closed when the editor opens, so the first back leaves.
        assertEquals(View.GONE, editor.binding.exportSettings.root.visibility)
        AppStart.onMain { editor.onBackPressed() }
        waitFor { editor.isFinishing }
        assertTrue(editor.isFinishing)
        // One row exists: the project was saved on the way out.
        assertEquals(1L, DaoSessionHolder.INSTANCE.daoSession.projectDao.count())
        // The home lists the draft: three photos of the default 3 s.
        val home = AppStart.open(Intent(AppStart.app, MainActivity::class.java)) as MainActivity
        // With a draft present, the create tile is hidden.
        assertEquals(View.GONE, home.binding.create.visibility)
        assertEquals("00:09", home.binding.tvDrafts1Duration.text.toString())
    }

    @Test
    fun previewOpensFullScreen() {
        val editor = editor()
        AppStart.onMain { editor.binding.previewScreen.performClick() }
        val next = shadowOf(AppStart.app).nextStartedActivity
        assertEquals(FullScreenActivity::class.java.name, next.component!!.className)
        // The preview's configuration travels as a Parcelable extra named media_config.
        assertNotNull(next.getParcelableExtra<android.os.Parcelable>("media_config"))
        val full = AppStart.open(next) as FullScreenActivity
        assertTrue(full.binding.root.isShown)
    }

    @Test
    fun canvasTabChangesTheRatio() {
        val editor = editor()
        val canvas = tab(editor, "canvas") as SetRatioFragment
        val list = canvas.binding.ratioRecyclerview
        // More than three rows were bound, so the 1:1 row's holder exists.
        assertTrue(list.childCount > 3)
        AppStart.passTime(600) // past the adapter's fast-click guard
        // The adapter position used is the ratio's key, so the rows follow key order.
        AppStart.onMain { list.findViewHolderForAdapterPosition(RatioType._1_1.key)!!.itemView.performClick() }
        AppStart.passTime(1000)
        assertEquals(RatioType._1_1, editor.ratioType)
        // The ratio is written separately from the click, so the test waits for its key under this
        // project's id.
        waitFor { SharedPreferencesUtil.getInt("edit_ratio_select" + MediaDataRepository.projectID, -1) != -1 }
        assertEquals(RatioType._1_1.key, SharedPreferencesUtil.getInt("edit_ratio_select" + MediaDataRepository.projectID, -1))
    }

    @Test
    fun addClipDialogAddsABlankClip() {
        val editor = editor()
        clipTab(editor, R.id.add)
        // The add tab shows a dialog fragment, which is looked up in the editor's fragment
        // manager.
        val dialog = editor.supportFragmentManager.fragments.first { it is EditPhotoFragment.PopAddClipDialog } as EditPhotoFragment.PopAddClipDialog
        AppStart.onMain { dialog.requireView().findViewById<View>(R.id.ll_blank).performClick() }
        returnFrom<AddBlankActivity>(editor) { blank -> AppStart.onMain { blank.binding.rlOk.performClick() } }
        // Three photos plus the blank clip make four, with the blank last at index 3 and backed by
        // a real file.
        assertEquals(4, MediaDataRepository.getDataOperate()!!.size)
        assertTrue(File(MediaDataRepository.getDataOperate()!![3].path).isFile)
    }

    @Test
    fun cropTabCropsThePhoto() {
        val editor = editor()
        clipTab(editor, R.id.crop)
        val screen = returnFrom<CropPhotoActivity>(editor) { crop ->
            waitFor { crop.findViewById<CropImageView>(R.id.crop_image_view).cropRect != null }
            AppStart.onMain {
                crop.findViewById<CropImageView>(R.id.crop_image_view).cropRect = Rect(0, 0, 20, 20)
                crop.findViewById<View>(R.id.ok_btn).performClick()
            }
            waitFor { crop.isFinishing }
        }
        // RESULT_OK is read from the screen's shadow, the same value returnFrom passed on.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val clip = MediaDataRepository.getDataOperate()!![0] as PhotoMediaItem
        assertTrue(File(clip.cropPath).exists())
        // The clip keeps the rect's width of 20 and a crop file on disk.
        assertEquals(20, clip.cropRect!!.width())
    }

    /** A draft made with a theme, opened from the home: the editor's theme tab. */
    private fun themeDraft(): ThemeTabFragment {
        // The theme list is the material server's catalogue (the test's copy of it).
        ThemeCatalogHolder.updateData(ThemeConfig.INSTANCE.parseStream(File("src/test/resources/material/config/theme_data.json").inputStream()))
        // A draft made with a theme opens in theme mode, with the theme tab.
        AppStart.startApp()
        val photo = File(AppStart.app.cacheDir, "theme.png")
        FileOutputStream(photo).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        AppStart.onMain {
            // Inside one main-thread block, the table and repository are emptied and the draft is
            // saved, so the home's first tile is this draft.
            DaoSessionHolder.INSTANCE.daoSession.projectDao.deleteAll()
            MediaDataRepository.clearData()
            MediaDataRepository.addMediaItemPhotoWithOutPretreatment(MediaEntity(photo.path, MediaType.PHOTO.id))
            MediaDataRepository.setCurrentSlideEntity(SlideshowEntity(ThemeEnum.BIRTHDAY_HEART))
            MediaDataRepository.save2Local()
        }
        val home = AppStart.open(Intent(AppStart.app, MainActivity::class.java)) as MainActivity
        AppStart.onMain { home.binding.ivDrafts1Icon.performClick() }
        // The draft tile starts the editor, and the started intent is opened so the theme tab can
        // be reached.
        val editor = AppStart.open(AppStart.waitForNextActivity()!!) as EditorActivity
        return tab(editor, "theme") as ThemeTabFragment
    }

    @Test
    fun themeTabNoneClearsTheTheme() {
        val page = themeDraft()
        AppStart.onMain { page.binding.btnNone.performClick() }
        waitFor { MediaDataRepository.currentSlideShow == null }
        assertEquals(null, MediaDataRepository.currentSlideShow)
        // Saving again makes the current project carry ThemeEnum.NONE.
        AppStart.onMain { MediaDataRepository.save2Local() }
        assertEquals(ThemeEnum.NONE, MediaDataRepository.getCurrentProject()!!.themeEnum)
    }

    @Test
    fun themeTabPicksATheme() {
        val page = themeDraft()
        // The draft's theme is the only free one of the catalogue: "none" first, so that picking it changes the project.
        AppStart.onMain { page.binding.btnNone.performClick() }
        waitFor { MediaDataRepository.currentSlideShow == null }
        // The theme is taken from the adapter's own items, so its identity can be checked with
        // assertSame.
        val theme = page.adapter.items.first { it.themeEnum == ThemeEnum.BIRTHDAY_HEART }
        // Its files were downloaded before.
        listOf(DownloadManager.getDownloadPath(theme.zipPath), theme.musicLocalPath).forEach { File(it).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(8)) } }
        // Rows sit one position after their item index, because the list has one leading row.
        AppStart.onMain { page.recyclerView.findViewHolderForAdapterPosition(page.adapter.items.indexOf(theme) + 1)!!.itemView.performClick() }
        // Both the theme and its music must be set, and the audio path is the theme's local music
        // path.
        waitFor { MediaDataRepository.currentSlideShow === theme && MediaDataRepository.getThemeAudio() != null }
        assertSame(theme, MediaDataRepository.currentSlideShow)
        assertEquals(theme.musicLocalPath, MediaDataRepository.getThemeAudio()!!.path)
    }

    @Test
    fun filterScreenSavesAFilterAndAnAdjustValue() {
        val editor = editor()
        clipTab(editor, R.id.filter)
        returnFrom<EditFilterActivity>(editor) { screen ->
            val page = screen.supportFragmentManager.fragments.filterIsInstance<EditFilterFragment>().first()
            AppStart.onMain {
                page.childFragmentManager.fragments.filterIsInstance<TabFilterFragment>().first().let {
                    // Row 1 of the filter sets is picked, then row 1 of the filters below.
                    it.binding.filterSetRecyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
                }
            }
            AppStart.passTime(500)
            AppStart.onMain {
                page.childFragmentManager.fragments.filterIsInstance<TabFilterFragment>().first().let {
                    it.binding.filterRecyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
                }
                // Brightness 70 is set and committed and changes are flagged, so leaving asks
                // whether to save.
                page.selectFilter(MagicFilterType.AdjustBrightness)
                page.updateAdjustValue(70)
                page.commitAdjustValue(70)
                page.setHasChanges(true)
                screen.onBackPressed()
            }
            AppStart.passTime(500)
            // Leaving with changes asks to save them (the save-draft dialog).
            AppStart.onMain { ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok).performClick() }
        }
        val clip = MediaDataRepository.getDataOperate()!![0]
        // Any filter other than NONE counts, and the first adjust value must be the 70 that was
        // committed.
        assertTrue(clip.afilter!!.filterType != MagicFilterType.NONE)
        assertEquals(70L, clip.adjustFilters!!.first().value)
    }

    @Test
    fun transitionTabAppliesASeries() {
        val editor = editor()
        val page = tab(editor, "transition") as TransitionSeriesFragment
        // Item 2 sits at adapter position 3, one after its index.
        val series = page.adapter.items[2]
        AppStart.onMain { page.recyclerView.findViewHolderForAdapterPosition(3)!!.itemView.performClick() }
        AppStart.passTime(2000)
        assertEquals(series, MediaDataRepository.currentTransitionSeries)
        // The series' first transition type is expected on clip 1, the second clip.
        assertEquals(series.getTransitionTypes()[0], MediaDataRepository.getDataOperate()!![1].transitionFilter!!.transitionType)
    }

    /** The particle list comes from the material server, which the test stands in for (registered by name, as GsonUtil does). */
    private fun particles() = GlobalParticles("snow", 1, false, null, null, 0, null).also {
        // The particle is registered by name in the shared map, then offered as the only item of
        // the Light category.
        GlobalParticles.getParticleMap()[it.name] = it
        ParticleCatalog.updateData(linkedMapOf("Light" to listOf(it)))
    }

    private fun pickEffect(editor: EditorActivity, particles: GlobalParticles) {
        val page = tab(editor, "activity_editor_effect") as ParticlesCategoryTabFragment
        // The position is the item's index plus one, as in the other material lists.
        AppStart.onMain { page.recyclerView.findViewHolderForAdapterPosition(page.adapter.items.indexOf(particles) + 1)!!.itemView.performClick() }
        AppStart.passTime(2000)
    }

    @Test
    fun effectTabAppliesAParticle() {
        val particles = particles()
        val editor = editor()
        pickEffect(editor, particles)
        // The pick shows up in AppConfig and in the preview's media config alike.
        assertEquals(particles, AppConfig.globalParticles)
        assertEquals(particles, editor.mediaPreview.getMediaConfig().globalParticles)
    }

    /** Picks a border on the frame tab; the border list comes from the material server, which the test stands in for. */
    private fun pickFrame(editor: EditorActivity): InnerBorder {
        val page = tab(editor, "activity_editor_frame") as InnerBorderTabFragment
        // Any border other than NONE will do.
        val border = page.adapter.items.first { it != InnerBorder.NONE }
        AppStart.onMain { page.recyclerView.findViewHolderForAdapterPosition(page.adapter.items.indexOf(border) + 1)!!.itemView.performClick() }
        AppStart.passTime(1000)
        return border
    }

    /**
     * A single border, for the 1:1 ratio only, in the Normal category.
     */
    private fun borders() = BorderCatalog.updateData(linkedMapOf("Normal" to listOf(InnerBorder(1, setOf(RatioType._1_1), 0, "frame1", "/innerborder", false))))

    @Test
    fun frameTabAppliesABorder() {
        borders()
        val editor = editor()
        val border = pickFrame(editor)
        assertEquals(border, AppConfig.innerBorder)
        assertEquals(border, editor.mediaPreview.getMediaConfig().innerBorder)
    }

    @Test
    fun volumeTabSetsTheClipVolume() {
        val editor = editor(2, video = true)
        val page = tab(editor, "volume") as VolumeFragment
        val bar = page.requireView().findViewById<SeekBar>(R.id.volume_seekbar)
        AppStart.onMain { shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar.apply { progress = 40 }, 40, true) }
        // Progress 40 is given to the listener as a user change, and the video clip's volume
        // becomes 0.4.
        assertEquals(0.4f, MediaDataRepository.getDataOperate()!!.first { it.isVideo }.volume, 0.001f)
    }

    @Test
    fun sortTabReordersTheTools() {
        // The saved order is removed so the tabs start in their default order.
        SharedPreferencesUtil.removeKey("save_local_menu_sort")
        val editor = editor()
        val tabs = editor.binding.functionTabs
        val first = editor.pagerAdapter!!.menuItems[0].title
        // The last tab opens the sort screen rather than a page.
        AppStart.onMain { tabs.getTabAt(tabs.tabCount - 1)!!.select() }
        returnFrom<MenuSortActivity>(editor) { sort ->
            AppStart.onMain {
                (sort.binding.rvMenuSort.findViewHolderForAdapterPosition(0) as ItemMoveListener).onItemMove(0, 1)
            }
            // onItemMove(0, 1) moved the first tool one place down; agree_save saves the order and
            // closes the screen.
            AppStart.tapMenuItem(sort.binding.customToolbarLayout.toolbar, R.id.agree_save)
        }
        // The first title is now at index 1, both in menuItems and on the second tab's label.
        assertEquals(first, editor.pagerAdapter!!.menuItems[1].title)
        assertEquals(editor.getString(editor.resources.getIdentifier(first, "string", editor.packageName)),
            tabs.getTabAt(1)!!.customView!!.findViewById<TextView>(R.id.tab_text).text)
    }

    @Test
    fun editsAreSavedToTheDraft() {
        borders()
        val particles = particles()
        val editor = editor()
        // The database session outlives one test (a static of the app): the home shows this project only.
        AppStart.onMain { DaoSessionHolder.INSTANCE.daoSession.projectDao.deleteAll() }
        val page = tab(editor, "transition") as TransitionSeriesFragment
        val series = page.adapter.items[2]
        // Row 3, which holds item 2, as in transitionTabAppliesASeries.
        AppStart.onMain { page.recyclerView.findViewHolderForAdapterPosition(3)!!.itemView.performClick() }
        AppStart.passTime(2000)
        // Picking an effect or a frame saves the edited project to the drafts.
        pickEffect(editor, particles)
        val border = pickFrame(editor)
        // Emptying the repository means the checks below can only see what the draft kept.
        AppStart.onMain { MediaDataRepository.clearData() }
        val home = AppStart.open(Intent(AppStart.app, MainActivity::class.java)) as MainActivity
        AppStart.onMain { home.binding.ivDrafts1Icon.performClick() }
        val again = AppStart.open(AppStart.waitForNextActivity()!!) as EditorActivity
        assertEquals(particles, again.mediaPreview.getMediaConfig().globalParticles)
        assertEquals(border, again.mediaPreview.getMediaConfig().innerBorder)
        assertEquals(series, MediaDataRepository.currentTransitionSeries)
        // All three clips come back.
        assertEquals(3, MediaDataRepository.getDataOperate()!!.size)
        assertEquals(series.getTransitionTypes()[0], MediaDataRepository.getDataOperate()!![1].transitionFilter!!.transitionType)
    }

    /** Home -> edit tile -> picker: a photo and a 4 s video of the device picked (the video second); the editor opens on them. */
    private fun editorWithVideo(): EditorActivity {
        AppStart.freshProcess()
        // A 4 s video on the device, and a.png one second older, so the video sorts newest.
        val video = VideoTools.makeVideo(4)
        MediaFolder.photo(video.parentFile!!, "a.png", video.lastModified() - 1000)
        val home = AppStart.startApp() as MainActivity
        AppStart.onMain { home.binding.llEdit.performClick() }
        val picker = AppStart.open(AppStart.waitForNextActivity()!!) as SelectClipActivity
        AppStart.passTime(1000)
        // The grid of the picker's folder page, looked up after a second of loading.
        val grid = (picker.mediaFragment as SelectMediaFragment).dirFragment!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // newest first after the day's header: the video, then the photo
        for (position in listOf(2, 1)) {
            AppStart.onMain { grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick() }
            AppStart.passTime(500)
        }
        AppStart.onMain { picker.binding.nextButton.performClick() }
        return AppStart.open(AppStart.waitForNextActivity()!!) as EditorActivity
    }

    @Test
    fun trimTabTrimsTheVideo() {
        val editor = editorWithVideo()
        val clips = tab(editor, "clip_edit") as EditPhotoFragment
        // Clip 1, the video, is selected before the trim tab is opened.
        AppStart.onMain { clips.getBinding().recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick() }
        clipTab(editor, R.id.trim)
        returnFrom<EditClipTrimActivity>(editor) { trim ->
            // The time sheet: from 00:01.0 to 00:03.5; OK cuts that range with ffmpeg.
            AppStart.onMain { trim.binding.timeSetting.performClick() }
            AppStart.passTime(500)
            val sheet = trim.supportFragmentManager.findFragmentByTag("setTime") as SetTimeBottomSheet
            AppStart.onMain {
                listOf(sheet.binding.j to "00", sheet.binding.n to "01", sheet.binding.g to "0",
                    sheet.binding.c to "00", sheet.binding.d to "03", sheet.binding.b to "5").forEach { it.first.setText(it.second) }
                sheet.binding.p.performClick()
            }
            AppStart.onMain { AppStart.show(trim) }
            AppStart.onMain { trim.binding.rlOk.performClick() }
            // Up to 300 rounds of 100 ms, about 30 s, are allowed for the cut to finish.
            repeat(300) { if (!trim.isFinishing) { AppStart.passTime(100); Thread.sleep(100) } }
        }
        val clip = MediaDataRepository.getDataOperate()!![1]
        // The cut range must be 1000 to 3500 ms with 50 ms of leeway, and the trimmed file must
        // last about 2500 ms.
        assertEquals(1000f, clip.videoCutInterval!!.startDuration.toFloat(), 50f)
        assertEquals(3500f, clip.videoCutInterval!!.endDuration.toFloat(), 50f)
        assertEquals(2500f, VideoTools.probe(File(clip.trimPath)).first.toFloat(), 300f)
        // The clip lasts its range: the preview's total, and the export's picture and sound (the 3 s photo and 2.5 s).
        assertEquals(2500f, clip.duration.toFloat(), 50f)
        // 3000 ms for the photo plus 2500 ms for the video gives 5500 ms in all.
        assertEquals(3000 + clip.duration, editor.binding.mediaPreview.totalTime)
        AppStart.passTime(1000) // past the click guard
        AppStart.onMain { editor.binding.rlExprot.performClick() }
        val out = VideoTools.awaitResult()!!.getStringExtra("murge_path")!!
        // ffprobe prints one CSV line per stream with its type and duration, then the format's
        // duration, and the last field of each line is read.
        val streams = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,duration:format=duration", "-of", "csv=p=0", out)
            .start().inputStream.bufferedReader().readLines().map { it.substringAfterLast(',').toDouble() }
        // Each value must be 5.5 s within 0.1 s, so picture and sound both end after the 2.5 s
        // cut.
        streams.forEach { assertEquals(streams.toString(), 5.5, it, 0.1) }
    }

    @Test
    fun canvasZoomSliderZoomsTheClips() {
        val editor = editor()
        val bar = (tab(editor, "canvas") as SetRatioFragment).binding.zoomSeekBar
        AppStart.onMain {
            val t = SystemClock.uptimeMillis()
            // A touch goes down at the middle of the bar and up at three quarters of its width.
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.width / 2f, bar.height / 2f, 0))
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.width * 0.75f, bar.height / 2f, 0))
        }
        val zoom = MediaDataRepository.currentBackgroundInfo.zoomScale
        // The zoom must pass 1.4 and reach the preview's background info unchanged.
        assertTrue(zoom > 1.4f)
        assertEquals(zoom, editor.mediaPreview.mediaConfig.getBgInfo()!!.zoomScale)
    }

    @Test
    fun filterScreenSaveControlSaves() {
        val editor = editor()
        clipTab(editor, R.id.filter)
        returnFrom<EditFilterActivity>(editor) { screen ->
            val page = screen.supportFragmentManager.fragments.filterIsInstance<EditFilterFragment>().first()
            val filters = page.childFragmentManager.fragments.filterIsInstance<TabFilterFragment>().first().binding
            AppStart.onMain { filters.filterSetRecyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick() }
            AppStart.passTime(500)
            AppStart.onMain { filters.filterRecyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick() }
            AppStart.onMain { page.binding.b.performClick() }
        }
        // Any filter other than NONE shows that the save went through.
        assertTrue(MediaDataRepository.getDataOperate()!![0].afilter!!.filterType != MagicFilterType.NONE)
    }

    /** The effect screen: an online particle of the catalogue (read before the splash moves the download folder) downloaded, then picked. */
    @Test
    fun effectScreenReturnsADownloadedParticle() {
        // A local material server serves the test resources, and it is stopped in finally even
        // when a check fails.
        val server = MaterialServer.start(File("src/test/resources/material"), 0)
        try {
            DownloadRoot.setServer(server.url())
            // The download folder of the run (the material.dir setting), which an earlier test's own folder may have replaced.
            DownloadRoot.setLocalRoot(System.getProperty(DownloadRoot.DIR_PROPERTY) ?: File(System.getProperty("java.io.tmpdir"), "material").path)
            // An online particle whose file is fetched from the server on the first tap; it is
            // registered in the shared map by name.
            val hearts = GlobalParticles("hearts_fall", 9, true, "particle/hearts_fall.pag", "particle/hearts_fall.pag", 0, null).also {
                it.isOnline = true
                GlobalParticles.getParticleMap()[it.name] = it
            }
            ParticleCatalog.updateData(linkedMapOf("Light" to listOf(hearts)))
            val editor = editor()
            // Marked online after the editor opens and before the download.
            AppStart.online()
            val page = tab(editor, "activity_editor_effect") as ParticlesCategoryTabFragment
            // Position 0, the leading row, opens the effect screen.
            AppStart.onMain { page.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
            returnFrom<ParticleActivity>(editor) { screen ->
                val grid = screen.findViewById<RecyclerView>(R.id.b)
                // The view is fetched on the main thread and kept for the two taps.
                val item = AppStart.onMain { grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.squareLayout) }
                AppStart.onMain { item.performClick() } // downloads it
                // The download is over once the particle's savePath holds a file.
                waitFor { File(hearts.savePath!!).isFile }
                AppStart.passTime(500)
                AppStart.onMain { item.performClick() } // picks it
            }
            // Names are compared, not objects.
            waitFor { AppConfig.globalParticles?.name == hearts.name }
            assertEquals(hearts.name, AppConfig.globalParticles!!.name)
        } finally {
            server.stop()
        }
    }
}
