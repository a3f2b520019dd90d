/*
 * Lets the user pinch-zoom an image: the ScaleGestureDetector feeds onScale, which keeps a running
 * zoom and multiplies the image matrix around the fingers' focus. resetZoom returns to fit-centre
 * display.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose image is zoomed by pinching (1x to 4x, around the fingers' focus).
 */
public class TouchImageView extends AppCompatImageView {

    private final ScaleGestureDetector detector;
    private float zoom = 1f;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // factor is the step that brings zoom to the clamped target. Example: zoom 3.5 and
                // a gesture factor of 1.5 aim for 5.25, clamped to 4, so factor is 4/3.5, about
                // 1.14.
                float factor = Math.max(1f, Math.min(4f, zoom * d.getScaleFactor())) / zoom;
                if (zoom == 1f) {
                    // Storing the fit-centre matrix before switching to MATRIX keeps the image
                    // where it was when zooming starts from 1x.
                    setImageMatrix(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                zoom *= factor;
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /** Back to the whole image, fitted in the view. */
    public void resetZoom() {
        zoom = 1f;
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }
}
