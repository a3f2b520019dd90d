package com.prisario.videoeditor.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Image cropper: shows a bitmap fitted in the view with a {@link CropOverlayView} over it. The crop
 * window can be free or keep a fixed aspect ratio; its rectangle is read in bitmap pixels, and the
 * cropped bitmap is delivered, or saved to a file uri, through {@link OnCropImageCompleteListener}.
 */
public class CropImageView extends FrameLayout {

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public interface OnCropWindowSizeChangeListener {
        /** The crop window size in bitmap pixels. */
        void onCropWindowSizeChanged(int width, int height);
    }

    /** Result of a crop: the original bitmap, the crop rectangle in its pixels and the cropped bitmap or saved uri. */
    public static class CropResult {
        private final Bitmap originalBitmap;
        private final Bitmap croppedBitmap;
        private final Uri uri;
        private final Exception error;
        private final Rect cropRect;

        CropResult(Bitmap originalBitmap, Bitmap croppedBitmap, Uri uri, Exception error, Rect cropRect) {
            this.originalBitmap = originalBitmap;
            this.croppedBitmap = croppedBitmap;
            this.uri = uri;
            this.error = error;
            this.cropRect = cropRect;
        }

        public Bitmap getOriginalBitmap() {
            return originalBitmap;
        }

        public Bitmap getCroppedBitmap() {
            return croppedBitmap;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public Rect getCropRect() {
            return cropRect;
        }
    }

    private static final int MIN_CROP_RESULT_SIZE = 40;

    private final ImageView imageView;
    private final CropOverlayView cropOverlayView;
    private final Matrix imageMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private Bitmap bitmap;
    /** Crop rectangle (bitmap pixels) waiting for the layout before it can be shown. */
    private Rect pendingCropRect;
    private CropWindowAnimation animation;
    private OnCropImageCompleteListener cropImageCompleteListener;
    private OnCropWindowSizeChangeListener cropWindowSizeChangeListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cropOverlayView = new CropOverlayView(context);
        addView(cropOverlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cropOverlayView.setCropWindowChangeListener(inProgress -> {
            if (!inProgress) {
                notifyCropWindowSize();
            }
        });
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropImageCompleteListener = listener;
    }

    public void setOnCropWindowSizeChangeListener(OnCropWindowSizeChangeListener listener) {
        cropWindowSizeChangeListener = listener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        pendingCropRect = null;
        cropOverlayView.setCropWindowRect(new RectF());
        applyImageMatrix();
    }

    /** The bitmap shown (after rotations and flips). */
    public Bitmap getOriginalBitmap() {
        return bitmap;
    }

    public boolean isFixAspectRatio() {
        return cropOverlayView.isFixAspectRatio();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        cropOverlayView.setFixedAspectRatio(fixAspectRatio);
        notifyCropWindowSize();
    }

    public Pair<Integer, Integer> getAspectRatio() {
        return new Pair<>(cropOverlayView.getAspectRatioX(), cropOverlayView.getAspectRatioY());
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        cropOverlayView.setAspectRatio(aspectRatioX, aspectRatioY);
        notifyCropWindowSize();
    }

    public int getMinCropResultWidth() {
        return MIN_CROP_RESULT_SIZE;
    }

    public int getMinCropResultHeight() {
        return MIN_CROP_RESULT_SIZE;
    }

    /** The crop window in view pixels. */
    public RectF getCropWindowRect() {
        return cropOverlayView.getCropWindowRect();
    }

