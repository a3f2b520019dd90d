/*
 * Gives typed access to the views of the photo preview layout. inflate creates the tree detached,
 * attaches it on request and passes it to bind, which searches for six required children in a
 * fixed order and fails on the first that is absent. One found ImageView fills two fields, so the
 * binding exposes seven views from six lookups.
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
import androidx.viewpager2.widget.ViewPager2;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the activity_preview_photo layout, each found once by id in bind.
 */
public final class ActivityPreviewPhotoBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind requires the layout's root to be a FrameLayout, or its cast fails.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView mediaItemSerialNumberToggle;

  /** The same view as mediaItemSerialNumberToggle, read under this name by other callers. */
  @NonNull
  public final ImageView selectButton;

  @NonNull
  public final LinearLayout trimButtons;

  @NonNull
  public final ImageView trimIcon;

  @NonNull
  public final TextView trimText;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityPreviewPhotoBinding(@NonNull FrameLayout rootView, @NonNull ImageView back,
      @NonNull ImageView mediaItemSerialNumberToggle, @NonNull LinearLayout trimButtons,
      @NonNull ImageView trimIcon, @NonNull TextView trimText, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.back = back;
    this.mediaItemSerialNumberToggle = mediaItemSerialNumberToggle;
    // bind passes a single view, so both fields point at the one ImageView, and a listener or
    // visibility change made through either name shows on the same widget.
    this.selectButton = mediaItemSerialNumberToggle;
    this.trimButtons = trimButtons;
    this.trimIcon = trimIcon;
    this.trimText = trimText;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPreviewPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the result is never added to any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPreviewPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; parent, when given, only informs the root's layout params until
    // the explicit addView below. A null parent with attachToParent true throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_preview_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPreviewPhotoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Each id is assigned before its lookup, so after a break id names the first absent view. If
    // back is present but media_item_serial_number_toggle is not, the error reports the toggle and
    // the four later ids go unchecked.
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

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Only reached with all six views non-null, which keeps every NonNull field true.
      return new ActivityPreviewPhotoBinding((FrameLayout) rootView, back,
          mediaItemSerialNumberToggle, trimButtons, trimIcon, trimText, viewPager);
    }
    // getResourceName gives the package:type/entry name for id, so the message names the view
    // instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
