/*
 * Adapts the BBottomSheetDialog base to BaseActivity hosts by routing each base hook to a
 * protected method that subclasses can override. Swiping follows isDraggable, which is off by
 * default; the background is a color drawable built from getBackgroundColor; and the content view
 * comes from onCreateContentView.
 */
package com.prisario.videoeditor.view.dialog;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.base.activity.BBottomSheetDialog;
import com.prisario.videoeditor.base.BaseActivity;

public abstract class LibraryBottomSheetDialogFragment extends BBottomSheetDialog<BaseActivity> {

    @Override
    protected boolean isSwipeable() {
        return isDraggable();
    }

    protected boolean isDraggable() {
        return false;
    }

    protected BaseActivity getMActivity() {
        return activity;
    }

    protected BaseActivity getActivityContext() {
        return activity;
    }

    /** Unused by subclasses that supply getBackgroundDrawable themselves. */
    protected int getBackgroundColor() {
        return 0;
    }

    protected Drawable createBackgroundDrawable() {
        // With the default color of 0 this is a fully transparent drawable.
        return new ColorDrawable(getBackgroundColor());
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return createBackgroundDrawable();
    }

    public boolean isFullScreen() {
        // Returns the base class's answer; the isFullscreen override below calls this, so a
        // subclass overriding isFullScreen changes what the base sees.
        return super.isFullscreen();
    }

    @Override
    public boolean isFullscreen() {
        return isFullScreen();
    }

    /** Unused by subclasses that override createContentView themselves. */
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return onCreateContentView(inflater, parent, savedInstanceState);
    }
}
