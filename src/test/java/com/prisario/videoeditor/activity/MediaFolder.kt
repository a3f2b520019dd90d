/*
 * Creates real media files for the picker tests. A photo is a blank 40x30 PNG, and a video is a
 * 2-second 64x48 clip that ffmpeg encodes. Each file gets its modified time set, so the tests fix
 * the date order.
 */
package com.prisario.videoeditor.activity

import org.junit.Assert.assertEquals
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The device's media for the picker tests: files in the folder that the MediaStore stand-in lists. */
object MediaFolder {
    fun photo(dir: File, name: String, time: Long) = File(dir, name).also {
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it)
        it.setLastModified(time)
    }

    /** A 2 s 64x48 video that ffmpeg makes. */
    fun video(dir: File, name: String, time: Long = System.currentTimeMillis()) = File(dir, name).also {
        val p = ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=2:size=64x48:rate=10",
            "-pix_fmt", "yuv420p", it.path).redirectErrorStream(true).start()
        // Fails the test at once when ffmpeg exits with an error.
        assertEquals(0, p.waitFor())
        it.setLastModified(time)
    }
}
