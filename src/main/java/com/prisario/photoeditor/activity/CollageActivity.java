/*
 * Loads the readable photos from the params the screen was opened with and shows them in a
 * CollageFrameView. On save, createResult renders that view to a bitmap for BaseActivity to write.
 * createResult reads frameView, which only onCreate sets, so it must not run on a screen that
 * closed early. FreestyleActivity and MultiFitActivity reuse loadPhotos.
 */
package com.prisario.photoeditor.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.view.collage.CollageFrameView;

import java.util.ArrayList;
import java.util.List;

/**
 * Collage: the picked photos in a frame layout, saved as one image {@link #OUTPUT_WIDTH} pixels wide.
 */
public class CollageActivity extends BaseActivity {

    public static final int OUTPUT_WIDTH = 1080;

    private CollageFrameView frameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Bitmap> bitmaps = loadPhotos(getEditorParams());
        // No readable photo, or none passed: the screen closes before any view is built, so
        // frameView stays null.
        if (bitmaps.isEmpty()) {
            finish();
            return;
        }
        frameView = new CollageFrameView(this);
        frameView.setPhotos(bitmaps);
        setEditorContent(frameView);
    }

    public CollageFrameView getFrameView() {
        return frameView;
    }

    /** The photos of params that can be read, in order. */
    static List<Bitmap> loadPhotos(com.prisario.photoeditor.manager.params.BaseParams<?> params) {
        // A null params gives an empty list, which every caller treats as nothing to edit and
        // closes the screen.
        List<Bitmap> bitmaps = new ArrayList<>();
        if (params != null) {
            for (Photo photo : params.getPhotos()) {
                Bitmap bitmap = loadBitmap(photo.getData());
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                }
            }
        }
        return bitmaps;
    }

    @Override
    protected Bitmap createResult() {
        return frameView.createBitmap(OUTPUT_WIDTH);
    }
}
