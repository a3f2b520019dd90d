/*
 * Binds the item_material layout, whose root is a SquareFrameLayout, to eight child views found by
 * id: four image views, a download progress view, two text views and a click area. inflate feeds
 * its new root into bind. bind checks each id in turn and either builds the immutable binding or
 * stops at the first missing one. In that case it throws a NullPointerException carrying that id's
 * resource name.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.videoeditor.model.download.DownloadProgressView;
import com.prisario.videoeditor.view.square.SquareFrameLayout;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the item_material layout, each found once by id in bind.
 */
public final class ItemMaterialBinding implements ViewBinding {
  /**
   * Typed as the custom SquareFrameLayout, so getRoot returns it without callers needing a cast.
   */
  @NonNull
  private final SquareFrameLayout rootView;

  @NonNull
  public final View clickArea;

  @NonNull
  public final ImageView downloadIcon;

  /**
   * The lookup is generic, so the field takes the declared custom type; a view of another class
   * under download_progress fails with ClassCastException in bind, not with the missing-view
   * error.
   */
  @NonNull
  public final DownloadProgressView downloadProgress;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final ImageView selectIcon;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView usedMark;

  private ItemMaterialBinding(@NonNull SquareFrameLayout rootView, @NonNull View clickArea,
      @NonNull ImageView downloadIcon, @NonNull DownloadProgressView downloadProgress,
      @NonNull TextView durationText, @NonNull ImageView selectIcon, @NonNull ImageView thumbnail,
      @NonNull TextView titleText, @NonNull ImageView usedMark) {
    this.rootView = rootView;
    this.clickArea = clickArea;
    this.downloadIcon = downloadIcon;
    this.downloadProgress = downloadProgress;
    this.durationText = durationText;
    this.selectIcon = selectIcon;
    this.thumbnail = thumbnail;
    this.titleText = titleText;
    this.usedMark = usedMark;
  }

  @Override
  @NonNull
  public SquareFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true and parent is null, addView below throws NullPointerException after
   * inflation has already happened.
   */
  @NonNull
  public static ItemMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMaterialBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Ids are checked in the order listed, and only the first missing one is reported even when
      // several are absent, so supplying one may expose the next on the following run.
      id = R.id.click_area;
      View clickArea = ViewBindings.findChildViewById(rootView, id);
      if (clickArea == null) {
        break missingId;
      }

      id = R.id.download_icon;
      ImageView downloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (downloadIcon == null) {
        break missingId;
      }

      id = R.id.download_progress;
      DownloadProgressView downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      // duration_text is resolved only within this root's descendants, so sharing the id with the
      // audio item layout does not mix their views.
      id = R.id.duration_text;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.select_icon;
      ImageView selectIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectIcon == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.used_mark;
      ImageView usedMark = ViewBindings.findChildViewById(rootView, id);
      if (usedMark == null) {
        break missingId;
      }

      // Reached only if all eight lookups returned non-null views, which is what lets every field
      // be declared NonNull.
      return new ItemMaterialBinding((SquareFrameLayout) rootView, clickArea, downloadIcon,
          downloadProgress, durationText, selectIcon, thumbnail, titleText, usedMark);
    }
    // getResourceName turns the int id back into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
