/*
 * A drawing surface for freehand strokes and shapes, built from two stacked child views that share
 * one Paint. On touch-down it copies the current pen settings into a new DrawPath, pushes it onto
 * paths and hands it to CurrentPathView. Moves extend or rebuild that path, and touch-up clears
 * the current view and redraws PathsView, which paints pastPaths and then paths inside one
 * offscreen layer. Each DrawPath sets color, width, alpha, blending and dash on the shared paint
 * before drawing, and eraser strokes use DST_OUT blending within that layer.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.photoeditor.view.doodle.VectorUtils;
import com.prisario.videoeditor.utils.DensityUtil;

import java.util.Stack;

public class DrawView extends FrameLayout {
    private Paint paint;
    /**
     * Strokes drawn on this view, newest on top; the count is reported to the stack listener.
     */
    private Stack<DrawPath> paths;
    /**
     * Drawn beneath paths in PathsView; nothing in this class adds to it.
     */
    private Stack<DrawPath> pastPaths;
    /**
     * Cleared on every new stroke; its size is reported together with the paths count.
     */
    private Stack<DrawPath> redoPaths;
    /**
     * Stroke width in pixels, converted from dp by setPenSize.
     */
    public int penSize;
    public PenStyle penStyle;
    /**
     * Opacity as a percentage, 0 to 100, scaled to 0..255 at draw time.
     */
    private int penAlpha = 100;
    private int penColor;
    private CurrentPathView currentPathView;
    private PathsView pathsView;
    /**
     * Anchor point: freehand moves advance it, while shape styles keep the touch-down point.
     */
    private float lastX = 0;
    private float lastY = 0;
    private boolean drawEnabled;
    private OnPathStackChangedListener pathStackListener;
    private OnTouchDownListener touchDownListener;
    private PorterDuffXfermode eraseXfermode;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paths = new Stack<>();
        pastPaths = new Stack<>();
        redoPaths = new Stack<>();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // DST_OUT clears destination pixels wherever an eraser stroke is drawn.
        eraseXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        setPenColor(0xff00ffff);
        setPenSize(10);
        setPenStyle(PenStyle.PEN);
        // Added first so it lies below currentPathView.
        pathsView = new PathsView(context);
        pathsView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(pathsView);
        currentPathView = new CurrentPathView(context);
        currentPathView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(currentPathView);
    }

    public void refreshLayers(boolean pathsChanged) {
        // the eraser must act on the committed paths, so that layer is redrawn too
        if (pathsChanged)
            pathsView.invalidate();
        else if (penStyle == PenStyle.ERASER)
            pathsView.invalidate();
        currentPathView.invalidate();
    }


    public int getPenSize() {
        return this.penSize;
    }

    public PenStyle getPenStyle() {
        return this.penStyle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (drawEnabled) {
            // The action is not masked, so the pointer-down and pointer-up events of extra fingers
            // match no case.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (touchDownListener != null)
                        touchDownListener.onTouchDown();
                    lastX = ev.getX();
                    lastY = ev.getY();
                    DrawPath path = new DrawPath();
                    // Settings are copied now, so later pen changes leave existing strokes
                    // unchanged.
                    path.configure(penSize, penColor, penAlpha, penStyle);
                    // The stroke joins paths at once, but PathsView is asked to redraw only on
                    // touch-up, or on each move for the eraser; until then CurrentPathView shows
                    // it.
                    paths.push(path);
                    currentPathView.setPath(path);
                    // Only freehand styles start a contour here; shape styles rebuild their whole
                    // path on each move.
                    if (penStyle == PenStyle.ERASER || penStyle == PenStyle.PEN || penStyle == PenStyle.DASH || penStyle == PenStyle.BLUR) {
                        paths.peek().moveTo(lastX, lastY);
                    }
                    refreshLayers(false);
                    // Starting a new stroke discards the redo history.
                    redoPaths.clear();
                    if (pathStackListener != null)
                        pathStackListener.onStackChanged(paths.size(), redoPaths.size());
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (penStyle == PenStyle.LINE) {
                        paths.peek().drawLine(lastX, lastY, ev.getX(), ev.getY());
                    } else if (penStyle == PenStyle.RECT) {
                        paths.peek().drawRect(lastX, lastY, ev.getX(), ev.getY());
                    } else if (penStyle == PenStyle.OVAL) {
                        paths.peek().drawOval(lastX, lastY, ev.getX(), ev.getY());
                    } else if (penStyle == PenStyle.ARROW) {
                        paths.peek().drawArrow(lastX, lastY, ev.getX(), ev.getY());
                    } else {
                        // Moves under 4 px on both axes are skipped. Each kept point adds a
                        // quadratic curve with the previous point as control and the midpoint as
                        // end: from (10,10) to (20,14) it adds quadTo(10,10,15,12).
                        if (Math.abs(ev.getX() - lastX) >= 4 || Math.abs(ev.getY() - lastY) >= 4) {
                            paths.peek().quadTo(lastX, lastY, (lastX + ev.getX()) / 2, (lastY + ev.getY()) / 2);
                            lastX = ev.getX();
                            lastY = ev.getY();
                        }
                    }
                    refreshLayers(false);
                    break;
                case MotionEvent.ACTION_UP:
                    if (penStyle == PenStyle.LINE) {
                        paths.peek().drawLine(lastX, lastY, ev.getX(), ev.getY());
                    } else if (penStyle == PenStyle.RECT) {
                        paths.peek().drawRect(lastX, lastY, ev.getX(), ev.getY());
                    } else if (penStyle == PenStyle.OVAL) {
                        paths.peek().drawOval(lastX, lastY, ev.getX(), ev.getY());
                    } else if (penStyle == PenStyle.ARROW) {
                        paths.peek().drawArrow(lastX, lastY, ev.getX(), ev.getY());
                    } else {
                        // Ends the freehand curve at the midpoint toward the release point.
                        paths.peek().quadTo(lastX, lastY, (lastX + ev.getX()) / 2, (lastY + ev.getY()) / 2);
                    }
                    // From now on the stroke is drawn only by PathsView.
                    currentPathView.setPath(null);
                    refreshLayers(true);
                    break;
            }
        }
        // Touches are consumed only while drawing is enabled.
        return drawEnabled;
    }

    public void setDrawEnable(boolean enable) {
        this.drawEnabled = enable;
    }

    public void setOnPathStackChanged(OnPathStackChangedListener listener) {
        pathStackListener = listener;
    }

    public void setOnTouchDownListener(OnTouchDownListener listener) {
        touchDownListener = listener;
    }

    public void setPenAlpha(int alpha) {
        penAlpha = alpha;
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public void setPenSize(int size) {
        // Stored in pixels, so getPenSize returns pixels rather than the dp value passed in.
        this.penSize = DensityUtil.dp2px(getContext(), size);

    }

    public void setPenStyle(PenStyle style) {
        this.penStyle = style;
    }

    public interface OnPathStackChangedListener {
        void onStackChanged(int pathCount, int redoCount);
    }

    public interface OnTouchDownListener {
        void onTouchDown();
    }

    public enum PenStyle {
        ERASER,
        PEN,
        DASH,
        BLUR,
        LINE,
        RECT,
        OVAL,
        ARROW
    }

    public class CurrentPathView extends View {
        private DrawPath path;

        public CurrentPathView(Context context) {
            super(context);
            // Software layer so the BlurMaskFilter used by the BLUR style renders.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (path != null)
                path.draw(canvas, paint);
        }

        public void setPath(DrawPath path) {
            this.path = path;
        }
    }

    public class PathsView extends View {

        public PathsView(Context context) {
            super(context);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // An offscreen layer, so DST_OUT eraser strokes clear earlier strokes rather than
            // content beneath them; pastPaths are drawn first, then paths, with later strokes on
            // top.
            int sc = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
            for (DrawPath p : pastPaths) {
                p.draw(canvas, paint);
            }
            for (DrawPath p : paths) {
                p.draw(canvas, paint);
            }
            canvas.restoreToCount(sc);
        }
    }

    /**
     * One stroke: its geometry plus the pen settings copied at touch-down.
     */
    public class DrawPath {
        private Path path;
        private int strokeWidth;
        private int color;
        private int alpha;
        private PenStyle style;
        /**
         * A rectangle reused by the RECT and OVAL rebuilds.
         */
        private RectF bounds;

        public DrawPath() {
            path = new Path();
        }

        public void moveTo(float x, float y) {
            path.moveTo(x, y);
        }

        public void quadTo(float x, float y, float x2, float y2) {
            path.quadTo(x, y, x2, y2);
        }

        public void configure(int penSize, int penColor, int penAlpha, PenStyle penStyle) {
            // Eraser strokes are twice the pen width.
            if (penStyle == PenStyle.ERASER)
                strokeWidth = penSize * 2;
            else strokeWidth = penSize;
            color = penColor;
            alpha = penAlpha;
            style = penStyle;
        }

        public void draw(Canvas canvas, Paint p) {
            p.setColor(color);
            p.setStrokeWidth(strokeWidth);

            // The eraser draws fully opaque so DST_OUT removes strokes completely; other styles
            // scale the percentage, so 50 becomes 127.
            if (style == PenStyle.ERASER) {
                p.setAlpha(255);
                p.setXfermode(eraseXfermode);
            } else {
                p.setAlpha((int) ((alpha / 100.0f) * 255));
                p.setXfermode(null);
            }

            if (style == PenStyle.DASH) {
                // Dash and gap are each twice the stroke width, so a 10 px stroke gives 20 px on
                // and 20 px off.
                p.setPathEffect(new DashPathEffect(new float[]{strokeWidth * 2, strokeWidth * 2}, 0));
            } else p.setPathEffect(null);

            if (style == PenStyle.BLUR) {
                // wide blurred glow first, then a thin white core on top
                p.setStrokeWidth(strokeWidth * 4);
                p.setColor(color);

                // With strokeWidth 10 this draws a 40 px glow blurred with radius 20, then a 10 px
                // white core on top.
                p.setMaskFilter(new BlurMaskFilter(strokeWidth * 2, BlurMaskFilter.Blur.NORMAL));

                p.setAlpha((int) ((alpha / 100.0f) * 255));
                canvas.drawPath(path, p);
                p.setStrokeWidth(strokeWidth);
                p.setColor(Color.WHITE);

                // Clearing the mask filter keeps the core and later strokes sharp.
                p.setMaskFilter(null);
                p.setAlpha((int) ((alpha / 100.0f) * 255));
            }

            canvas.drawPath(path, p);
        }


        public void drawLine(float x, float y, float ox, float oy) {
            // Each shape call rewinds and rebuilds from the anchor, so only the latest end point
            // counts.
            path.rewind();
            path.moveTo(x, y);
            path.lineTo(ox, oy);
        }

        public void drawRect(float x, float y, float ox, float oy) {
            path.rewind();
            if (bounds == null)
                bounds = new RectF(x, y, ox, oy);
            else bounds.set(x, y, ox, oy);
            // Corner radius of 3 px.
            path.addRoundRect(bounds, 3, 3, Path.Direction.CCW);
        }

        public void drawOval(float x, float y, float ox, float oy) {
            path.rewind();
            if (bounds == null) bounds = new RectF(x, y, ox, oy);
            else bounds.set(x, y, ox, oy);
            path.addOval(bounds, Path.Direction.CCW);

        }

        public void drawArrow(float x, float y, float ox, float oy) {
            path.rewind();
            // Uses DrawView's current penSize, not this stroke's stored width.
            float arrowWidth = penSize * 1.0f;
            // arrowOpen is atan(0.5), about 26.6 degrees, and arrowEdge is about 1.118 times the
            // width, for example 33.5 for 30 px.
            double arrowOpen = Math.atan((arrowWidth / 2.0) / arrowWidth);
            double arrowEdge = Math.hypot((arrowWidth / 2.0), arrowWidth);
            path.moveTo(x, y);
            path.lineTo(ox, oy);
            // the two head edges: the line direction rotated by +/- arrowOpen
            double[] leftPoints = VectorUtils.rotateVector(ox - x, oy - y, arrowOpen, true, arrowEdge);
            double[] rightPoints = VectorUtils.rotateVector(ox - x, oy - y, -arrowOpen, true, arrowEdge);
            float leftX, leftY, rightX, rightY;
            // Each head corner is the tip minus one of the rotated vectors.
            leftX = (float) (ox - leftPoints[0]);
            leftY = (float) (oy - leftPoints[1]);
            rightX = (float) (ox - rightPoints[0]);
            rightY = (float) (oy - rightPoints[1]);
            // The head is a closed triangle: tip, right corner, left corner, and back to the tip.
            path.moveTo(ox, oy);
            path.lineTo(rightX, rightY);
            path.lineTo(leftX, leftY);
            path.close();
        }
    }
}
