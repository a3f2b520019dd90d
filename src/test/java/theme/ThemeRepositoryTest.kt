/*
 * Walks one theme from the catalog to its deletion. The theme config is downloaded from the local
 * material server and handed to ThemeCatalogHolder, and ThemeRepository then lists categories and
 * themes from it. The theme's zip and music are downloaded as one task, and the repository is told
 * through onThemeDownloaded before its state is checked. The favourites store, the search view
 * model and the deletion of the unpacked folder are then checked against that same state. setUp
 * and tearDown give each run its own server and temporary root, and the listener records only the
 * end code.
 */
package theme

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.material.ThemeCatalogHolder
import com.google.gson.Gson
import com.prisario.videoeditor.entity.ThemeDataInfo
import com.prisario.videoeditor.utils.FavoritePreference
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.utils.PathUtil
import com.prisario.videoeditor.viewmodel.ThemeSearchViewModel
import download.DownloadManager
import download.DownloadRoot
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import materialserver.MaterialServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import v4.DownloadProgressListener
import java.io.File
import java.io.FileReader
import java.nio.file.Files

/**
 * The theme list read from the material config of the stand-in server, then one theme downloaded, listed as
 * downloaded, found by search and in the favourites, and deleted, through the project's classes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // MyApplication is not in the build yet
class ThemeRepositoryTest {
    private lateinit var server: MaterialServer
    private lateinit var local: File

    /**
     * Records only the end code, which await waits on.
     */
    private class End : DownloadProgressListener {
        var code: Int? = null
        override fun onDownloadStart(tag: String) {}
        override fun onDownloadProgress(tag: String, current: Long, total: Long) {}
        override fun onDownloadEnd(tag: String, code: Int) { this.code = code }
    }

    @Before
    fun setUp() {
        // Two parentFile steps up from config/theme_data.json give the material folder that the
        // server serves.
        val folder = File(javaClass.classLoader!!.getResource("material/config/theme_data.json")!!.toURI())
            .parentFile.parentFile
        server = MaterialServer.start(folder, 0)
        // A fresh root means the theme starts with no local files, which the state 0 check relies
        // on.
        local = Files.createTempDirectory("material").toFile()
        DownloadRoot.setServer(server.url())
        DownloadRoot.setLocalRoot(local.path)
    }

    @After
    fun tearDown() {
        server.stop()
        local.deleteRecursively()
    }

    private fun await(end: End) {
        val until = System.currentTimeMillis() + 10_000
        while (end.code == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Fails right here unless the download ended with code 0, and also when 10 000 ms pass
        // with no end (code is still null).
        assertEquals(0, end.code)
    }

    @Test
    fun themeListDownloadFavouriteSearchAndDelete() {
        val config = End()
        DownloadManager.download("config/theme_data.json", config)
        await(config)
        // The parsed data goes to the holder before any ThemeRepository query below, and the
        // category and theme checks depend on it.
        ThemeCatalogHolder.updateData(
            FileReader(DownloadManager.getLocalPath("config/theme_data.json")).use { Gson().fromJson(it, ThemeDataInfo::class.java) })

        assertEquals(listOf("hot", "birthday", "love"), ThemeRepository.getThemeTypes())
        // getSlideshows takes a category id rather than the name, hence getCategoryId; the !!
        // fails if that id has no list.
        val birthday = ThemeRepository.getSlideshows(ThemeRepository.getCategoryId("birthday"))!!
        val theme = birthday.single()
        assertEquals("birthday_heart", theme.name)
        // A downloadable theme is expected to have state 0 and to be missing from the downloaded
        // list until its files exist.
        assertFalse(ThemeRepository.isBuiltIn(theme.themeEnum))
        assertEquals(0, ThemeRepository.getState(theme))
        assertTrue(ThemeRepository.getDownloadedThemes().isEmpty())

        // the download of the theme screens: the zip and the music, then the repository is told
        val end = End()
        // The tag is zipPath followed by index. The zip is saved at toLocalPath(zipPath) and the
        // music at the theme's musicLocalPath, and theme.size is passed with them.
        DownloadManager.startDownload(
            theme.zipPath + theme.index, listOf(theme.zipPath, theme.musicDownPath),
            listOf(DownloadManager.toLocalPath(theme.zipPath), theme.musicLocalPath), theme.size, end
        )
        await(end)
        // The test tells the repository itself before it checks for state 3 and for the theme in
        // the downloaded list.
        ThemeRepository.onThemeDownloaded(theme)
        assertEquals(3, ThemeRepository.getState(theme))
        assertEquals(listOf("birthday_heart"), ThemeRepository.getDownloadedThemes().map { it.name })

        val favorites = FavoritePreference(RuntimeEnvironment.getApplication())
        // Added by index; the list entry that comes back is the string birthday_heart, and
        // themeMap must map it back to this same theme.
        favorites.addTheme(theme.index, theme.themeEnum)
        assertTrue(favorites.containsTheme(theme.index))
        assertEquals(listOf("birthday_heart"), favorites.getFavoriteList())
        assertEquals(theme.name, ThemeRepository.instance.themeMap[favorites.getFavoriteList()[0]]!!.name)

        // search turns a flow of query strings into results, and first() takes the answer for the
        // one query, heart; the answer pairs a number (1 here) with the matching themes.
        val found = runBlocking { ThemeSearchViewModel().search(flowOf("heart")).first() }
        assertEquals(1, found.first)
        assertEquals(listOf("birthday_heart"), found.second.map { it.name })

        // DeleteThemeActivity deletes the unpacked folder
        FileUtils.delete(PathUtil.getUnzipPath(DownloadManager.getLocalPath(theme.zipPath)))
        assertTrue(ThemeRepository.getDownloadedThemes().isEmpty())
        // toggleFavorite takes the name where addTheme took the index; toggling a theme that is
        // already a favourite removes it.
        favorites.toggleFavorite(theme.name)
        assertFalse(favorites.containsTheme(theme.index))
    }
}
