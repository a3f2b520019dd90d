/*
 * A bitmap-layer template that supplies the single "916.pag" animation from the theme resource
 * path, with index-based durations.
 */
package app.template.newyear

import config.AppConfig
import e6.BitmapLayerTemplate
import org.libpag.PAGFile

class Pag916Sequence: BitmapLayerTemplate() {
    override fun getFiles(): List<PAGFile> = listOf(loadPag())

    override fun fillFiles(target: MutableList<PAGFile?>?) {
        target?.clear()
        target?.add(loadPag())
    }

    /**
     * The remainder by 13 picks the duration: 0 or 13 give 2000, 12 or 25 give 3073, and others
     * give 1840.
     */
    override fun durationOf(index: Int): Long = when (index%13) {
        0 -> 2000
        12 -> 3073
        else -> 1840
    }

    fun loadPag(): PAGFile {
        return PAGFile.Load(AppConfig.themeResourcePath + "/916.pag")
    }
}
