/*
 * Provides a single frame bitmap whose path depends on the configured aspect ratio. Any ratio not
 * listed falls back to the /11 path.
 */
package app.pag.frames

import android.graphics.Bitmap
import com.prisario.mediasdk.module.entity.RatioType
import config.AppConfig
import media.view.BitmapLoader
import themes.FrameProvider

class RatioBitmapProvider : FrameProvider() {

    /**
     * Clearing first leaves the list holding only the freshly loaded bitmap.
     */
    override fun fillBitmaps(bitmaps: MutableList<Bitmap>) {
        bitmaps.clear()
        bitmaps.addAll(loadBitmaps())
    }

    override fun loadBitmaps(): List<Bitmap> = listOf(
        BitmapLoader.load(
            AppConfig.resourceDir + when (AppConfig.ratioType) {
                RatioType._16_9 -> "/169"
                RatioType._9_16 -> "/916"
                RatioType._4_3 -> "/43"
                RatioType._3_4 -> "/34"
                else -> "/11"
            }
        )
    )
}
