/*
 * Checks that the downloaded-themes screen lists a downloaded theme and, once its delete icon and
 * then the dialog's yes button are tapped, removes both the unpacked folder and the repository
 * entry. Setup, teardown, downloading and reading row names are all borrowed from an
 * AllThemeActivityTest instance, so the two classes share one set of fixtures. The
 * MaterialServerRule runs as this class's own rule. The order is fixed: download, open the screen,
 * wait, tap delete, confirm, wait, then check.
 */
package com.prisario.videoeditor.theme.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.prisario.videoeditor.AppStart
import com.prisario.videoeditor.MaterialServerRule
import org.junit.Rule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import photo.video.maker.music.slideshow.R
import theme.ThemeRepository
import java.io.File

/** The downloaded themes' screen, on the material of AllThemeActivityTest (run in a JVM of its own, see pom.xml). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class DeleteThemeActivityTest {
    private val themes = AllThemeActivityTest()

    @get:Rule
    val material = MaterialServerRule()

    @Before
    fun setUp() = themes.setUp()

    @After
    fun tearDown() = themes.tearDown()

    private fun names(list: RecyclerView) = themes.names(list)

    /** The downloaded themes' screen (DeleteThemeActivity) deletes a theme's unpacked folder after the confirmation. */
    @Test
    fun downloadedThemeIsDeleted() {
        val theme = themes.downloadTheme()
        // The theme is downloaded before the screen opens, so the list is filled from the start;
        // the screen gets the "open_type" extra set to 0.
        val screen = AppStart.open(Intent(AppStart.app, com.prisario.videoeditor.activity.DeleteThemeActivity::class.java).putExtra("open_type", 0))
        // Rows are read only after time has passed, so the list has been filled.
        AppStart.passTime(1000)
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("birthday_heart"), names(list))
        // The tap runs on the main thread, because it touches views.
        AppStart.onMain { list.getChildAt(0).findViewById<View>(R.id.delete_icon).performClick() }
        // The confirmation dialog is the most recently shown dialog; only its yes button starts
        // the deletion.
        AppStart.onMain { org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick() }
        AppStart.passTime(1000)
        // Both the folder on disk and the repository's list are checked, so a deletion that
        // updates only one of them fails.
        assertTrue(!File(theme.path).exists())
        assertTrue(ThemeRepository.getDownloadedThemes().isEmpty())
    }
}
