/*
 * Sets ValueSeekBar to a 0..200 range that starts at 100 with the centre mark on, and forwards the
 * base class's touch hooks to one optional listener, widening values to long. Snapping happens in
 * adjust, so with sticky on the listener only sees snapped values.
 */
package com.prisario.videoeditor.view.seekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Zoom slider from 0 to 200 with 100 (no zoom) in the middle; when sticky, values close to the
 * middle snap onto it.
 */
public class ZoomScaleSeekBar extends ValueSeekBar {

    public interface OnProgressListener {
        void onStartTracking();

        void onProgressChanged(long progress);

        void onStopTracking(long progress);
    }

    /**
     * Half-width of the snap zone: with sticky on, 95 to 105 all become 100.
     */
    private static final int SNAP = 5;
    private boolean sticky;
    private OnProgressListener listener;

    public ZoomScaleSeekBar(Context context) {
        this(context, null);
    }

    public ZoomScaleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // min keeps the base value 0, so the centre used by adjust is 100.
        max = 200;
        value = 100;
        centerIndicate = true;
    }

    public void setStickly(boolean sticky) {
        this.sticky = sticky;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected int adjust(int value) {
        int center = (min + max) / 2;
        return sticky && Math.abs(value - center) <= SNAP ? center : value;
    }

    @Override
    protected void onStart() {
        if (listener != null) listener.onStartTracking();
    }

    @Override
    protected void onValue(int value) {
        if (listener != null) listener.onProgressChanged(value);
    }

    @Override
    protected void onStop(int value) {
        if (listener != null) listener.onStopTracking(value);
    }
}
