package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

import photo.video.maker.music.slideshow.R;

/**
 * Download/use button of the theme, sticker and font pages: while downloading (state 2) its text
 * (R.id.tv_progress) shows the progress in percent (0..100).
 */
public class ButtonProgressView extends FrameLayout {
    public static final int STATE_NONE = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_DONE = 3;

    private final TextView progressText;
    private int state = STATE_NONE;
    private float progress;
    private boolean vip;

    public ButtonProgressView(Context context) {
        this(context, null);
    }

    public ButtonProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressText = new TextView(context);
        progressText.setId(R.id.tv_progress);
        addView(progressText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        updateText();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Float.isNaN(progress) ? 0f : Math.max(0f, Math.min(100f, progress));
        updateText();
    }

    /** Whether the item behind the button is for subscribers only. */
    public void setVip(boolean vip) {
        this.vip = vip;
    }

    private void updateText() {
        progressText.setText(state == STATE_DOWNLOADING ? String.format(Locale.US, "%d%%", (int) progress) : "");
    }
}
