/*
 * Binds the bottom_select_layout layout: its ConstraintLayout root plus three required children, a
 * RecyclerView, a LinearLayout and a ToastDisableTabLayout. inflate builds the tree and then calls
 * bind. bind looks the children up in a fixed order and constructs the binding only when all three
 * exist; otherwise it throws an exception naming the first missing id.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.videoeditor.view.ToastDisableTabLayout;

import photo.video.maker.music.slideshow.R;

public final class BottomSelectLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView bottomRecyclerview;

  @NonNull
  public final LinearLayout groupTab;

  @NonNull
  public final ToastDisableTabLayout themeTab;

  /**
   * Private, so the only path to an instance is bind, which has already checked each argument
   * against null.
   */
  private BottomSelectLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView bottomRecyclerview, @NonNull LinearLayout groupTab,
      @NonNull ToastDisableTabLayout themeTab) {
    this.rootView = rootView;
    this.bottomRecyclerview = bottomRecyclerview;
    this.groupTab = groupTab;
    this.themeTab = themeTab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSelectLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout root itself comes back; parent only lends
    // LayoutParams, and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_select_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSelectLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order bottom_recyclerview, group_tab, theme_tab. If group_tab is absent,
    // id is R.id.group_tab at the break and theme_tab is never searched.
    missingId: {
      id = R.id.bottom_recyclerview;
      RecyclerView bottomRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (bottomRecyclerview == null) {
        break missingId;
      }

      id = R.id.group_tab;
      LinearLayout groupTab = ViewBindings.findChildViewById(rootView, id);
      if (groupTab == null) {
        break missingId;
      }

      id = R.id.theme_tab;
      ToastDisableTabLayout themeTab = ViewBindings.findChildViewById(rootView, id);
      if (themeTab == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast; any other root type throws
      // ClassCastException here.
      return new BottomSelectLayoutBinding((ConstraintLayout) rootView, bottomRecyclerview,
          groupTab, themeTab);
    }
    // getResourceName converts the numeric id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
