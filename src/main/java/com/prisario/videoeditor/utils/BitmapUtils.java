/*
 * Writes a bitmap to a given file as PNG, and computes the bounding rectangle of a flat array of
 * x,y points rounded to one decimal place; the two static helpers share no state.
 */
package com.prisario.videoeditor.utils;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    //将bitmap存到文件夹
    public static File saveBitmapToFile(@NonNull File file, @NonNull Bitmap bmp) {
        // The @NonNull annotation is not enforced at run time, so a null bitmap is rejected here;
        // a null file is not checked.
        if (bmp == null) {
            throw new IllegalArgumentException("bmp should not be null");
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value 50.
            bmp.compress(Bitmap.CompressFormat.PNG, 50, out);
            out.flush();
            out.close();

        } catch (IOException e) {
            // A write error is only printed, and the same file object is still returned.
            e.printStackTrace();
        }

        Log.e("StickerView", "saveImageToGallery: the path of bmp is " + file.getAbsolutePath());
        return file;
    }
    public static void calculateBounds(@NonNull RectF bound, @NonNull float[] endPoints) {
        // Inverted infinite edges let the first point set all four sides; with fewer than two
        // values the rect stays inverted, and sort() turns it into (-inf, -inf, +inf, +inf).
        bound.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        // Values are read in pairs (x at i-1, y at i), so an odd trailing value is ignored.
        for (int i = 1; i < endPoints.length; i += 2) {
            // Rounds to one decimal: 12.345 becomes round(123.45) = 123, which is 12.3.
            float x = Math.round(endPoints[i - 1] * 10) / 10f;
            float y = Math.round(endPoints[i] * 10) / 10f;

            bound.left = Math.min(x, bound.left);
            bound.top = Math.min(y, bound.top);
            bound.right = Math.max(x, bound.right);
            bound.bottom = Math.max(y, bound.bottom);
        }
        bound.sort();
    }
}
