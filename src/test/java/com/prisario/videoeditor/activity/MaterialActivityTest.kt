/*
 * Drives the material store, and the screens reached from it, against the server that
 * MaterialServerRule provides, with AppStart.online switching the app on. A typical test opens a
 * tab, taps the first shown item, and polls with waitFor until its progress view or button reports
 * the downloaded state. It then checks the file under DownloadRoot.LOCAL_ROOT or DownloadManager's
 * path. When a downloaded item is used, the finished screen's result is handed back by hand
 * through receiveResult. The test then checks the next started intent or the project's data in
 * MediaDataRepository. tearDown deletes the external files dir and the media.dir property, so
 * files and settings from one test do not reach the next.
 */
package com.prisario.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.prisario.photoeditor.model.download.ButtonProgressView
import com.prisario.videoeditor.AppStart
import com.prisario.mediasdk.module.entity.MediaType
import com.prisario.videoeditor.activity.edit.EditSubTitleActivity
import com.prisario.videoeditor.activity.edit.EditorSteps
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.fragment.EditSubTitleFragment
import com.prisario.videoeditor.fragment.SelectMediaFragment
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.fragment.editorviewpager.TransitionSeriesFragment
import download.DownloadManager
import com.prisario.videoeditor.MaterialServerRule
import download.DownloadRoot
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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

