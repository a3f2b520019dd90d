/*
 * Binds fragment_history_sticker_layout into a holder of its FrameLayout root and the required
 * children b and c, and also exposes c under a second name. inflate always goes through bind. bind
 * checks b and then c, and returns a holder only when both are found. A missing one ends the block
 * and is reported by resource name in a NullPointerException.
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
 * Holds the root and the child views of the fragment_history_sticker_layout layout, each found once by id in bind.
 */
public final class FragmentHistoryStickerLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View b;

  @NonNull
  public final GalleryRecyclerView c;

  /** The same view as c, read under this name by other callers. */
  @NonNull
  public final GalleryRecyclerView recyclerView;

  private FragmentHistoryStickerLayoutBinding(@NonNull FrameLayout rootView, @NonNull View b,
      @NonNull GalleryRecyclerView c) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    // The alias takes the very reference stored in c, so both final fields always point at one
    // view and changes made through either name are seen through the other.
    this.recyclerView = c;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryStickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryStickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_history_sticker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryStickerLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // If b is missing, c is never looked up, and the error names b.
      id = R.id.b;
      View b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.c;
      GalleryRecyclerView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      return new FragmentHistoryStickerLayoutBinding((FrameLayout) rootView, b, c);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    // It throws Resources.NotFoundException itself if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
