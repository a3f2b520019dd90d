/*
 * Download button whose label and fill follow one state field: refresh rebuilds the text from
 * state, progress and vip and asks for a redraw, and onDraw paints the progress fill only while
 * downloading. Every setter ends in refresh, so the label and the fill always match the fields.
 */
package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import photo.video.maker.music.slideshow.R;

/**
 * Download button of the store and preview screens. State 0 offers the download, 1 fills the button with the
 * progress (a percentage, 0-100) while downloading, 2 means downloaded (ready to use). The label is the child TextView
 * R.id.tv_progress; a VIP item is marked beside the label.
 */
public class ButtonProgressView extends FrameLayout {
    private final TextView progressText;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state;
    private float progress;
    private boolean vip;

    public ButtonProgressView(Context context) {
        this(context, null);
    }

    public ButtonProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default; without this the progress fill would never be
        // painted.
        setWillNotDraw(false);
        progressText = new TextView(context);
        progressText.setId(R.id.tv_progress);
        progressText.setTextColor(Color.WHITE);
        addView(progressText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        paint.setColor(0x66FFFFFF);
        // Sets the first label while state is still 0, the download offer.
        refresh();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        refresh();
    }

    public float getProgress() {
        return progress;
    }

    /** A progress value means a download is running; at 100 it is done. */
    public void setProgress(float progress) {
        this.progress = progress;
        // Example: 42.7 keeps state 1 and shows "42%"; 100 or more switches to state 2 and the
        // label becomes the use text.
        this.state = progress >= 100f ? 2 : 1;
        refresh();
    }

    public void setVip(boolean vip) {
        this.vip = vip;
        refresh();
    }

    private void refresh() {
        String label;
        if (state == 1) {
            // The cast drops the fraction, so 99.9 shows "99%".
            label = (int) progress + "%";
        } else if (state == 0) {
            label = getContext().getString(R.string.filter_set_download);
        } else {
            // Every state other than 0 and 1 lands here and shows the use text.
            label = getContext().getString(R.string.use);
        }
        // The VIP mark is left off during a download so the percentage stands alone.
        progressText.setText(vip && state != 1 ? "VIP " + label : label);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == 1) {
            // Fill width is clamped at 100, so a larger progress never paints past the right edge;
            // 25 on a 200 px button fills 50 px.
            canvas.drawRect(0, 0, getWidth() * Math.min(progress, 100f) / 100f, getHeight(), paint);
        }
    }
}
