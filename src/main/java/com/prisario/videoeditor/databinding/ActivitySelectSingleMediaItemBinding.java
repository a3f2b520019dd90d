/*
 * Gives typed access to the views of the single media item selection layout, whose root is a
 * LinearLayout rather than a FrameLayout. inflate builds the tree detached, attaches it on request
 * and passes the root to bind, which finds seven required views in order. bind throws on the first
 * missing id and otherwise builds the binding, whose final fields keep pointing at that tree.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the activity_select_single_media_item layout, each found once by id in bind.
 */
public final class ActivitySelectSingleMediaItemBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, so getRoot returns a LinearLayout and bind casts the root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView mediaItemSerialNumberToggle;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final LinearLayout trimButtons;

  @NonNull
  public final ImageView trimIcon;

  @NonNull
  public final TextView trimText;

  @NonNull
  public final FrameLayout videoContainer;

  /**
   * Private; reached only from bind after every view was found.
   */
  private ActivitySelectSingleMediaItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView back, @NonNull ImageView mediaItemSerialNumberToggle,
      @NonNull ImageView previewImage, @NonNull LinearLayout trimButtons,
      @NonNull ImageView trimIcon, @NonNull TextView trimText,
      @NonNull FrameLayout videoContainer) {
    this.rootView = rootView;
    this.back = back;
    this.mediaItemSerialNumberToggle = mediaItemSerialNumberToggle;
    this.previewImage = previewImage;
    this.trimButtons = trimButtons;
    this.trimIcon = trimIcon;
    this.trimText = trimText;
    this.videoContainer = videoContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectSingleMediaItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the returned root sits outside any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectSingleMediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only lends the root its layout params. Attaching happens in addView
    // below, which throws NullPointerException for a null parent with attachToParent true.
    View root = inflater.inflate(R.layout.activity_select_single_media_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectSingleMediaItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Each lookup sets id first, so the break leaves id at the first absent view. If back and
    // media_item_serial_number_toggle are found but preview_image is not, the error names
    // preview_image and the last four ids are never searched.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.media_item_serial_number_toggle;
      ImageView mediaItemSerialNumberToggle = ViewBindings.findChildViewById(rootView, id);
      if (mediaItemSerialNumberToggle == null) {
        break missingId;
      }

      id = R.id.preview_image;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.trim_buttons;
      LinearLayout trimButtons = ViewBindings.findChildViewById(rootView, id);
      if (trimButtons == null) {
        break missingId;
      }

      id = R.id.trim_icon;
      ImageView trimIcon = ViewBindings.findChildViewById(rootView, id);
      if (trimIcon == null) {
        break missingId;
      }

      id = R.id.trim_text;
      TextView trimText = ViewBindings.findChildViewById(rootView, id);
      if (trimText == null) {
        break missingId;
      }

      id = R.id.video_container;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      // A FrameLayout or any other root that is not a LinearLayout makes this cast throw
      // ClassCastException.
      return new ActivitySelectSingleMediaItemBinding((LinearLayout) rootView, back,
          mediaItemSerialNumberToggle, previewImage, trimButtons, trimIcon, trimText,
          videoContainer);
    }
    // The resource name, in package:type/entry form, replaces the bare id in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
