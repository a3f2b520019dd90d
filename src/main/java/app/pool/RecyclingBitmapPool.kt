/*
 * A 1-pixel-wide RGB_565 bitmap of height ceil(size/2) holds at least size bytes, so size 5 gives
 * 1x3, six bytes.
 */
package app.pool

import android.graphics.Bitmap
import kotlin.math.ceil

/**
 * 每次分配新的位图，释放时直接回收
 */
class RecyclingBitmapPool : BitmapAllocator {
    override fun get(size: Int): Bitmap {
        return Bitmap.createBitmap(1, ceil(size / 2.0).toInt(), Bitmap.Config.RGB_565)
    }

    override fun release(value: Bitmap) {
        value.recycle()
    }
}
