/*
 * Detects when the soft keyboard appears, disappears or changes height by watching layout changes
 * on a view's root. Each layout pass compares the root height with the window's visible display
 * frame. listenKeyboard stores the target view and listener, then registers the root layout
 * callback. That callback measures the gap below the visible frame and subtracts the navigation
 * bar height when it judges the bar to be present. It calls the listener only when the shown state
 * flips or the height changes while the keyboard is shown. Static helpers show or hide the
 * keyboard through InputMethodManager and read the system dimension navigation_bar_height.
 */
package com.prisario.videoeditor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardObserver {
    /**
     * Last measured keyboard height, kept to tell whether a new layout changed it.
     */
    private int keyboardHeight = 0;
    private boolean keyboardChanged = false;
    /**
     * Set true when the gap equals the navigation bar height and false when there is no gap; any
     * other gap leaves it as it was. It decides whether the bar height is subtracted.
     */
    private boolean keyboardVisible = false;
    private int navigationBarHeight = 0;
    /**
     * Last shown state sent to the listener, so repeated layouts with no change stay silent.
     */
    private boolean lastKeyboardVisible = false;

    private OnKeyboardChangeListener listener;

    private View targetView;

    public interface OnKeyboardChangeListener {
        /**
         * jumpDistance is how far the target view's bottom lies below the visible frame's bottom;
         * a positive value means the view is covered.
         */
        void onKeyboardChanged(boolean shown, int keyboardHeight, int jumpDistance);
    }

    public static int getNavigationBarSize(Context context) {
        if (context == null){
            return 0;
        }
        Resources resources = context.getResources();
        // If the platform defines no such dimension, getIdentifier returns 0 and the lookup
        // throws.
        return resources.getDimensionPixelSize(
                resources.getIdentifier("navigation_bar_height",
                        "dimen", "android"));
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(View view){
        if (view == null)
            return;
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService
                (Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null){
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示软键盘
     */
    public static void showKeyboard(View view){
        if (view == null)
            return;
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService
                (Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null){
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    /**
     * 软键盘监听
     */
    public void listenKeyboard(final View targetView, final OnKeyboardChangeListener listener) {
        if (targetView == null || listener == null)
            return;
        final View rootView = targetView.getRootView();
        if (rootView == null){
            return;
        }
        // Read once here and reused on every layout pass.
        navigationBarHeight = SoftKeyboardObserver.getNavigationBarSize(targetView.getContext());
        this.targetView = targetView;
        this.listener = listener;
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = rootView.getHeight();
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                // With a 126 px bar and a 2400 px root, a visible bottom of 2274 means only the
                // bar is showing: 2400 - 126 = 2274 is not above 2274, so the keyboard counts as
                // hidden.
                if (height - rect.bottom == navigationBarHeight) {
                    keyboardVisible = true;
                } else if(height - rect.bottom == 0){
                    keyboardVisible = false;
                }
                boolean isShow;
                int realKeyboardHeight = 0;
                height = height - ((keyboardVisible)? navigationBarHeight : 0);
                if (height > rect.bottom) {
                    // With the keyboard up and a visible bottom of 1400, the keyboard height is
                    // 2274 - 1400 = 874.
                    int keyboard = height - rect.bottom;
                    if (keyboardHeight != keyboard) {
                        keyboardChanged = true;
                        keyboardHeight = keyboard;
                    } else {
                        keyboardChanged = false;
                    }
                    realKeyboardHeight = keyboard;
                    isShow = true;
                } else {
                    isShow = false;
                }
                int[] location = new int[2];
                targetView.getLocationOnScreen(location);
                // Calls the listener when the shown state flips, or when the keyboard is shown and
                // its height has just changed.
                if (lastKeyboardVisible != isShow || (isShow && keyboardChanged)) {
                    if (listener != null) {
                        // For example, a top of 2000, a height of 150 and a visible bottom of 1400
                        // give 750.
                        int distance = location[1] + targetView.getHeight() - rect.bottom;
                        listener.onKeyboardChanged(isShow, realKeyboardHeight, distance);
                    }
                    lastKeyboardVisible = isShow;
                }
            }
        });
    }
}
