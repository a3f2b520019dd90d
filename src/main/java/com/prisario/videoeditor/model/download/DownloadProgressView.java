/*
 * Draws a list item's download state as a ring. setState and setProgress store the value and
 * invalidate the view. onDraw draws nothing in the none and done states; otherwise it draws a
 * background disc, a faint full ring and a white arc. The waiting arc moves on each frame and asks
 * for the next one, so it keeps turning while the state stays WAITING; the downloading arc is
 * static and sized by the progress.
 */
package com.prisario.videoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download state of a list item, drawn as a ring: {@link #STATE_NONE} and {@link #STATE_DONE} draw
 * nothing, {@link #STATE_WAITING} a turning arc, {@link #STATE_DOWNLOADING} the progress (0..1) as
 * a filled part of the ring.
 */
public class DownloadProgressView extends View {
    public static final int STATE_NONE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_DONE = 3;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int state = STATE_NONE;
    private float progress;
    /**
     * Start of the waiting arc in degrees, kept within 0..359 by the modulo in onDraw.
     */
    private float waitingAngle;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(0x66000000);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2.5 dp, so at a density of 2 it is 5 px.
        ringPaint.setStrokeWidth(2.5f * density);
        ringPaint.setColor(0x4DFFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(2.5f * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public int getState() {
        return state;
    }

    /**
     * Any int is accepted; values other than WAITING and DOWNLOADING draw nothing.
     */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /** Progress fraction 0..1 (values outside, e.g. NaN from a total of 0, are clamped). */
    public void setProgress(float progress) {
        this.progress = Float.isNaN(progress) ? 0f : Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state != STATE_WAITING && state != STATE_DOWNLOADING) {
            return;
        }
        // The drawing area is the largest square that fits inside the padding. A 48 × 60 px view
        // with no padding gives size 48, centred at (24, 30).
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The ring is inset by its stroke width so that it stays inside the disc: size 48 with a 5
        // px stroke gives radius 19.
        float radius = size / 2f - ringPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, size / 2f, backgroundPaint);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(oval, ringPaint);
        if (state == STATE_WAITING) {
            // The -90 offset puts angle 0 at the top; the arc always covers a fixed quarter turn.
            canvas.drawArc(oval, waitingAngle - 90, 90, false, progressPaint);
            // At 8 degrees per frame, a full turn takes 45 frames.
            waitingAngle = (waitingAngle + 8) % 360;
            // Schedules the next frame. Once the state leaves WAITING this line is no longer
            // reached, so the loop stops.
            postInvalidateOnAnimation();
        } else {
            // A progress of 0.25 sweeps 90 degrees clockwise from the top.
            canvas.drawArc(oval, -90, 360 * progress, false, progressPaint);
        }
    }
}
