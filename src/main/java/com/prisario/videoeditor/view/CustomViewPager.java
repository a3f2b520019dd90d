/*
 * ViewPager variant whose only addition is a second name for the swipe switch.
 * setEnableScroll(false) stops user swiping through NoScrollViewPager's touch checks.
 */
package com.prisario.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;

/** The sticker pager: a {@link NoScrollViewPager} switched with setEnableScroll. */
public class CustomViewPager extends NoScrollViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableScroll(boolean enable) {
        setScrollable(enable);
    }
}
