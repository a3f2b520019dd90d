/*
 * Wraps the material_pager_holder_recycler layout, whose root is itself a RecyclerView, so the
 * binding holds only that root and has no children to look up.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the material_pager_holder_recycler layout, each found once by id in bind.
 */
public final class MaterialPagerHolderRecyclerBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  private MaterialPagerHolderRecyclerBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialPagerHolderRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaterialPagerHolderRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the returned view the RecyclerView itself.
    // attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.material_pager_holder_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialPagerHolderRecyclerBinding bind(@NonNull View rootView) {
    // The explicit check turns a null root into a NullPointerException with the message rootView.
    // A root that is not a RecyclerView fails the cast below with ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new MaterialPagerHolderRecyclerBinding((RecyclerView) rootView);
  }
}
