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
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import photo.video.maker.music.slideshow.R
import java.io.File

/** The theme screens reached from the home's Slideshow tile, with the material of the stand-in server. */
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
}
