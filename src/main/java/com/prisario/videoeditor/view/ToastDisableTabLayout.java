/*
 * Tab strip that, after the superclass adds each tab, turns off long-press on the tab's view and,
 * on API 26 and later, clears its tooltip text, so holding a tab pops up nothing.
 */
package com.prisario.videoeditor.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

/** TabLayout whose tabs show no long-press toast (tooltip) with their title. */
public class ToastDisableTabLayout extends TabLayout {

    public ToastDisableTabLayout(Context context) {
        super(context);
    }

    public ToastDisableTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        tab.view.setLongClickable(false);
        // setTooltipText exists only from API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            tab.view.setTooltipText(null);
        }
    }
}
