/*
 * Builds a one-slider page in code and keeps it in step with the text sticker the StickerView is
 * currently editing. refresh copies that sticker's zoom value into the slider with no side
 * effects. A drag writes the new value back to the sticker, keeps the previous value as its old
 * zoom value, and posts the resulting scale on AppBus.
 */
package com.prisario.videoeditor.view.sticker;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.videoeditor.Event.AppBus;
import com.prisario.videoeditor.Event.FloatValueEvent;
import com.prisario.videoeditor.base.BaseActivity;
import com.prisario.videoeditor.utils.DensityUtil;

/**
 * Style page of the text editor: a size slider. Its value is the text sticker's zoom value
 * (TextSticker.DEFAULT_ZOOM_VALUE is the sticker's own size); a change is posted as a
 * FloatValueEvent with the scale the screen gives the sticker.
 */
public class TextStylePagerItem extends BasePagerItem implements SeekBar.OnSeekBarChangeListener {
    private static final int MAX_ZOOM = 100;
    private final StickerView stickerView;
    private final SeekBar seekBar;

    public TextStylePagerItem(BaseActivity activity, StickerView stickerView) {
        super(activity);
        this.stickerView = stickerView;
        FrameLayout layout = new FrameLayout(activity);
        seekBar = new SeekBar(activity);
        seekBar.setId(photo.video.maker.music.slideshow.R.id.zoom_seek_bar);
        seekBar.setMax(MAX_ZOOM);
        int margin = DensityUtil.dpToPx(activity, 16f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        layout.addView(seekBar, lp);
        view = layout;
        seekBar.setOnSeekBarChangeListener(this);
        // Runs after the listener is attached, but setProgress reports fromUser false, so it
        // changes no sticker and posts nothing.
        refresh();
    }

    public void setValue(int value) {
        seekBar.setProgress(value);
    }

    public void show() {
        view.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void refresh() {
        TextSticker sticker = stickerView.getCurrentTextSticker();
        // With no current text sticker the slider shows DEFAULT_ZOOM_VALUE. The cast drops any
        // fraction, and SeekBar clamps values above MAX_ZOOM to 100.
        seekBar.setProgress((int) (sticker == null ? TextSticker.DEFAULT_ZOOM_VALUE : sticker.getZoomValue()));
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Changes made by refresh and setValue stop here, so only a drag edits the sticker.
        if (!fromUser) {
            return;
        }
        TextSticker sticker = stickerView.getCurrentTextSticker();
        if (sticker == null) {
            return;
        }
        // Progress 0 is raised to 1, so the posted scale is never zero; a progress equal to
        // DEFAULT_ZOOM_VALUE posts exactly 1.
        int value = Math.max(1, progress);
        // Saved before the overwrite; swapping these two lines would store the new value in both.
        sticker.setOldZoomValue(sticker.getZoomValue());
        sticker.setZoomValue(value);
        AppBus.getInstance().post(new FloatValueEvent(value / TextSticker.DEFAULT_ZOOM_VALUE));
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
