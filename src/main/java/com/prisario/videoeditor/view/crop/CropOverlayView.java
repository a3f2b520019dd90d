/*
 * Keeps the crop window and the image bounds as view-pixel RectFs. The owner supplies the bounds
 * through setBounds and the minimum size through setMinCropWindowSize; a window that is empty or
 * spills outside new bounds is reset to fill them. onTouchEvent picks which edges a press grabs,
 * and onDrag moves those edges, or the whole window, within the bounds and the minimum size. The
 * listener hears true on each move and false when the finger lifts. onDraw dims the ring between
 * bounds and window, then draws the guides, border and corner marks.
 */
package com.prisario.videoeditor.view.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop window drawn over the image: dims everything outside it, draws its border, grid and
 * corners, and lets the user move it or drag its edges and corners inside the image bounds. With a
 * fixed aspect ratio the window keeps that ratio.
 */
public class CropOverlayView extends View {

    interface CropWindowChangeListener {
        void onCropWindowChanged(boolean inProgress);
    }

    /**
     * An empty rect means no window: onDraw draws nothing and setBounds resets it.
     */
    private final RectF cropWindow = new RectF();
    /** Image bounds on screen: the bounding box of the 4 image corners given to setBounds. */
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final Path path = new Path();
    /**
     * Display density, used to turn stroke widths, corner length and touch slop from dp into
     * pixels.
     */
    private final float density;
    private boolean fixAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    /**
     * Minimum window size in view pixels; 0 until the owner sets it, so until then edges can meet.
     */
    private float minWidth;
    private float minHeight;
    /**
     * Set by any drag and cleared by resetCropWindow, so it tells whether the user has moved the
     * window since the last reset.
     */
    private boolean cropWindowChanged;
    private CropWindowChangeListener listener;

