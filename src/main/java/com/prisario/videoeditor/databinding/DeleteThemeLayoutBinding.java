/*
 * Wraps the delete_theme_layout tree so callers reach its toolbar, list, empty view and three
 * image views through fields instead of repeated lookups. inflate creates the tree and bind fills
 * the six fields, failing fast with the name of the first id absent from the tree. Instances only
 * come from bind, so no field is ever null.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.videoeditor.view.recyclerview.GalleryRecyclerView;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the delete_theme_layout layout, each found once by id in bind.
 */
public final class DeleteThemeLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView delete;

  /**
   * Declared as plain View, so a view of any class carrying the empty_view id is accepted, and
   * callers get only View methods on it without a cast.
   */
  @NonNull
  public final View emptyView;

  @NonNull
  public final ImageView multiMode;

  @NonNull
  public final GalleryRecyclerView recyclerView;

  @NonNull
  public final ImageView selectAll;

  /**
   * Typed as the androidx Toolbar here, while the toolbar id in the edit clip trim layout binds to
   * CustomToolbarLayout; each bind checks only the tree it is given.
   */
  @NonNull
  public final Toolbar toolbar;

  private DeleteThemeLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView delete,
      @NonNull View emptyView, @NonNull ImageView multiMode,
      @NonNull GalleryRecyclerView recyclerView, @NonNull ImageView selectAll,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.delete = delete;
    this.emptyView = emptyView;
    this.multiMode = multiMode;
    this.recyclerView = recyclerView;
    this.selectAll = selectAll;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeleteThemeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeleteThemeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's LayoutParams here; attachment happens in the
    // next step so root keeps pointing at the inflated LinearLayout.
    View root = inflater.inflate(R.layout.delete_theme_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeleteThemeLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.delete;
      ImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.multi_mode;
      ImageView multiMode = ViewBindings.findChildViewById(rootView, id);
      if (multiMode == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // If the view under recycler_view is not a GalleryRecyclerView, this generic lookup throws
      // ClassCastException rather than breaking out as missing.
      GalleryRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.select_all;
      ImageView selectAll = ViewBindings.findChildViewById(rootView, id);
      if (selectAll == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; bind on any other root type throws
      // ClassCastException even when all six children are found.
      return new DeleteThemeLayoutBinding((LinearLayout) rootView, delete, emptyView, multiMode,
          recyclerView, selectAll, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
