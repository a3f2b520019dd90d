/*
 * Defines the base of every placed item: a subclass supplies the size, the drawable and the
 * drawing, and this class owns the one Matrix that places the sticker's own box in view
 * coordinates. Geometry queries map the box's corners or centre through that matrix, and scale and
 * angle are read back from the matrix values rather than kept separately. Flip flags change only
 * the order of the corner points. Hit testing in contains turns the mapped box and the touch point
 * back by the current angle so that a plain rectangle test can decide. Scratch arrays are reused
 * across calls on one sticker, so those calls must not overlap.
 */
package com.prisario.videoeditor.view.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

/**
 * One item on a StickerView. The matrix maps the sticker's own box (0,0)-(width,height) to view
 * coordinates; scale and angle are read back from it. Flip state packs horizontal as 1 and
 * vertical as 2.
 */
public abstract class Sticker {

    /**
     * Scratch for getMatrixValue; all nine values are copied into it on every call.
     */
    private final float[] matrixValues = new float[9];
    /**
     * Scratch buffers for contains, reused on each hit test of this sticker instead of allocating
     * new arrays per touch.
     */
    private final float[] unrotatedWrapperCorner = new float[8];
    private final float[] unrotatedPoint = new float[2];
    private final float[] boundPoints = new float[8];
    private final float[] mappedBounds = new float[8];
    private final RectF trappedRect = new RectF();
    /**
     * The only placement of the sticker. getMatrix hands out this live object, so StickerView
     * moves the sticker by posting transforms onto it; setMatrix copies values into it.
     */
    private final Matrix matrix = new Matrix();
    private boolean isFlippedHorizontally;
    private boolean isFlippedVertically;
    /**
     * Hidden stickers are skipped by StickerView when drawing, hit testing and exporting.
     */
    private boolean hide;

    public boolean isFlippedHorizontally() {
        return isFlippedHorizontally;
    }

    @NonNull
    public Sticker setFlippedHorizontally(boolean flippedHorizontally) {
        isFlippedHorizontally = flippedHorizontally;
        return this;
    }

    public boolean isFlippedVertically() {
        return isFlippedVertically;
    }

    @NonNull
    public Sticker setFlippedVertically(boolean flippedVertically) {
        isFlippedVertically = flippedVertically;
        return this;
    }

    public int getFlipState() {
        // Example: both flips set gives 1 + 2 = 3; horizontal only gives 1.
        return (isFlippedHorizontally ? 1 : 0) + (isFlippedVertically ? 2 : 0);
    }

    public void setFlipState(int flipState) {
        // Only the two low bits are read, so 2 sets vertical only and any higher bits are ignored.
        isFlippedHorizontally = (flipState & 1) == 1;
        isFlippedVertically = (flipState & 2) == 2;
    }

    public boolean getHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    @NonNull
    public Matrix getMatrix() {
        return matrix;
    }

    public Sticker setMatrix(Matrix matrix) {
        // Matrix.set copies the values, so later changes to the caller's matrix do not move this
        // sticker.
        this.matrix.set(matrix);
        return this;
    }

