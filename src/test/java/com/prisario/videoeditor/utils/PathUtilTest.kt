/*
 * Points PathUtil at two temporary folders, a private one for projects and temp files and a public
 * one for saved videos. It then checks the path strings built from them. init must be called
 * before any getter, because every path below is derived from those two roots.
 */
package com.prisario.videoeditor.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Where projects, temp files and saved videos go (the export and trim jobs build their paths here). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // MyApplication is not in the build yet
class PathUtilTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun buildsProjectTempAndOutputPaths() {
        val private = tmp.newFolder("files")
        val public = tmp.newFolder("sdcard")
        PathUtil.init(private, public)

        // Directory paths end in "/", so file names can be appended directly.
        assertEquals(private.path + "/project/p1/", PathUtil.getProjectDir("p1"))
        assertEquals(PathUtil.getProjectDir("p1") + "doodle/", PathUtil.getDoodlePath("p1"))
        assertEquals(private.path + "/temp/", PathUtil.getTempDir())
        assertEquals(public.path + "/Movies/VideoMaker/", PathUtil.savePath)

        val trim = PathUtil.createTrimPath("p1", "/x/clip.mov")
        // A trim path lies in the project folder and keeps the source's extension, here ".mov".
        assertTrue(trim.startsWith(PathUtil.getProjectDir("p1")) && trim.endsWith(".mov"))
        // Two calls with the same input return different paths, so one clip can be split more than
        // once without overwriting.
        assertNotEquals(PathUtil.getSplitVideoPath("p1", "/x/a.mp4"), PathUtil.getSplitVideoPath("p1", "/x/a.mp4"))

        // SaveLauncher names the export by the part between projectDir and the first dot.
        val out = PathUtil.newOutputPath()
        assertTrue(out.substring(PathUtil.projectDir.length, out.indexOf(".")).startsWith("Video_"))

        // Takes the extension from the first path and the folder and name from the second.
        assertEquals("/t/0.mov", PathUtil.matchExtension("/a/b.mov", "/t/0.mp4"))
        // The unzip folder is the archive path without ".zip", followed by "/".
        assertEquals("/d/theme1/", PathUtil.getUnzipPath("/d/theme1.zip"))
    }
}
