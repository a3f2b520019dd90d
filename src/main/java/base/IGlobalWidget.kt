/*
 * Declares one callback that passes a list of bitmaps to its implementer.
 */
package base

import android.graphics.Bitmap

/** A theme manager that draws the project's pictures across the whole show takes them through this. */
interface IGlobalWidget {
    fun setBitmaps(bitmaps: List<Bitmap>)
}
