/*
 * Draws two time labels at the ends and a track between them whose fill and thumb follow progress
 * as a share of totalTime. State has two writers: the player calls setProgress and its aliases,
 * while touches set progress directly and raise the tracking flag, during which player updates are
 * dropped so the thumb stays under the finger. Every drag phase calls three listener methods with
 * the same value, so a listener may implement whichever names it uses.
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
 * Playback seek bar: the current time on the left, the total time on the right and a track with a
 * thumb between them, all in milliseconds. Dragging reports the time under the thumb; the player
 * moves the thumb with {@link #updateProgress(int)} without calling the listener.
 */
public class MySeekbar extends View {

    /** Drag callbacks; a listener overrides the ones it needs. */
    public interface OnProgressListener {
        default void onStartTracking() {
        }

        default void onStopTracking(long progress) {
        }

        default void onProgressChanged(long progress) {
        }

        default void onStartTrackingTouch() {
        }

        default void onStopTrackingTouch(long progress) {
        }

        default void onProgress(long progress) {
        }

        default void onSeekStart() {
        }

        default void onSeekProgress(long progress) {
        }

        default void onSeekPreview(long progress) {
        }
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Total length in ms; 0 disables touch and draws the thumb at the start.
     */
    private long totalTime;
    private long progress;
    /** Time shown in the left text; follows the progress unless set with updateTimeText. */
    private long timeText;
    /**
     * True from a down event until up or cancel.
     */
    private boolean tracking;
    private OnProgressListener listener;

    public MySeekbar(Context context) {
        this(context, null);
    }

    public MySeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(0x4DFFFFFF);
        trackPaint.setStrokeWidth(2 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStrokeWidth(2 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * density);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
    }

    /** Total time in ms. */
    public void setTime(long totalTime) {
        this.totalTime = Math.max(0, totalTime);
        // Shrinking the total pulls the progress back inside it and resets the left label to
        // match.
        progress = Math.min(progress, this.totalTime);
        timeText = progress;
        invalidate();
    }

    public void setTotalTime(long totalTime) {
        setTime(totalTime);
    }

    /** Moves the thumb (ms) from the player; ignored while the user drags. */
    public void updateProgress(int progress) {
        setProgress(progress);
    }

    public void setProgress(long progress) {
        if (tracking) {
            return;
        }
        // Clamped to 0..totalTime; with a total of 0 every progress becomes 0.
        this.progress = Math.max(0, Math.min(totalTime, progress));
        timeText = this.progress;
        invalidate();
    }

    public void setProgressTime(int progress) {
        setProgress(progress);
    }

    public void updateTimeText(int time) {
        // The next setProgress or drag overwrites this label with the progress again.
        timeText = time;
        invalidate();
    }

    static String format(long ms) {
        // Whole seconds, truncated. Example: 125999 ms gives 125 s and prints 02:05; minutes are
        // not wrapped at an hour, so 3725000 ms prints 62:05.
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private float textWidth() {
        // Room for a label as wide as 00:00 plus 10dp, reserved at each end of the track.
        return textPaint.measureText("00:00") + 10 * density;
    }

    private float start() {
        return getPaddingLeft() + textWidth();
    }

    private float end() {
        return getWidth() - getPaddingRight() - textWidth();
    }

    private long timeAt(float x) {
        float width = end() - start();
        // A track with no width maps every touch to 0 instead of dividing by zero.
        float fraction = width <= 0 ? 0 : Math.max(0f, Math.min(1f, (x - start()) / width));
        // Example: a total of 60000 and a touch a quarter along give 15000.
        return Math.round(fraction * totalTime);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        // Shifts the baseline by half the ascent-plus-descent sum so the text is centred on cy.
        float textY = cy - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(format(timeText), getPaddingLeft(), textY, textPaint);
        String total = format(totalTime);
        // Right-aligned by measuring the text, since textPaint keeps the default left alignment.
        canvas.drawText(total, getWidth() - getPaddingRight() - textPaint.measureText(total), textY, textPaint);
        float fraction = totalTime <= 0 ? 0 : (float) progress / totalTime;
        float x = start() + fraction * (end() - start());
        canvas.drawLine(start(), cy, end(), cy, trackPaint);
        canvas.drawLine(start(), cy, x, cy, progressPaint);
        canvas.drawCircle(x, cy, 6 * density, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no total there is no time to seek to, so the gesture is not taken.
        if (!isEnabled() || totalTime <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Set before anything else so player updates arriving during the drag are ignored.
                tracking = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTracking();
                    listener.onStartTrackingTouch();
                    listener.onSeekStart();
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Down falls through here, so the thumb jumps to the touch point.
                progress = timeAt(event.getX());
                timeText = progress;
                invalidate();
                if (listener != null) {
                    listener.onProgressChanged(progress);
                    listener.onProgress(progress);
                    listener.onSeekPreview(progress);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                progress = timeAt(event.getX());
                timeText = progress;
                // Cleared before the listeners run, so a setProgress they make in response is
                // applied.
                tracking = false;
                invalidate();
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onStopTracking(progress);
                    listener.onStopTrackingTouch(progress);
                    listener.onSeekProgress(progress);
                }
                return true;
        }
        return false;
    }
}
