/*
 * Horizontal angle ruler clamped to -45..45 degrees. Values map linearly onto the width between
 * the paddings, minus an 8 dp inset on each side. Touch position is turned back into an angle. A
 * press reports start tracking and sets the value, moves keep setting it, and lift or cancel
 * reports stop tracking. Each value change is clamped, redrawn and passed to the listener with its
 * fromUser flag.
 */
package com.prisario.videoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * Angle ruler: ticks from {@link #MIN} to {@link #MAX} degrees with a cursor at the current value
 * and the value written above it.
 */
public class CursorSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(CursorSeekBar seekBar);

        void onProgressChanged(CursorSeekBar seekBar, float progress, boolean fromUser);

        void onStopTrackingTouch(CursorSeekBar seekBar);
    }

    /**
     * These bounds fix both the clamp range and the tick range, so the ruler always spans 90
     * degrees.
     */
    static final float MIN = -45f;
    static final float MAX = 45f;

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float progress;
    private OnSeekBarChangeListener listener;

    public CursorSeekBar(Context context) {
        this(context, null);
    }

    public CursorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        tickPaint.setColor(0x80FFFFFF);
        tickPaint.setStrokeWidth(density);
        cursorPaint.setColor(Color.WHITE);
        cursorPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress, boolean fromUser) {
        // Out-of-range input is clamped, for example 60 becomes 45. The listener is told even when
        // the value did not change.
        this.progress = Math.max(MIN, Math.min(MAX, progress));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, this.progress, fromUser);
        }
    }

    /**
     * start() and end() are the x positions of MIN and MAX. Each is 8 dp in from the padding so
     * the end ticks and cursor are not cut off.
     */
    private float start() {
        return getPaddingLeft() + 8 * density;
    }

    private float end() {
        return getWidth() - getPaddingRight() - 8 * density;
    }

    private float xOf(float value) {
        // This is a linear map. With start at 10 and end at 190, the value 0 gives 10 + 45/90 ×
        // 180 = 100, the midpoint.
        return start() + (value - MIN) / (MAX - MIN) * (end() - start());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() * 0.65f;
        // One tick every 5 degrees gives 19 ticks. Ticks at multiples of 15 (-45, -30, -15, 0, 15,
        // 30, 45) are drawn twice as tall, 8 dp against 4 dp on each side of the centre line.
        for (int v = (int) MIN; v <= MAX; v += 5) {
            float h = (v % 15 == 0 ? 8 : 4) * density;
            canvas.drawLine(xOf(v), cy - h, xOf(v), cy + h, tickPaint);
        }
        float x = xOf(progress);
        canvas.drawLine(x, cy - 12 * density, x, cy + 12 * density, cursorPaint);
        canvas.drawText(String.format(Locale.US, "%.0f°", progress), x, cy - 16 * density, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float width = end() - start();
        // The touch x is turned into a fraction of the track and clamped to 0..1. With a 180 px
        // track and x 135 px past start, the fraction is 0.75, giving -45 + 0.75 × 90 = 22.5. A
        // track of zero width or less yields 0.
        float value = width <= 0 ? 0 : MIN + Math.max(0f, Math.min(1f, (event.getX() - start()) / width)) * (MAX - MIN);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops scrolling parents from taking the drag away while the user adjusts the
                // angle.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Because DOWN falls through to here, the pressed spot sets the value at once.
                // fromUser is true for every touch-driven change.
                setProgress(value, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Parents may intercept again once the finger lifts or the gesture is cancelled.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
        }
        // Other actions, such as secondary pointers, are not consumed.
        return false;
    }
}
