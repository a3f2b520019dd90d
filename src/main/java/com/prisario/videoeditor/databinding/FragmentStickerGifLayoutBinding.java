/*
 * Binds fragment_sticker_gif_layout into a holder of its FrameLayout root and four required
 * children, b, c, d and e, typed as a ButtonProgressView, a View, a GalleryRecyclerView and a
 * PAGImageView. inflate inflates the layout, optionally attaches it and calls bind. bind finds
 * each child by id in that order and returns the holder only when all four exist. Otherwise it
 * throws a NullPointerException naming the first missing id.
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
 * Holds the root and the child views of the fragment_sticker_gif_layout layout, each found once by id in bind.
 */
public final class FragmentStickerGifLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonProgressView b;

  @NonNull
  public final View c;

  @NonNull
  public final GalleryRecyclerView d;

  @NonNull
  public final PAGImageView e;

  private FragmentStickerGifLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ButtonProgressView b, @NonNull View c, @NonNull GalleryRecyclerView d,
      @NonNull PAGImageView e) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStickerGifLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStickerGifLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sticker_gif_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStickerGifLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Order is b, c, d, e. A layout lacking both c and e reports c, since the lookup stops at
      // the first id that finds nothing.
      id = R.id.b;
      ButtonProgressView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.c;
      View c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.d;
      GalleryRecyclerView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.e;
      // findChildViewById returns the requested type, so a view under this id that is not a
      // PAGImageView throws ClassCastException here rather than being reported as missing.
      PAGImageView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      return new FragmentStickerGifLayoutBinding((FrameLayout) rootView, b, c, d, e);
    }
    // id holds the id of the lookup that failed, so the message always names the view that broke
    // out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
