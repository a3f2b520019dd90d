/*
 * Supplies one "34.pag" animation from the theme resource path, with no bitmaps, ten variants and
 * index-based durations.
 */
package app.template.newyear

import android.graphics.Bitmap
import config.AppConfig
import org.libpag.PAGFile
import themes.FrameProvider

class Pag34Template: FrameProvider() {

    override fun getFiles(): List<PAGFile> = listOf(loadPag())

    /**
     * A null target is left alone; otherwise it ends up holding only the newly loaded file.
     */
    override fun fillFiles(target: MutableList<PAGFile?>?) {
        target?.clear()
        target?.add(loadPag())
    }

    override fun getBitmaps(): List<Bitmap?>? = null

    override fun variantCount(): Int = 10

    /**
     * The remainder by 32 picks the duration: 0 or 32 give 1600, 31 gives 1750, and 5 gives 1380.
     */
    override fun durationOf(index: Int): Long = when (index%32) {
        0 -> 1600
        31 -> 1750
        else -> 1380
    }

    fun loadPag(): PAGFile {
        return PAGFile.Load(AppConfig.themeResourcePath + "/34.pag")
    }
}
