/*
 * Connects the doodle_color_fragment_layout tree to six fields: a color picker, its
 * CircleRelativeLayout preview, a size picker, a text view, and the downSize and upSize images.
 * inflate builds the tree and bind finds each id in field order, throwing with the name of the
 * first missing id. The private constructor ensures no instance exists with a null field.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.videoeditor.view.CircleRelativeLayout;
import com.prisario.videoeditor.view.seekbar.ColorPickerView;
import com.prisario.videoeditor.view.seekbar.SizePickerView;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the doodle_color_fragment_layout layout, each found once by id in bind.
 */
public final class DoodleColorFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ColorPickerView colorPickView;

  /**
   * The lookup for color_preview requires a CircleRelativeLayout or a subclass; otherwise the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CircleRelativeLayout colorPreview;

  /**
   * downSize and upSize are both ImageView, so only the argument order in bind keeps them in the
   * right fields.
   */
  @NonNull
  public final ImageView downSize;

  @NonNull
  public final SizePickerView sizePickView;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final ImageView upSize;

  private DoodleColorFragmentLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ColorPickerView colorPickView, @NonNull CircleRelativeLayout colorPreview,
      @NonNull ImageView downSize, @NonNull SizePickerView sizePickView,
      @NonNull TextView sizeText, @NonNull ImageView upSize) {
    this.rootView = rootView;
    this.colorPickView = colorPickView;
    this.colorPreview = colorPreview;
    this.downSize = downSize;
    this.sizePickView = sizePickView;
    this.sizeText = sizeText;
    this.upSize = upSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoodleColorFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DoodleColorFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if present, supplies LayoutParams only; attaching is done separately so the
    // binding's root is the inflated LinearLayout and not the parent.
    View root = inflater.inflate(R.layout.doodle_color_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DoodleColorFragmentLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Lookup order is color_pick_view, color_preview, down_size, size_pick_view, size_text,
    // up_size; if both down_size and up_size are missing, only down_size is reported.
    missingId: {
      id = R.id.color_pick_view;
      ColorPickerView colorPickView = ViewBindings.findChildViewById(rootView, id);
      if (colorPickView == null) {
        break missingId;
      }

      id = R.id.color_preview;
      CircleRelativeLayout colorPreview = ViewBindings.findChildViewById(rootView, id);
      if (colorPreview == null) {
        break missingId;
      }

      id = R.id.down_size;
      ImageView downSize = ViewBindings.findChildViewById(rootView, id);
      if (downSize == null) {
        break missingId;
      }

      id = R.id.size_pick_view;
      SizePickerView sizePickView = ViewBindings.findChildViewById(rootView, id);
      if (sizePickView == null) {
        break missingId;
      }

      id = R.id.size_text;
      TextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      id = R.id.up_size;
      ImageView upSize = ViewBindings.findChildViewById(rootView, id);
      if (upSize == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all six children are found, so a wrong root
      // type surfaces as ClassCastException rather than a missing-view error.
      return new DoodleColorFragmentLayoutBinding((LinearLayout) rootView, colorPickView,
          colorPreview, downSize, sizePickView, sizeText, upSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
