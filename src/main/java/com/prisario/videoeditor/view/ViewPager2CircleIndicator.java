/*
 * Plain View subclass with just the two inflation constructors and no overrides, so its size comes
 * wholly from its layout params and it holds no state.
 */
package com.prisario.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Place of the page dots under the theme banner (AllThemeActivity's layout). No screen attaches a
 * pager to it, so it draws nothing.
 */
public class ViewPager2CircleIndicator extends View {

    public ViewPager2CircleIndicator(Context context) {
        super(context);
    }

    public ViewPager2CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
