/*
 * Turns the layout_sticker_photo_lib_page layout into typed references to its FrameLayout root, a
 * RecyclerView and a DownloadProgressView. Both inflate overloads end in bind, which looks each
 * child up by id. bind either builds the object or throws, so an instance always holds non-null
 * views.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.videoeditor.model.download.DownloadProgressView;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the layout_sticker_photo_lib_page layout, each found once by id in bind.
 */
public final class LayoutStickerPhotoLibPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView stickerList;

  @NonNull
  public final DownloadProgressView downloadProgress;

  /**
   * Private, so an instance can only come from bind, after every child has been found.
   */
  private LayoutStickerPhotoLibPageBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView stickerList, @NonNull DownloadProgressView downloadProgress) {
    this.rootView = rootView;
    this.stickerList = stickerList;
    this.downloadProgress = downloadProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStickerPhotoLibPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStickerPhotoLibPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for that parent. Passing false keeps
    // the return value the layout's own root instead of the parent; attaching is then done by hand
    // below.
    View root = inflater.inflate(R.layout.layout_sticker_photo_lib_page, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStickerPhotoLibPageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.sticker_list;
      // Lookups run in field order, so when both views are missing the error names sticker_list,
      // not download_progress.
      RecyclerView stickerList = ViewBindings.findChildViewById(rootView, id);
      if (stickerList == null) {
        break missingId;
      }

      id = R.id.download_progress;
      DownloadProgressView downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout, even when both
      // children were found.
      return new LayoutStickerPhotoLibPageBinding((FrameLayout) rootView, stickerList, downloadProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
