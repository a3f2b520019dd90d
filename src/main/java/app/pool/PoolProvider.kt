/*
 * Supplies one shared BitmapPool, created lazily under a class lock, with maxSize derived from the
 * runtime's maximum heap.
 */
package app.pool

import kotlin.math.min

object PoolProvider {
    @Volatile
    private var cache: BitmapPool? = null
    private var maxCacheSize: Int = 384

    @JvmField
    val maxSize: Int = run {
        val am = Runtime.getRuntime().maxMemory()
        // 取最大堆内存的四分之三作为上限，不超过16MB时取一半
        val mm = min(am, Integer.MAX_VALUE.toLong()).toInt()
        if (mm > 16 * 1024 * 1024) {
            // Dividing before multiplying keeps the Int from overflowing. A 256 MB heap gives
            // 201326592 bytes.
            mm / 4 * 3
        } else {
            mm / 2
        }
    }

    @JvmStatic
    val pool: BitmapPool
        get() {
            if (cache == null) {
                synchronized(PoolProvider::class.java) {
                    if (cache == null) {
                        cache = BitmapPool(maxCacheSize, maxSize)
                    }
                }
            }
            return cache!!
        }
}
