/*
 * Inflates activity_add_blank_layout and wraps it with typed references to its root LinearLayout
 * and five child views. inflate passes the new view to bind. bind looks up each child by id once,
 * then either returns a binding that holds all of them or fails, naming the first id it could not
 * find.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.videoeditor.view.BlankView;
import com.prisario.videoeditor.view.CircleRelativeLayout;
import com.prisario.videoeditor.view.CustomToolbarLayout;
import com.prisario.videoeditor.view.seekbar.ColorPickerView;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the activity_add_blank_layout layout, each found once by id in bind.
 */
public final class ActivityAddBlankLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BlankView blankView;

  @NonNull
  public final ColorPickerView colorPicker;

  @NonNull
  public final CircleRelativeLayout colorPreview;

  @NonNull
  public final RelativeLayout rlOk;

  @NonNull
  public final CustomToolbarLayout toolbar;

  private ActivityAddBlankLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull BlankView blankView, @NonNull ColorPickerView colorPicker,
      @NonNull CircleRelativeLayout colorPreview, @NonNull RelativeLayout rlOk,
      @NonNull CustomToolbarLayout toolbar) {
    this.rootView = rootView;
    this.blankView = blankView;
    this.colorPicker = colorPicker;
    this.colorPreview = colorPreview;
    this.rlOk = rlOk;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddBlankLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddBlankLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; when attachToParent is true it is added here, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_add_blank_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddBlankLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first one that fails, so only that id is
      // reported.
      id = R.id.blank_view;
      BlankView blankView = ViewBindings.findChildViewById(rootView, id);
      if (blankView == null) {
        break missingId;
      }

      id = R.id.color_picker;
      ColorPickerView colorPicker = ViewBindings.findChildViewById(rootView, id);
      if (colorPicker == null) {
        break missingId;
      }

      id = R.id.color_preview;
      CircleRelativeLayout colorPreview = ViewBindings.findChildViewById(rootView, id);
      if (colorPreview == null) {
        break missingId;
      }

      id = R.id.rl_ok;
      RelativeLayout rlOk = ViewBindings.findChildViewById(rootView, id);
      if (rlOk == null) {
        break missingId;
      }

      id = R.id.toolbar;
      CustomToolbarLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another type throws ClassCastException.
      return new ActivityAddBlankLayoutBinding((LinearLayout) rootView, blankView, colorPicker,
          colorPreview, rlOk, toolbar);
    }
    // getResourceName turns the numeric id back into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
