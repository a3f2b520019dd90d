/*
 * Extends the platform seek bar so that each progress step is one entry of a title array, drawing
 * a small tick and the title text for every step before the normal bar and thumb. setTitles sets
 * both the labels and the maximum, and setOnSeekBarChangeListener wraps a local listener so that
 * lifting the thumb reports the chosen index.
 */
package com.prisario.videoeditor.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar over a list of choices: one step per title, each title drawn under its tick; the choice
 * is reported when the thumb is released.
 */
public class DialSeekbar extends AppCompatSeekBar {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        /** The thumb was released on this choice. */
        void onSeekBarChange(SeekBar seekBar, int progress);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] titles = new String[0];

    public DialSeekbar(Context context) {
        this(context, null);
    }

    public DialSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(0xB3FFFFFF);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        tickPaint.setColor(0x66FFFFFF);
        // Keeps the top, left and right padding and reserves 20dp at the bottom for the titles.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), (int) (20 * density));
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        // N titles give progress 0..N-1; an empty array gives a maximum of 0.
        setMax(Math.max(0, titles.length - 1));
        invalidate();
    }

    public void setSelectedIndex(int index) {
        setProgress(index);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        // A null listener clears the platform listener instead of wrapping null.
        super.setOnSeekBarChangeListener(listener == null ? null : new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Release is reported with the progress at that moment, which is the index of the
                // chosen title.
                listener.onSeekBarChange(seekBar, seekBar.getProgress());
            }
        });
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int count = titles.length;
        // At least two titles are needed because the spacing divides by count - 1.
        if (count > 1) {
            float start = getPaddingLeft();
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            // Centre of the area above the bottom padding, so ticks sit on the bar's line rather
            // than over the titles.
            float cy = (getHeight() - getPaddingBottom() + getPaddingTop()) / 2f;
            for (int i = 0; i < count; i++) {
                // Example: three titles, left padding 16 and width 200 give ticks at 16, 116 and
                // 216.
                float x = start + width * i / (count - 1);
                canvas.drawCircle(x, cy, textPaint.getTextSize() / 4, tickPaint);
                canvas.drawText(titles[i], x, getHeight() - textPaint.descent(), textPaint);
            }
        }
        // Drawn last so the bar and thumb cover the ticks.
        super.onDraw(canvas);
    }
}
