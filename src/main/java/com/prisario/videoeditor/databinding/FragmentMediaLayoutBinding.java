/*
 * Binds fragment_media_layout into a holder of its FrameLayout root and the required children b
 * and c, and exposes b a second time as recyclerView. Both inflate overloads route the inflated
 * root through bind. bind looks up b and then c and throws a NullPointerException naming the first
 * one not found.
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

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the fragment_media_layout layout, each found once by id in bind.
 */
public final class FragmentMediaLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView b;

  @NonNull
  public final View c;

  /** The same view as b, read under this name by other callers. */
  @NonNull
  public final RecyclerView recyclerView;

  private FragmentMediaLayoutBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView b,
      @NonNull View c) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    // recyclerView receives the same reference as b, so the two final fields can never point at
    // different views.
    this.recyclerView = b;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params for that parent.
    // addView below then attaches it only on request.
    View root = inflater.inflate(R.layout.fragment_media_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // b is looked up before c, so a layout lacking both reports b.
      id = R.id.b;
      RecyclerView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.c;
      View c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      return new FragmentMediaLayoutBinding((FrameLayout) rootView, b, c);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
