/*
 * Extends the support SeekBar to draw the current progress as a number inside a filled circle
 * floating above the thumb position. The circle and text colours come from styled attributes but
 * start fully transparent. fade animates their shared alpha between 0 and 255, and each animation
 * frame recolours both and redraws.
 */
package com.prisario.photoeditor.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.graphics.ColorUtils;

import com.prisario.photoeditor.AppResources;
import com.prisario.videoeditor.utils.DensityUtil;

public class NumberSeekBar extends AppCompatSeekBar implements ValueAnimator.AnimatorUpdateListener {
    private int circleRadius;
    private Paint textPaint;
    private Rect textBounds;
    private int circleColor, textColor;
    private ValueAnimator fadeAnimator;

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NumberSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, AppResources.styleable.NumberSeekBar, 0, 0);
        circleColor = arr.getColor(AppResources.styleable.NumberSeekBar_circleColor, 0xff414141);
        textColor = arr.getColor(AppResources.styleable.NumberSeekBar_textColor, 0xffffffff);
        // Alpha is zeroed so the bubble stays invisible until fade(true) runs.
        circleColor = ColorUtils.setAlphaComponent(circleColor, 0);
        textColor = ColorUtils.setAlphaComponent(textColor, 0);
        arr.recycle();
        textPaint = new Paint();
        textPaint.setTextSize(DensityUtil.sp2px(context, 12.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xff00ffff);
        textPaint.setAntiAlias(true);
        textBounds = new Rect();
        // Created without a target, so values reach the colours only through onAnimationUpdate.
        fadeAnimator = ObjectAnimator.ofInt();
        fadeAnimator.addUpdateListener(this);
        circleRadius = DensityUtil.dp2px(context, 14.0F);
    }

    /**
     * true fades in from 0 to 255 and false fades out from 255 to 0; each start begins at a fixed
     * end value, not at the current alpha.
     */
    public void fade(boolean up) {
        if (up) {
            fadeAnimator.setIntValues(0, 255);
        } else {
            fadeAnimator.setIntValues(255, 0);
        }
        fadeAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int i = (Integer) animation.getAnimatedValue();
        // Only alpha changes; both colours keep the RGB read from the attributes.
        textColor = Color.argb(i, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        circleColor = Color.argb(i, Color.red(circleColor), Color.green(circleColor), Color.blue(circleColor));
        // While the bar is pressed the redraw is skipped here, and the new alpha shows at the next
        // redraw from any other cause.
        if (!isPressed()) {
            invalidate();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEnabled()) {
            String text = "" + getProgress();
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            textPaint.setColor(circleColor);
            // Maps progress across the width minus twice the left padding: width 400, padding 20
            // and progress 50 of 100 give 360 * 50 / 100 + 20 = 200.
            float x = (float) ((getWidth() - getPaddingLeft() * 2) * getProgress()) / getMax() + getPaddingLeft();
            // bubble is drawn above the bar, outside the view bounds
            float y = -((float) (circleRadius * 3)) / 2;
            // The circle's centre is half the text height above the baseline, so the number sits
            // roughly in the middle of the circle, whose baseline is 1.5 radii above the view's
            // top.
            canvas.drawCircle(x, y - ((float) textBounds.height()) / 2, circleRadius, textPaint);
            textPaint.setColor(textColor);
            canvas.drawText(text, x, y, textPaint);
        }
    }
}
