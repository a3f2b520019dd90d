/*
 * Holds a page's view for BasePagerItemAdapter. The adapter calls attachTo when the page is
 * created and release when it is destroyed, and matches pages through getView. Subclasses set
 * either view or contentView, and getView prefers view. activity and mActivity hold the same
 * reference.
 */
package com.prisario.photoeditor.base;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.videoeditor.base.BaseActivity;

/**
 * One page of a ViewPager that is not a fragment: the page builds its view (view or contentView)
 * from the activity, the adapter attaches it to the pager and releases it when the page goes.
 */
public abstract class BasePagerItem {
    protected BaseActivity activity;
    protected BaseActivity mActivity;
    protected View view;
    protected View contentView;

    public BasePagerItem(BaseActivity activity) {
        this.activity = activity;
        this.mActivity = activity;
    }

    public View getView() {
        return view != null ? view : contentView;
    }

    public void attach(ViewGroup container) {
        attachToParent(container);
    }

    public void attachTo(ViewGroup container) {
        attach(container);
    }

    /** Adds the page's view to the container, taking it from a former parent first. */
    public void attachToParent(ViewGroup container) {
        View page = getView();
        // Nothing to do when there is no view or it is already in this container, so repeated
        // attaches never add it twice.
        if (page == null || page.getParent() == container) {
            return;
        }
        // A view can have only one parent, and addView throws if it still has one, so the view is
        // removed from its old parent first.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
    }

    public void detachFromParent() {
        View page = getView();
        if (page != null && page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
    }

    public void release() {
        // Subclasses that override release should still call this, so the view leaves the pager.
        detachFromParent();
    }

    /** Shows the current state again (e.g. the selection of the current sticker). */
    public void refresh() {
    }
}
