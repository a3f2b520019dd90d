/*
 * Binds fragment_music into a holder of its FrameLayout root and five required children: b,
 * emptyText, emptyView, f and h. The holder also exposes f a second time as recyclerView. inflate
 * always hands the root to bind, which resolves the ids in a fixed order. bind returns a holder
 * only when every id is found, and otherwise throws a NullPointerException naming the first
 * missing one.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.videoeditor.view.recyclerview.GalleryRecyclerView;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the fragment_music layout, each found once by id in bind.
 */
public final class FragmentMusicBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View b;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final View emptyView;

  @NonNull
  public final GalleryRecyclerView f;

  @NonNull
  public final TextView h;

  /** The same view as f, read under this name by other callers. */
  @NonNull
  public final GalleryRecyclerView recyclerView;

  private FragmentMusicBinding(@NonNull FrameLayout rootView, @NonNull View b,
      @NonNull TextView emptyText, @NonNull View emptyView, @NonNull GalleryRecyclerView f,
      @NonNull TextView h) {
    this.rootView = rootView;
    this.b = b;
    this.emptyText = emptyText;
    this.emptyView = emptyView;
    this.f = f;
    this.h = h;
    // The alias is the same object as f, not a second lookup, so any state set through
    // recyclerView is the state of f.
    this.recyclerView = f;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Lookup order is b, empty_text, empty_view, f, h. With everything present except h, four
      // lookups succeed and the block is left at h, whose name then goes into the message.
      id = R.id.b;
      View b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.f;
      GalleryRecyclerView f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.h;
      TextView h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      // Only reached when all five lookups returned views, so every @NonNull field gets a real
      // reference. The root must be a FrameLayout for the cast to succeed.
      return new FragmentMusicBinding((FrameLayout) rootView, b, emptyText, emptyView, f, h);
    }
    // The message uses the resource name of the failing id rather than its number, so the missing
    // view can be found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
