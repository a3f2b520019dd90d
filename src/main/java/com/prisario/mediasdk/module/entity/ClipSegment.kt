/*
 * Holds one clip time span with an optional bitmap, and builds shifted copies and point tests from
 * start and end.
 */
package com.prisario.mediasdk.module.entity

import android.graphics.Bitmap
import config.AppConfig

class ClipSegment(val index: Int, val width: Int, val height: Int, var start: Long, var end: Long) {

    companion object {
        // Segment that spans the whole timeline
        private val EMPTY = ClipSegment(0, Long.MAX_VALUE)

        @JvmStatic
        fun empty(): ClipSegment = EMPTY
    }

    var bitmap: Bitmap? = null

    constructor(start: Long, end: Long) : this(0, 0, 0, start, end)

    fun getDuration(): Long {
        return end - start
    }

    constructor(start: Long, end: Long, bitmap: Bitmap?) : this(0, 0, 0, start, end) {
        this.bitmap = bitmap
    }

    /**
     * Builds a new segment with the same index, size and span; its bitmap starts null.
     */
    fun copy(): ClipSegment {
        return ClipSegment(index, width, height, start, end)
    }

    fun offset(offset: Int): ClipSegment {
        return ClipSegment(index, width, height, start + offset, end + offset)
    }

    /**
     * Shifts like offset, then shares this segment's bitmap reference.
     */
    fun offsetKeepBitmap(offset: Int): ClipSegment {
        return offset(offset).also {
            it.bitmap = this.bitmap
        }
    }

    /**
     * Half-open test: with start 0 and end 1000, point 999 is inside and 1000 is not.
     */
    fun contains(point: Int) = point >= start && point < end

    // True when the point lies before the end but within the margin of it
    fun overlaps(point: Int) = point < end && point + AppConfig.END_MARGIN >= end
}
