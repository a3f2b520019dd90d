/*
 * Builds a two-entry zip in a temporary folder, one JSON entry and one entry in a subfolder, and
 * unzips it. It checks the zip detection, the "already unzipped" check before and after, and the
 * content of both entries.
 */
package com.prisario.videoeditor.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Downloaded themes, fonts and stickers are zips unpacked with ZipUtil. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // MyApplication is not in the build yet
class ZipUtilTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun unzipsASmallArchive() {
        val zip = File(tmp.root, "theme.zip")
        // The archive is written by the test itself, so its entries and sizes are known exactly.
        ZipOutputStream(zip.outputStream()).use { out ->
            out.putNextEntry(ZipEntry("config.json")); out.write("{\"id\":7}".toByteArray()); out.closeEntry()
            out.putNextEntry(ZipEntry("img/1.png")); out.write(ByteArray(10) { it.toByte() }); out.closeEntry()
        }
        val dest = File(tmp.root, "theme").path
        assertTrue(ZipUtil.isZipFile(zip))
        // Before unpacking, the destination does not exist, so it counts as not unzipped.
        assertFalse(ZipUtil.isUnzipped(zip.path, dest))

        ZipUtil.unzip(zip.path, dest)

        assertEquals("{\"id\":7}", ZipUtil.readString(File(dest, "config.json").inputStream()))
        // The "img/" folder is created from the entry name, and all 10 bytes are written.
        assertEquals(10L, File(dest, "img/1.png").length())
        assertTrue(ZipUtil.isUnzipped(zip.path, dest))
        // A plain JSON file is not taken for a zip.
        assertFalse(ZipUtil.isZipFile(File(dest, "config.json")))
    }
}
