/*
 * Slider whose position stands for a time between minTime and maxTime, with xOf and timeAt as
 * inverse linear maps between time and x along a track inset 10dp from each side. Setters and
 * touches all pass through clamp, so currentTime stays in range. onDraw places the track near the
 * bottom, leaving room above the thumb for the optional seconds label, and adds a small dot for
 * the expected time when it lies in range. Touches move the thumb straight to the finger and
 * report each move and the release.
 */
package com.prisario.videoeditor.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * Seek bar over a time range in milliseconds ({@link #setRange(int, int)}): the thumb position maps
 * linearly to a time between min and max, always clamped to that range. An expected time can be
 * marked on the track, and the current time can be shown above the thumb.
 */
public class RangeDurationSeekBar extends View {

    public interface OnProgressListener {
        /**
         * Called on the down event and on every move with the clamped time in ms.
         */
        void onProgressChanged(long time);

        void onStopTracking(long time);

        void onStartTracking();
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int minTime = 0;
    private int maxTime = 1000;
    private int currentTime;
    /**
     * -1 means no marker while the range starts at 0 or above, since only times within the range
     * are drawn.
     */
    private int expectTime = -1;
    /**
     * When true, the current time in seconds is drawn above the thumb.
     */
    private boolean centerIndicate;
    private OnProgressListener listener;

    public RangeDurationSeekBar(Context context) {
        this(context, null);
    }

    public RangeDurationSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(0x33FFFFFF);
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
    }

    /** Sets the range in ms; a max below min is raised to min. The current time is clamped into it. */
    public void setRange(int min, int max) {
        minTime = min;
        maxTime = Math.max(min, max);
        currentTime = clamp(currentTime);
        invalidate();
    }

    public int getMinTime() {
        return minTime;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public void setCurrentTime(int time) {
        // Times outside the range are clamped, so getCurrentTime can differ from what was passed.
        currentTime = clamp(time);
        invalidate();
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setExpectTime(int time) {
        // Not clamped: a time outside the range is kept, but no marker is drawn for it.
        expectTime = time;
        invalidate();
    }

    public void setCenterIndicate(boolean centerIndicate) {
        this.centerIndicate = centerIndicate;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Dims the whole view to 40% opacity while disabled.
        setAlpha(enabled ? 1f : 0.4f);
    }

    int clamp(int time) {
        return Math.max(minTime, Math.min(maxTime, time));
    }

    private float trackStart() {
        return getPaddingLeft() + 10 * density;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - 10 * density;
    }

    /** Time at a touch x: linear along the track, clamped to the range. */
    int timeAt(float x) {
        // Example: range 500..3000, track width 250 and a touch 100px in give 0.4 of 2500, so
        // 1500.
        float start = trackStart();
        float width = trackEnd() - start;
        // Before layout or in a view too narrow for the insets the track has no width, and every
        // touch maps to minTime.
        if (width <= 0) {
            return minTime;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - start) / width));
        return clamp(Math.round(minTime + fraction * (maxTime - minTime)));
    }

    float xOf(int time) {
        // Clamping first keeps the x on the track; an empty range puts every time at the start.
        float fraction = maxTime == minTime ? 0f : (float) (clamp(time) - minTime) / (maxTime - minTime);
        return trackStart() + fraction * (trackEnd() - trackStart());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 44dp plus vertical padding, giving room for the label above the thumb.
        int height = resolveSize((int) (44 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track runs 14dp above the bottom padding so the label has space above it.
        float cy = getHeight() - getPaddingBottom() - 14 * density;
        float thumbX = xOf(currentTime);
        canvas.drawLine(trackStart(), cy, trackEnd(), cy, trackPaint);
        canvas.drawLine(trackStart(), cy, thumbX, cy, progressPaint);
        if (expectTime >= minTime && expectTime <= maxTime) {
            float ex = xOf(expectTime);
            // Drawn before the thumb so the thumb covers the dot where both meet.
            canvas.drawCircle(ex, cy, 2.5f * density, progressPaint);
        }
        canvas.drawCircle(thumbX, cy, 8 * density, thumbPaint);
        if (centerIndicate) {
            // Example: 1500 ms is shown as 1.5s.
            canvas.drawText(String.format(Locale.US, "%.1fs", currentTime / 1000f), thumbX, cy - 14 * density, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTracking();
                // fall through: the thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                currentTime = timeAt(event.getX());
                invalidate();
                if (listener != null) listener.onProgressChanged(currentTime);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release x is applied once more, so a cancel also leaves the thumb where the
                // finger was.
                currentTime = timeAt(event.getX());
                invalidate();
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) listener.onStopTracking(currentTime);
                return true;
        }
        return false;
    }
}
