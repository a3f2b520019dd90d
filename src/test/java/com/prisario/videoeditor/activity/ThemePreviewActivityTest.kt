package com.prisario.videoeditor.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.entity.MediaDataRepository
import download.DownloadRoot
import materialserver.MaterialServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import photo.video.maker.music.slideshow.R
import theme.ThemeRepository
import java.io.File

/** The theme preview reached from the home's Slideshow tile: favourite, download and use a theme; a VIP theme asks to pay. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ThemePreviewActivityTest {
    private lateinit var server: MaterialServer
    private lateinit var local: File

    @Before
    fun setUp() {
        server = MaterialServer.start(File("src/test/resources/material"), 0)
        DownloadRoot.setServer(server.url())
        // the configs the config SDK would have fetched, in the app's download folder; the catalogue is read anew
        local = AppStart.app.getExternalFilesDir(null)!!
        File("src/test/resources/material/config").copyRecursively(File(local, "config"), true)
        app.material.ThemeCatalogHolder.updateData(com.prisario.videoeditor.utils.config.ThemeConfig.INSTANCE
            .parseStream(File(local, "config/theme_data.json").inputStream()))
        MediaDataRepository.currentSlideEntity = null
    }

    @After
    fun tearDown() {
        server.stop()
        local.deleteRecursively()
    }

    private fun themeList(): RecyclerView {
        val home = AppStart.startApp() as MainActivity
        AppStart.onMain { home.binding.llSlideshow.performClick() }
        val screen = AppStart.open(AppStart.waitForNextActivity()!!)
        AppStart.passTime(1000)
        return screen.findViewById(R.id.recyclerview)
    }

    private fun openPreview(list: RecyclerView): ThemePreviewActivity {
        AppStart.onMain { list.getChildAt(0).performClick() }
        val preview = AppStart.open(AppStart.waitForNextActivity()!!) as ThemePreviewActivity
        AppStart.passTime(1000)
        return preview
    }

    private fun names(list: RecyclerView) = AppStart.onMain {
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_theme_name).text.toString() }
    }

    private fun waitFor(what: () -> Boolean) {
        repeat(100) { if (what()) return; AppStart.passTime(100) }
        assertTrue(what())
    }

    @Test
    fun favouriteThemeIsListedInFavourites() {
        val preview = openPreview(themeList())
        AppStart.onMain { preview.findViewById<View>(R.id.iv_favorite).performClick() }
        AppStart.passTime(1000)
        val favourites = AppStart.open(Intent(AppStart.app, FavoriteThemeActivity::class.java).putExtra("open_type", 0))
        AppStart.passTime(1000)
        assertEquals(listOf("birthday_heart"), names(favourites.findViewById(R.id.recyclerview)))
    }

    /** The list's download icon fetches the theme; its preview's "Use" opens the clip picker with it. */
    @Test
    fun downloadedThemeIsUsed_theClipPickerOpensWithIt() {
        val cm = AppStart.app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        val list = themeList()
        val theme = ThemeRepository.getSlideshows(0)!!.single()
        AppStart.onMain { list.getChildAt(0).findViewById<View>(R.id.download_icon).performClick() }
        waitFor { ThemeRepository.isDownloaded(theme) }
        assertTrue(File(theme.path, "birthday_heart/config.json").isFile)
        val preview = openPreview(list)
        AppStart.onMain { preview.findViewById<View>(R.id.theme_use).performClick() }
        AppStart.passTime(500)
        assertEquals(SelectClipActivity::class.java.name, AppStart.waitForNextActivity()!!.component!!.className)
        assertEquals("birthday_heart", MediaDataRepository.currentSlideEntity!!.name)
        assertTrue(preview.isFinishing)
    }

    /** ThemeSpeciesActivity (one category's themes) is titled by its category's name. */
    @Test
    fun speciesScreenIsTitledByItsCategory() {
        AppStart.startApp()
        val screen = AppStart.open(Intent(AppStart.app, ThemeSpeciesActivity::class.java).putExtra("theme_type_index", 0))
            as ThemeSpeciesActivity
        AppStart.passTime(1000)
        val title = AppStart.onMain { screen.supportActionBar!!.title.toString() }
        assertEquals(AppStart.app.getString(app.material.ThemeCatalogHolder.getThemeNameRes("birthday")), title)
        assertEquals(listOf("birthday_heart"), names(screen.findViewById(R.id.recyclerview)))
    }
}
