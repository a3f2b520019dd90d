/*
 * Draws a horizontal slider and turns touches on it into an integer progress from 0 to
 * maxProgress, which it reports through OnSeekBarChangeListener. onSizeChanged sets up trackRect,
 * which every other step reads. onDraw maps progress onto trackRect to place the thumb and records
 * thumbRect, and onTouchEvent hit-tests that thumbRect and maps the finger's x back to progress.
 * Type 0 draws a plain track with a white fill, either from the left edge or outward from the
 * centre; any other type paints the track and a thumb ring with the shared gradient shader.
 * Changes made by touch report fromUser as true, and changes made through setProgress(int) report
 * false.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.prisario.videoeditor.utils.ScreenUtil;
import com.prisario.videoeditor.utils.DensityUtil;

public class FilterSeekBar extends View {
    private OnSeekBarChangeListener listener;
    private Paint trackPaint, gradientPaint;
    /**
     * trackRect is set in onSizeChanged, thumbRect in each onDraw and touchRect on each
     * ACTION_DOWN, so hit-testing a press on the thumb relies on a draw having happened first.
     */
    private RectF trackRect, fillRect, thumbRect, touchRect;
    private int trackRadius, trackPadding, thumbRadius, thumbTouchRadius, trackColor, fillColor, thumbColor, thumbHaloColor, viewWidth, viewHeight;
    /**
     * dragging is true from an accepted ACTION_DOWN until up, cancel or a second pointer; it
     * switches on the halo in type 0 and is what onTouchEvent returns.
     */
    private boolean dragging, doubleSided = false;
    private int maxProgress = 100;
    private int progress = 50;
    /**
     * 0 selects the solid white track; every other value selects the gradient track.
     */
    private int type;
    private LinearGradient gradient;

    private int[] gradientColors;

    public FilterSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPadding = DensityUtil.dp2px(context, 4.0F);
        trackRadius = DensityUtil.dp2px(context, 2.0F);
        thumbRadius = DensityUtil.dp2px(context, 10.0F);
        thumbTouchRadius = thumbRadius + DensityUtil.dp2px(context, 3.0F);
        trackColor = 0x8affffff;
        fillColor = 0xffffffff;
        thumbColor = 0xffffffff;
        thumbHaloColor = ColorUtils.setAlphaComponent(0xffffffff, 0x80);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackRect = new RectF();
        fillRect = new RectF();
        thumbRect = new RectF();
        touchRect = new RectF();
        gradientColors = new int[]{Color.BLUE, Color.RED};
    }

    /**
     * Clamps the finger's x into the track, then scales it linearly: with track left 30, width 600
     * and maxProgress 100, x 330 gives (300 / 600) * 100 = 50, and any x left of 30 gives 0. The
     * int cast truncates, so maxProgress is reached only at the right edge.
     */
    private void setProgress(float val) {
        if (val < trackRect.left) {
            val = trackRect.left;
        } else if (val > trackRect.right) {
            val = trackRect.right;
        }
        this.progress = (int) ((val - trackRect.left) / trackRect.width() * maxProgress);
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(FilterSeekBar.this, progress, true);
        }
    }

    /**
     * Returns a new array on each call, in the int-colour form that setGradientColor accepts.
     */
    public int[] getColorTemperatureColors() {
        return new int[]{0xff4a4cc3, 0xffffb900};
    }

    public int[] getHueColors() {
        return new int[]{0xffff0000, 0xfffffe00, 0xff01ff00, 0xff00fdff, 0xff0100ff,
                0xfffe00ff, 0xffff0000};
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float thumbCenterX, thumbCenterY;
        if (type == 0) {
            trackPaint.setColor(trackColor);
            canvas.drawRoundRect(trackRect, trackRadius, trackRadius, trackPaint);
            trackPaint.setColor(fillColor);
            if (doubleSided) {
                // fill grows outward from the track centre
                if (progress > 50) {
                    // Above 50 the fill spans from the centre to the thumb; at or below 50 the
                    // next branch spans from the thumb back to the centre.
                    fillRect.set(
                            trackRect.centerX(),
                            trackRect.top,
                            trackRect.left + progress * 1.0f / maxProgress * trackRect.width(),
                            trackRect.bottom
                    );
                } else {
                    fillRect.set(
                            trackRect.left + progress * 1.0f / maxProgress * trackRect.width(),
                            trackRect.top,
                            trackRect.centerX(),
                            trackRect.bottom
                    );
                }
                // Plain drawRect here, so the centre-anchored fill has square ends while the
                // one-sided fill below is rounded.
                canvas.drawRect(fillRect, trackPaint);
            } else {
                fillRect.set(
                        trackRect.left,
                        trackRect.top,
                        trackRect.left + progress * 1.0f / maxProgress * trackRect.width(),
                        trackRect.bottom
                );
                canvas.drawRoundRect(fillRect, trackRadius, trackRadius, trackPaint);
            }
            // setProgress in reverse: progress 25 of 100 on a track at left 30 and width 600 puts
            // the thumb centre at 30 + 0.25 * 600 = 180.
            thumbCenterX = trackRect.left + progress * 1.0f / maxProgress * trackRect.width();
            thumbCenterY = trackRect.centerY();
            // thumbRect becomes the touch target for the next ACTION_DOWN and is sized by the
            // larger thumbTouchRadius, not the drawn thumbRadius.
            thumbRect.set(
                    thumbCenterX - thumbTouchRadius,
                    thumbCenterY - thumbTouchRadius,
                    thumbCenterX + thumbTouchRadius,
                    thumbCenterY + thumbTouchRadius
            );
            if (dragging) {
                trackPaint.setColor(thumbHaloColor);
                canvas.drawCircle(thumbCenterX, thumbCenterY, thumbTouchRadius, trackPaint);
            }
        } else {
            canvas.drawRoundRect(trackRect, trackRadius, trackRadius, gradientPaint);
            thumbCenterX = trackRect.left + progress * 1.0f / maxProgress * trackRect.width();
            thumbCenterY = trackRect.centerY();
            thumbRect.set(
                    thumbCenterX - thumbTouchRadius,
                    thumbCenterY - thumbTouchRadius,
                    thumbCenterX + thumbTouchRadius,
                    thumbCenterY + thumbTouchRadius
            );
            // In gradient mode a gradient-filled disc of the halo radius shows behind the white
            // thumb at all times, not only while dragging.
            canvas.drawCircle(thumbCenterX, thumbCenterY, thumbTouchRadius, gradientPaint);
        }
        // Drawn last in both modes so the white thumb sits over the fill and the halo.
        trackPaint.setColor(thumbColor);
        canvas.drawCircle(thumbCenterX, thumbCenterY, thumbRadius, trackPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the spec is AT_MOST or UNSPECIFIED, the width falls back to the full screen width
        // and the height to the halo diameter plus 20 px.
        int defaultWidth = ScreenUtil.getScreenWidth(getContext());
        int defaultHeight = thumbTouchRadius * 2 + 20;
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int wrapWidth = specModeWidth == MeasureSpec.EXACTLY
                ? specSizeWidth : defaultWidth;
        int wrapHeight = specModeHeight == MeasureSpec.EXACTLY
                ? specSizeHeight : defaultHeight;
        setMeasuredDimension(wrapWidth, wrapHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Insetting both ends by thumbTouchRadius keeps the thumb and its halo inside the view at
        // progress 0 and at max; the track is a band trackPadding high, centred vertically.
        trackRect.set(
                getPaddingLeft() + thumbTouchRadius,
                (viewHeight - trackPadding) / 2,
                viewWidth - getPaddingRight() - thumbTouchRadius,
                (viewHeight - trackPadding) / 2 + trackPadding
        );
        // Rebuilds the shader now that getWidth() returns the new width, so the gradient spans the
        // whole view.
        setGradientColor(gradientColors);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The accepted press area is the track grown by 20 px on every side.
                touchRect.set(
                        trackRect.left - 20,
                        trackRect.top - 20,
                        trackRect.right + 20,
                        trackRect.bottom + 20
                );
                // A press on the thumb starts a drag without moving it, while a press elsewhere
                // near the track also jumps progress to the finger.
                if (thumbRect.contains((int) event.getX(), (int) event.getY())) {
                    if (listener != null) {
                        listener.onStartTrackingTouch(FilterSeekBar.this);
                    }
                    dragging = true;
                    invalidate();
                } else if (touchRect.contains((int) event.getX(), (int) event.getY())) {
                    if (listener != null) {
                        listener.onStartTrackingTouch(FilterSeekBar.this);
                    }
                    dragging = true;
                    setProgress(event.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A second finger ends the drag as if the first had lifted.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (dragging) {
                    dragging = false;
                    invalidate();
                    if (listener != null) {
                        listener.onStopTrackingTouch(FilterSeekBar.this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setProgress(event.getX());
                }
                break;
        }
        // Returning dragging keeps the rest of the gesture only when the press began a drag;
        // presses away from the track are not consumed.
        return dragging;
    }

    public void setDoubleOri(boolean doubleOri) {
        this.doubleSided = doubleOri;
        invalidate();
    }

    /**
     * The shader runs from x 0 to the current width with evenly spaced stops and mirrors beyond
     * that width; if called before layout the width is 0 until onSizeChanged rebuilds it.
     */
    public void setGradientColor(int... colors) {
        this.gradientColors = colors;
        gradient = new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.MIRROR);
        gradientPaint.setShader(gradient);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the value as given, with no range check, and reports it with fromUser false.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(FilterSeekBar.this, progress, false);
        }
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(FilterSeekBar seekBar);

        void onProgressChanged(FilterSeekBar seekBar, int progress, boolean isScrolling);

        void onStopTrackingTouch(FilterSeekBar seekBar);
    }
}
