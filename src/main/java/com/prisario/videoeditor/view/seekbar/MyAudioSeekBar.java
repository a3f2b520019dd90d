/*
 * Adapts a value seek bar to a listener of long values: the three hooks it overrides forward the
 * start of a drag, each value change and the final value, and setTotaltime sets the upper bound.
 */
package com.prisario.videoeditor.view.seekbar;

import android.content.Context;
import android.util.AttributeSet;

/** Strength slider from 0 to the total set with {@link #setTotaltime(float)}. */
public class MyAudioSeekBar extends ValueSeekBar {

    public interface OnProgressListener {
        void onStartTracking();

        void onProgressChanged(long progress);

        void onProgressFinished(long progress);
    }

    private OnProgressListener listener;

    public MyAudioSeekBar(Context context) {
        this(context, null);
    }

    public MyAudioSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotaltime(float total) {
        // The total is rounded to a whole number and kept at or above min.
        max = Math.max(min, Math.round(total));
        // Passes the current value back in once the maximum has changed.
        setProgress(value);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onStart() {
        if (listener != null) listener.onStartTracking();
    }

    @Override
    protected void onValue(int value) {
        // The int value is widened to long for the listener.
        if (listener != null) listener.onProgressChanged(value);
    }

    @Override
    protected void onStop(int value) {
        if (listener != null) listener.onProgressFinished(value);
    }
}
