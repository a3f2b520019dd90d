/*
 * Loads one photo from the params' path and previews it in an ImageView. The view's colour filter
 * is rebuilt from the current filter and the three adjust values each time one of them changes.
 * The tool row picks the filter or which adjustment the seek bar drives, and the bar's progress
 * minus 50 becomes that adjustment's value. Saving draws the unscaled source through the same
 * colorMatrix into a new bitmap of the source's size, so the preview and the result always share
 * one matrix.
 */
package com.prisario.photoeditor.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.view.FilterSeekBar;
import com.prisario.videoeditor.utils.DensityUtil;

import photo.video.maker.music.slideshow.R;

/**
 * The single-photo editor: a filter (none or black and white) and the brightness, contrast and saturation
 * adjustments, applied to the photo and saved at the photo's size.
 */
public class EditorActivity extends BaseActivity {

    public static final int FILTER_NONE = 0;
    public static final int FILTER_BW = 1;
    public static final int BRIGHTNESS = 0;
    public static final int CONTRAST = 1;
    public static final int SATURATION = 2;

    private Bitmap source;
    private ImageView imageView;
    private FilterSeekBar seekBar;
    private int filter = FILTER_NONE;
    /**
     * The adjust entry the seek bar writes to. BRIGHTNESS, CONTRAST and SATURATION double as
     * indices into adjust.
     */
    private int adjustType = BRIGHTNESS;
    /** The adjust values, -50..50 each, 0 leaving the photo as it is. */
    private final int[] adjust = new int[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditorParams params = getEditorParams();
        source = loadBitmap(params == null ? null : params.getPhotoPath());
        if (source == null) {
            finish();
            return;
        }
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(source);
        seekBar = new FilterSeekBar(this, null);
        seekBar.setDoubleOri(true);
        seekBar.setOnSeekBarChangeListener(new FilterSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(FilterSeekBar bar) {
            }

            @Override
            public void onProgressChanged(FilterSeekBar bar, int progress, boolean isScrolling) {
                // Progress 50 means no change: progress 80 stores +30 for the selected adjustment.
                setAdjust(adjustType, progress - 50);
            }

            @Override
            public void onStopTrackingTouch(FilterSeekBar bar) {
            }
        });
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        content.addView(seekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(this, 40f)));
        setEditorContent(content,
                button(R.string.filter_none, v -> setFilter(FILTER_NONE)),
                button(R.string.filter_set_bw, v -> setFilter(FILTER_BW)),
                button(R.string.p_brightness, v -> selectAdjust(BRIGHTNESS)),
                button(R.string.p_contrast, v -> selectAdjust(CONTRAST)),
                button(R.string.p_saturation, v -> selectAdjust(SATURATION)));
    }

    public void setFilter(int filter) {
        this.filter = filter;
        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix()));
    }

    private void selectAdjust(int type) {
        adjustType = type;
        // Puts the bar at the stored value of the newly selected adjustment, so it does not keep
        // the previous one's position. For example, a stored contrast of -20 puts the bar at 30.
        seekBar.setProgress(adjust[type] + 50);
    }

    public void setAdjust(int type, int value) {
        // type must be one of the three adjust constants, or the array index fails. The value is
        // stored as given.
        adjust[type] = value;
        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix()));
    }

    /** The filter, then saturation, contrast and brightness, as one colour matrix. */
    public ColorMatrix colorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        // Black and white zeroes saturation first. The saturation step that follows scales a grey
        // image and leaves it grey.
        if (filter == FILTER_BW) {
            matrix.setSaturation(0f);
        }
        ColorMatrix saturation = new ColorMatrix();
        // The saturation factor runs from 0 to 2: -50 gives 0 (grey), 0 gives 1 (unchanged) and 50
        // gives 2.
        saturation.setSaturation(1f + adjust[SATURATION] / 50f);
        matrix.postConcat(saturation);
        // Contrast c runs from 0 to 2 and pivots on mid grey: the offset 128*(1-c) keeps 128
        // fixed. Brightness adds up to ±127.5 (50 * 2.55). For example, contrast 25 and brightness
        // 10 give c = 1.5 and t = -64 + 25.5 = -38.5, so 128 maps to 192 - 38.5 = 153.5. The last
        // row leaves alpha untouched.
        float c = 1f + adjust[CONTRAST] / 50f;
        float t = 128f * (1f - c) + adjust[BRIGHTNESS] * 2.55f;
        matrix.postConcat(new ColorMatrix(new float[]{
                c, 0, 0, 0, t,
                0, c, 0, 0, t,
                0, 0, c, 0, t,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    @Override
    protected Bitmap createResult() {
        // The result is drawn at the source's full size, not the preview's, so the saved image
        // keeps the photo's resolution.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix()));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
