/*
 * A transition theme with four variants, where the index picks, by its remainder by 4, both a PAG
 * transition filter and one frame bitmap for whichever aspect ratio is requested. Durations follow
 * a separate 13-step cycle. Each frame getter joins the theme resource path, a ratio prefix and a
 * variant suffix, then loads one bitmap through BitmapLoader.
 */
package app.template.newyear

import android.graphics.Bitmap
import config.AppConfig
import com.prisario.mediasdk.module.opengl.transition.TransitionFilter
import com.prisario.mediasdk.module.opengl.transition.TransitionFilterFactory
import com.prisario.mediasdk.module.opengl.transition.TransitionType
import media.view.BitmapLoader
import themes.BaseTransitionTheme

class TransitionFrameTemplate : BaseTransitionTheme() {

    override fun variantCount(): Int = 4

    override fun durationOf(index: Int): Long {
        // Index 0 or 13 gives 2000, 12 or 25 gives 3073, and 5 gives 1840.
        return when (index%13) {
            0 -> 2000
            12 -> 3073
            else -> 1840
        }
    }

    override fun createFilter(index: Int): TransitionFilter {
        // Indices 0, 4 and 8 get PAG_MG9, 1 and 5 get PAG_MG12, 2 and 6 get PAG_MG13, and 3 and 7
        // get PAG_MG14; a negative index gives a negative remainder and lands on PAG_MG14.
        return when (index % 4) {
            0 -> TransitionFilterFactory.createFilter(TransitionType.PAG_MG9)
            1 -> TransitionFilterFactory.createFilter(TransitionType.PAG_MG12)
            2 -> TransitionFilterFactory.createFilter(TransitionType.PAG_MG13)
            else -> TransitionFilterFactory.createFilter(TransitionType.PAG_MG14)
        }
    }

    override fun getFrames1x1(index: Int): List<Bitmap> {
        // Index 6 gives remainder 2 and loads "/11-3"; each frame getter below repeats this
        // scheme, so every ratio needs four resources with suffixes -1 to -4.
        val path = AppConfig.themeResourcePath + when (index % 4) {
            0 -> "/11-1"
            1 -> "/11-2"
            2 -> "/11-3"
            else -> "/11-4"
        }
        // Returns a one-element list, so each getter here yields a single bitmap per index.
        return listOf(BitmapLoader.loadBitmap(path))
    }

    override fun getFrames3x4(index: Int): List<Bitmap> {
        // The same mapping applies to the "/34" resources.
        val path = AppConfig.themeResourcePath + when (index % 4) {
            0 -> "/34-1"
            1 -> "/34-2"
            2 -> "/34-3"
            else -> "/34-4"
        }
        return listOf(BitmapLoader.loadBitmap(path))
    }

    override fun getFrames4x3(index: Int): List<Bitmap> {
        // The same mapping applies to the "/43" resources.
        val path = AppConfig.themeResourcePath + when (index % 4) {
            0 -> "/43-1"
            1 -> "/43-2"
            2 -> "/43-3"
            else -> "/43-4"
        }
        return listOf(BitmapLoader.loadBitmap(path))
    }

    override fun getFrames9x16(index: Int): List<Bitmap> {
        // The same mapping applies to the "/916" resources.
        val path = AppConfig.themeResourcePath + when (index % 4) {
            0 -> "/916-1"
            1 -> "/916-2"
            2 -> "/916-3"
            else -> "/916-4"
        }
        return listOf(BitmapLoader.loadBitmap(path))
    }

    override fun getFrames16x9(index: Int): List<Bitmap> {
        // The same mapping applies to the "/169" resources.
        val path = AppConfig.themeResourcePath + when (index % 4) {
            0 -> "/169-1"
            1 -> "/169-2"
            2 -> "/169-3"
            else -> "/169-4"
        }
        return listOf(BitmapLoader.loadBitmap(path))
    }
}
