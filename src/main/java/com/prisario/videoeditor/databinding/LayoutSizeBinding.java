/*
 * Binds the layout_size layout: a LinearLayout root holding two image views, a custom
 * SizePickerView and a text view. inflate creates the tree and hands the root to bind, which
 * resolves four ids in a fixed order and builds the binding. If an id is missing, bind stops there
 * and throws a NullPointerException with its resource name. The binding holds references only and
 * wires no clicks between the views.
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

import com.prisario.videoeditor.view.seekbar.SizePickerView;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the layout_size layout, each found once by id in bind.
 */
public final class LayoutSizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView downSize;

  /**
   * Declared as the custom SizePickerView, so a view of any other class under size_picker fails
   * with ClassCastException in bind rather than with the missing-view error.
   */
  @NonNull
  public final SizePickerView sizePicker;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final ImageView upSize;

  private LayoutSizeBinding(@NonNull LinearLayout rootView, @NonNull ImageView downSize,
      @NonNull SizePickerView sizePicker, @NonNull TextView sizeText, @NonNull ImageView upSize) {
    this.rootView = rootView;
    this.downSize = downSize;
    this.sizePicker = sizePicker;
    this.sizeText = sizeText;
    this.upSize = upSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attachment.
   */
  @NonNull
  public static LayoutSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSizeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // down_size, size_picker, size_text and up_size are checked in that order, and id keeps the
      // last one tried when the block is left early.
      id = R.id.down_size;
      ImageView downSize = ViewBindings.findChildViewById(rootView, id);
      if (downSize == null) {
        break missingId;
      }

      id = R.id.size_picker;
      SizePickerView sizePicker = ViewBindings.findChildViewById(rootView, id);
      if (sizePicker == null) {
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

      // All four lookups passed; the root cast needs a LinearLayout.
      return new LayoutSizeBinding((LinearLayout) rootView, downSize, sizePicker, sizeText,
          upSize);
    }
    // getResourceName throws Resources.NotFoundException if the id is unknown to the root's
    // resources, in which case that exception escapes instead of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
