/*
 * Allocates bitmaps the same way as RecyclingBitmapPool but keeps each live one in an identity
 * set. release drops exactly that instance from the set before recycling it.
 */
package app.pool

import android.graphics.Bitmap
import app.common.Sets
import kotlin.math.ceil

/**
 * 记录已分配的位图，释放时移除并回收
 */
class TrackingBitmapPool : BitmapAllocator {
    private val bitmaps: MutableSet<Bitmap> = Sets.newIdentityHashSet()

    override fun get(size: Int): Bitmap {
        return Bitmap.createBitmap(1, ceil(size / 2.0).toInt(), Bitmap.Config.RGB_565).also {
            bitmaps.add(it)
        }
    }

    override fun release(value: Bitmap) {
        bitmaps.remove(value)
        value.recycle()
    }
}
