/*
 * Binds the activity_menu_sort layout, a LinearLayout root holding a custom toolbar and a
 * RecyclerView. inflate creates the tree, and bind finds both children by id, in that order. A
 * missing id stops the search and raises a NullPointerException naming it; otherwise the private
 * constructor stores both views.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.videoeditor.view.CustomToolbarLayout;

import photo.video.maker.music.slideshow.R;

public final class ActivityMenuSortBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomToolbarLayout customToolbarLayout;

    @NonNull
    public final RecyclerView rvMenuSort;

    /**
     * Private, so callers get instances only through bind, after both lookups have succeeded.
     */
    private ActivityMenuSortBinding(@NonNull LinearLayout rootView,
            @NonNull CustomToolbarLayout customToolbarLayout,
            @NonNull RecyclerView rvMenuSort) {
        this.rootView = rootView;
        this.customToolbarLayout = customToolbarLayout;
        this.rvMenuSort = rvMenuSort;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMenuSortBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMenuSortBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, parent must be non-null, because the root is added with
        // addView after inflating with attachment off.
        View root = inflater.inflate(R.layout.activity_menu_sort, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMenuSortBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        // If the toolbar id is missing, the break comes before rv_menu_sort is searched, so the
        // error names only the toolbar.
        missingId: {
            id = R.id.custom_toolbar_layout;
            CustomToolbarLayout customToolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (customToolbarLayout == null) {
                break missingId;
            }

            id = R.id.rv_menu_sort;
            RecyclerView rvMenuSort = ViewBindings.findChildViewById(rootView, id);
            if (rvMenuSort == null) {
                break missingId;
            }

            // The LinearLayout cast runs after both lookups, so a missing child is reported before
            // a wrong root class.
            return new ActivityMenuSortBinding((LinearLayout) rootView, customToolbarLayout,
                    rvMenuSort);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
