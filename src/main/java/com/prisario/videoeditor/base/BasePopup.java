/*
 * Sets up a PopupWindow that fills the window, takes focus and closes on outside touches, with its
 * content inflated from the subclass's layout.
 */
package com.prisario.videoeditor.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

/**
 * Focusable full-width popup whose content is inflated from {@link #getLayoutResId()} while it is
 * constructed, so subclasses can read getContentView() in their own initialisers.
 */
public abstract class BasePopup extends PopupWindow {

    protected BasePopup(Context context) {
        super(context);
        // getLayoutResId runs here, before the subclass's fields are initialised, so it must
        // return a constant rather than read those fields.
        setContentView(LayoutInflater.from(context).inflate(getLayoutResId(), null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @LayoutRes
    protected abstract int getLayoutResId();
}
