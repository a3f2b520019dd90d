/*
 * Custom slider that keeps an integer value within min..max, draws a track, a filled part up to
 * the value and a round thumb, and maps touches to values linearly along the track. Every setter
 * and touch goes through clamp, so value never leaves the range once set. Listeners hear about the
 * press, every move and the release, with the value recomputed from the finger's x each time.
 */
package com.prisario.videoeditor.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Duration slider counted in tenths of a second: the value runs over {@link #setRange(int, int)}
 * (for example 2..100 = 0.2 s..10 s) and {@link #getCurTime()} gives it in seconds.
 */
public class DurationSeekBar extends View {

    /** Progress callbacks; a listener overrides the ones it needs. */
    public interface OnProgressListener {
        /**
         * Called on the down event and on every move with the clamped value.
         */
        void onProgress(int value);

        default void onStartTrack() {
        }

        default void onStopTrack(int value) {
        }

        default void onTouchDown() {
        }

        default void onTouchUp(int value) {
        }
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int min = 0;
    private int max = 100;
    private int value;
    private OnProgressListener listener;

    public DurationSeekBar(Context context) {
        this(context, null);
    }

    public DurationSeekBar(Context context, AttributeSet attrs) {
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

    public void setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
    }

    public void setRange(int min, int max) {
        this.min = min;
        // A max below min is raised to min, and the current value is pulled into the new range.
        this.max = Math.max(min, max);
        value = clamp(value);
        invalidate();
    }

    public void setCurrentTime(int value) {
        this.value = clamp(value);
        invalidate();
    }

    public void setProgress(int value) {
        setCurrentTime(value);
    }

    public void setProgressValue(int value) {
        setCurrentTime(value);
    }

    /** The value in seconds (tenths / 10). */
    public float getCurTime() {
        // Example: a value of 51 gives 5.1.
        return value / 10f;
    }

    private int clamp(int v) {
        return Math.max(min, Math.min(max, v));
    }

    private float start() {
        // The track is inset 10dp on each side so the 8dp thumb stays inside the view at either
        // end.
        return getPaddingLeft() + 10 * density;
    }

    private float end() {
        return getWidth() - getPaddingRight() - 10 * density;
    }

    private int valueAt(float x) {
        float width = end() - start();
        // A track with no width maps every touch to min instead of dividing by zero.
        float fraction = width <= 0 ? 0 : Math.max(0f, Math.min(1f, (x - start()) / width));
        // Example: range 2..100 and a touch halfway along give 2 + 0.5 * 98 = 51.
        return clamp(Math.round(min + fraction * (max - min)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 32dp plus vertical padding, within what the parent allows.
        int height = resolveSize((int) (32 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        // An empty range draws the thumb at the start instead of dividing by zero.
        float fraction = max == min ? 0 : (float) (value - min) / (max - min);
        float x = start() + fraction * (end() - start());
        canvas.drawLine(start(), cy, end(), cy, trackPaint);
        canvas.drawLine(start(), cy, x, cy, progressPaint);
        canvas.drawCircle(x, cy, 8 * density, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onTouchDown();
                    listener.onStartTrack();
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Down falls through here, so the thumb jumps to the touch point.
                value = valueAt(event.getX());
                invalidate();
                if (listener != null) listener.onProgress(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release x is applied once more, so the final value matches where the finger
                // left, also on a cancel.
                value = valueAt(event.getX());
                invalidate();
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    // onStopTrack is called before onTouchUp, both with the final value.
                    listener.onStopTrack(value);
                    listener.onTouchUp(value);
                }
                return true;
        }
        return false;
    }
}
