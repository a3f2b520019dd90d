/*
 * Builds a vertical stack of EditItemSeekBar rows whose number comes from a styled attribute, then
 * keeps those rows consistent. The init block adds two groups of count rows, one main row and a
 * double-height last row marked as the bitmap width provider. setTotalTime pushes the same
 * duration to every seekbar child. onMeasure copies the last row's bitmapWidth to every row that
 * is not a provider.
 */
package com.prisario.videoeditor.view.recyclerview

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import app.ids.StyleableIds
import photo.video.maker.music.slideshow.R

/**
 * A LinearLayout for Edit Item
 */
class EditItemSeekBarGroup(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    @ColorInt
    var musicBgColor: Int = ResourcesCompat.getColor(getResources(), R.color.rect_color_music_line, null)
        set
    @ColorInt
    var stickerBgColor: Int = ResourcesCompat.getColor(getResources(), R.color.rect_color_sticker_line, null)
        set
    @ColorInt
    var textBgColor: Int = ResourcesCompat.getColor(getResources(), R.color.rect_color_subtitle_line, null)
        set
    /**
     * Rows per group, read from attribute index 0, with a default of 3.
     */
    var count = 0

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0) {}

    fun setCurrentSelect(type: Int) {
    }

    fun setTotalTime(ms: Long) {
        for (editItemSeekBar in children) {
            if (editItemSeekBar is EditItemSeekBar) {
                editItemSeekBar.totalTime = ms
            }
        }
    }

    fun setOnSeekToProgressListener(onSeekToProgressListener: EditItemSeekBar.OnSeekToProgressListener) {
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var bmpWidth = 0
        // The last child is the provider row added last in init, so its width is the one shared
        // with the others.
        val lastItem: EditItemSeekBar? = getChildAt(getChildCount() - 1) as EditItemSeekBar?
        if (lastItem != null) {
            bmpWidth = lastItem.bitmapWidth
        }
        for (seekBar in children) {
            if (seekBar is EditItemSeekBar) {
                if (!seekBar.bitmapWidthProvider) {
                    seekBar.bitmapWidth = bmpWidth
                }
            }
        }
    }

    companion object {
        private const val DEFAULT_SEEKBAR_TRACK_COUNT = 3
    }

    /**
     * constructor with attrs
     */
    init {
        setOrientation(LinearLayout.VERTICAL)
        val styledAttributes: TypedArray = context.obtainStyledAttributes(attrs, StyleableIds.EditItemSeekBarGroup)
        count = styledAttributes.getInt(0, DEFAULT_SEEKBAR_TRACK_COUNT)
        styledAttributes.recycle()
        // Weights total 2*count+3 units, with the last row taking two of them; with count 3 each
        // unit is 1/9 and all rows sum to 1.
        val weight: Float = 1.0f / (count * 2 + 1 + 1 + 1)
        //add sub
        for (i in 0..1) {
            for (index in 0 until count) {
                val editItemSeekBar = EditItemSeekBar(context)
                // Priorities count down within each group, so count 3 gives 2, 1, 0 and then 2, 1,
                // 0 again.
                editItemSeekBar.priority = count - index - 1
                val params: LayoutParams? = LayoutParams(LayoutParams.MATCH_PARENT, 0)
                params!!.weight = weight
                addView(editItemSeekBar, params)
            }
        }
        //add main
        val editItemSeekBar = EditItemSeekBar(context)
        val params: LayoutParams? = LayoutParams(LayoutParams.MATCH_PARENT, 0)
        params!!.weight = weight
        addView(editItemSeekBar, params)
        val editItemSeekBar1 = EditItemSeekBar(context)
        // Only this row keeps its own bitmapWidth in onMeasure; the other rows copy it.
        editItemSeekBar1.bitmapWidthProvider = true
        val params2: LayoutParams? = LayoutParams(LayoutParams.MATCH_PARENT, 0)
        params2!!.weight = weight * 2
        addView(editItemSeekBar1, params2)
    }
}
