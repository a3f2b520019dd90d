// Stand-in for com.lb.library.translucent.TranslucentBarConstraintLayout (in-house library, not served): a ConstraintLayout that lays
// itself out under translucent system bars by fitting the system windows; the bottom (navigation bar) padding is
// kept only when allowed.
package com.lb.library.translucent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;

public class TranslucentBarConstraintLayout extends androidx.constraintlayout.widget.ConstraintLayout {
    private boolean allowNavigationBarPaddingBottom;

    public TranslucentBarConstraintLayout(Context context) {
        this(context, null);
    }

    public TranslucentBarConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFitsSystemWindows(true);
    }

    public void setAllowNavigationBarPaddingBottom(boolean allow) {
        allowNavigationBarPaddingBottom = allow;
        requestApplyInsets();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(),
                allowNavigationBarPaddingBottom ? insets.getSystemWindowInsetBottom() : 0);
        return insets;
    }
}
