/*
 * Opens the deprecated DownloadThemeActivity without a current project, after filling the theme
 * catalogue from a sample JSON file. It then checks that the grid shows the catalogue's first
 * theme. It also checks that a tap on that cell makes it the current slide entity. The catalogue
 * has to be loaded before the screen opens, and the current entity has to be cleared first.
 */
package com.prisario.videoeditor.theme.activity

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.entity.MediaDataRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import photo.video.maker.music.slideshow.R
import java.io.File

/** DownloadThemeActivity (deprecated, nothing starts it): the catalogue's themes in a grid, open without a project; a tap makes one the current theme. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class DownloadThemeActivityTest {
    @Test
    fun listsTheThemes_aTapMakesOneCurrent() {
        AppStart.startApp()
        // The catalogue is filled from the sample file before the activity starts, so the grid has
        // cells to show.
        app.material.ThemeCatalogHolder.updateData(com.prisario.videoeditor.utils.config.ThemeConfig.INSTANCE
            .parseStream(File("src/test/resources/material/config/theme_data.json").inputStream()))
        // Cleared first, so the final assertion can only pass if the tap set it.
        MediaDataRepository.currentSlideEntity = null
        val screen = AppStart.open(Intent(AppStart.app, DownloadThemeActivity::class.java))
        AppStart.passTime(1000)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        // Only attached child views are read, which means the rows on screen; this runs on the
        // main thread because it reads views.
        val names = AppStart.onMain { (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_theme_name).text.toString() } }
        assertEquals("birthday_heart", names.first())
        // The screen stays open even with no project set.
        assertFalse(screen.isFinishing)
        AppStart.onMain { list.getChildAt(0).performClick() }
        assertEquals("birthday_heart", MediaDataRepository.currentSlideEntity!!.name)
    }
}
