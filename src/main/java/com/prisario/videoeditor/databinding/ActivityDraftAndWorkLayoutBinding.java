/*
 * Binds four child views of a layout whose root is a LinearLayout: a CustomToolbarLayout, a
 * CustomViewPager, a BannerAdsContainer and a ToastDisableTabLayout. Either inflate overload
 * creates the tree and delegates to bind, which finds each view by id in turn and throws a
 * NullPointerException naming the first one it cannot find. The root itself is not exposed as a
 * field and is reached only through getRoot.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.videoeditor.view.CustomToolbarLayout;
import com.prisario.videoeditor.view.CustomViewPager;
import com.prisario.videoeditor.view.ToastDisableTabLayout;

import photo.video.maker.music.slideshow.R;

public final class ActivityDraftAndWorkLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomToolbarLayout customToolbarLayout;

  @NonNull
  public final CustomViewPager customViewPager;

  @NonNull
  public final BannerAdsContainer mainAdvBannerLayout;

  @NonNull
  public final ToastDisableTabLayout workDraftTab;

  /**
   * Private so every instance comes from bind, which guarantees that all four views are non-null.
   */
  private ActivityDraftAndWorkLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomToolbarLayout customToolbarLayout,
      @NonNull CustomViewPager customViewPager,
      @NonNull BannerAdsContainer mainAdvBannerLayout,
      @NonNull ToastDisableTabLayout workDraftTab) {
    this.rootView = rootView;
    this.customToolbarLayout = customToolbarLayout;
    this.customViewPager = customViewPager;
    this.mainAdvBannerLayout = mainAdvBannerLayout;
    this.workDraftTab = workDraftTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDraftAndWorkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDraftAndWorkLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the return value the inflated root; the parent, if given,
    // is used only to build its layout params.
    View root = inflater.inflate(R.layout.activity_draft_and_work_layout, parent, false);
    // Needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each id must name a view of the declared type, or the generic lookup's assignment throws
   * ClassCastException. A missing id instead leads to the NullPointerException below.
   */
  @NonNull
  public static ActivityDraftAndWorkLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id in "id".
    int id;
    missingId: {
      id = R.id.custom_toolbar_layout;
      CustomToolbarLayout customToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (customToolbarLayout == null) {
        break missingId;
      }

      id = R.id.custom_view_pager;
      CustomViewPager customViewPager = ViewBindings.findChildViewById(rootView, id);
      if (customViewPager == null) {
        break missingId;
      }

      id = R.id.main_adv_banner_layout;
      BannerAdsContainer mainAdvBannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainAdvBannerLayout == null) {
        break missingId;
      }

      id = R.id.work_draft_tab;
      ToastDisableTabLayout workDraftTab = ViewBindings.findChildViewById(rootView, id);
      if (workDraftTab == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type fails here after all four
      // lookups have passed.
      return new ActivityDraftAndWorkLayoutBinding((LinearLayout) rootView, customToolbarLayout,
          customViewPager, mainAdvBannerLayout, workDraftTab);
    }
    // Only reached by a break, with id holding the failed lookup's id, which getResourceName turns
    // into its full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
