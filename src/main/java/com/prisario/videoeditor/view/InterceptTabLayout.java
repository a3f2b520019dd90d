/*
 * Tab bar built on ToastDisableTabLayout with two gates. A listener can refuse any tab selection
 * that goes through selectTab. While the view is disabled, it intercepts and consumes every touch,
 * so the tab views never receive them.
 */
package com.prisario.videoeditor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;

/** Tab bar that takes all touches itself while disabled, so no tab can be picked then. */
public class InterceptTabLayout extends ToastDisableTabLayout {

    public InterceptTabLayout(Context context) {
        super(context);
    }

    public InterceptTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Asked before a tab is selected; false keeps the current tab (e.g. a tool that does not apply now). */
    public interface DisableClickPositionListener {
        boolean canSelect(TabLayout tabLayout, int position);
    }

    private DisableClickPositionListener disableClickPositionListener;

    public void setDisableClickPositionListener(DisableClickPositionListener listener) {
        this.disableClickPositionListener = listener;
    }

    @Override
    public void selectTab(@Nullable Tab tab, boolean updateIndicator) {
        // Every selection that passes through selectTab(Tab, boolean) is checked, whether from a
        // tap or from code. A null tab, or having no listener, goes straight to the superclass.
        if (tab != null && disableClickPositionListener != null
                && !disableClickPositionListener.canSelect(this, tab.getPosition())) {
            return;
        }
        super.selectTab(tab, updateIndicator);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, this returns true to intercept, so touches never reach the child tab
        // views. When enabled, TabLayout's normal interception applies.
        return !isEnabled() || super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, the touch is consumed without any superclass handling, so nothing reacts
        // to it.
        return !isEnabled() || super.onTouchEvent(ev);
    }
}
