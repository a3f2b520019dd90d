/*
 * Implements ViewBinding by returning the held root HorizontalScrollView from getRoot; no child
 * views are exposed.
 */
package com.prisario.videoeditor.databinding;

import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutRatioBinding implements ViewBinding {
    @NonNull
    private HorizontalScrollView rootView;

    @NonNull
    @Override
    public HorizontalScrollView getRoot() {
        return rootView;
    }

}
