/*
 * Keeps photos and their matrices in two parallel lists, each matrix mapping a bitmap into canvas
 * units of a SIZE square; list order is drawing order, so the last photo is on top. setPhotos lays
 * them out, touch events pick and drag a photo, and draw scales canvas units to any pixel size for
 * both the screen and createBitmap. The two lists must always change together, index for index.
 */
package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Freestyle: the photos placed freely on a square canvas of {@link #SIZE} units; a photo is dragged by touch,
 * the one touched coming to the top.
 */
public class FreeStyleView extends View {

    public static final int SIZE = 1080;

    private final List<Bitmap> photos = new ArrayList<>();
    private final List<Matrix> matrices = new ArrayList<>();
    private int backgroundColor = Color.WHITE;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the photo being dragged, or -1 when none is.
     */
    private int dragging = -1;
    /**
     * Previous touch point in canvas units, the base of each move's delta.
     */
    private float lastX, lastY;

    public FreeStyleView(Context context) {
        super(context);
    }

    /** Each photo at half the canvas's size, spread from the top left to the bottom right, turned a little. */
    public void setPhotos(List<Bitmap> photos) {
        this.photos.clear();
        matrices.clear();
        int n = photos.size();
        for (int i = 0; i < n; i++) {
            Bitmap photo = photos.get(i);
            // Fits the longer side to half the canvas: a 4000x3000 photo gets 540/4000 = 0.135 and
            // becomes 540x405 units.
            float scale = SIZE / 2f / Math.max(photo.getWidth(), photo.getHeight());
            // With 3 photos the offsets are 0, 270 and 540; a single photo sits at 270, a quarter
            // in.
            float step = n > 1 ? (SIZE / 2f) * i / (n - 1) : SIZE / 4f;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Alternate photos lean -8 and 8 degrees about their own scaled centre, before the
            // offset moves them.
            matrix.postRotate(i % 2 == 0 ? -8 : 8, photo.getWidth() * scale / 2, photo.getHeight() * scale / 2);
            matrix.postTranslate(step, step);
            this.photos.add(photo);
            matrices.add(matrix);
        }
        invalidate();
    }

    /** Moves photo index by dx, dy canvas units. */
    public void movePhoto(int index, float dx, float dy) {
        // The translate comes after scale and rotation, so dx and dy are plain canvas units; an
        // index out of range throws.
        matrices.get(index).postTranslate(dx, dy);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Square view: the smaller side, or the width alone when the height is 0.
        int size = height > 0 ? Math.min(width, height) : width;
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        draw(canvas, getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // View pixels to canvas units; a 540 px wide view gives 2. The zero check avoids dividing
        // by zero before layout.
        float unit = getWidth() == 0 ? 1f : (float) SIZE / getWidth();
        float x = event.getX() * unit;
        float y = event.getY() * unit;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = photoAt(x, y);
                if (dragging >= 0) {
                    // Moving the touched photo to the end of both lists draws it last, on top, so
                    // its index becomes the last one.
                    photos.add(photos.remove(dragging));
                    matrices.add(matrices.remove(dragging));
                    dragging = photos.size() - 1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging >= 0) {
                    movePhoto(dragging, x - lastX, y - lastY);
                }
                break;
            default:
                // Up, cancel and every other action end the drag.
                dragging = -1;
                break;
        }
        // Stored on every event, so the first move's delta counts from the down point.
        lastX = x;
        lastY = y;
        return true;
    }

    /** The topmost photo under canvas point x, y, or -1. */
    private int photoAt(float x, float y) {
        // Searches from the end because later photos lie on top, so the visible one wins where
        // photos overlap.
        for (int i = photos.size() - 1; i >= 0; i--) {
            Matrix inverse = new Matrix();
            // Mapping the point back through the inverse puts it in the bitmap's own pixels, so a
            // turned photo is hit-tested by its real outline rather than a bounding box.
            matrices.get(i).invert(inverse);
            float[] point = {x, y};
            inverse.mapPoints(point);
            if (new RectF(0, 0, photos.get(i).getWidth(), photos.get(i).getHeight()).contains(point[0], point[1])) {
                return i;
            }
        }
        return -1;
    }

    /** The canvas at size x size pixels. */
    public Bitmap createBitmap(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap), size);
        return bitmap;
    }

    private void draw(Canvas canvas, int size) {
        canvas.drawColor(backgroundColor);
        float unit = (float) size / SIZE;
        for (int i = 0; i < photos.size(); i++) {
            // Scaling a copy leaves the stored matrices in canvas units, so the same layout draws
            // at any size.
            Matrix matrix = new Matrix(matrices.get(i));
            matrix.postScale(unit, unit);
            canvas.drawBitmap(photos.get(i), matrix, paint);
        }
    }
}
