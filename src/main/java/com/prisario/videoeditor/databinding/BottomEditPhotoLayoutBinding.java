/*
 * Binds the bottom_edit_photo_layout layout's ConstraintLayout root to its two required children,
 * a RecyclerView and a ToastDisableTabLayout. inflate produces the tree and bind checks it. The
 * RecyclerView is exposed under two field names that share one reference, and construction goes
 * only through bind, which throws naming the first missing id.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.videoeditor.view.ToastDisableTabLayout;

import photo.video.maker.music.slideshow.R;

public final class BottomEditPhotoLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView bottomRecyclerview;

  /** The same view as bottomRecyclerview, read under this name by other callers. */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ToastDisableTabLayout editTabs;

  /**
   * Takes a single RecyclerView argument and stores it in both bottomRecyclerview and
   * recyclerView, so the two fields can never refer to different views.
   */
  private BottomEditPhotoLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView bottomRecyclerview, @NonNull ToastDisableTabLayout editTabs) {
    this.rootView = rootView;
    this.bottomRecyclerview = bottomRecyclerview;
    this.recyclerView = bottomRecyclerview;
    this.editTabs = editTabs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomEditPhotoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomEditPhotoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's own root view is returned; with attachToParent
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.bottom_edit_photo_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomEditPhotoLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Target of each failed lookup's break; id then holds the id not found, for example
    // R.id.edit_tabs when only the recycler view exists.
    missingId: {
      id = R.id.bottom_recyclerview;
      RecyclerView bottomRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (bottomRecyclerview == null) {
        break missingId;
      }

      id = R.id.edit_tabs;
      ToastDisableTabLayout editTabs = ViewBindings.findChildViewById(rootView, id);
      if (editTabs == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // after both lookups have succeeded.
      return new BottomEditPhotoLayoutBinding((ConstraintLayout) rootView, bottomRecyclerview,
          editTabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
