package com.prisario.videoeditor.view.crop;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * An animation implementation to animate the image and crop view from start to target state.
 */
final class CropWindowAnimation extends Animation implements Animation.AnimationListener {

    /**
     * the points values in the starting state
     */
    private final float[] startPoints = new float[8];

    /**
     * the points values in the target state
     */
    private final float[] targetPoints = new float[8];

    /**
     * the crop window rectangle in the starting state
     */
    private final RectF startRect = new RectF();

    /**
     * the crop window rectangle in the final state
     */
    private final RectF targetRect = new RectF();

    /**
     * the 9 bitmap matrix values in the starting state
     */
    private final float[] startMatrixValues = new float[9];

    /**
     * the 9 bitmap matrix values in the final state
     */
    private final float[] targetMatrixValues = new float[9];

    /**
     * the image view to apply the animation on it
     */
    private final ImageView imageView;

    /**
     * the crop overlay view to apply the animation on it
     */
    private final CropOverlayView cropOverlay;

    /**
     * temporary rect to calculate values
     */
    private final RectF currentRect = new RectF();

    /**
     * temporary points to calculate values
     */
    private final float[] currentPoints = new float[8];

    /**
     * temporary matrix values to calculate values
     */
    private final float[] currentMatrixValues = new float[9];

    /**
     * true when the target crop window is a square centered in the image view,
     * in which case the bound points are not interpolated
     */
    private boolean cropCentered;

    /**
     * @param imageView   the image view to apply the animation on it
     * @param cropOverlay the crop overlay view to apply the animation on it
     */
    public CropWindowAnimation(ImageView imageView, CropOverlayView cropOverlay) {
        this.imageView = imageView;
        this.cropOverlay = cropOverlay;
        // Runs for 250 ms and keeps the final frame applied after it ends, so the view does not
        // snap back to the start state.
        setDuration(250);
        setFillAfter(true);
        setAnimationListener(this);
    }

    /**
     * True only between start and end; before the first frame both flags are false, so this
     * returns false.
     */
    public boolean isRunning() {
        return !hasEnded() && hasStarted();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        // interpolate the about crop window position
        final RectF currentRect = this.currentRect;
        final RectF startRect = this.startRect;
        // Linear blend per edge: at interpolatedTime 0.5, left 100 to 300 gives 200.
        currentRect.left = startRect.left + (targetRect.left - startRect.left) * interpolatedTime;
        currentRect.top = startRect.top + (targetRect.top - startRect.top) * interpolatedTime;
        currentRect.right = startRect.right + (targetRect.right - startRect.right) * interpolatedTime;
        currentRect.bottom = startRect.bottom + (targetRect.bottom - startRect.bottom) * interpolatedTime;

        CropOverlayView cropOverlay = this.cropOverlay;
        cropOverlay.setCropWindowRect(currentRect);

        // When the target window is a centered square, the bounds are left as they are rather than
        // blended frame by frame.
        if (!cropCentered) {
            // interpolate the about crop window surface corners
            for (int i = 0; i < this.currentPoints.length; i++) {
                this.currentPoints[i] = this.startPoints[i] + (this.targetPoints[i] - this.startPoints[i]) * interpolatedTime;
            }

            cropOverlay.setBounds(this.currentPoints, imageView.getWidth(), imageView.getHeight());
        }

        // interpolate the about bitmap state on the screen
        for (int i = 0; i < this.currentMatrixValues.length; i++) {
            // Each of the 9 matrix values is blended on its own; a scale going 1 to 3 is 2 at the
            // midpoint.
            this.currentMatrixValues[i] =
                    this.startMatrixValues[i]
                            + (this.targetMatrixValues[i] - this.startMatrixValues[i]) * interpolatedTime;
        }

        // The view's own matrix is reused and written back through setImageMatrix so the new
        // values take effect.
        Matrix m = imageView.getImageMatrix();
        m.setValues(this.currentMatrixValues);

        // update the state of the view, force it to update now
        imageView.setImageMatrix(m);
        imageView.invalidate();
        cropOverlay.invalidate();
    }

    /**
     * @param points       target crop window corners
     * @param targetMatrix target bitmap matrix on the screen
     */
    public void setTargetState(float[] points, Matrix targetMatrix) {
        // Exactly 8 values, four corner x/y pairs, are copied; a shorter array throws.
        System.arraycopy(points, 0, this.targetPoints, 0, 8);
        // The target rect is read from the overlay, so the overlay must already hold the target
        // window when this is called.
        this.targetRect.set(this.cropOverlay.getCropWindowRect());
        targetMatrix.getValues(this.targetMatrixValues);
        // Centering uses integer halves of the view size; with an odd width of 101 the center is
        // 50, so a window centered at 50.5 is not treated as centered.
        cropCentered = this.targetRect.width() == this.targetRect.height() && (this.targetRect.left + this.targetRect.right) / 2 == imageView.getWidth() / 2 && (this.targetRect.top + this.targetRect.bottom) / 2 == imageView.getHeight() / 2 && !cropOverlay.isCropWindowChanged();
    }

    /**
     * @param points        start crop window corners
     * @param sourceMatrix start bitmap matrix on the screen
     */
    public void setStartState(float[] points, Matrix sourceMatrix) {
        // Resets the animation so a reused instance starts again from time zero.
        reset();
        System.arraycopy(points, 0, this.startPoints, 0, 8);
        // Must be called before the overlay is moved to its target, since the start rect is read
        // from it here.
        this.startRect.set(this.cropOverlay.getCropWindowRect());
        sourceMatrix.getValues(this.startMatrixValues);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        imageView.clearAnimation();
        // Touch stays disabled for the whole run and is enabled again only here.
        cropOverlay.fixCurrentCropWindowRect();
        cropOverlay.setEnabled(true);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        cropOverlay.setEnabled(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
