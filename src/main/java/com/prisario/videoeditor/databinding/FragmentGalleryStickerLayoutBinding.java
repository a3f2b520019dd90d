/*
 * Binds fragment_gallery_sticker_layout into a holder of its FrameLayout root and two required
 * children, c and d. inflate inflates the layout and optionally attaches it, then hands the root
 * to bind. bind resolves each id in a fixed order, and the first id that finds no view ends the
 * lookup and is named in a NullPointerException.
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

import com.prisario.videoeditor.view.recyclerview.GalleryRecyclerView;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the fragment_gallery_sticker_layout layout, each found once by id in bind.
 */
public final class FragmentGalleryStickerLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View c;

  @NonNull
  public final GalleryRecyclerView d;

  private FragmentGalleryStickerLayoutBinding(@NonNull FrameLayout rootView, @NonNull View c,
      @NonNull GalleryRecyclerView d) {
    this.rootView = rootView;
    this.c = c;
    this.d = d;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGalleryStickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the returned root is detached, and the root attributes in the
    // layout get no container to build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGalleryStickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_gallery_sticker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGalleryStickerLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Order matters only for the error: if both c and d are absent, the message names c, because
      // the lookup stops at the first miss.
      id = R.id.c;
      View c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.d;
      // findChildViewById returns its result as the requested type, so a view under this id that
      // is not a GalleryRecyclerView throws ClassCastException here instead of taking the
      // missing-id path.
      GalleryRecyclerView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      return new FragmentGalleryStickerLayoutBinding((FrameLayout) rootView, c, d);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
