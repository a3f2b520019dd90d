/*
 * When radii are set, clips child drawing to a rounded rectangle the size of the view; when none
 * are set, it draws as a plain FrameLayout. The clip path is rebuilt from the current size on
 * every dispatchDraw, so it follows resizes without a size-change hook.
 */
package com.prisario.videoeditor.view.square;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** FrameLayout whose content is clipped to rounded corners (radii as in Path.addRoundRect). */
public class CornerFrameLayout extends FrameLayout {
    private final Path clip = new Path();
    private final RectF rect = new RectF();
    private float[] radii;

    public CornerFrameLayout(Context context) {
        super(context);
    }

    public CornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Eight values: x and y radius of the top-left, top-right, bottom-right, bottom-left corners. */
    public void setRadiusArray(float[] radii) {
        this.radii = radii;
        invalidate();
    }

    public void setCorner(float radius) {
        // One radius for all eight values gives equal round corners, e.g. 12 on each corner.
        setRadiusArray(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
    }

    public void setCorner(int radius) {
        setCorner((float) radius);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // null, the default, skips clipping entirely.
        if (radii == null) {
            super.dispatchDraw(canvas);
            return;
        }
        rect.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(rect, radii, Path.Direction.CW);
        // Only children are clipped: the layout's own background is drawn before dispatchDraw and
        // keeps square corners, and restore leaves the canvas unclipped afterwards.
        canvas.save();
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
