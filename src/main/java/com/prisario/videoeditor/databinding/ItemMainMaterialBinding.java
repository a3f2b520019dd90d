/*
 * Wraps the item_main_material layout, a FrameLayout root holding a click view, a background image
 * and a title. inflate creates the tree and passes its root to bind. bind finds the three children
 * by id and returns a binding that holds them, or throws naming the first id it could not find.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the item_main_material layout, each found once by id in bind.
 */
public final class ItemMainMaterialBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed only as View, so any view class under this id passes the lookup, and callers get no
   * widget-specific methods from it.
   */
  @NonNull
  public final View clickView;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final TextView tvTitle;

  private ItemMainMaterialBinding(@NonNull FrameLayout rootView, @NonNull View clickView,
      @NonNull ImageView ivBackground, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clickView = clickView;
    this.ivBackground = ivBackground;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): the root is created detached and without parent
   * layout params.
   */
  @NonNull
  public static ItemMainMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMainMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; attachment happens only through the addView
    // below, and only when asked.
    View root = inflater.inflate(R.layout.item_main_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMainMaterialBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Lookups go click_view, iv_background, tv_title; the first null ends the block with id
      // still set to that entry.
      id = R.id.click_view;
      View clickView = ViewBindings.findChildViewById(rootView, id);
      if (clickView == null) {
        break missingId;
      }

      id = R.id.iv_background;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes a FrameLayout root; any other root type throws ClassCastException here,
      // after all three lookups have passed.
      return new ItemMainMaterialBinding((FrameLayout) rootView, clickView, ivBackground, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
