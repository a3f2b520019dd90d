/*
 * Binds the activity_material layout. inflate builds the view tree, and bind looks up the tab
 * layout, toolbar, title and ViewPager2 by id, in that order, before the private constructor
 * stores them. The first missing id ends the lookups and is reported in a NullPointerException.
 * The root is cast to NestScrollLinearLayout only after all four lookups succeed.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.videoeditor.utils.threelayerscrollconflict.NestScrollLinearLayout;
import com.prisario.videoeditor.view.ToastDisableTabLayout;

import photo.video.maker.music.slideshow.R;

public final class ActivityMaterialBinding implements ViewBinding {
    @NonNull
    private final NestScrollLinearLayout rootView;

    @NonNull
    public final ToastDisableTabLayout tabLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final AppCompatTextView title;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Private, so instances come only from bind, with every view already checked for null.
     */
    private ActivityMaterialBinding(@NonNull NestScrollLinearLayout rootView,
            @NonNull ToastDisableTabLayout tabLayout, @NonNull Toolbar toolbar,
            @NonNull AppCompatTextView title, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.title = title;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public NestScrollLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMaterialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMaterialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachment off and then calling addView means that when attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_material, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMaterialBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        // If both toolbar and view_pager are missing, the break at toolbar leaves id equal to
        // R.id.toolbar, so only toolbar is named in the error.
        missingId: {
            id = R.id.tab_layout;
            ToastDisableTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_title;
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // A root of any other class throws a ClassCastException here instead of the
            // missing-view error.
            return new ActivityMaterialBinding((NestScrollLinearLayout) rootView, tabLayout,
                    toolbar, title, viewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
