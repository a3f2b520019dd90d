/*
 * Runs the download layer against a local material server started on the test resources' material
 * folder, and saves downloads into a new temporary directory for each test. setUp points
 * DownloadRoot at the server and at that folder before any DownloadManager call, and tearDown
 * stops the server and deletes the folder, so no test sees another test's files. Each test starts
 * a download with a Recorder as listener and then calls await, which drains the Robolectric main
 * looper until an end code arrives. The assertions then check what the listener recorded and which
 * files are on disk.
 */
package download

import android.os.Looper
import com.google.gson.Gson
import com.prisario.videoeditor.entity.ThemeDataInfo
import com.prisario.videoeditor.utils.ZipUtil
import materialserver.MaterialServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import loader.FontLoader
import repository.FontRepository
import v4.DownloadProgressListener
import java.io.File
import java.io.FileReader
import java.nio.file.Files

/** Downloads from the stand-in material server (src/test/resources/material) through the project's DownloadManager. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // MyApplication is not in the build yet
class DownloadManagerTest {
    private lateinit var server: MaterialServer
    private lateinit var local: File

    /** Records what a download tells its listener. */
    private class Recorder : DownloadProgressListener {
        var started = false
        var progress = 0L
        /**
         * Stays null until onDownloadEnd, and await polls on it, so a download that never ends
         * still leaves it null when the wait times out.
         */
        var code: Int? = null
        /**
         * Set only by onDownloadError; the missing-file test expects it to equal code.
         */
        var error: Int? = null
        override fun onDownloadStart(tag: String) { started = true }
        /**
         * Keeps only the latest current value, so after the end it holds the last progress
         * reported, which the theme test compares with the summed file sizes.
         */
        override fun onDownloadProgress(tag: String, current: Long, total: Long) { progress = current }
        override fun onDownloadEnd(tag: String, code: Int) { this.code = code; super.onDownloadEnd(tag, code) }
        override fun onDownloadError(tag: String, code: Int) { error = code }
    }

    @Before
    fun setUp() {
        // Finds the material folder through a known file in it: theme_data.json sits in
        // material/config, so two parentFile steps lead to material.
        val folder = File(javaClass.classLoader!!.getResource("material/config/theme_data.json")!!.toURI())
            .parentFile.parentFile
        server = MaterialServer.start(folder, 0)
        // A new temporary directory per test keeps files downloaded by one test out of the next.
        local = Files.createTempDirectory("material").toFile()
        // Set before every test so that the paths DownloadManager builds in that test point at
        // this server and this folder.
        DownloadRoot.setServer(server.url())
        DownloadRoot.setLocalRoot(local.path)
    }

    @After
    fun tearDown() {
        server.stop()
        // Deleting everything downloaded lets the next test start from state 0.
        local.deleteRecursively()
    }

    private fun await(recorder: Recorder) {
        // Waits at most 10 000 ms; if no end code comes, code is still null and the assertions
        // after the wait fail.
        val end = System.currentTimeMillis() + 10_000
        while (recorder.code == null && System.currentTimeMillis() < end) {
            // Listener calls posted to the main looper run only when the paused Robolectric looper
            // is idled, so each pass drains it.
            shadowOf(Looper.getMainLooper()).idle()
            // Gives work off the main thread time between drains rather than spinning.
            Thread.sleep(10)
        }
    }

    @Test
    fun themeConfigIsParsedIntoItsCategories() {
        val recorder = Recorder()
        val path = "config/theme_data.json"
        DownloadManager.download(path, recorder)
        await(recorder)
        // 0 is the success code that these tests expect from onDownloadEnd.
        assertEquals(0, recorder.code)
        val info = FileReader(DownloadManager.getLocalPath(path)).use { Gson().fromJson(it, ThemeDataInfo::class.java) }
        // Passes only if the parsed map keeps the categories in the file's order.
        assertEquals(listOf("hot", "birthday", "love"), info.data.keys.toList())
        assertEquals("theme/birthday_heart.zip", info.data["birthday"]!![0].zip)
        assertTrue(info.data["love"]!![0].vip)
    }

    @Test
    fun themeDownloadsWithProgressAndUnzips() {
        val zip = "theme/birthday_heart.zip"
        val urls = listOf(zip, "music/beep.mp3")
        // The zip is saved at DownloadManager's own download path and the mp3 at a path built by
        // hand under the temporary root; this list lines up index by index with urls.
        val paths = listOf(DownloadManager.getDownloadPath(zip), local.path + "/music/beep.mp3")
        // State 0 is expected while neither file is saved yet, and state 3 once both are.
        assertEquals(0, DownloadManager.getDownloadState("birthday_heart", paths, urls))
        val recorder = Recorder()
        // The tag names the task in the listener calls; 0L is passed where the theme test passes
        // theme.size.
        DownloadManager.startDownload("birthday_heart", urls, paths, 0L, recorder)
        await(recorder)

        assertTrue(recorder.started)
        assertEquals(0, recorder.code)
        // Progress adds up over both files, so the last current value must equal the zip's length
        // plus the mp3's: for example 1000 and 500 bytes give 1500.
        assertEquals(File(paths[0]).length() + File(paths[1]).length(), recorder.progress)
        assertEquals(3, DownloadManager.getDownloadState("birthday_heart", paths, urls))
        val themeDir = local.path + "/theme/birthday_heart"
        // The test unzips the saved archive itself. Its entries sit in a birthday_heart folder, so
        // the files land in theme/birthday_heart/birthday_heart.
        ZipUtil.unzip(DownloadManager.getDownloadPath(zip), themeDir)
        assertTrue(File(themeDir, "birthday_heart/config.json").isFile)
        assertTrue(File(themeDir, "birthday_heart/bg.png").isFile)
    }

    @Test
    fun missingFileReportsFailureToTheListener() {
        val path = "theme/no_such_theme.zip"
        val recorder = Recorder()
        DownloadManager.download(path, recorder)
        await(recorder)
        // code!! throws if await timed out, so a missing end fails here at once.
        assertNotEquals(0, recorder.code!!)
        assertEquals(recorder.code, recorder.error)
        assertEquals(0, DownloadManager.getDownloadState(path))
        // A failed download must not leave a partial file at the local path.
        assertTrue(!File(DownloadManager.getLocalPath(path)).exists())
    }

    @Test
    fun fontListLoadsAndAFontDownloadsUnzippedToItsPath() {
        val config = Recorder()
        // This overload takes a tag, the server path and an explicit local file; await comes
        // before loadFonts, so the config file exists when the fonts are loaded.
        DownloadManager.download("config", "config/font_data.json", DownloadRoot.configDir + "/font_data.json", config)
        await(config)
        FontLoader.loadFonts(true, null)
        val fonts = FontRepository.getInstance().getFontList()
        assertEquals(listOf("NORMAL", "data/font/noto_old_italic"), fonts.map { it.fontPath })
        val font = fonts[1]
        // Before the download only one font is local, so the downloaded font is expected to join
        // the list at index 1.
        assertEquals(1, FontRepository.getInstance().getLocalFonts().size)

        val recorder = Recorder()
        // The true flag goes with the check below that the archive was unpacked into a file named
        // font inside unzipPath.
        DownloadManager.startDownload(font.downloadPath, font.savePath, true, recorder)
        await(recorder)
        assertEquals(0, recorder.code)
        assertTrue(File(font.unzipPath, "font").isFile)
        assertEquals(font, FontRepository.getInstance().getLocalFonts()[1])
    }
}
