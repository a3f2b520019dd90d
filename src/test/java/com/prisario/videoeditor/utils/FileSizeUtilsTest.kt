/*
 * Writes zero-filled files of known sizes into a temporary folder and checks the sizes formatted
 * for a file, a folder with a subfolder, and an empty folder.
 */
package com.prisario.videoeditor.utils

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** The size shown beside an exported or split video (ExportSuccessActivity) and a folder's total. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // MyApplication is not in the build yet
class FileSizeUtilsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Writes a file of exactly `bytes` zero bytes.
     */
    private fun file(dir: File, name: String, bytes: Int) = File(dir, name).apply { writeBytes(ByteArray(bytes)) }

    @Test
    fun formatsFilesInBinaryUnitsAndSumsFoldersRecursively() {
        val video = file(tmp.root, "out.mp4", 3 * 1024 * 1024)
        // 3 * 1024 * 1024 bytes gives "3MB": binary units, with no ".0" for a whole number.
        assertEquals("3MB", FileSizeUtils.getFormattedFileSize(video.path))

        val dir = tmp.newFolder("works")
        file(dir, "a.mp4", 1024)
        file(File(dir, "sub").apply { mkdirs() }, "b.mp4", 512)
        // 1024 bytes plus 512 bytes in a subfolder is 1536 bytes, or 1.5 KiB, so the total
        // includes nested folders.
        assertEquals("1.5KB", FileSizeUtils.getFormattedFileSize(dir.path))
        // An empty folder gives "0B".
        assertEquals("0B", FileSizeUtils.getFormattedFileSize(tmp.newFolder("empty").path))
    }
}
