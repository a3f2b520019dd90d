/*
 * Loads the params' readable photos into bitmaps, stitches them and shows the result in a
 * scrolling ImageView. setScale rebuilds the preview. createResult stitches again from the same
 * list and scale, so the saved image matches the preview at full pixel size, not at the view's
 * size. With nothing readable the screen closes before imageView is set, so setScale must not be
 * called in that case.
 */
package com.prisario.photoeditor.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.params.StitchParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Stitch: the picked photos joined top to bottom into one long image.
 */
public class StitchActivity extends BaseActivity {

    private final List<Bitmap> bitmaps = new ArrayList<>();
    /** The result's width is the first photo's width times scale. */
    private float scale = 1f;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StitchParams params = getEditorParams();
        if (params != null) {
            for (Photo photo : params.getPhotos()) {
                Bitmap bitmap = loadBitmap(photo.getData());
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                }
            }
        }
        if (bitmaps.isEmpty()) {
            finish();
            return;
        }
        imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(stitch(bitmaps, scale));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(imageView);
        setEditorContent(scrollView);
    }

    public void setScale(float scale) {
        this.scale = scale;
        imageView.setImageBitmap(stitch(bitmaps, scale));
    }

    /**
     * Each photo is scaled to the width of the first one times scale, keeping its aspect ratio, and placed
     * under the one before: 100x50 and 100x80 at scale 1 give 100x130.
     */
    public static Bitmap stitch(List<Bitmap> bitmaps, float scale) {
        // The width is at least 1, so createBitmap never gets 0. For example, a first photo 1080
        // wide at scale 0.5 gives 540.
        int width = Math.max(1, Math.round(bitmaps.get(0).getWidth() * scale));
        int[] heights = new int[bitmaps.size()];
        int height = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            // The division is done in float before rounding, which keeps the aspect ratio: a
            // 200x300 photo at width 100 gets height 150. Very flat photos still get at least 1
            // pixel.
            heights[i] = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
            height += heights[i];
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int top = 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            // A null source rect draws the whole bitmap scaled into the target rect, and the
            // filter flag smooths that scaling.
            canvas.drawBitmap(bitmaps.get(i), null, new Rect(0, top, width, top + heights[i]), paint);
            top += heights[i];
        }
        return result;
    }

    @Override
    protected Bitmap createResult() {
        return stitch(bitmaps, scale);
    }
}
