/*
 * Supplies one animation file from the theme resource path, picked by the configured aspect ratio,
 * with no bitmaps and durations that single out one index per cycle.
 */
package app.template.newyear

import android.graphics.Bitmap
import config.AppConfig
import com.prisario.mediasdk.module.entity.RatioType
import java.util.Arrays
import org.libpag.PAGFile
import themes.FrameProvider

class RatioPagTemplate: FrameProvider() {
    override fun getFiles(): List<PAGFile> = Arrays.asList(loadPag())

    /**
     * Clearing first leaves the target with exactly the one freshly loaded file; a null target is
     * left untouched.
     */
    override fun fillFiles(target: MutableList<PAGFile?>?) {
        target?.clear()
        target?.add(loadPag())
    }

    override fun getBitmaps(): List<Bitmap?>? = null

    /**
     * Remainder 6 by variantCount() gives 1800 and anything else gives 1000; with 10 variants, 6
     * and 16 give 1800.
     */
    override fun durationOf(index: Int): Long = if (index%variantCount() == 6) 1800 else 1000

    fun loadPag(): PAGFile {
        // Any ratio other than the four listed loads "/11.pag".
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
