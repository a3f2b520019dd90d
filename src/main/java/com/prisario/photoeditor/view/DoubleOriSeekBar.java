/*
 * Extends the platform seek bar to draw a highlight anchored at the center and a value bubble that
 * fades in and out. In double-sided mode onDraw paints the track, the highlight between the center
 * and the current progress, and the thumb itself; otherwise it defers to the superclass. When
 * enabled, it then draws a circle showing the value above the thumb. fadeText runs an int animator
 * whose updates set the alpha of the bubble and its text.
 */
package com.prisario.photoeditor.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.prisario.photoeditor.AppResources;
import com.prisario.videoeditor.utils.DensityUtil;

public class DoubleOriSeekBar extends AppCompatSeekBar implements ValueAnimator.AnimatorUpdateListener {
    private boolean doubleOri;
    private Drawable progressBackgroundDrawable;
    private Drawable highlightDrawable;
    private int trackHeight;
    private Paint paint;
    private Rect textBounds;
    private ValueAnimator animator;
    private int circleColor;
    private int textColor;
    private int circleRadius;

    public DoubleOriSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Forced left-to-right because the drawing math measures from the left padding.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // A separate copy of the progress drawable, drawn as the full-length track beneath the
        // highlight.
        progressBackgroundDrawable = getProgressDrawable().getConstantState().newDrawable();
        highlightDrawable = new ColorDrawable(context.getResources().getColor(AppResources.color.white_primary));
        trackHeight = DensityUtil.dp2px(context, 6);
        doubleOri = true;
        paint = new Paint();
        paint.setTextSize(DensityUtil.sp2px(context, 12));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xff00ffff);
        paint.setAntiAlias(true);
        textBounds = new Rect();
        // No target is set; animated values are applied in onAnimationUpdate.
        animator = ObjectAnimator.ofInt();
        animator.addUpdateListener(this);
        // start fully transparent; fadeText animates the alpha
        circleColor = 0x00414141;
        textColor = 0x00ffffff;
        circleRadius = DensityUtil.dp2px(context, 14);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (doubleOri) {
            int width = getWidth() - getPaddingRight() - getPaddingLeft();
            // Track top that centers a trackHeight-tall band in the view.
            int xy = (getHeight() - trackHeight) >> 1;
            progressBackgroundDrawable.setBounds(getPaddingLeft(), xy, getPaddingLeft() + width, xy + trackHeight);
            progressBackgroundDrawable.draw(canvas);
            float rate = getProgress() / (float) getMax();
            // Example with max 100, content width 400 and left padding 20: progress 75 highlights
            // 220 to 320, and progress 30 highlights 140 to 220.
            if (getProgress() > getMax() / 2) {
                highlightDrawable.setBounds(width / 2 + getPaddingLeft(), xy, (int) (rate * width) + getPaddingLeft(), xy + trackHeight);
            } else {
                highlightDrawable.setBounds((int) (rate * width) + getPaddingLeft(), xy, width / 2 + getPaddingLeft(), xy + trackHeight);
            }
            highlightDrawable.draw(canvas);
            if (getThumb() != null) {
                int dp = canvas.save();
                // Only a translation is applied here; the thumb keeps the bounds it already has.
                canvas.translate(getPaddingRight() - getThumbOffset(), getPaddingTop());
                getThumb().draw(canvas);
                canvas.restoreToCount(dp);
            }

        } else {
            super.onDraw(canvas);
        }
        if (isEnabled()) {
            String text = getProgress() + "";
            if (doubleOri)
                text = getProgress() - getMax() / 2 + "";
            paint.getTextBounds(text, 0, text.length(), textBounds);
            paint.setColor(circleColor);
            // Places the bubble by the progress fraction. The text baseline sits two radii above
            // the vertical middle, and the circle is raised by half the text height so the digits
            // sit roughly centered in it.
            float circleX = ((getWidth() - getPaddingLeft() * 2) * getProgress() * 1.0f / getMax()) + getPaddingLeft();
            float circleY = getHeight() / 2.0f - (circleRadius * 2);
            canvas.drawCircle(circleX, circleY - (textBounds.height() / 2f), circleRadius, paint);
            paint.setColor(textColor);
            canvas.drawText(text, circleX, circleY, paint);
        }
    }

    /**
     * Each call restarts from the start value: 0 to 255 to show, 255 to 0 to hide.
     */
    public void fadeText(boolean show) {
        if (show) {
            animator.setIntValues(0, 255);
        } else {
            animator.setIntValues(255, 0);
        }
        animator.start();
    }

    public boolean getDoubleOri() {
        return this.doubleOri;
    }

    public void setDoubleOri(boolean doubleOri) {
        this.doubleOri = doubleOri;
        invalidate();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int val = (int) animation.getAnimatedValue();
        textColor = Color.argb(val, 255, 255, 255);
        circleColor = Color.argb(val, 65, 65, 65);
        // While pressed, the new alpha is stored but only appears on the next redraw triggered by
        // something else.
        if (!isPressed())
            invalidate();
    }

}
