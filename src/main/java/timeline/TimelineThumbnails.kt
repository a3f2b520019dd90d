/*
 * Thumbnail lists arrive from a flow through observe, which stores each list both for this view
 * and in the shared instance, then asks the view to redraw. draw lays the stored list across the
 * track, one equal slot per bitmap, and crops each bitmap to fill its slot.
 */
package timeline

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The frame strip of a trim timeline: the video's thumbnails side by side along the track, each
 * centre-cropped to its slot. The last loaded strip is kept in [instance] for reuse.
 */
class TimelineThumbnails(private val view: View) {
    /**
     * Filtering smooths the bitmaps as they are scaled into their slots.
     */
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val src = Rect()
    private val dst = RectF()
    private var bitmaps: List<Bitmap> = emptyList()

    /** Shows each list of thumbnails the flow emits while the owner is alive. */
    fun observe(owner: LifecycleOwner, flow: Flow<List<Bitmap>>) {
        // Collection stops when the owner's lifecycle scope is cancelled.
        owner.lifecycleScope.launch {
            flow.collect {
                bitmaps = it
                instance.bitmaps = it
                // postInvalidate may be called from any thread, not only the main one.
                view.postInvalidate()
            }
        }
    }

    fun draw(canvas: Canvas, trackLength: Int, height: Float) {
        // The list is read once into a local, so a list that observe replaces partway through a
        // draw cannot mix two lists.
        val list = bitmaps
        if (list.isEmpty() || trackLength <= 0 || height <= 0f) return
        // Example: a 1000 px track with 10 bitmaps gives 100 px slots. With height 50 the slot
        // ratio is 2, so a 320x240 bitmap (ratio 1.33) takes the else branch: h = 160, top = 40,
        // and the source rows run from 40 to 200.
        val slot = trackLength.toFloat() / list.size
        list.forEachIndexed { i, bitmap ->
            if (bitmap.isRecycled) return@forEachIndexed
            // Centre crop: the largest part of the bitmap with the slot's aspect ratio.
            val slotRatio = slot / height
            val bitmapRatio = bitmap.width.toFloat() / bitmap.height
            if (bitmapRatio > slotRatio) {
                val w = (bitmap.height * slotRatio).toInt()
                val left = (bitmap.width - w) / 2
                src.set(left, 0, left + w, bitmap.height)
            } else {
                val h = (bitmap.width / slotRatio).toInt()
                val top = (bitmap.height - h) / 2
                src.set(0, top, bitmap.width, top + h)
            }
            // Slot i spans i*slot to (i+1)*slot; a recycled bitmap leaves its slot blank.
            dst.set(i * slot, 0f, (i + 1) * slot, height)
            canvas.drawBitmap(bitmap, src, dst, paint)
        }
    }

    /** The thumbnails last shown on a timeline, and how many a timeline holds. */
    class Shared internal constructor() {
        /**
         * Volatile, so a list written on one thread is seen by readers on other threads.
         */
        @Volatile
        internal var bitmaps: List<Bitmap> = emptyList()

        fun get(): List<Bitmap> = bitmaps

        fun count(): Int = getMaxCount()
    }

    companion object {
        private const val MAX_COUNT = 10

        /** Most thumbnails a timeline shows (one per second of video up to this). */
        fun getMaxCount(): Int = MAX_COUNT

        val instance = Shared()
    }
}