    public abstract void draw(@NonNull Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Sticker setDrawable(@NonNull Drawable drawable);

    @NonNull
    public abstract Drawable getDrawable();

    @NonNull
    public abstract Sticker setAlpha(@IntRange(from = 0, to = 255) int alpha);

    public float[] getBoundPoints() {
        float[] points = new float[8];
        getBoundPoints(points);
        return points;
    }

    /**
     * Fills the corners of the unmapped box in the order top-left, top-right, bottom-left,
     * bottom-right; a flip swaps which corner lands in each slot, e.g. a horizontal flip puts
     * (width, 0) first. points needs at least 8 entries.
     */
    public void getBoundPoints(@NonNull float[] points) {
        if (!isFlippedHorizontally) {
            if (!isFlippedVertically) {
                points[0] = 0f; points[1] = 0f; points[2] = getWidth(); points[3] = 0f;
                points[4] = 0f; points[5] = getHeight(); points[6] = getWidth(); points[7] = getHeight();
            } else {
                points[0] = 0f; points[1] = getHeight(); points[2] = getWidth(); points[3] = getHeight();
                points[4] = 0f; points[5] = 0f; points[6] = getWidth(); points[7] = 0f;
            }
        } else {
            if (!isFlippedVertically) {
                points[0] = getWidth(); points[1] = 0f; points[2] = 0f; points[3] = 0f;
                points[4] = getWidth(); points[5] = getHeight(); points[6] = 0f; points[7] = getHeight();
            } else {
                points[0] = getWidth(); points[1] = getHeight(); points[2] = 0f; points[3] = getHeight();
                points[4] = getWidth(); points[5] = 0f; points[6] = 0f; points[7] = 0f;
            }
        }
    }

    @NonNull
    public float[] getMappedBoundPoints() {
        float[] dst = new float[8];
        // The corners go through the boundPoints scratch, so the returned array is the only new
        // allocation.
        getBoundPoints(boundPoints);
        matrix.mapPoints(dst, boundPoints);
        return dst;
    }

    @NonNull
    public RectF getBound() {
        RectF bound = new RectF();
        bound.set(0, 0, getWidth(), getHeight());
        return bound;
    }

    @NonNull
    public RectF getMappedBound() {
        RectF dst = new RectF();
        // mapRect returns the axis-aligned box around the mapped corners, so a rotated sticker
        // gets a larger box: 100 x 100 turned 45 degrees gives about 141 x 141.
        matrix.mapRect(dst, getBound());
        return dst;
    }

    @NonNull
    public PointF getCenterPoint() {
        // The centre is in the sticker's own coordinates; multiplying by 1f keeps the half, so
        // width 101 gives 50.5 rather than 50.
        return new PointF(getWidth() * 1f / 2, getHeight() * 1f / 2);
    }

    @NonNull
    public PointF getMappedCenterPoint() {
        PointF center = getCenterPoint();
        float[] point = {center.x, center.y};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    public float getCurrentScale() {
        return getMatrixScale(matrix);
    }

    public float getCurrentHeight() {
        return getMatrixScale(matrix) * getHeight();
    }

    public float getCurrentWidth() {
        // Uses the x-axis scale for both sides, e.g. width 200 at scale 1.5 gives 300 whatever the
        // angle.
        return getMatrixScale(matrix) * getWidth();
    }

    /** Scale of the matrix, from its x axis (skew included, so rotation does not change it). */
    public float getMatrixScale(@NonNull Matrix matrix) {
        // Length of the matrix's first column. Example: scale 2 then rotate 90 degrees gives
        // MSCALE_X 0 and MSKEW_Y 2, so sqrt(0 + 4) = 2.
        return (float) Math.sqrt(Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2)
                + Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2));
    }

    /** Rotation of the sticker in degrees, -180..180. */
    public float getCurrentAngle() {
        return getMatrixAngle(matrix);
    }

    public float getMatrixAngle(@NonNull Matrix matrix) {
        // Example: a 30 degree rotation stores MSKEW_X = -sin 30 = -0.5 and MSCALE_X = cos 30 =
        // 0.866; atan2 gives -30 degrees and the negation returns 30.
        return (float) Math.toDegrees(-(Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X),
                getMatrixValue(matrix, Matrix.MSCALE_X))));
    }

    public float getMatrixValue(@NonNull Matrix matrix, int valueIndex) {
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    /** Whether the view point (x, y) lies inside the sticker's rotated box. */
    public boolean contains(float x, float y) {
        // Builds a rotation by minus the current angle about the origin; turning both the mapped
        // corners and the touch point by it keeps their relation, and the box becomes
        // axis-aligned.
        Matrix tempMatrix = new Matrix();
        tempMatrix.setRotate(-getCurrentAngle());
        getBoundPoints(boundPoints);
        matrix.mapPoints(mappedBounds, boundPoints);
        tempMatrix.mapPoints(unrotatedWrapperCorner, mappedBounds);
        unrotatedPoint[0] = x;
        unrotatedPoint[1] = y;
        tempMatrix.mapPoints(unrotatedPoint);
        // The rectangle spans the unrotated corners, so a plain contains test decides the hit.
        trapToRect(trappedRect, unrotatedWrapperCorner);
        return trappedRect.contains(unrotatedPoint[0], unrotatedPoint[1]);
    }

    private static void trapToRect(@NonNull RectF r, @NonNull float[] array) {
        // Starting from inverted infinities lets the first point set every edge.
        r.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for (int i = 1; i < array.length; i += 2) {
            // Rounds to one decimal to absorb float noise from the rotation: 99.9999 becomes
            // Math.round(999.999) / 10 = 100.0, so a point on an edge is not missed by a hair.
            float x = Math.round(array[i - 1] * 10) / 10.f;
            float y = Math.round(array[i] * 10) / 10.f;
            r.left = Math.min(x, r.left);
            r.top = Math.min(y, r.top);
            r.right = Math.max(x, r.right);
            r.bottom = Math.max(y, r.bottom);
        }
        // Keeps left not above right and top not above bottom.
        r.sort();
    }

    public void release() {
    }
}
