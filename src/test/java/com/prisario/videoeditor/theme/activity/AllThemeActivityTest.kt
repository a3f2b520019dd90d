package com.prisario.videoeditor.theme.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.activity.MainActivity
import com.prisario.videoeditor.activity.PickThemeActivity
import theme.ThemeRepository
import download.DownloadRoot
import materialserver.MaterialServer
import org.junit.After
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.view.View
import android.widget.EditText
import com.prisario.videoeditor.activity.FavoriteThemeActivity
import com.prisario.videoeditor.activity.ParameterFragmentActivity
import com.prisario.videoeditor.activity.SelectClipActivity
import com.prisario.videoeditor.activity.ThemePreviewActivity
import com.prisario.videoeditor.activity.ThemeSpeciesActivity
import com.prisario.videoeditor.entity.MediaDataRepository
import org.junit.Assert.assertEquals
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
    private lateinit var server: MaterialServer
    private lateinit var local: File

    @Before
    fun setUp() {
        server = MaterialServer.start(File("src/test/resources/material"), 0)
        DownloadRoot.setServer(server.url())
        // the configs the config SDK would have fetched: its local copies in the app's download folder
        local = AppStart.app.getExternalFilesDir(null)!!
        File("src/test/resources/material/config").copyRecursively(File(local, "config"), true)
        // the catalogue (a static) is read anew so that its paths lie in this test's folders
        app.material.ThemeCatalogHolder.updateData(com.prisario.videoeditor.utils.config.ThemeConfig.INSTANCE
            .parseStream(File(local, "config/theme_data.json").inputStream()))
        // the click guard's last click outlives a test while the clock starts again
        com.prisario.videoeditor.utils.AndroidUtil2::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(null, -1000)
    }

    @After
    fun tearDown() {
        server.stop()
        local.deleteRecursively()
    }

    private fun openThemeList(): PickThemeActivity<*> {
        val home = AppStart.startApp() as MainActivity
        AppStart.onMain { home.binding.llSlideshow.performClick() }
        return AppStart.open(AppStart.waitForNextActivity()!!) as PickThemeActivity<*>
    }

    @Test
    fun slideshowTileShowsTheThemes() {
        val screen = openThemeList()
        AppStart.passTime(2000)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        val names = AppStart.onMain {
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_theme_name).text.toString() }
        }
        assertEquals(listOf("birthday_heart"), names)
    }

    internal fun names(list: RecyclerView) = AppStart.onMain {
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_theme_name).text.toString() }
    }

    internal fun waitFor(what: () -> Boolean) {
        repeat(100) { if (what()) return; AppStart.passTime(100) }
        assertTrue(what())
    }

    /** ThemeSpeciesActivity (nothing starts it yet): a tap downloads the theme, the next tap starts a slideshow with it. */
    @Test
    fun downloadedThemeStartsASlideshow() {
        AppStart.startApp()
        // the device is online
        val cm = AppStart.app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        MediaDataRepository.currentSlideEntity = null
        val screen = AppStart.open(Intent(AppStart.app, ThemeSpeciesActivity::class.java).putExtra("theme_type_index", 0))
        AppStart.passTime(1000)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals(listOf("birthday_heart"), names(list))
        // titled by its category
        assertEquals(AppStart.app.getString(app.material.ThemeCatalogHolder.getThemeNameRes("birthday")),
            AppStart.onMain { (screen as ThemeSpeciesActivity).supportActionBar!!.title.toString() })
        val theme = ThemeRepository.getSlideshows(0)!!.single()
        AppStart.onMain { list.getChildAt(0).performClick() }
        waitFor { ThemeRepository.isDownloaded(theme) }
        assertTrue(File(theme.path, "birthday_heart/config.json").isFile)
        AppStart.passTime(1000)
        AppStart.onMain { list.getChildAt(0).performClick() }
        assertEquals(SelectClipActivity::class.java.name, AppStart.waitForNextActivity()!!.component!!.className)
        assertEquals("birthday_heart", MediaDataRepository.currentSlideEntity!!.name)
    }

    /** The preview's heart marks the theme; the favourites list then shows it. */
    @Test
    fun favouriteThemeIsListedInFavourites() {
        val list = openThemeList().findViewById<RecyclerView>(R.id.recyclerview)
        AppStart.passTime(1000)
        AppStart.onMain { list.getChildAt(0).performClick() }
        val preview = AppStart.open(AppStart.waitForNextActivity()!!) as ThemePreviewActivity
        AppStart.passTime(1000)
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
        MediaDataRepository.currentSlideEntity = null
        val list = openThemeList().findViewById<RecyclerView>(R.id.recyclerview)
        AppStart.passTime(1000)
        val theme = ThemeRepository.getSlideshows(0)!!.single()
        AppStart.onMain { list.getChildAt(0).findViewById<View>(R.id.download_icon).performClick() }
        waitFor { ThemeRepository.isDownloaded(theme) }
        AppStart.onMain { list.getChildAt(0).performClick() }
        val preview = AppStart.open(AppStart.waitForNextActivity()!!) as ThemePreviewActivity
        AppStart.passTime(1000)
        AppStart.onMain { preview.findViewById<View>(R.id.theme_use).performClick() }
        AppStart.passTime(500)
        assertEquals(SelectClipActivity::class.java.name, AppStart.waitForNextActivity()!!.component!!.className)
        assertEquals("birthday_heart", MediaDataRepository.currentSlideEntity!!.name)
        assertTrue(preview.isFinishing)
    }

    /** The theme search (ParameterFragmentActivity, nothing starts it yet) finds a theme by a word of its name. */
    @Test
    fun searchFindsAThemeByName() {
        AppStart.startApp()
        val screen = AppStart.open(ParameterFragmentActivity.ThemeSearchContract().createIntent(AppStart.app, 0))
        AppStart.onMain { screen.findViewById<EditText>(R.id.ed_search).setText("heart") }
        AppStart.passTime(1000)
        assertEquals(listOf("birthday_heart"), names(screen.findViewById(R.id.recyclerview)))
    }

    /** A VIP theme (the unpaid billing stand-in): the preview's "Use" opens RemoveAdsActivity. */
    @Test
    fun vipThemeUseOpensRemoveAds() {
        val config = File(local, "config/theme_data.json")
        config.writeText(config.readText().replace("\"vip\": false", "\"vip\": true"))
        app.material.ThemeCatalogHolder.updateData(com.prisario.videoeditor.utils.config.ThemeConfig.INSTANCE.parseStream(config.inputStream()))
        val list = openThemeList().findViewById<RecyclerView>(R.id.recyclerview)
        AppStart.passTime(1000)
        AppStart.onMain { list.getChildAt(0).performClick() }
        val preview = AppStart.open(AppStart.waitForNextActivity()!!) as ThemePreviewActivity
        AppStart.passTime(1000)
        AppStart.onMain { preview.findViewById<View>(R.id.theme_use).performClick() }
        assertEquals(com.prisario.videoeditor.activity.RemoveAdsActivity::class.java.name, AppStart.waitForNextActivity()!!.component!!.className)
    }
}
