/*
 * Supplies the single "916.pag" animation from the theme resource path, with no bitmaps and a
 * duration of 1000 for every index.
 */
package app.template.newyear

import android.graphics.Bitmap
import config.AppConfig
import java.util.Arrays
import org.libpag.PAGFile
import themes.FrameProvider

class Pag916Template : FrameProvider() {
    /**
     * Each call runs PAGFile.Load again.
     */
    override fun getFiles(): List<PAGFile> = Arrays.asList(loadPag())

    override fun getBitmaps(): List<Bitmap?>? = null

    override fun durationOf(index: Int): Long = 1000

    fun loadPag(): PAGFile {
        return PAGFile.Load(AppConfig.themeResourcePath + "/916.pag")
    }
}
