/*
 * Drives the theme screens with material served by MaterialServerRule and the catalogue in
 * src/test/resources, which holds a single theme, birthday_heart. Screens are reached from the
 * home's Slideshow tile (theme list, then preview) or opened directly by intent: all themes, a
 * category, favourites, search and banner. Most tests end by expecting SelectClipActivity to start
 * with MediaDataRepository.currentSlideEntity set to that theme. Tests clear currentSlideEntity
 * first so the check proves this test set it. setUp reloads the shared catalogue and the click
 * guard; tearDown deletes the app's external files folder so files a test wrote do not reach the
 * next one.
 */
package com.prisario.videoeditor.theme.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.activity.MainActivity
import com.prisario.videoeditor.activity.PickThemeActivity
import theme.ThemeRepository
import com.prisario.videoeditor.MaterialServerRule
import org.junit.After
import org.junit.Rule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.prisario.videoeditor.activity.FavoriteThemeActivity
import com.prisario.videoeditor.activity.ParameterFragmentActivity
import com.prisario.videoeditor.activity.SelectClipActivity
import com.prisario.videoeditor.activity.ThemePreviewActivity
import com.prisario.videoeditor.activity.ThemeSpeciesActivity
import com.prisario.videoeditor.entity.MediaDataRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import photo.video.maker.music.slideshow.R
import java.io.File

