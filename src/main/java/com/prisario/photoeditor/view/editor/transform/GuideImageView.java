/*
 * Image view for the transform tool with three jobs: onDraw adds a thirds grid while showGuide is
 * set, onTouchEvent turns two-finger moves into rotation steps for the OnRotateListener, and
 * createTransformedBitmap renders the current image matrix at an output size. lastAngle carries
 * the angle of the line between the fingers from one move to the next and is NaN when there is no
 * baseline.
 */
package com.prisario.photoeditor.view.editor.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The transform tool's image: drawn through its image matrix, with a 3x3 guide grid over it while the guide is
 * shown; turning two fingers reports the turn (degrees since the last report) to the rotate listener.
 */
public class GuideImageView extends AppCompatImageView {

    public interface OnRotateListener {
        /**
         * Receives the change in degrees since the previous two-finger move, from -180 up to below
         * 180.
         */
        void onRotate(float lastAngle);
    }

    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showGuide;
    private OnRotateListener onRotateListener;
    /**
     * NaN marks that no previous angle exists, so the first two-finger move only records a
     * baseline.
     */
    private float lastAngle = Float.NaN;

    public GuideImageView(Context context) {
        this(context, null);
    }

    public GuideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX so the image follows the matrix callers set, the same one createTransformedBitmap
        // renders.
        setScaleType(ScaleType.MATRIX);
        guidePaint.setColor(Color.WHITE);
        guidePaint.setStrokeWidth(1f);
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
        invalidate();
    }

    public void setOnRotateListener(OnRotateListener listener) {
        this.onRotateListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 2 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Angle of the line from finger 0 to finger 1, in degrees between -180 and 180.
            float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
            if (!Float.isNaN(lastAngle) && onRotateListener != null) {
                // Wraps the difference so crossing the ±180 line is a small step. Example: 170
                // then -170 gives (-340 + 540) % 360 - 180 = 20, not -340; the +540 keeps the
                // operand of % non-negative.
                onRotateListener.onRotate((angle - lastAngle + 540f) % 360f - 180f);
            }
            lastAngle = angle;
        } else if (event.getPointerCount() < 2 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // Dropping the baseline when a finger lifts stops a new two-finger touch from turning
            // by the jump from the old angle.
            lastAngle = Float.NaN;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showGuide) {
            for (int i = 1; i < 3; i++) {
                // Lines at one and two thirds of the width and height split the view into nine
                // equal parts.
                canvas.drawLine(getWidth() * i / 3f, 0, getWidth() * i / 3f, getHeight(), guidePaint);
                canvas.drawLine(0, getHeight() * i / 3f, getWidth(), getHeight() * i / 3f, guidePaint);
            }
        }
    }

    /**
     * The image as shown, at width x height pixels: the image matrix (in view pixels) followed by scale, the
     * ratio of the output to the view.
     */
    public Bitmap createTransformedBitmap(float scale, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            // A copy, so the view's own matrix stays as it is; scale maps view pixels to output
            // pixels, e.g. a 1080 px view rendered at 2160 px uses 2.
            Matrix matrix = new Matrix(getImageMatrix());
            matrix.postScale(scale, scale);
            new Canvas(result).drawBitmap(((BitmapDrawable) drawable).getBitmap(), matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return result;
    }
}
