/*
 * Binds the viewpager_inside_recycler layout, a SwipeRefreshLayout root around one
 * NestScrollVerticalRecyclerView. inflate creates the tree, and bind fetches that view by the id b
 * and keeps both. Callers reach the SwipeRefreshLayout through getRoot and the
 * NestScrollVerticalRecyclerView through the field b; both references are fixed once bind returns.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.videoeditor.utils.threelayerscrollconflict.NestScrollVerticalRecyclerView;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the viewpager_inside_recycler layout, each found once by id in bind.
 */
public final class ViewpagerInsideRecyclerBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final NestScrollVerticalRecyclerView b;

  private ViewpagerInsideRecyclerBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull NestScrollVerticalRecyclerView b) {
    this.rootView = rootView;
    this.b = b;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    // Returns the SwipeRefreshLayout itself, typed as such, so callers can use its refresh methods
    // without a cast.
    return rootView;
  }

  @NonNull
  public static ViewpagerInsideRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewpagerInsideRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.viewpager_inside_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewpagerInsideRecyclerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // findChildViewById searches the children of rootView, not rootView itself, so this view
      // must sit below the SwipeRefreshLayout.
      id = R.id.b;
      NestScrollVerticalRecyclerView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      return new ViewpagerInsideRecyclerBinding((SwipeRefreshLayout) rootView, b);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
