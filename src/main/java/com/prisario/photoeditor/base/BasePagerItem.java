package com.prisario.photoeditor.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the photo editor's pagers: its view, put into the pager's container when the page is made and
 * released when the pager drops it.
 */
public abstract class BasePagerItem {

    protected BaseActivity activity;
    protected View view;

    public BasePagerItem(BaseActivity activity) {
        this.activity = activity;
    }

    public void attach(ViewGroup parent) {
        if (view != null && view.getParent() == null) {
            parent.addView(view);
        }
    }

    public void attachTo(ViewGroup parent) {
        attach(parent);
    }

    public void release() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public View getView() {
        return view;
    }
}
