/*
 * Binds the bottom_select_tab_layout layout's ConstraintLayout root to three required children: a
 * RecyclerView, an AppCompatImageView and a ToastDisableTabLayout. The RecyclerView and the image
 * view are each exposed under two field names set from the same reference, giving five public
 * fields over three views. inflate produces the tree, and bind checks and wraps it, throwing on
 * the first missing id.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.videoeditor.view.ToastDisableTabLayout;

import photo.video.maker.music.slideshow.R;

public final class BottomSelectTabLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView bottomRecyclerview;

  /** The same view as bottomRecyclerview, read under this name by other callers. */
  @NonNull
  public final RecyclerView listContainer;

  @NonNull
  public final AppCompatImageView ivNone;

  /** The same view as ivNone, read under this name by other callers. */
  @NonNull
  public final AppCompatImageView btnNone;

  @NonNull
  public final ToastDisableTabLayout themeTab;

  /**
   * Three view arguments fill five fields: listContainer copies bottomRecyclerview and btnNone
   * copies ivNone, so each pair always refers to one view.
   */
  private BottomSelectTabLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView bottomRecyclerview, @NonNull AppCompatImageView ivNone,
      @NonNull ToastDisableTabLayout themeTab) {
    this.rootView = rootView;
    this.bottomRecyclerview = bottomRecyclerview;
    this.listContainer = bottomRecyclerview;
    this.ivNone = ivNone;
    this.btnNone = ivNone;
    this.themeTab = themeTab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSelectTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSelectTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout root is returned; parent only supplies
    // LayoutParams and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_select_tab_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSelectTabLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Trace: if iv_none is missing, the break leaves id as R.id.iv_none, theme_tab is never looked
    // up, and the message names iv_none.
    missingId: {
      id = R.id.bottom_recyclerview;
      RecyclerView bottomRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (bottomRecyclerview == null) {
        break missingId;
      }

      id = R.id.iv_none;
      AppCompatImageView ivNone = ViewBindings.findChildViewById(rootView, id);
      if (ivNone == null) {
        break missingId;
      }

      id = R.id.theme_tab;
      ToastDisableTabLayout themeTab = ViewBindings.findChildViewById(rootView, id);
      if (themeTab == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; another root type throws ClassCastException after
      // all three lookups succeed.
      return new BottomSelectTabLayoutBinding((ConstraintLayout) rootView, bottomRecyclerview,
          ivNone, themeTab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