    /** Touch state: which edges move (all four for a move of the whole window). */
    private boolean dragLeft, dragTop, dragRight, dragBottom, dragging;
    /**
     * Finger position of the previous event; drags apply the difference from it, so movement
     * builds up step by step.
     */
    private float lastX, lastY;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(0x88FFFFFF);
        guidePaint.setStrokeWidth(density);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(4 * density);
        backgroundPaint.setColor(0x99000000);
    }

    void setCropWindowChangeListener(CropWindowChangeListener listener) {
        this.listener = listener;
    }

    /** Smallest window size, in view pixels. */
    void setMinCropWindowSize(float minWidth, float minHeight) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    public RectF getCropWindowRect() {
        // Returns a copy, so callers may map or change it without touching the window.
        return new RectF(cropWindow);
    }

    public void setCropWindowRect(RectF rect) {
        cropWindow.set(rect);
        invalidate();
    }

    /**
     * Sets the image bounds from the 8 values of its 4 corners on screen (x, y pairs); a window not
     * inside the new bounds is fitted again.
     */
    public void setBounds(float[] points, int viewWidth, int viewHeight) {
        // Min and max over the four x and four y values, so the corners may come in any order.
        float left = Math.min(Math.min(points[0], points[2]), Math.min(points[4], points[6]));
        float top = Math.min(Math.min(points[1], points[3]), Math.min(points[5], points[7]));
        float right = Math.max(Math.max(points[0], points[2]), Math.max(points[4], points[6]));
        float bottom = Math.max(Math.max(points[1], points[3]), Math.max(points[5], points[7]));
        // Clipped to the view, e.g. corners reaching x = -20 in a view 1080 wide give left 0.
        bounds.set(Math.max(0, left), Math.max(0, top), Math.min(viewWidth, right), Math.min(viewHeight, bottom));
        // A window still inside the new bounds is kept; otherwise it is refitted, which also
        // clears cropWindowChanged.
        if (cropWindow.isEmpty() || !bounds.contains(cropWindow)) {
            resetCropWindow();
        }
        invalidate();
    }

    RectF getBounds() {
        return bounds;
    }

    public boolean isCropWindowChanged() {
        return cropWindowChanged;
    }

    /** Clamps the window into the bounds after a move or an animation. */
    public void fixCurrentCropWindowRect() {
        // Shifts before it cuts, so a moved window keeps its size when it fits: bounds 0..100 and
        // window 90..130 shift by -30 to 60..100. Only a window larger than the bounds is trimmed
        // by the final intersect.
        if (cropWindow.left < bounds.left) cropWindow.offset(bounds.left - cropWindow.left, 0);
        if (cropWindow.top < bounds.top) cropWindow.offset(0, bounds.top - cropWindow.top);
        if (cropWindow.right > bounds.right) cropWindow.offset(bounds.right - cropWindow.right, 0);
        if (cropWindow.bottom > bounds.bottom) cropWindow.offset(0, bounds.bottom - cropWindow.bottom);
        cropWindow.intersect(bounds);
    }

    public boolean isFixAspectRatio() {
        return fixAspectRatio;
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        if (this.fixAspectRatio != fixAspectRatio) {
            this.fixAspectRatio = fixAspectRatio;
            if (fixAspectRatio) {
                resetCropWindow();
            }
            invalidate();
        }
    }

    public int getAspectRatioX() {
        return aspectRatioX;
    }

    public int getAspectRatioY() {
        return aspectRatioY;
    }

    public void setAspectRatio(int x, int y) {
        // Non-positive parts are ignored, so the ratio x / y never divides by zero or flips sign.
        if (x <= 0 || y <= 0) {
            return;
        }
        aspectRatioX = x;
        aspectRatioY = y;
        if (fixAspectRatio) {
            resetCropWindow();
            invalidate();
        }
    }

    /** Puts the window back to the largest rectangle the bounds hold (with the ratio when fixed). */
    public void resetCropWindow() {
        cropWindowChanged = false;
        if (fixAspectRatio) {
            cropWindow.set(fitAspectRatio(bounds, aspectRatioX, aspectRatioY));
        } else {
            cropWindow.set(bounds);
        }
    }

    /** Largest rectangle of ratio x:y centred in bounds. */
    static RectF fitAspectRatio(RectF bounds, float x, float y) {
        // Bounds wider than the ratio keep their full height, otherwise their full width; e.g.
        // bounds 400x300 at 1:1 give 300x300 centred, with its left edge 50 in.
        float ratio = x / y;
        float width = bounds.width();
        float height = bounds.height();
        if (width / height > ratio) {
            width = height * ratio;
        } else {
            height = width / ratio;
        }
        float cx = bounds.centerX();
        float cy = bounds.centerY();
        return new RectF(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropWindow.isEmpty()) {
            return;
        }
        // Dim outside the window.
        path.reset();
        // EVEN_ODD turns the window, which lies inside the bounds rect, into a hole, so only the
        // ring between them is filled.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(bounds, Path.Direction.CW);
        path.addRect(cropWindow, Path.Direction.CW);
        canvas.drawPath(path, backgroundPaint);
        // Rule-of-thirds guides.
        float w3 = cropWindow.width() / 3;
        float h3 = cropWindow.height() / 3;
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(cropWindow.left + w3 * i, cropWindow.top, cropWindow.left + w3 * i, cropWindow.bottom, guidePaint);
            canvas.drawLine(cropWindow.left, cropWindow.top + h3 * i, cropWindow.right, cropWindow.top + h3 * i, guidePaint);
        }
        canvas.drawRect(cropWindow, borderPaint);
        // Corner marks: two 16 dp strokes from each corner along its edges, drawn thicker than the
        // border.
        float c = 16 * density;
        float l = cropWindow.left, t = cropWindow.top, r = cropWindow.right, b = cropWindow.bottom;
        canvas.drawLine(l, t, l + c, t, cornerPaint);
        canvas.drawLine(l, t, l, t + c, cornerPaint);
        canvas.drawLine(r, t, r - c, t, cornerPaint);
        canvas.drawLine(r, t, r, t + c, cornerPaint);
        canvas.drawLine(l, b, l + c, b, cornerPaint);
        canvas.drawLine(l, b, l, b - c, cornerPaint);
        canvas.drawLine(r, b, r - c, b, cornerPaint);
        canvas.drawLine(r, b, r, b - c, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touch slop of 24 dp around each edge; at density 3 a press within 72 px of an
                // edge grabs it.
                float touch = 24 * density;
                dragLeft = Math.abs(x - cropWindow.left) < touch;
                // Left wins over right, and top over bottom, when a small window puts both within
                // reach.
                dragRight = !dragLeft && Math.abs(x - cropWindow.right) < touch;
                dragTop = Math.abs(y - cropWindow.top) < touch;
                dragBottom = !dragTop && Math.abs(y - cropWindow.bottom) < touch;
                boolean edge = dragLeft || dragRight || dragTop || dragBottom;
                // A press inside the window but away from every edge grabs all four edges, which
                // onDrag treats as a move.
                if (!edge && cropWindow.contains(x, y)) {
                    dragLeft = dragRight = dragTop = dragBottom = true;
                    edge = true;
                }
                dragging = edge;
                lastX = x;
                lastY = y;
                if (dragging) {
                    // Keeps scrolling parents from taking over the gesture mid-drag; released on
                    // up or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false for a press that grabs nothing means no further events of that
                // gesture reach this view.
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    onDrag(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    cropWindowChanged = true;
                    invalidate();
                    if (listener != null) listener.onCropWindowChanged(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (listener != null) listener.onCropWindowChanged(false);
                }
                return true;
        }
        return false;
    }

    private void onDrag(float dx, float dy) {
        RectF r = cropWindow;
        if (dragLeft && dragRight && dragTop && dragBottom) {
            // Whole-window move: shifts by the finger delta, then slides back inside the bounds,
            // so the size never changes.
            r.offset(dx, dy);
            fixCurrentCropWindowRect();
            return;
        }
        // Each edge stays between the bounds and the opposite edge minus the minimum size, e.g.
        // left in [bounds.left, right - minWidth].
        if (dragLeft) r.left = clamp(r.left + dx, bounds.left, r.right - minWidth);
        if (dragRight) r.right = clamp(r.right + dx, r.left + minWidth, bounds.right);
        if (dragTop) r.top = clamp(r.top + dy, bounds.top, r.bottom - minHeight);
        if (dragBottom) r.bottom = clamp(r.bottom + dy, r.top + minHeight, bounds.bottom);
        if (fixAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            boolean horizontal = dragLeft || dragRight;
            // The dragged side decides the size; the other side follows the ratio, anchored on the
            // opposite edge, and the whole window shrinks back if it leaves the bounds.
            if (horizontal) {
                // With ratio 16:9 and width 320 the height is 180, placed above the bottom if the
                // top is dragged, otherwise below the top.
                float h = r.width() / ratio;
                if (dragTop) r.top = r.bottom - h; else r.bottom = r.top + h;
            } else {
                float w = r.height() * ratio;
                if (dragLeft) r.left = r.right - w; else r.right = r.left + w;
            }
            if (!bounds.contains(r)) {
                RectF inside = new RectF(r);
                inside.intersect(bounds);
                // Shrinks to the largest ratio-true rect inside the clipped window, then
                // re-anchors it on the edge opposite the dragged one.
                RectF fit = fitAspectRatio(inside, aspectRatioX, aspectRatioY);
                float left = dragLeft ? r.right - fit.width() : r.left;
                float top = dragTop ? r.bottom - fit.height() : r.top;
                r.set(left, top, left + fit.width(), top + fit.height());
                fixCurrentCropWindowRect();
            }
        }
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
