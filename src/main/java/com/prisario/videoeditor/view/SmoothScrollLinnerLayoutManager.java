/*
 * Lays out a RecyclerView as a linear list, and its smooth scrolls to a position run at a fixed
 * speed scaled by screen density.
 */
package com.prisario.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLinnerLayoutManager extends LinearLayoutManager {

    public SmoothScrollLinnerLayoutManager(Context context) {
        super(context);
    }

    public SmoothScrollLinnerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SmoothScrollLinnerLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Returns milliseconds per pixel. With 20 divided by densityDpi, a 480 dpi
                        // screen gives about 0.042 ms per pixel, so a 1000 px scroll takes about
                        // 42 ms. A larger numerator makes the scroll slower.
                        return 20f / displayMetrics.densityDpi;
                    }

                };

        // The target index must be set before startSmoothScroll hands the scroller to the
        // RecyclerView.
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
