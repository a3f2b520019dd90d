/*
 * Sets up a CollageFrameView at a 4:5 ratio and, on first creation only, asks PhotoSelectActivity
 * in mode 1 for one photo. onActivityResult loads the first returned photo and fills the single
 * slot. A cancelled, empty or unreadable pick closes the screen. Until the slot is set,
 * createResult yields null, so save writes nothing.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.view.collage.CollageFrameView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Poster: a template (a 4:5 page with one photo slot) filled with a photo picked in {@link PhotoSelectActivity},
 * saved {@link #OUTPUT_WIDTH} pixels wide.
 */
public class PosterActivity extends BaseActivity {

    public static final int REQUEST_PHOTO = 1;
    public static final int OUTPUT_WIDTH = 1080;
    public static final float RATIO = 4f / 5f;

    private CollageFrameView posterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        posterView = new CollageFrameView(this);
        posterView.setRatio(RATIO);
        setEditorContent(posterView);
        // Skipped when the activity is recreated, so a rotation or restore does not open a second
        // picker.
        if (savedInstanceState == null) {
            PhotoSelectActivity.open(this, REQUEST_PHOTO, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PHOTO) {
            return;
        }
        ArrayList<Photo> photos = data == null ? null : data.getParcelableArrayListExtra(PhotoSelectActivity.EXTRA_PHOTOS);
        Bitmap bitmap = photos == null || photos.isEmpty() ? null : loadBitmap(photos.get(0).getData());
        if (bitmap == null) {
            finish();
            return;
        }
        fill(bitmap);
    }

    /** Puts bitmap into the template's photo slot. */
    public void fill(Bitmap bitmap) {
        posterView.setPhotos(Collections.singletonList(bitmap));
        // The slot is given in fractions of the page: a 6% margin at left, right and top, ending
        // at 80% of the height, so the bottom fifth has no photo.
        posterView.setFrame(Collections.singletonList(new RectF(0.06f, 0.06f, 0.94f, 0.8f)));
    }

    @Override
    protected Bitmap createResult() {
        // An empty frame list means fill has not run. Returning null makes save skip writing.
        return posterView.getFrame().isEmpty() ? null : posterView.createBitmap(OUTPUT_WIDTH);
    }
}
