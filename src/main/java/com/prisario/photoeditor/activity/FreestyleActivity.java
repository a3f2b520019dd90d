/*
 * Loads the params' readable photos through CollageActivity.loadPhotos, places them in a
 * FreeStyleView and renders that view at FreeStyleView.SIZE when saved. With no readable photo the
 * screen closes at once and freeStyleView stays null, so createResult relies on onCreate getting
 * past that check.
 */
package com.prisario.photoeditor.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;

import java.util.List;

/**
 * Freestyle: the picked photos placed freely on a square canvas, saved {@link FreeStyleView#SIZE} pixels square.
 */
public class FreestyleActivity extends BaseActivity {

    private FreeStyleView freeStyleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The generic cast is unchecked. A params extra of another type fails with a
        // ClassCastException at this assignment.
        FreestyleParams params = getEditorParams();
        List<Bitmap> bitmaps = CollageActivity.loadPhotos(params);
        if (bitmaps.isEmpty()) {
            finish();
            return;
        }
        freeStyleView = new FreeStyleView(this);
        freeStyleView.setPhotos(bitmaps);
        setEditorContent(freeStyleView);
    }

    public FreeStyleView getFreeStyleView() {
        return freeStyleView;
    }

    @Override
    protected Bitmap createResult() {
        return freeStyleView.createBitmap(FreeStyleView.SIZE);
    }
}
