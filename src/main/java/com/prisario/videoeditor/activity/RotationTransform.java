/*
 * Glide transformation that rotates the preview bitmap by the angle PreviewSingleMediaItemActivity
 * holds when the transformation is created.
 */
package com.prisario.videoeditor.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

class RotationTransform extends BitmapTransformation {
    /**
     * Degrees, fixed at construction, so later changes to the activity's field don't affect this
     * instance.
     */
    private final float rotation;

    RotationTransform(PreviewSingleMediaItemActivity activity) {
        super();
        rotation = PreviewSingleMediaItemActivity.getRotation(activity);
    }

    /**
     * Rotates the whole source bitmap with filtering and ignores the pool and the requested size;
     * createBitmap sizes the result to the rotated bounds, so 90 degrees turns 400x300 into
     * 300x400.
     */
    @Override protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    /**
     * The class name and the rotation angle go into the cache key.
     */
    @Override public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((RotationTransform.class.getName() + rotation).getBytes(StandardCharsets.UTF_8));
    }
}
