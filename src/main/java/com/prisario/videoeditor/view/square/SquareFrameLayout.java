/*
 * Rewrites one measure spec before handing off to FrameLayout. The side named by the SquareRatio
 * base keeps the parent's size, and the other side is forced EXACTLY to that size times the ratio.
 */
package com.prisario.videoeditor.view.square;

import android.content.Context;
import android.util.AttributeSet;

/** Frame whose height follows its width (or the reverse) by a {@link SquareRatio}; square by default. */
public class SquareFrameLayout extends CornerFrameLayout {
    /**
     * Width base with ratio 1 makes the height equal the width, so the frame is square.
     */
    private SquareRatio square = SquareRatio.of(SquareRatio.BASE_WIDTH, 1f);

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSquare(SquareRatio square) {
        this.square = square;
        // Only measuring changes, so a layout pass is requested.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (square.base == SquareRatio.BASE_HEIGHT) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // E.g. a height of 400 with ratio 0.5625 gives a width of 225; the size is read even
            // from an UNSPECIFIED spec, where it may be 0.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(height * square.ratio), MeasureSpec.EXACTLY);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(width * square.ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
