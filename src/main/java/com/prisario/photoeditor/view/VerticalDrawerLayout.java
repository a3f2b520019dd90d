/*
 * Stacks two children: the first fills the layout, and the second is a drawer of fixed height that
 * slides up from the bottom edge. currentOffset runs from 0 (collapsed) to dragRange (expanded)
 * and is the only state onLayout uses to place the drawer. ViewDragHelper drags update it through
 * DragCallback, and a Scroller animates it back to 0 when a tap outside the expanded drawer
 * collapses it. An attached RecyclerView that is scrolled away from its top keeps the gesture
 * while the drawer is open.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.core.view.MotionEventCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.videoeditor.utils.DensityUtil;

public class VerticalDrawerLayout extends FrameLayout {
    private View bottomView, topView;
    private ViewDragHelper dragHelper;
    private Scroller scroller;
    private RecyclerView recyclerView;
    /**
     * With drawerHeight 400 dp and dragRange 200 dp, the collapsed drawer shows 200 dp and the
     * expanded drawer shows all of it.
     */
    private int drawerHeight, dragRange, currentOffset;
    private float slideOffset;
    private boolean touchBlocked;

    public VerticalDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        scroller = new Scroller(getContext());
        drawerHeight = DensityUtil.dp2px(getContext(), 400.0F);
        dragRange = DensityUtil.dp2px(getContext(), 200.0F);
    }

    /**
     * Tests y only, against the drawer's current vertical span as onLayout places it.
     */
    private boolean isInDragZone(View view, float x, float y) {
        if (view == null) return false;
        int top = getHeight() - (drawerHeight - dragRange) - currentOffset;
        int bottom = getHeight() + dragRange - currentOffset;
        return y >= top && y <= bottom;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
        // startScroll runs currY from 0 to dragRange, so currentOffset falls from dragRange to 0;
        // requestLayout makes onLayout move the drawer.
        if (scroller.computeScrollOffset()) {
            currentOffset = dragRange - scroller.getCurrY();
            invalidate();
            requestLayout();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs at least two children; both are forced to MATCH_PARENT width, with the first also
        // at full height and the second at drawerHeight.
        topView = getChildAt(0);
        bottomView = getChildAt(1);
        LayoutParams topLayoutParams = (LayoutParams) topView.getLayoutParams();
        topLayoutParams.width = -1;
        topLayoutParams.height = -1;
        topView.setLayoutParams(topLayoutParams);
        LayoutParams bottomLayoutParams = (LayoutParams) bottomView.getLayoutParams();
        bottomLayoutParams.width = -1;
        bottomLayoutParams.height = drawerHeight;
        bottomView.setLayoutParams(bottomLayoutParams);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ending the gesture resets the helper and never intercepts.
                dragHelper.cancel();
                return false;
        }
        touchBlocked = false;
        if (action == MotionEvent.ACTION_DOWN) {
            // a tap outside the expanded drawer collapses it
            if (!isInDragZone(bottomView, ev.getX(), ev.getY()) && currentOffset == dragRange) {
                // After intercepting, the rest of this gesture goes to onTouchEvent, which skips
                // it while touchBlocked is set, so the tap cannot drag the collapsing drawer.
                touchBlocked = true;
                scroller.startScroll(0, 0, 0, dragRange, 500);
                invalidate();
                return true;
            }
        }
        // When the drawer is expanded and the list is scrolled down, the press is left to the
        // children so the list scrolls instead of the drawer moving.
        if (action == MotionEvent.ACTION_DOWN
                && recyclerView != null
                && currentOffset == dragRange
                && recyclerView.computeVerticalScrollOffset() != 0) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        topView.layout(0, 0, right - left, bottom - top);
        // At height 2000 px, drawerHeight 800 and dragRange 400, offset 0 puts the drawer at 1600
        // to 2400, half below the edge, and offset 400 puts it at 1200 to 2000.
        bottomView.layout(0, (bottom - top) - (drawerHeight - dragRange) - currentOffset, right - left, (bottom - top) + dragRange - currentOffset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchBlocked) {
            dragHelper.processTouchEvent(ev);
        }
        // Always true so the rest of the gesture keeps arriving here.
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // top1 is the expanded position and top2 the collapsed one; a drag cannot leave that
            // span.
            int top1 = getHeight() - drawerHeight;
            int top2 = getHeight() - drawerHeight + dragRange;
            return Math.min(Math.max(top, top1), top2);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return dragRange;
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == bottomView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // This inverts the onLayout formula: the collapsed top (height − drawerHeight +
            // dragRange) gives 0 and the expanded top gives dragRange.
            currentOffset = getHeight() - drawerHeight + dragRange - top;
            slideOffset = (float) currentOffset / dragRange;
            requestLayout();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int top = getHeight() - drawerHeight;
            // A downward fling, or no vertical velocity with less than half the range open,
            // settles collapsed; an upward fling or a still release at or past halfway settles
            // expanded.
            if (yvel > 0 || (yvel == 0f && slideOffset < 0.5F)) {
                top += dragRange;
            }
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
            // continueSettling in computeScroll then moves the drawer, and each step updates
            // currentOffset through onViewPositionChanged.
            invalidate();
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
