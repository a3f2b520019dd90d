/*
 * Maps a touch x to an int between min and max and back, and paints a track, a filled part and a
 * thumb for that value. Touch drives the subclass hooks in a fixed order: down calls onStart, then
 * down and every move run adjust and onValue, and up or cancel runs adjust and onStop. Subclasses
 * write the protected min, max, value and centerIndicate fields directly in their constructors.
 * setProgress clamps its input, while the touch path relies on valueAt and adjust.
 */
package com.prisario.videoeditor.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Track and thumb over an int range, drawn in code; the seek bars of this package build on it. */
public abstract class ValueSeekBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Display density, used to turn the dp sizes of strokes, insets and the default height into
     * pixels.
     */
    protected final float density;
    protected int min = 0;
    protected int max = 100;
    protected int value;
    /** Draws a mark at the middle of the range and fills the track from there. */
    protected boolean centerIndicate;

    protected ValueSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(0x33FFFFFF);
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.WHITE);
    }

    public int getProgress() {
        return value;
    }

    public void setProgress(int progress) {
        // Clamps into [min, max], so 150 with max 100 becomes 100; no on* hook fires, so
        // programmatic changes are not reported like drags.
        value = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    public void setCenterIndicate(boolean centerIndicate) {
        this.centerIndicate = centerIndicate;
        invalidate();
    }

    /**
     * Takes the fraction of the way along the inset track, clamped to 0..1 so touches past either
     * end give min or max; e.g. min 0, max 200, x at 3/4 of the track gives 150. A zero or
     * negative width, as before layout, maps every x to min.
     */
    protected int valueAt(float x) {
        float width = end() - start();
        float fraction = width <= 0 ? 0 : Math.max(0f, Math.min(1f, (x - start()) / width));
        return Math.round(min + fraction * (max - min));
    }

    private float start() {
        // The track starts 10 dp inside the padding so the 8 dp thumb is not cut off at the ends;
        // end() mirrors this on the right.
        return getPaddingLeft() + 10 * density;
    }

    private float end() {
        return getWidth() - getPaddingRight() - 10 * density;
    }

    private float xOf(float v) {
        // Inverse of valueAt; an empty range puts the thumb at start instead of dividing by zero.
        float fraction = max == min ? 0 : (v - min) / (max - min);
        return start() + fraction * (end() - start());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 32 dp plus vertical padding, which resolveSize keeps unless the parent's spec
        // is exact or smaller.
        int height = resolveSize((int) (32 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float x = xOf(value);
        // With centerIndicate the fill runs from the middle mark to the thumb in either direction,
        // otherwise from the left end; e.g. range 0..200 with value 60 fills leftward from the 100
        // point.
        float from = centerIndicate ? xOf((min + max) / 2f) : start();
        canvas.drawLine(start(), cy, end(), cy, trackPaint);
        canvas.drawLine(from, cy, x, cy, progressPaint);
        if (centerIndicate) {
            canvas.drawCircle(from, cy, 3 * density, progressPaint);
        }
        canvas.drawCircle(x, cy, 8 * density, thumbPaint);
    }

    protected abstract void onStart();

    protected abstract void onValue(int value);

    protected abstract void onStop(int value);

    /** Lets a subclass adjust the value under the finger (e.g. snapping). */
    protected int adjust(int value) {
        return value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps scrolling parents from taking the gesture mid-drag; it is released again
                // on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                // onStart fires before the first value, and the fall-through then handles the down
                // position like a move.
                onStart();
                // fall through
            case MotionEvent.ACTION_MOVE:
                value = adjust(valueAt(event.getX()));
                invalidate();
                onValue(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel also read the finger's x, so onStop gets the final position even
                // if no move came before.
                value = adjust(valueAt(event.getX()));
                invalidate();
                getParent().requestDisallowInterceptTouchEvent(false);
                onStop(value);
                return true;
        }
        // Other actions, such as a second pointer, are not consumed.
        return false;
    }
}
