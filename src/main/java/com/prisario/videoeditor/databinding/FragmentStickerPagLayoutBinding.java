/*
 * Binds fragment_sticker_pag_layout into a holder of its FrameLayout root and four required
 * children: a ButtonProgressView download button, an empty view, a PAGImageView and a
 * GalleryRecyclerView. The inflate overloads inflate the layout, optionally attach it and then
 * call bind. bind looks the children up by id in a fixed order and builds the holder only when
 * every one is present. The first absent id is named in a NullPointerException.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.photoeditor.model.download.ButtonProgressView;
import com.prisario.videoeditor.view.recyclerview.GalleryRecyclerView;
import org.libpag.PAGImageView;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the fragment_sticker_pag_layout layout, each found once by id in bind.
 */
public final class FragmentStickerPagLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonProgressView downloadButton;

  @NonNull
  public final View emptyView;

  @NonNull
  public final PAGImageView pagView;

  @NonNull
  public final GalleryRecyclerView recyclerView;

  private FragmentStickerPagLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ButtonProgressView downloadButton, @NonNull View emptyView,
      @NonNull PAGImageView pagView, @NonNull GalleryRecyclerView recyclerView) {
    this.rootView = rootView;
    this.downloadButton = downloadButton;
    this.emptyView = emptyView;
    this.pagView = pagView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStickerPagLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStickerPagLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With parent given but attach off, the inflater still uses the parent to build the root's
    // layout params. The attach happens afterwards only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_sticker_pag_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStickerPagLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Ids are resolved as download_button, empty_view, pag_view, recycler_view. If pag_view and
      // recycler_view are both absent, the error names pag_view alone.
      id = R.id.download_button;
      ButtonProgressView downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.pag_view;
      PAGImageView pagView = ViewBindings.findChildViewById(rootView, id);
      if (pagView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      GalleryRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // All four references are non-null here. The root must be a FrameLayout, or this cast throws
      // ClassCastException.
      return new FragmentStickerPagLayoutBinding((FrameLayout) rootView, downloadButton, emptyView,
          pagView, recyclerView);
    }
    // The resource name is looked up only on the failure path, so successful binds never touch
    // Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
