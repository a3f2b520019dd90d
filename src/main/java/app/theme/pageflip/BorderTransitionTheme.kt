/*
 * Supplies a one-layer transition theme whose border image follows the output ratio.
 * createTransition returns a PAG_BOOM5 transition whatever the layer index. getBorderBitmaps loads
 * one bitmap chosen by AppConfig.ratioType, and loadBorders copies that choice into a list the
 * caller owns.
 */
package app.theme.pageflip

import android.graphics.Bitmap
import config.AppConfig
import media.view.BitmapLoader
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.opengl.transition.TransitionFilter
import com.prisario.mediasdk.module.opengl.transition.TransitionFilterFactory
import com.prisario.mediasdk.module.opengl.transition.TransitionType
import w5.BitmapListHelper
import w5.BitmapListSource
import themes.BaseTransitionTheme

/**
 * 带边框的 PAG 转场主题
 */
class BorderTransitionTheme : BaseTransitionTheme(), BitmapListSource {
    override fun getLayerCount(): Int {
        return 1
    }

    override fun createTransition(layerIndex: Int): TransitionFilter {
        return TransitionFilterFactory.create(TransitionType.PAG_BOOM5)
    }

    override fun getBorderBitmaps(): List<Bitmap> {
        val root: String = AppConfig.resourceDir
        // Ratios 9:16 and 3:4 share border_9_16, and 16:9 and 4:3 share border_16_9. All remaining
        // ratios fall to border_1_1.
        when (AppConfig.ratioType) {
            RatioType._9_16, RatioType._3_4 -> return listOf(
                BitmapLoader.load("$root/border_9_16")
            )

            RatioType._16_9, RatioType._4_3 -> return listOf(
                BitmapLoader.load("$root/border_16_9")
            )

            else -> return listOf(
                BitmapLoader.load("$root/border_1_1")
            )
        }
    }

    override fun loadBorders(bitmaps: MutableList<Bitmap>) {
        // Clearing first leaves the caller's list holding only the freshly loaded border.
        bitmaps.clear()
        bitmaps.addAll(getBorderBitmaps())
    }

    override fun syncBitmaps(bitmaps: List<*>) {
        BitmapListHelper.syncBitmaps(this, bitmaps)
    }
}
