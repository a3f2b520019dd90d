/*
 * Crop page that so far only keeps a reference to the bitmap handed to it through
 * setTransformedBitmap.
 */
package com.prisario.photoeditor.fragment;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

/**
 * The crop page of the photo editor; TransformFragment hands it the transformed picture.
 */
public class CropFragment extends Fragment {

    private Bitmap transformedBitmap;

    public void setTransformedBitmap(Bitmap bitmap) {
        this.transformedBitmap = bitmap;
    }
}
