/*
 * Holds a float speed on a grid of STEP between MIN_SPEED and MAX_SPEED, draws it as a thumb on a
 * linear track, and can draw a bubble with the speed above the thumb. Every touch down, move and
 * up writes through setVideoSpeedProgress, so touch and programmatic input share the same rounding
 * and clamping. There is no listener, so callers read getVideoSpeedProgress. showIndicator and
 * hideIndicator only switch the bubble's drawing.
 */
package com.prisario.videoeditor.view.seekbar.arrowbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * Speed slider from {@link #MIN_SPEED}x to {@link #MAX_SPEED}x in steps of {@link #STEP}, with an
 * arrow bubble above the thumb that shows the speed while the indicator is on.
 */
public class IndicatorSeekBar extends View {
    static final float MIN_SPEED = 0.25f;
    static final float MAX_SPEED = 4f;
    static final float STEP = 0.05f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubble = new RectF();
    private final float density;
    private float speed = 1f;
    private boolean indicatorShown;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(0x66FFFFFF);
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(Color.WHITE);
        bubblePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public float getVideoSpeedProgress() {
        return speed;
    }

    public void setVideoSpeedProgress(float speed) {
        // Rounds to the nearest multiple of STEP and then clamps: 1.23 gives round(24.6) = 25, so
        // 25 × 0.05 = 1.25, and 5 becomes 4.
        this.speed = Math.max(MIN_SPEED, Math.min(MAX_SPEED, Math.round(speed / STEP) * STEP));
        invalidate();
    }

    public void showIndicator() {
        indicatorShown = true;
        invalidate();
    }

    public void hideIndicator() {
        indicatorShown = false;
        invalidate();
    }

    private float start() {
        // The track ends sit 20 dp inside the padding; drawing and touch share start() and end(),
        // so the thumb lands under the finger.
        return getPaddingLeft() + 20 * density;
    }

    private float end() {
        return getWidth() - getPaddingRight() - 20 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The 60 dp default height leaves room for the track near the bottom and the bubble above
        // it.
        int height = resolveSize((int) (60 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track sits 12 dp above the bottom padding rather than in the middle, so the space
        // above is free for the bubble.
        float cy = getHeight() - getPaddingBottom() - 12 * density;
        // Linear position: speed 1 on the 0.25..4 range lies 0.75 / 3.75 = 20% along the track.
        float x = start() + (speed - MIN_SPEED) / (MAX_SPEED - MIN_SPEED) * (end() - start());
        canvas.drawLine(start(), cy, end(), cy, trackPaint);
        canvas.drawCircle(x, cy, 8 * density, thumbPaint);
        if (indicatorShown) {
            float w = 22 * density;
            float h = 20 * density;
            float bottom = cy - 14 * density;
            // The bubble is 44 dp wide and 20 dp tall, centred on the thumb, with its bottom 14 dp
            // above the track; the 5 dp triangle below it points down at the thumb.
            bubble.set(x - w, bottom - h, x + w, bottom);
            canvas.drawRoundRect(bubble, 4 * density, 4 * density, bubblePaint);
            android.graphics.Path arrow = new android.graphics.Path();
            arrow.moveTo(x - 5 * density, bottom);
            arrow.lineTo(x + 5 * density, bottom);
            arrow.lineTo(x, bottom + 5 * density);
            arrow.close();
            canvas.drawPath(arrow, bubblePaint);
            // Locale.US keeps the dot as the decimal sign, so 1.25 shows as "1.25x". Shifting the
            // baseline by half of descent plus ascent centres the text vertically in the bubble.
            canvas.drawText(String.format(Locale.US, "%.2fx", speed), x, bubble.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Down and move ask the parent not to intercept, and up gives that back.
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
            float width = end() - start();
            // Same x-to-fraction mapping as drawing, clamped so touches beyond either end give the
            // minimum or maximum speed; a zero width gives MIN_SPEED.
            float fraction = width <= 0 ? 0 : Math.max(0f, Math.min(1f, (event.getX() - start()) / width));
            setVideoSpeedProgress(MIN_SPEED + fraction * (MAX_SPEED - MIN_SPEED));
            return true;
        }
        return false;
    }
}