    /** The crop window in bitmap pixels, or null without a bitmap. */
    public Rect getCropRect() {
        if (bitmap == null) {
            return null;
        }
        RectF r = cropOverlayView.getCropWindowRect();
        if (r.isEmpty()) {
            return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        inverseMatrix.mapRect(r);
        Rect rect = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return rect;
    }

    /** Sets the crop window from a rectangle in bitmap pixels; applied once the view is laid out. */
    public void setCropRect(Rect rect) {
        pendingCropRect = rect == null ? null : new Rect(rect);
        updateCropRect();
    }

    /** Applies the crop rectangle set before the layout. */
    public void updateCropRect() {
        if (pendingCropRect == null || bitmap == null || getWidth() == 0) {
            return;
        }
        RectF r = new RectF(pendingCropRect);
        imageMatrix.mapRect(r);
        r.intersect(cropOverlayView.getBounds());
        cropOverlayView.setCropWindowRect(r);
        pendingCropRect = null;
        notifyCropWindowSize();
    }

    public void refreshCropWindow() {
        updateCropRect();
    }

    /** Sets the crop window size in bitmap pixels, centred on the current window. */
    public void setCropSize(int width, int height) {
        if (bitmap == null) {
            return;
        }
        Rect current = getCropRect();
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        int left = Math.max(0, Math.min(current.centerX() - w / 2, bitmap.getWidth() - w));
        int top = Math.max(0, Math.min(current.centerY() - h / 2, bitmap.getHeight() - h));
        setCropRect(new Rect(left, top, left + w, top + h));
    }

    public void setCropWindowSize(int width, int height) {
        setCropSize(width, height);
    }

    public void rotate(int degrees) {
        transformBitmap(m -> m.postRotate(degrees));
    }

    public void flipHorizontally() {
        transformBitmap(m -> m.postScale(-1, 1));
    }

    public void flipVertically() {
        transformBitmap(m -> m.postScale(1, -1));
    }

    private interface MatrixOp {
        void apply(Matrix m);
    }

    private void transformBitmap(MatrixOp op) {
        if (bitmap == null) {
            return;
        }
        Matrix m = new Matrix();
        op.apply(m);
        Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        RectF old = cropOverlayView.getCropWindowRect();
        this.bitmap = transformed;
        imageView.setImageBitmap(transformed);
        cropOverlayView.setCropWindowRect(new RectF());
        applyImageMatrix();
        if (!old.isEmpty() && getWidth() > 0) {
            startWindowAnimation(old);
        }
    }

    private void startWindowAnimation(RectF from) {
        if (animation == null) {
            animation = new CropWindowAnimation(imageView, cropOverlayView);
        }
        RectF target = cropOverlayView.getCropWindowRect();
        cropOverlayView.setCropWindowRect(from);
        float[] points = boundPoints();
        animation.setStartState(points, imageMatrix);
        cropOverlayView.setCropWindowRect(target);
        animation.setTargetState(points, imageMatrix);
        imageView.startAnimation(animation);
    }

    /** Crops the bitmap and delivers it to the listener. */
    public void getCroppedImageAsync() {
        Bitmap source = bitmap;
        Rect rect = getCropRect();
        if (source == null) {
            return;
        }
        new Thread(() -> {
            Bitmap cropped = null;
            Exception error = null;
            try {
                cropped = crop(source, rect);
            } catch (Exception e) {
                error = e;
            }
            deliver(new CropResult(source, cropped, null, error, rect));
        }).start();
    }

    /** Crops the bitmap, writes it to the file uri and tells the listener (error set if it failed). */
    public void saveAsync(Uri target) {
        Bitmap source = bitmap;
        Rect rect = getCropRect();
        if (source == null) {
            return;
        }
        // A folder (the project's or the temporary crop folder; Uri.fromFile drops its last slash, so a name without
        // an extension) gets a new picture file of its own.
        File file = new File(target.getPath());
        if (file.isDirectory() || !file.getName().contains(".")) {
            file.mkdirs();
            file = new File(file, System.currentTimeMillis() + ".png");
        }
        Uri uri = Uri.fromFile(file);
        new Thread(() -> {
            Bitmap cropped = null;
            Exception error = null;
            try {
                cropped = crop(source, rect);
                try (OutputStream out = new FileOutputStream(uri.getPath())) {
                    Bitmap.CompressFormat format = cropped.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                    cropped.compress(format, 90, out);
                }
            } catch (Exception e) {
                error = e;
            }
            deliver(new CropResult(source, cropped, uri, error, rect));
        }).start();
    }

    static Bitmap crop(Bitmap source, Rect rect) {
        return Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
    }

    private void deliver(CropResult result) {
        post(() -> {
            OnCropImageCompleteListener listener = cropImageCompleteListener;
            if (listener != null) {
                listener.onCropImageComplete(this, result);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            RectF window = cropOverlayView.getCropWindowRect();
            if (pendingCropRect == null && !window.isEmpty() && bitmap != null) {
                // Keep the same part of the bitmap across the size change.
                pendingCropRect = getCropRect();
            }
            cropOverlayView.setCropWindowRect(new RectF());
            applyImageMatrix();
            updateCropRect();
        }
    }

    /** Fits the bitmap in the view (centred) and gives the overlay the image bounds. */
    private void applyImageMatrix() {
        int width = getWidth();
        int height = getHeight();
        if (bitmap == null || width == 0 || height == 0) {
            return;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        imageMatrix.invert(inverseMatrix);
        imageView.setImageMatrix(imageMatrix);
        cropOverlayView.setMinCropWindowSize(MIN_CROP_RESULT_SIZE * scale, MIN_CROP_RESULT_SIZE * scale);
        cropOverlayView.setBounds(boundPoints(), width, height);
        notifyCropWindowSize();
    }

    private float[] boundPoints() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        imageMatrix.mapPoints(points);
        return points;
    }

    private void notifyCropWindowSize() {
        if (cropWindowSizeChangeListener == null || bitmap == null || getWidth() == 0) {
            return;
        }
        Rect rect = getCropRect();
        cropWindowSizeChangeListener.onCropWindowSizeChanged(rect.width(), rect.height());
    }
}
