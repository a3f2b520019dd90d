// Stand-in for com.lb.library.translucent.TranslucentBarFrameLayout (in-house library, not served): a FrameLayout that lays
// itself out under translucent system bars by fitting the system windows; the bottom (navigation bar) padding is
// kept only when allowed. A screen that places its own bars under the insets sets an InsetsCallback instead.
package com.lb.library.translucent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;

public class TranslucentBarFrameLayout extends android.widget.FrameLayout {
    private boolean allowNavigationBarPaddingBottom;
    private InsetsCallback insetsCallback;

    public interface InsetsCallback {
        void onInsets(WindowInsets insets);
    }

    public TranslucentBarFrameLayout(Context context) {
        this(context, null);
    }

    public TranslucentBarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFitsSystemWindows(true);
    }

    public void setAllowNavigationBarPaddingBottom(boolean allow) {
        allowNavigationBarPaddingBottom = allow;
        requestApplyInsets();
    }

    public void setInsetsCallback(InsetsCallback callback) {
        insetsCallback = callback;
        requestApplyInsets();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (insetsCallback != null) {
            insetsCallback.onInsets(insets);
            return insets;
        }
        setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(),
                allowNavigationBarPaddingBottom ? insets.getSystemWindowInsetBottom() : 0);
        return insets;
    }
}
