/*
 * Holds a scale value between MIN_SIZE and MAX_SIZE, always rounded to a multiple of STEP, and
 * draws it as a thumb over a wedge that widens toward the right. Buttons and touches both go
 * through setSizeFromUser, which clamps, rounds, redraws and notifies, so the listener sees the
 * same value whatever changed it. Touches map the finger's x linearly onto the range; the up event
 * only ends tracking and leaves the size as the last move set it.
 */
package com.prisario.videoeditor.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Size slider drawn as a wedge growing from left to right: the value is a scale from
 * {@link #MIN_SIZE} to {@link #MAX_SIZE} (shown to users as value x 50), stepped by
 * increase/decrease buttons.
 */
public class SizePickerView extends View {

    /** Size callbacks; a listener overrides the ones it needs. */
    public interface OnTextSizeChangeListener {
        default void onSizeChanged(float size) {
        }

        default void onStartTracking() {
        }

        default void onStopTracking() {
        }

        default void onTextSizeChanged(float size) {
        }

        default void onTextSizeChangeStart() {
        }

        default void onTextSizeChangeEnd() {
        }
    }

    static final float MIN_SIZE = 0.02f;
    static final float MAX_SIZE = 2f;
    static final float STEP = 0.02f;

    private final Paint wedgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wedge = new Path();
    private final float density;
    /**
     * Starts at 1, just under halfway along the track.
     */
    private float size = 1f;
    private OnTextSizeChangeListener listener;

    public SizePickerView(Context context) {
        this(context, null);
    }

    public SizePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        wedgePaint.setColor(0x66FFFFFF);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setTextSizeChangeListener(OnTextSizeChangeListener listener) {
        this.listener = listener;
    }

    public float getSize() {
        return size;
    }

    public void increase() {
        setSizeFromUser(size + STEP);
    }

    public void decrease() {
        setSizeFromUser(size - STEP);
    }

    public void increaseSize() {
        increase();
    }

    public void decreaseSize() {
        decrease();
    }

    /**
     * Example: 1 + STEP gives 1.02 / 0.02 = 51 steps, so 1.02; values past either end are clamped
     * to 0.02 or 2.
     */
    private void setSizeFromUser(float value) {
        // Rounded to the step so repeated taps do not drift.
        size = Math.max(MIN_SIZE, Math.min(MAX_SIZE, Math.round(value / STEP) * STEP));
        invalidate();
        // Listeners are called on every call, even when the rounded size did not move.
        if (listener != null) {
            listener.onSizeChanged(size);
            listener.onTextSizeChanged(size);
        }
    }

    private float start() {
        return getPaddingLeft() + 12 * density;
    }

    private float end() {
        return getWidth() - getPaddingRight() - 12 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        // Half the height of the wedge's right edge: 6dp, or less in a short view so the edge
        // stays 2px inside.
        float maxHalf = Math.min(getHeight() / 2f - 2, 6 * density);
        wedge.reset();
        wedge.moveTo(start(), cy);
        wedge.lineTo(end(), cy - maxHalf);
        wedge.lineTo(end(), cy + maxHalf);
        wedge.close();
        canvas.drawPath(wedge, wedgePaint);
        // Example: a size of 1 sits at 0.98 / 1.98, just under halfway along.
        float fraction = (size - MIN_SIZE) / (MAX_SIZE - MIN_SIZE);
        canvas.drawCircle(start() + fraction * (end() - start()), cy, 10 * density, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float width = end() - start();
        // Computed for every action, but only down and move use it; a track with no width maps to
        // the left end.
        float fraction = width <= 0 ? 0 : Math.max(0f, Math.min(1f, (event.getX() - start()) / width));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTracking();
                    listener.onTextSizeChangeStart();
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Example: a touch a quarter along gives 0.02 + 0.25 * 1.98 = 0.515, rounded to 26
                // steps, so 0.52.
                setSizeFromUser(MIN_SIZE + fraction * (MAX_SIZE - MIN_SIZE));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel leave the size unchanged and only end tracking.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onStopTracking();
                    listener.onTextSizeChangeEnd();
                }
                return true;
        }
        return false;
    }
}
