/*
 * Draws the clips side by side, each as wide as its share of the summed durations, then draws the
 * music bars on that same total along the bottom eighth. setSegments and setMusicRanges swap in a
 * new list, treating null as empty, and then redraw.
 */
package com.prisario.videoeditor.view.recyclerview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.prisario.mediasdk.module.entity.AudioMediaItem
import com.prisario.mediasdk.module.entity.MediaType

/**
 * The editor's timeline strip: one segment per clip, as wide as its share of the project's
 * duration, filled with its thumbnail; the music tracks are drawn as bars along the bottom edge.
 */
class EditPreviewViewSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** One clip of the strip: its duration (ms), its thumbnail(s) and whether a transition follows it. */
    class SegmentEntity {
        var duration: Long = 0
        var maxDuration: Long = 0
        var index: Int = 0
        var mediaType: MediaType? = null
        var bitmap: Bitmap? = null
        /** A video's thumbnails by interval index. */
        var bitmaps: Map<Int, Bitmap?>? = null
        var isMuted: Boolean = false
    }

    var segments: List<SegmentEntity> = emptyList()
        private set
    var musicRanges: List<AudioMediaItem> = emptyList()
        private set

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val src = Rect()
    private val dst = RectF()

    fun setSegments(list: List<SegmentEntity>?) {
        segments = list ?: emptyList()
        invalidate()
    }

    fun setMusicRanges(list: List<AudioMediaItem>?) {
        musicRanges = list ?: emptyList()
        invalidate()
    }

    /**
     * Recomputed on every read from the current segments.
     */
    private val totalDuration: Long
        get() = segments.sumOf { it.duration }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val total = totalDuration
        // Nothing is drawn when there is no duration or no width, which also keeps the divisions
        // below away from zero.
        if (total <= 0 || width == 0) return
        var left = 0f
        for (segment in segments) {
            // E.g. width 1000 with clips of 2000 and 3000 ms gives 400 px, then 600 px.
            val segmentWidth = width * segment.duration / total.toFloat()
            // A single bitmap wins; otherwise the first non-null value the map yields is used.
            val thumb = segment.bitmap ?: segment.bitmaps?.values?.firstOrNull { it != null }
            dst.set(left, 0f, left + segmentWidth, height.toFloat())
            // A recycled bitmap can't be drawn, so it falls back to a grey block, the same as a
            // missing one.
            if (thumb != null && !thumb.isRecycled) {
                // The whole thumbnail is stretched to fill the segment, so its aspect ratio isn't
                // kept.
                src.set(0, 0, thumb.width, thumb.height)
                canvas.drawBitmap(thumb, src, dst, paint)
            } else {
                paint.color = Color.DKGRAY
                canvas.drawRect(dst, paint)
            }
            left += segmentWidth
        }
        paint.color = Color.WHITE
        // Bars fill the bottom eighth of the height.
        val barHeight = height / 8f
        for (music in musicRanges) {
            // Music without an interval is skipped.
            val interval = music.durationInterval ?: continue
            // E.g. width 1000, total 5000 and interval 1000–2500 give a bar from x 200 to x 500.
            dst.set(
                width * interval.startDuration / total.toFloat(), height - barHeight,
                width * interval.endDuration / total.toFloat(), height.toFloat()
            )
            canvas.drawRect(dst, paint)
        }
    }
}