/** The theme screens reached from the home's Slideshow tile, with the material of the stand-in server (a JVM of its own, see pom.xml). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AllThemeActivityTest {
    @get:Rule
    val material = MaterialServerRule()

    @Before
    fun setUp() {
        // the catalogue (a static, read once a process) is read anew so that its paths lie in this test's folders
        app.material.ThemeCatalogHolder.updateData(com.prisario.videoeditor.utils.config.ThemeConfig.INSTANCE
            .parseStream(File("src/test/resources/material/config/theme_data.json").inputStream()))
        // the click guard's last click outlives a test while the clock starts again
        com.prisario.videoeditor.utils.AndroidUtil2::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(null, -1000)
    }

    @After
    fun tearDown() {
        AppStart.app.getExternalFilesDir(null)!!.deleteRecursively()
    }

    private fun openThemeList(): PickThemeActivity<*> {
        // Starts from the home screen and taps its Slideshow tile. The started intent is opened as
        // the theme list.
        val home = AppStart.startApp() as MainActivity
        AppStart.onMain { home.binding.llSlideshow.performClick() }
        return AppStart.open(AppStart.waitForNextActivity()!!) as PickThemeActivity<*>
    }

    @Test
    fun slideshowTileShowsTheThemes() {
        val screen = openThemeList()
        // Passing time lets the list load its rows before they are read.
        AppStart.passTime(2000)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        // Only attached rows are read. With one theme in the catalogue, that is the whole list.
        val names = AppStart.onMain {
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_theme_name).text.toString() }
        }
        assertEquals(listOf("birthday_heart"), names)
    }

    /** The first theme's preview, tapped on the Slideshow tile's list. */
    private fun openPreview(): ThemePreviewActivity {
        val list = openThemeList().findViewById<RecyclerView>(R.id.recyclerview)
        AppStart.passTime(1000)
        AppStart.onMain { list.getChildAt(0).performClick() }
        val preview = AppStart.open(AppStart.waitForNextActivity()!!) as ThemePreviewActivity
        AppStart.passTime(1000)
        return preview
    }

    /** The preview's button pressed to download its theme, until it offers to use it. */
    private fun downloadInPreview(preview: ThemePreviewActivity, use: String) {
        AppStart.onMain { preview.findViewById<View>(R.id.theme_use).performClick() }
        // Downloading is done when the progress label reads use, e.g. "Use", or "VIP Use" for a
        // VIP theme.
        waitFor { preview.findViewById<TextView>(R.id.tv_progress).text.toString() == use }
    }

    /**
     * Reads each attached row's theme name on the main thread.
     */
    internal fun names(list: RecyclerView) = AppStart.onMain {
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_theme_name).text.toString() }
    }

    internal fun waitFor(what: () -> Boolean) {
        // Polls up to 100 times, passing 100 ms between tries (10 s in all). The final assert
        // makes a timeout fail with an assertion error instead of carrying on.
        repeat(100) { if (what()) return; AppStart.passTime(100) }
        assertTrue(what())
    }

    /** The first theme, downloaded from the server by the app's download manager (the list's tap, as other tests do). */
    internal fun downloadTheme(): com.prisario.videoeditor.entity.SlideshowEntity {
        AppStart.startApp()
        val theme = ThemeRepository.getSlideshows(0)!!.single()
        var end: Int? = null
        // The tag is the zip path followed by the theme's index. The two sources (zip and music)
        // are paired in order with their two local paths.
        download.DownloadManager.startDownload(theme.zipPath + theme.index, listOf(theme.zipPath, theme.musicDownPath),
            listOf(download.DownloadManager.getLocalPath(theme.zipPath), theme.musicLocalPath), theme.size,
            object : v4.DownloadProgressListener {
                override fun onDownloadProgress(tag: String, current: Long, total: Long) {}
                // end records the download's final code, which is read by waitFor below.
                override fun onDownloadEnd(tag: String, code: Int) { end = code }
            })
        // A final code of 0 is taken as a finished download.
        waitFor { end == 0 }
        // Marks the theme downloaded in the repository, as the list's own download does once it
        // ends.
        ThemeRepository.onThemeDownloaded(theme)
        return theme
    }

    /** All themes (AllThemeActivity with open_type 0): a theme picked on its list (the list's pick, as PickThemeActivityTest makes it) starts a slideshow with it. */
    @Test
    fun allThemesPickStartsASlideshow() {
        AppStart.startApp()
        MediaDataRepository.currentSlideEntity = null
        // open_type 0 is the "all themes" mode, whose pick starts a slideshow.
        val screen = AppStart.open(Intent(AppStart.app, AllThemeActivity::class.java).putExtra("open_type", 0)) as AllThemeActivity
        AppStart.onMain { com.prisario.videoeditor.model.EditorConfigProvider.openSlideshow(screen, ThemeRepository.getSlideshows(0)!!.single()) }
        assertEquals(SelectClipActivity::class.java.name, AppStart.waitForNextActivity()!!.component!!.className)
        assertEquals("birthday_heart", MediaDataRepository.currentSlideEntity!!.name)
    }

    /** All themes as the editor's theme tab opens it: a theme picked on its delete screen is handed back to the editor. */
    @Test
    fun themePickedOnTheDeleteScreenIsReturned() {
        downloadTheme()
        // Opened without open_type, as the editor's theme tab opens it.
        val screen = AppStart.open(Intent(AppStart.app, AllThemeActivity::class.java))
        AppStart.onMain { screen.findViewById<View>(R.id.btn_delete_theme).performClick() }
        val request = AppStart.waitForNextActivity()!!
        val delete = AppStart.open(request)
        AppStart.passTime(1000)
        // Tapping the first downloaded theme picks it, and the delete screen finishes with it as
        // its result.
        AppStart.onMain { delete.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick() }
        assertTrue(delete.isFinishing)
        // receiveResult hands the delete screen's result code and intent to the screen that
        // started it with request, as the platform would on return.
        AppStart.onMain { shadowOf(screen).receiveResult(request, shadowOf(delete).resultCode, shadowOf(delete).resultIntent) }
        assertTrue(screen.isFinishing)
        // The picked theme is passed back to the editor as a serialized SlideshowEntity under
        // "select_theme".
        val picked = shadowOf(screen).resultIntent.getSerializableExtra("select_theme") as com.prisario.videoeditor.entity.SlideshowEntity
        assertEquals("birthday_heart", picked.name)
    }

    /** ThemeSpeciesActivity (nothing starts it yet): a tap downloads the theme, the next tap starts a slideshow with it. */
    @Test
    fun downloadedThemeStartsASlideshow() {
        AppStart.startApp()
        AppStart.online()
        MediaDataRepository.currentSlideEntity = null
        // theme_type_index 0 selects the first category, birthday, which holds the only theme.
        val screen = AppStart.open(Intent(AppStart.app, ThemeSpeciesActivity::class.java).putExtra("theme_type_index", 0))
        AppStart.passTime(1000)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals(listOf("birthday_heart"), names(list))
        // titled by its category
        assertEquals(AppStart.app.getString(app.material.ThemeCatalogHolder.getThemeNameRes("birthday")),
            AppStart.onMain { (screen as ThemeSpeciesActivity).supportActionBar!!.title.toString() })
        val theme = ThemeRepository.getSlideshows(0)!!.single()
        // The first tap on a theme that is not yet downloaded starts its download.
        AppStart.onMain { list.getChildAt(0).performClick() }
        waitFor { ThemeRepository.isDownloaded(theme) }
        // The zip was unpacked: the theme's config lies under its folder.
        assertTrue(File(theme.path, "birthday_heart/config.json").isFile)
        // Passing time lets the row refresh to its downloaded state, so the second tap starts the
        // slideshow instead of downloading again.
        AppStart.passTime(1000)
        AppStart.onMain { list.getChildAt(0).performClick() }
        assertEquals(SelectClipActivity::class.java.name, AppStart.waitForNextActivity()!!.component!!.className)
        assertEquals("birthday_heart", MediaDataRepository.currentSlideEntity!!.name)
    }

    /** The preview's heart marks the theme; the favourites list then shows it. */
    @Test
    fun favouriteThemeIsListedInFavourites() {
        val preview = openPreview()
        AppStart.onMain { preview.findViewById<View>(R.id.iv_favorite).performClick() }
        AppStart.passTime(1000)
        // open_type 0, the same mode the all-themes screen uses above.
        val favourites = AppStart.open(Intent(AppStart.app, FavoriteThemeActivity::class.java).putExtra("open_type", 0))
        AppStart.passTime(1000)
        assertEquals(listOf("birthday_heart"), names(favourites.findViewById(R.id.recyclerview)))
    }

    /** The list's download icon fetches the theme; its preview's "Use" opens the clip picker with it. */
    @Test
    fun downloadedThemeIsUsed_theClipPickerOpensWithIt() {
        AppStart.online()
        MediaDataRepository.currentSlideEntity = null
        val list = openThemeList().findViewById<RecyclerView>(R.id.recyclerview)
        AppStart.passTime(1000)
        val theme = ThemeRepository.getSlideshows(0)!!.single()
        // The row's download icon, not the row itself, starts the download here.
        AppStart.onMain { list.getChildAt(0).findViewById<View>(R.id.download_icon).performClick() }
        waitFor { ThemeRepository.isDownloaded(theme) }
        AppStart.onMain { list.getChildAt(0).performClick() }
        val preview = AppStart.open(AppStart.waitForNextActivity()!!) as ThemePreviewActivity
        AppStart.passTime(1000)
        AppStart.onMain { preview.findViewById<View>(R.id.theme_use).performClick() }
        AppStart.passTime(500)
        assertEquals(SelectClipActivity::class.java.name, AppStart.waitForNextActivity()!!.component!!.className)
        assertEquals("birthday_heart", MediaDataRepository.currentSlideEntity!!.name)
        // The preview closes once it has handed the theme on.
        assertTrue(preview.isFinishing)
    }

    /** The theme search (ParameterFragmentActivity, nothing starts it yet) finds a theme by a word of its name; with open_type 0 a tap on it starts a slideshow. */
    @Test
    fun searchFindsAThemeByName() {
        downloadTheme()
        MediaDataRepository.currentSlideEntity = null
        val screen = AppStart.open(ParameterFragmentActivity.ThemeSearchContract().createIntent(AppStart.app, 0))
        // "heart" matches part of the name birthday_heart.
        AppStart.onMain { screen.findViewById<EditText>(R.id.ed_search).setText("heart") }
        AppStart.passTime(1000)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals(listOf("birthday_heart"), names(list))
        AppStart.onMain { list.getChildAt(0).performClick() }
        assertEquals(SelectClipActivity::class.java.name, AppStart.waitForNextActivity()!!.component!!.className)
        assertEquals("birthday_heart", MediaDataRepository.currentSlideEntity!!.name)
    }

    /** Slideshow tile, a theme's preview (which stays open without a project): "Download" fetches the theme, then "Use" opens the clip picker with it. */
    @Test
    fun previewDownloadsTheTheme_thenUsesIt() {
        AppStart.startApp()
        AppStart.online()
        // none of the theme's files left by another test in the material folder, after the app's read of the config
        runBlocking { app.material.DownloadDataHelper.getCombinedFlow().first() }
        // listOfNotNull drops a theme without music before any file is deleted. The theme folder,
        // its music and its zip are removed so the preview starts out offering "Download".
        ThemeRepository.getSlideshows(0)!!.single().let { listOfNotNull(it.path, it.musicLocalPath, download.DownloadManager.getLocalPath(it.zipPath)) }
            .forEach { File(it).deleteRecursively() }
        MediaDataRepository.currentSlideEntity = null
        val preview = openPreview()
        // Without a project, the preview stays open rather than closing at once.
        assertFalse(preview.isFinishing)
        assertEquals(AppStart.app.getString(R.string.filter_set_download), preview.findViewById<TextView>(R.id.tv_progress).text.toString())
        downloadInPreview(preview, AppStart.app.getString(R.string.use))
        val theme = ThemeRepository.getSlideshows(0)!!.single()
        waitFor { ThemeRepository.isDownloaded(theme) }
        AppStart.onMain { preview.findViewById<View>(R.id.theme_use).performClick() }
        assertEquals(SelectClipActivity::class.java.name, AppStart.waitForNextActivity()!!.component!!.className)
        assertEquals("birthday_heart", MediaDataRepository.currentSlideEntity!!.name)
    }

    /** A search that matches nothing says so above the list it then shows (all themes), not over its rows. */
    @Test
    fun searchWithoutMatchShowsTheEmptyViewAboveTheList() {
        AppStart.startApp()
        val screen = AppStart.open(ParameterFragmentActivity.ThemeSearchContract().createIntent(AppStart.app, 0))
        // "zzz" matches no theme name.
        AppStart.onMain { screen.findViewById<EditText>(R.id.ed_search).setText("zzz") }
        AppStart.passTime(1000)
        val empty = screen.findViewById<View>(R.id.empty_view)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals(View.VISIBLE, empty.visibility)
        // With no match, the list falls back to all themes, so the one theme is still shown.
        assertEquals(listOf("birthday_heart"), names(list))
        val (emptyAt, rowAt) = AppStart.onMain { IntArray(2).also { empty.getLocationInWindow(it) } to IntArray(2).also { list.getChildAt(0).getLocationInWindow(it) } }
        // Both values are window y coordinates. With the empty view at y 100 and 50 px tall, the
        // first row must start at y 150 or lower.
        assertTrue(rowAt[1] >= emptyAt[1] + empty.height)
    }

    /** The banner theme list (ParameterFragmentActivity, nothing starts it yet) shows the themes of its banner in the server's config. */
    @Test
    fun bannerListsItsThemes() {
        AppStart.startApp()
        // The banner key is the pair ("birthday", 0) from the server's config.
        val screen = AppStart.open(ParameterFragmentActivity.BannerThemeContract().createIntent(AppStart.app, Pair("birthday", 0)))
        AppStart.passTime(1000)
        assertEquals(listOf("birthday_heart"), names(screen.findViewById(R.id.recyclerview)))
    }

    /** A VIP theme (the unpaid billing stand-in): once downloaded, the preview's "Use" opens RemoveAdsActivity. */
    @Test
    fun vipThemeUseOpensRemoveAds() {
        AppStart.startApp()
        AppStart.online()
        // after the app's own read of the config (once a process), the catalogue with the theme made VIP
        runBlocking { app.material.DownloadDataHelper.getCombinedFlow().first() }
        // Text replacement on the JSON relies on the file spelling the flag exactly "vip": false,
        // with that spacing.
        val config = File("src/test/resources/material/config/theme_data.json").readText().replace("\"vip\": false", "\"vip\": true")
        app.material.ThemeCatalogHolder.updateData(com.prisario.videoeditor.utils.config.ThemeConfig.INSTANCE.parseStream(config.byteInputStream()))
        val preview = openPreview()
        // A VIP theme's button reads "VIP " before the usual "Use" label once downloaded.
        downloadInPreview(preview, "VIP " + AppStart.app.getString(R.string.use))
        AppStart.onMain { preview.findViewById<View>(R.id.theme_use).performClick() }
        assertEquals(com.prisario.videoeditor.activity.RemoveAdsActivity::class.java.name, AppStart.waitForNextActivity()!!.component!!.className)
    }
}
