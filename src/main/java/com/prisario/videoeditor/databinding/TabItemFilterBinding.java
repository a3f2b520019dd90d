/*
 * Binds the tab_item_filter layout: a FrameLayout root holding a LinearLayout detail panel, two
 * RecyclerViews, a cover ImageView, a name TextView and a RelativeLayout named rlBack. Every
 * inflate call ends in bind, which resolves the six children in a fixed order. bind either returns
 * an instance whose fields are all non-null or throws, naming the first missing id.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the tab_item_filter layout, each found once by id in bind.
 */
public final class TabItemFilterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout filterDetailLayout;

  /**
   * filterRecyclerView and filterSetRecyclerView share a type, so only their ids,
   * filter_recycler_view and filter_set_recycler_view, tell them apart.
   */
  @NonNull
  public final RecyclerView filterRecyclerView;

  @NonNull
  public final ImageView filterSetCover;

  @NonNull
  public final TextView filterSetName;

  @NonNull
  public final RecyclerView filterSetRecyclerView;

  @NonNull
  public final RelativeLayout rlBack;

  /**
   * The same RecyclerView type appears in the second and fifth positions. Passing those two
   * arguments in the wrong order would still compile and would bind each list to the other's
   * field.
   */
  private TabItemFilterBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout filterDetailLayout, @NonNull RecyclerView filterRecyclerView,
      @NonNull ImageView filterSetCover, @NonNull TextView filterSetName,
      @NonNull RecyclerView filterSetRecyclerView, @NonNull RelativeLayout rlBack) {
    this.rootView = rootView;
    this.filterDetailLayout = filterDetailLayout;
    this.filterRecyclerView = filterRecyclerView;
    this.filterSetCover = filterSetCover;
    this.filterSetName = filterSetName;
    this.filterSetRecyclerView = filterSetRecyclerView;
    this.rlBack = rlBack;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabItemFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabItemFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but not attaching lets the root pick up parent's layout params, while
    // inflate still returns the FrameLayout root.
    View root = inflater.inflate(R.layout.tab_item_filter, parent, false);
    // attachToParent true needs a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabItemFilterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Lookups follow field order. For example, if filter_set_cover and rl_back are both absent,
      // the first two lookups pass, the third returns null and the error names filter_set_cover.
      id = R.id.filter_detail_layout;
      LinearLayout filterDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterDetailLayout == null) {
        break missingId;
      }

      id = R.id.filter_recycler_view;
      RecyclerView filterRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (filterRecyclerView == null) {
        break missingId;
      }

      id = R.id.filter_set_cover;
      ImageView filterSetCover = ViewBindings.findChildViewById(rootView, id);
      if (filterSetCover == null) {
        break missingId;
      }

      id = R.id.filter_set_name;
      TextView filterSetName = ViewBindings.findChildViewById(rootView, id);
      if (filterSetName == null) {
        break missingId;
      }

      id = R.id.filter_set_recycler_view;
      RecyclerView filterSetRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (filterSetRecyclerView == null) {
        break missingId;
      }

      id = R.id.rl_back;
      RelativeLayout rlBack = ViewBindings.findChildViewById(rootView, id);
      if (rlBack == null) {
        break missingId;
      }

      // The FrameLayout cast is the last check; a different root type throws ClassCastException
      // here.
      return new TabItemFilterBinding((FrameLayout) rootView, filterDetailLayout,
          filterRecyclerView, filterSetCover, filterSetName, filterSetRecyclerView, rlBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
