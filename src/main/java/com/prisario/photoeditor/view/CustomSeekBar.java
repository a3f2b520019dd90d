/*
 * Draws a horizontal slider from four GradientDrawables (track, filled part, thumb, and a
 * see-through halo shown while dragging) and turns touches into an integer progress from 0 to
 * maxProgress. onSizeChanged lays out the track rectangle. onDraw works out the fill and thumb
 * positions from progress each frame and also stores the enlarged thumb rectangle. onTouchEvent
 * hit-tests against that stored rectangle, so touch handling relies on a previous draw. In
 * double-sided mode the fill grows from the track center toward the thumb instead of from the left
 * end, and a listener gets start, change and stop callbacks around each drag.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.prisario.photoeditor.AppResources;
import com.prisario.videoeditor.utils.ScreenUtil;
import com.prisario.videoeditor.utils.DensityUtil;

public class CustomSeekBar extends View {
    /**
     * Current value; touch input gives 0..maxProgress, while setProgress(int) stores whatever it
     * is given.
     */
    private int progress;
    private int maxProgress;

    private int width, height;
    private int progressHeight;
    private int progressRadius;
    private int backgroundColor, progressColor, thumbColor, thumbShadowColor;
    /**
     * Track area in pixels, inset horizontally so the thumb fits at either end; set in
     * onSizeChanged and read by drawing and by touch mapping.
     */
    private Rect trackRect;
    private int thumbRadius;
    /**
     * Thumb radius plus 3 dp; it sizes the touch target, the pressed halo and the horizontal inset
     * of the track.
     */
    private int thumbTouchRadius;
    /**
     * Reused twice in each draw: first for the thumb bounds, then for the larger touch rectangle
     * that stays in place for onTouchEvent.
     */
    private Rect thumbRect;
    private GradientDrawable backgroundDrawable;
    private GradientDrawable progressDrawable;
    private GradientDrawable thumbDrawable;
    private GradientDrawable thumbShadowDrawable;
    private boolean dragging;
    private OnSeekBarChangeListener listener;
    /**
     * When true, the fill is anchored at the track center rather than at its left end.
     */
    private boolean doubleOri;
    private RectF touchRect;

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.styleable.CustomSeekBar);
        doubleOri = a.getBoolean(AppResources.styleable.CustomSeekBar_isDoubleOri, false);
        maxProgress = a.getInt(AppResources.styleable.CustomSeekBar_maxProgress, 100);
        progress = a.getInt(AppResources.styleable.CustomSeekBar_progress, 50);
        progressHeight = (int) a.getDimension(AppResources.styleable.CustomSeekBar_progressHeight, 10);
        progressRadius = (int) a.getDimension(AppResources.styleable.CustomSeekBar_progressRadius, 5);
        thumbRadius = (int) a.getDimension(AppResources.styleable.CustomSeekBar_thumbRadius, 20);
        // The extra 3 dp makes the thumb easier to grab than it looks.
        thumbTouchRadius = thumbRadius + DensityUtil.dp2px(context, 3);
        backgroundColor = a.getInt(AppResources.styleable.CustomSeekBar_backgroundColor, Color.GRAY);
        progressColor = a.getInt(AppResources.styleable.CustomSeekBar_progressColor, Color.BLUE);
        thumbColor = a.getInt(AppResources.styleable.CustomSeekBar_thumbColor, Color.BLUE);
        // The halo uses the thumb color at half opacity (alpha 128 of 255).
        thumbShadowColor = ColorUtils.setAlphaComponent(thumbColor, 128);
        a.recycle();
        // Colors and shapes are set here, but no bounds; those come from onSizeChanged and onDraw.
        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setColor(backgroundColor);
        backgroundDrawable.setCornerRadius(progressRadius);
        progressDrawable = new GradientDrawable();
        progressDrawable.setShape(GradientDrawable.RECTANGLE);
        progressDrawable.setColor(progressColor);
        progressDrawable.setCornerRadius(progressRadius);
        thumbDrawable = new GradientDrawable();
        thumbDrawable.setShape(GradientDrawable.OVAL);
        thumbDrawable.setColor(thumbColor);
        thumbDrawable.setCornerRadius(thumbRadius);
        thumbShadowDrawable = new GradientDrawable();
        thumbShadowDrawable.setShape(GradientDrawable.OVAL);
        thumbShadowDrawable.setColor(thumbShadowColor);
        thumbShadowDrawable.setCornerRadius(thumbTouchRadius);
        trackRect = new Rect();
        thumbRect = new Rect();
        touchRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Its bounds equal trackRect, set in onSizeChanged.
        backgroundDrawable.draw(canvas);
        int pl, pt, pr, pb;
        if (doubleOri) {
            // progress is drawn from the track center towards the thumb
            progressDrawable.setCornerRadius(0);
            // Example with maxProgress 100, track left 30 and width 400 (center 230): progress 25
            // fills from 130 to 230, and progress 75 fills from 230 to 330.
            if (progress <= 50) {
                pl = (int) (trackRect.left + (progress * 1.0f / maxProgress) * trackRect.width());
                pt = trackRect.top;
                pr = trackRect.centerX();
                pb = trackRect.bottom;
            } else {
                pl = trackRect.centerX();
                pt = trackRect.top;
                pr = (int) (trackRect.left + (progress * 1.0f / maxProgress) * trackRect.width());
                pb = trackRect.bottom;
            }
        } else {
            // Plain mode fills from the left end and restores the rounded corners that
            // double-sided mode clears.
            progressDrawable.setCornerRadius(progressRadius);
            pl = trackRect.left;
            pt = trackRect.top;
            pr = (int) (trackRect.left + (progress * 1.0f / maxProgress) * trackRect.width());
            pb = trackRect.bottom;
        }
        progressDrawable.setBounds(pl, pt, pr, pb);
        progressDrawable.draw(canvas);

        // Uses the same linear mapping as the moving edge of the fill, so the thumb center sits on
        // that edge.
        int thumbX = (int) (trackRect.left + (progress * 1.0f / maxProgress) * trackRect.width());
        int thumbY = trackRect.centerY();

        thumbRect.set(thumbX - thumbRadius, thumbY - thumbRadius, thumbX + thumbRadius, thumbY + thumbRadius);
        // setBounds copies the coordinates, so thumbRect can be overwritten in the next step
        // without moving the thumb.
        thumbDrawable.setBounds(thumbRect);

        // the larger rect is kept for touch hit testing and the pressed shadow
        thumbRect.set(thumbX - thumbTouchRadius, thumbY - thumbTouchRadius, thumbX + thumbTouchRadius, thumbY + thumbTouchRadius);
        // The halo appears only during a drag and is drawn before the thumb so the thumb stays on
        // top.
        if (dragging) {
            thumbShadowDrawable.setBounds(thumbRect);
            thumbShadowDrawable.draw(canvas);
        }

        thumbDrawable.draw(canvas);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only EXACTLY specs are honored; otherwise the width is the full screen width and the
        // height is the touch diameter plus 20 px.
        int wSize = ScreenUtil.getScreenWidth(getContext());
        int hSize = (thumbTouchRadius * 2) + 20;
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wVal = MeasureSpec.getSize(widthMeasureSpec);

        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hVal = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(wMode == MeasureSpec.EXACTLY ? wVal : wSize, hMode == MeasureSpec.EXACTLY ? hVal : hSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // The track is centered vertically; for example, a height of 60 with progressHeight 10
        // gives top 25 and bottom 35.
        int top = (height - progressHeight) / 2;
        // Insetting by thumbTouchRadius keeps the enlarged thumb inside the view at progress 0 and
        // at maxProgress.
        int left = thumbTouchRadius + getPaddingLeft();
        int right = width - thumbTouchRadius - getPaddingRight();
        int bottm = top + progressHeight;
        trackRect.set(left, top, right, bottm);
        backgroundDrawable.setBounds(trackRect);
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A disabled view consumes nothing, so touches pass to the parent.
        if (!isEnabled())
            return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The track grown by 20 px on every side, used as the tap target for jumping.
                touchRect.set(trackRect.left - 20, trackRect.top - 20, trackRect.right + 20, trackRect.bottom + 20);
                // Touching the thumb starts a drag without changing the value; touching elsewhere
                // near the track starts a drag and jumps the value to that spot.
                if (thumbRect.contains((int) e.getX(), (int) e.getY())) {
                    if (listener != null)
                        listener.onStartTrackingTouch(this);
                    dragging = true;
                    invalidate();
                } else if (touchRect.contains((int) e.getX(), (int) e.getY())) {
                    if (listener != null)
                        listener.onStartTrackingTouch(this);
                    dragging = true;
                    setProgress(e.getX());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setProgress(e.getX());
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A second finger going down also ends the drag.
            case MotionEvent.ACTION_POINTER_DOWN:
                if (dragging) {
                    dragging = false;
                    invalidate();
                    if (listener != null)
                        listener.onStopTrackingTouch(this);
                }
                break;
        }
        // Returning dragging keeps the rest of the gesture only when a drag began; after release
        // it is false again.
        return dragging;
    }

    /**
     * Clamps x to the track, then maps it linearly and truncates. With left 30, width 400 and
     * maxProgress 100, x 130 gives (100 / 400) * 100 = 25, and any x past the right end gives
     * maxProgress.
     */
    private void setProgress(float x) {
        if (x < trackRect.left)
            x = trackRect.left;
        else if (x > trackRect.right)
            x = trackRect.right;
        progress = (int) (((x - trackRect.left) / trackRect.width()) * maxProgress);

        invalidate();
        // Reported with fromUser true, unlike the int overload.
        if (listener != null)
            listener.onProgressChanged(this, progress, true);
    }

    /**
     * Callbacks follow a drag: start on press, change on each move or jump, and stop on release,
     * cancel or a second finger.
     */
    public interface OnSeekBarChangeListener {

        void onStartTrackingTouch(CustomSeekBar seekBar);

        void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CustomSeekBar seekBar);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stores the value as given, redraws, and reports fromUser false.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
        if (listener != null)
            listener.onProgressChanged(this, progress, false);
    }

    /**
     * Disabling grays the fill and thumb while the track keeps its color; enabling restores the
     * attribute colors.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            progressDrawable.setColor(progressColor);
            thumbDrawable.setColor(thumbColor);
        } else {
            progressDrawable.setColor(Color.GRAY);
            thumbDrawable.setColor(Color.GRAY);
        }
        invalidate();
    }

    public void setDoubleOri(boolean doubleOri) {
        this.doubleOri = doubleOri;
        invalidate();
    }


}
