/*
 * Shows the readable params photos one at a time in a MultiFitView, and each tap moves to the next
 * one. It overrides save instead of createResult, so BaseActivity's success toast is not shown.
 * Each saveBitmap call replaces savedPath and the activity result with the latest file.
 */
package com.prisario.photoeditor.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.view.multifit.MultiFitView;

import java.util.List;

/**
 * Multi-fit: each picked photo fitted whole into a square; save writes one {@link #OUTPUT_SIZE} pixel square
 * image a photo.
 */
public class MultiFitActivity extends BaseActivity {

    public static final int OUTPUT_SIZE = 1080;

    private MultiFitView multiFitView;
    /**
     * The index of the shown photo. It wraps to 0 after the last one: with 3 photos it goes 0, 1,
     * 2, 0.
     */
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Bitmap> bitmaps = CollageActivity.loadPhotos(getEditorParams());
        if (bitmaps.isEmpty()) {
            finish();
            return;
        }
        multiFitView = new MultiFitView(this);
        multiFitView.setPhotos(bitmaps);
        // a tap shows the next photo
        multiFitView.setOnClickListener(v -> {
            current = (current + 1) % multiFitView.getCount();
            multiFitView.setCurrent(current);
        });
        setEditorContent(multiFitView);
    }

    /** Saves every photo; returns the last one's path. */
    @Override
    public String save() {
        String path = null;
        // An empty view saves nothing and returns null, which the share button reads as a failed
        // save.
        for (int i = 0; i < multiFitView.getCount(); i++) {
            path = saveBitmap(multiFitView.createBitmap(i, OUTPUT_SIZE));
        }
        return path;
    }
}