/** The material store (home banner): one item of each kind downloads from the stand-in server and is then shown as downloaded. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class MaterialActivityTest {
    /**
     * The rule starts the material server for each test and stops it afterwards.
     */
    @get:Rule
    val material = MaterialServerRule()

    /**
     * TemporaryFolder gives a folder for the camera photos and deletes it after each test.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @After
    fun tearDown() {
        // Deleting the external files dir means anything written there by one test does not remain
        // for the next.
        AppStart.app.getExternalFilesDir(null)!!.deleteRecursively()
        System.clearProperty("media.dir")
    }

    /** Opens the store on the tab at [position] (0 transitions, 1 frames, 2 effects, 3 stickers, 4 fonts). */
    private fun store(position: Int): MaterialActivity {
        // The store is reached the way a user reaches it, through the home banner.
        val home = AppStart.startApp() as MainActivity
        // online is set before the banner tap so the store loads its lists from the server.
        AppStart.online()
        AppStart.onMain { home.binding.ivBanner.performClick() }
        val store = AppStart.open(AppStart.waitForNextActivity()!!) as MaterialActivity
        // setCurrentItem without smooth scroll jumps straight to the tab, and 2000 ms lets that
        // page fetch and draw its list.
        AppStart.onMain { store.binding.viewPager.setCurrentItem(position, false) }
        AppStart.passTime(2000)
        return store
    }

    /** The shown views with [id] on the store's page [position]. */
    private fun shown(store: MaterialActivity, position: Int, id: Int): List<View> =
        AppStart.onMain { find(store.fragmentCache[position]!!.requireView(), id) }

    /**
     * Depth-first, each parent before its children; a view that isn't shown drops its whole
     * subtree. An id of -1 matches views with no id, since that is View.NO_ID.
     */
    private fun find(view: View, id: Int): List<View> =
        if (!view.isShown) emptyList()
        else (if (view.id == id) listOf(view) else emptyList()) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { find(g.getChildAt(it), id) } } ?: emptyList())

    /**
     * Checks up to 100 times, 100 ms apart, about ten seconds in all; the closing assertTrue
     * reports the failure when the condition never holds.
     */
    private fun waitFor(what: () -> Boolean) {
        repeat(100) { if (what()) return; AppStart.passTime(100) }
        assertTrue(what())
    }

    /** A tap on the first item of the tab's list downloads it; its progress view then shows it as downloaded (3). */
    private fun firstItemDownloads(position: Int, file: String): View {
        val store = store(position)
        // The first shown download icon's parent is the item row, and a tap on the row starts its
        // download.
        val item = shown(store, position, R.id.download_icon).first().parent as View
        AppStart.onMain { item.performClick() }
        val progress = item.findViewById<com.prisario.videoeditor.model.download.DownloadProgressView>(R.id.progress)
        // A progress state of 3 is the downloaded state; waitFor fails the test after its ten
        // seconds.
        waitFor { AppStart.onMain { progress.state } == 3 }
        // The downloaded file must exist under LOCAL_ROOT at the item's relative path.
        assertTrue(File(DownloadRoot.LOCAL_ROOT, file).isFile)
        return item
    }

    @Test
    fun transitionDownloads() {
        firstItemDownloads(0, "transition/heart_wipe.pag")
        // each tab is titled by its page
        val tabs = (AppStart.controller.get() as MaterialActivity).binding.tabLayout
        // Titles are read in tab order; a missing tab fails on !!.
        assertEquals(listOf("Transition", "Frame", "Effect", "Sticker", "Text"), AppStart.onMain { (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() } })
    }

    /** The downloaded transition's tap (Use) opens the clip picker; the photos picked there become a project whose
     *  clips have that transition. */
    @Test
    fun transitionUsedFromTheStoreReachesTheNewProject() {
        // freshProcess resets the app so the new project starts from no earlier data.
        AppStart.freshProcess()
        val dir = tmp.newFolder("Camera")
        MediaFolder.photo(dir, "a.png", 1_700_000_000_000)
        MediaFolder.photo(dir, "b.png", 1_700_000_100_000)
        // media.dir is set to the photo folder before the picker opens, and tearDown clears it.
        System.setProperty("media.dir", dir.path)
        // A second tap on an item already downloaded uses it rather than downloading again.
        val item = firstItemDownloads(0, "transition/heart_wipe.pag")
        AppStart.onMain { item.performClick() }
        val picker = AppStart.open(AppStart.waitForNextActivity()!!) as SelectClipActivity
        AppStart.passTime(1000)
        val grid = (picker.mediaFragment as SelectMediaFragment).dirFragment!!.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        // Grid positions 2 and then 1 are picked; the !! fails the test if either cell is not laid
        // out.
        for (position in listOf(2, 1)) AppStart.onMain { grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick() }
        AppStart.onMain { picker.binding.nextButton.performClick() }
        assertEquals(EditorActivity::class.java.name, AppStart.waitForNextActivity()!!.component!!.className)
        // The project's clip at index 1 carries the transition just downloaded, named heart_wipe.
        assertEquals("heart_wipe", MediaDataRepository.getDataOperate()!![1].transitionFilter?.transitionType?.name)
    }

    /** The transitions screen (TransitionsActivity, nothing starts it yet) lists the server's transitions; a tap on one
     *  downloads it, under the screen's download dialog. */
    @Test
    fun transitionsScreenListsTheServersTransitions() {
        AppStart.startApp()
        AppStart.online()
        // The transitions screen is started straight from an intent, since no screen in the app
        // starts it.
        val screen = AppStart.open(android.content.Intent(AppStart.app, TransitionsActivity::class.java)) as TransitionsActivity
        AppStart.passTime(2000)
        assertFalse(screen.isFinishing)
        // The whole window is searched because the screen keeps no reference to its list.
        val item = AppStart.onMain { find(screen.window.decorView, R.id.download_icon) }.first().parent as View
        AppStart.onMain { item.performClick() }
        waitFor { File(DownloadRoot.LOCAL_ROOT, "transition/heart_wipe.pag").isFile }
    }

    @Test
    fun frameDownloads() { firstItemDownloads(1, "innerborder/heart_16_9.png") }

    @Test
    fun effectDownloads() { firstItemDownloads(2, "particle/hearts_fall.pag") }

    @Test
    fun stickerGroupDownloads() {
        val store = store(3)
        // The sticker tab's shown resource list; each of its rows is a sticker group.
        val list = shown(store, 3, R.id.rv_resources).first() as androidx.recyclerview.widget.RecyclerView
        AppStart.onMain { list.getChildAt(0).performClick() }
        val details = AppStart.open(AppStart.waitForNextActivity()!!) as PagShopDetailsActivity
        val button = details.findViewById<ButtonProgressView>(R.id.btn_download)
        // State 0 is the not-yet-downloaded button.
        assertEquals(0, button.state)
        AppStart.onMain { button.performClick() }
        // the download ends with the button on "Use" (2); its tap uses the group: the clip picker opens with it
        waitFor { File(DownloadManager.getFilePath("sticker/hearts.zip")).isFile && AppStart.onMain { button.state } == 2 }
        AppStart.onMain { button.performClick() }
        // Use finishes the details screen with its result.
        assertTrue(details.isFinishing)
        // The details screen's result code and intent are handed to the store, keyed by an intent
        // naming PagShopDetailsActivity, as the platform would on return.
        AppStart.onMain { shadowOf(store).receiveResult(Intent(store, PagShopDetailsActivity::class.java), shadowOf(details).resultCode, shadowOf(details).resultIntent) }
        // The store then starts the clip picker with the group's name in "group".
        assertEquals("hearts", AppStart.waitForNextActivity()!!.getStringExtra("group"))
    }

    /** A group of the server's sticker list without a path (the third) shows on the sticker tab; its tap opens the
     *  photo editor's shop details (ShopDetailsActivity), whose Use hands the group back to the store, which uses it. */
    @Test
    fun shopDetailsUsesTheGroup() {
        val store = store(3)
        val list = shown(store, 3, R.id.rv_resources).first() as androidx.recyclerview.widget.RecyclerView
        // Scrolling binds the third row so its holder can be found below.
        AppStart.onMain { list.scrollToPosition(2) }
        AppStart.passTime(500)
        val row = AppStart.onMain { list.findViewHolderForAdapterPosition(2)!!.itemView }
        // The third row's group name is "Stars".
        assertEquals("Stars", AppStart.onMain { row.findViewById<android.widget.TextView>(R.id.group_name).text.toString() })
        AppStart.onMain { AppStart.show(store) }
        AppStart.onMain { row.performClick() }
        val details = AppStart.open(AppStart.waitForNextActivity()!!) as com.prisario.photoeditor.activity.ShopDetailsActivity
        // The details screen's one Button with no id is Use; single() fails if there are none or
        // several.
        AppStart.onMain { find(details.window.decorView, -1).filterIsInstance<android.widget.Button>().single().performClick() }
        assertTrue(details.isFinishing)
        // The result goes back to the store, keyed by the details screen's own class.
        AppStart.onMain { shadowOf(store).receiveResult(Intent(store, details.javaClass), shadowOf(details).resultCode, shadowOf(details).resultIntent) }
        // The store uses the group: the next screen receives "Stars" in its "group" extra.
        assertEquals("Stars", AppStart.waitForNextActivity()!!.getStringExtra("group"))
    }

    /** The editor's transition strip: its first entry opens the transition screen (the server's list); the series
     *  picked there, once downloaded, comes back into the project's clips. */
    @Test
    fun transitionScreenPickReachesTheProject() {
        AppStart.freshProcess()
        AppStart.startApp()
        AppStart.onMain {
            // Two real PNGs are added on the main thread, giving the editor two clips to place a
            // transition between.
            repeat(2) { i ->
                val photo = File(AppStart.app.cacheDir, "t$i.png")
                java.io.FileOutputStream(photo).use { android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
                MediaDataRepository.addMediaItemPhotoWithOutPretreatment(MediaEntity(photo.path, MediaType.PHOTO.id))
            }
        }
        val editor = AppStart.open(Intent(AppStart.app, EditorActivity::class.java)) as EditorActivity
        val tabs = editor.binding.functionTabs
        // The tab is found by its text matching R.string.transition, not by position, so
        // reordering the tabs does not break the test.
        val index = (0 until tabs.tabCount).first { tabs.getTabAt(it)!!.customView!!.findViewById<android.widget.TextView>(R.id.tab_text).text == editor.getString(R.string.transition) }
        AppStart.onMain { tabs.getTabAt(index)!!.view.performClick() }
        AppStart.passTime(500)
        // The strip is the fragment stored under the "transition" key.
        val strip = editor.pagerAdapter!!.fragmentMap["transition"] as TransitionSeriesFragment
        AppStart.onMain { strip.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
        // The request intent is kept so the screen's result can later be handed back with it.
        val request = AppStart.waitForNextActivity()!!
        val screen = AppStart.open(request) as TransitionSeriesActivity
        // online is set after the screen opens; the 2000 ms wait then lets it load the server's
        // list.
        AppStart.online()
        AppStart.passTime(2000)
        val item = AppStart.onMain { find(screen.window.decorView, R.id.download_icon) }.first().parent as View
        AppStart.onMain { item.performClick() } // downloads it
        waitFor { File(DownloadRoot.LOCAL_ROOT, "transition/heart_wipe.pag").isFile }
        AppStart.passTime(1000)
        AppStart.onMain { item.performClick() } // picks it
        assertTrue(screen.isFinishing)
        // The screen's result reaches the editor as the answer to the kept request.
        AppStart.onMain { shadowOf(editor).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent) }
        // The pick lands on clip index 1 once the editor has applied it; waitFor polls until it
        // does.
        waitFor { MediaDataRepository.getDataOperate()!![1].transitionFilter?.transitionType?.name == "heart_wipe" }
    }

    /** The text panel's font page: its add button opens the font shop (TextFontActivity), whose row shows the font and
     *  its button; the font downloaded and used there comes back onto the text being edited. */
    @Test
    fun fontFromTheShopAppliedToTheText() {
        // EditorSteps opens the editor from a draft and taps its "text" tab, which opens
        // EditSubTitleActivity.
        val screen = EditorSteps.clickTab(EditorSteps.openEditorFromDraft(), "text") as EditSubTitleActivity
        val page = screen.supportFragmentManager.fragments.filterIsInstance<EditSubTitleFragment>().first()
        AppStart.onMain { page.binding.addBtn.performClick() }
        AppStart.passTime(500)
        val panel = page.binding.llSubtitleStyle
        // The text is typed and the font page opened in one main-thread block.
        AppStart.onMain { panel.findViewById<EditText>(R.id.et_text).setText("Hello"); panel.findViewById<View>(R.id.font_btn).performClick() }
        AppStart.passTime(500)
        AppStart.onMain { panel.findViewById<View>(R.id.btn_add).performClick() }
        val request = AppStart.waitForNextActivity()!!
        val shop = AppStart.open(request) as TextFontActivity
        AppStart.online()
        // The shop's first font row; its button and preview are read from the same row.
        val row = AppStart.onMain { shop.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_font).getChildAt(0) }
        val button = row.findViewById<ButtonProgressView>(R.id.btn_download)
        assertTrue(AppStart.onMain { button.isShown })
        // The row's preview must load before the tap, so the row is fully bound.
        waitFor { AppStart.onMain { row.findViewById<android.widget.ImageView>(R.id.iv_preview).drawable != null } }
        AppStart.onMain { AppStart.show(shop) }
        AppStart.onMain { row.performClick() } // downloads it
        // State 2 is "Use": the download has finished.
        waitFor { AppStart.onMain { button.state } == 2 }
        AppStart.onMain { row.performClick() } // uses it
        assertTrue(shop.isFinishing)
        // The shop's result reaches the text screen as the answer to the kept request.
        AppStart.onMain { shadowOf(screen).receiveResult(request, shadowOf(shop).resultCode, shadowOf(shop).resultIntent) }
        // The sticker being edited now carries the font whose downloadPath matches the shop's
        // entry.
        waitFor { page.binding.stickerView.currentTextSticker!!.fontEntity?.downloadPath == "font/noto_old_italic.zip" }
    }

    /** The font tab's English page lists the server's font; a tap on its row downloads and unpacks it. */
    @Test
    fun fontDownloads() {
        val store = store(4)
        AppStart.passTime(1000)
        // Only one of the font pages holds rows, so the first shown rv_font with children is
        // taken.
        val row = shown(store, 4, R.id.rv_font).map { it as androidx.recyclerview.widget.RecyclerView }.first { it.childCount > 0 }.getChildAt(0)
        val button = row.findViewById<ButtonProgressView>(R.id.btn_download)
        // State 0 before the tap: the font is not downloaded yet.
        assertEquals(0, AppStart.onMain { button.state })
        AppStart.onMain { row.performClick() }
        // The repository holds the font entry with this download path; single fails if there are
        // none or several.
        val font = repository.FontRepository.getInstance().getFontList().single { it.downloadPath == "font/noto_old_italic.zip" }
        // Unpacking leaves a file named "font" in the entry's unzipPath.
        waitFor { File(font.unzipPath, "font").isFile }
        waitFor { AppStart.onMain { button.state } == 2 }
        // downloaded: a tap uses the font (the clip picker opens with it)
        AppStart.onMain { row.performClick() }
        // Using the font starts the clip picker, whose "fontEntity" extra is the font's thumbPath.
        assertEquals(font.thumbPath, AppStart.waitForNextActivity()!!.getStringExtra("fontEntity"))
    }
}
