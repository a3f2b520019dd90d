/*
 * Drives the slideshow flow from the home screen. A folder of two photos is published through the
 * media.dir property, and the chosen theme is stored as the repository's current slide entity. The
 * clip picker then fills the media list, and its next button yields the editor's intent. The
 * shared helper checks that the same theme object survives each step. The second test opens the
 * editor with a catalog theme and checks that it lands on the theme tab and is saved into the
 * project.
 */
package com.prisario.videoeditor.activity

import androidx.recyclerview.widget.RecyclerView
import com.prisario.mediasdk.module.opengl.theme.ThemeEnum
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.fragment.SelectMediaFragment
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.MediaListModel
import app.material.ThemeCatalogHolder
import com.prisario.videoeditor.fragment.editorviewpager.ThemeTabFragment
import com.prisario.videoeditor.utils.config.ThemeConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import android.content.Intent
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import photo.video.maker.music.slideshow.R
import java.io.File

/** Home "Slideshow": the theme picker; a chosen theme becomes the new project's theme and the clip picker opens, whose clips go to the editor. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class PickThemeActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun setUp() {
        AppStart.freshProcess()
    }

    @After
    fun tearDown() = System.clearProperty("media.dir").let { }

    /** Home "Slideshow" -> theme picker -> [theme] chosen -> clip picker -> two photos picked; gives the editor's intent. */
    private fun pickThemeAndClips(theme: SlideshowEntity): Intent {
        val dir = tmp.newFolder("Camera")
        // Photos are 100 s apart, so p1 is newer than p0 and the grid lists it first.
        val photos = (0..1).map { i -> MediaFolder.photo(dir, "p$i.png", 1_700_000_000_000 + i * 100_000L) }
        System.setProperty("media.dir", dir.path)
        val home = AppStart.startApp() as MainActivity
        AppStart.onMain { home.binding.llSlideshow.performClick() }
        val themes = AppStart.open(AppStart.waitForNextActivity()!!) as PickThemeActivity<*>
        // The theme list's way out for a chosen, free theme.
        AppStart.onMain { EditorConfigProvider.openSlideshow(themes, theme) }
        val next = AppStart.waitForNextActivity()!!
        assertEquals(SelectClipActivity::class.java.name, next.component!!.className)
        // assertSame: the very object passed in, not an equal copy, must be stored as the current
        // slide entity.
        assertSame(theme, MediaDataRepository.currentSlideEntity)

        val picker = AppStart.open(next) as SelectClipActivity
        val grid = (picker.mediaFragment as SelectMediaFragment).dirFragment!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Position 0 is the day header and the grid is newest first, so tapping 2 then 1 picks p0
        // then p1, the order the photos list expects.
        for (position in listOf(2, 1)) {
            AppStart.onMain { grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick() }
            AppStart.passTime(500)
        }
        AppStart.onMain { picker.binding.nextButton.performClick() }
        val editor = AppStart.waitForNextActivity()!!
        assertEquals(EditorActivity::class.java.name, editor.component!!.className)
        assertEquals(photos.map { it.path }, MediaDataRepository.getDataOperate().map { it.path })
        assertSame(theme, MediaDataRepository.currentSlideEntity)
        return editor
    }

    @Test
    fun chosenTheme_opensTheClipPicker_andTheEditorTakesTheThemeAndClips() {
        pickThemeAndClips(SlideshowEntity(ThemeEnum.NONE))
    }

    @Test
    fun chosenTheme_opensTheEditorInThemeMode_onTheThemeTab() {
        // Loads the theme catalog from the test resource JSON so the birthday entry exists before
        // the flow runs.
        ThemeCatalogHolder.updateData(ThemeConfig.INSTANCE.parseStream(File("src/test/resources/material/config/theme_data.json").inputStream()))
        val theme = ThemeCatalogHolder.getThemeData()["birthday"]!!.single()
        val editor = AppStart.open(pickThemeAndClips(theme)) as EditorActivity
        // The page the function pager is showing when the editor opens.
        val page = editor.pagerAdapter!!.fragments!![editor.binding.functionsViewPager.currentItem]
        assertTrue(page is ThemeTabFragment)
        assertSame(theme, MediaDataRepository.currentSlideShow)
        // The project is saved first so that getCurrentProject reflects the chosen theme's enum.
        AppStart.onMain { MediaDataRepository.save2Local() }
        assertEquals(ThemeEnum.BIRTHDAY_HEART, MediaDataRepository.getCurrentProject()!!.themeEnum)
    }
}
