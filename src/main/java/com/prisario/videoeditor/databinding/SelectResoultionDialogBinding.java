/*
 * Binds the select_resoultion_dialog layout: a LinearLayout root containing a RadioGroup bound as
 * ratioGroup and a LinearLayout bound as sizeGroup. Both inflate overloads route through bind.
 * bind looks up ratio_group and then size_group, and returns only when both are found.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the select_resoultion_dialog layout, each found once by id in bind.
 */
public final class SelectResoultionDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup ratioGroup;

  @NonNull
  public final LinearLayout sizeGroup;

  private SelectResoultionDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup ratioGroup, @NonNull LinearLayout sizeGroup) {
    this.rootView = rootView;
    this.ratioGroup = ratioGroup;
    this.sizeGroup = sizeGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectResoultionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectResoultionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that the return value is the layout root. When
    // attachToParent is true, the addView call below requires a non-null parent.
    View root = inflater.inflate(R.layout.select_resoultion_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectResoultionDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // If ratio_group is missing, the block is left at once and size_group is never checked, so
      // the error names only ratio_group.
      id = R.id.ratio_group;
      RadioGroup ratioGroup = ViewBindings.findChildViewById(rootView, id);
      if (ratioGroup == null) {
        break missingId;
      }

      id = R.id.size_group;
      LinearLayout sizeGroup = ViewBindings.findChildViewById(rootView, id);
      if (sizeGroup == null) {
        break missingId;
      }

      return new SelectResoultionDialogBinding((LinearLayout) rootView, ratioGroup, sizeGroup);
    }
    // id still holds the last lookup attempted, which is the one that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
