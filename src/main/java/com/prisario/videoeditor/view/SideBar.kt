/*
 * Vertical strip of index letters drawn in equal cells over the view's height. A touch position is
 * turned into a cell index and then a letter. The letter is shown in an optional text view while
 * the finger is down and hidden on lift or cancel. The listener is called only when the touched
 * letter changes, and that letter becomes the highlighted one.
 */
package com.prisario.videoeditor.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * Letter index beside the music list (A to Z, then #; reversed for a reversed sort). Touching a
 * letter shows it in the attached text view and reports it; the current letter is highlighted.
 */
class SideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var letters = LETTERS
    /**
     * A space matches no letter, so nothing is highlighted at first and the first touch always
     * reports.
     */
    private var currentLetter = ' '
    private var textView: TextView? = null
    private var listener: ((Char) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 11 * resources.displayMetrics.scaledDensity
    }

    fun setIndexText(reverse: Boolean) {
        letters = if (reverse) LETTERS.reversed() else LETTERS
        invalidate()
    }

    fun setCurrentLetter(letter: Char) {
        currentLetter = letter
        invalidate()
    }

    fun setTextView(textView: TextView?) {
        this.textView = textView
    }

    fun setOnTouchingLetterChangedListener(listener: (Char) -> Unit) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is twice the text size, and the result is forced EXACTLY. The height follows
        // the parent's spec.
        val width = (paint.textSize * 2).toInt()
        super.onMeasure(MeasureSpec.makeMeasureSpec(resolveSize(width, widthMeasureSpec), MeasureSpec.EXACTLY), heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        val cell = height.toFloat() / letters.length
        for (i in letters.indices) {
            paint.color = if (letters[i] == currentLetter) Color.WHITE else Color.GRAY
            // Each letter is centred in its cell, and a third of the text size shifts the baseline
            // down. For a 540 px height with 27 letters, the cells are 20 px and the first
            // baseline is at 10 + textSize / 3.
            canvas.drawText(letters[i].toString(), width / 2f, cell * i + cell / 2 + paint.textSize / 3, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (height == 0) return false
        // Maps y to a cell. With a 540 px height, y = 100 gives 100 / 540 × 27 = 5 (F in normal
        // order). Touches above or below the view are clamped to the first or last letter.
        val index = (event.y / height * letters.length).toInt().coerceIn(0, letters.length - 1)
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> textView?.visibility = GONE
            else -> {
                val letter = letters[index]
                // Moving within one cell does not report again, and the text view is still
                // refreshed.
                if (letter != currentLetter) {
                    setCurrentLetter(letter)
                    listener?.invoke(letter)
                }
                textView?.text = letter.toString()
                textView?.visibility = VISIBLE
            }
        }
        return true
    }

    private companion object {
        const val LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#"
    }
}
