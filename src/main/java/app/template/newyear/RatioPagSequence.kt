/*
 * A bitmap-layer template whose single animation file is chosen by the configured aspect ratio at
 * load time, with one longer duration in each cycle of variants.
 */
package app.template.newyear

import config.AppConfig
import com.prisario.mediasdk.module.entity.RatioType
import e6.BitmapLayerTemplate
import java.util.Arrays
import org.libpag.PAGFile

class RatioPagSequence: BitmapLayerTemplate() {
    override fun getFiles(): List<PAGFile> = Arrays.asList(loadPag())

    override fun fillFiles(target: MutableList<PAGFile?>?) {
        target?.clear()
        target?.add(loadPag())
    }

    /**
     * Throws ArithmeticException if variantCount() is 0; with 10 variants, for example, indices 6
     * and 16 give 1800 and the rest give 1000.
     */
    override fun durationOf(index: Int): Long = if (index%variantCount() == 6) 1800 else 1000

    fun loadPag(): PAGFile {
        // The ratio is read on every load, so a change to AppConfig.ratioType takes effect on the
        // next getFiles or fillFiles; unlisted ratios fall back to "/11.pag".
        val ratio = when (AppConfig.ratioType) {
            RatioType._16_9 -> "/169.pag"
            RatioType._9_16 -> "/916.pag"
            RatioType._4_3 -> "/43.pag"
            RatioType._3_4 -> "/34.pag"
            else -> "/11.pag"
        }
        return PAGFile.Load(AppConfig.themeResourcePath + ratio)
    }
}
