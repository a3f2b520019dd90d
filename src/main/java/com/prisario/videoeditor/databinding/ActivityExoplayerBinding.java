/*
 * Binds activity_exoplayer, a FrameLayout root holding an androidx.media3 PlayerView, a Toolbar,
 * and two plain views for status and navigation bar space. inflate builds the tree and passes the
 * root to bind. bind checks four ids in order and then calls the private constructor, or throws
 * naming the first id it could not find.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the activity_exoplayer layout, each found once by id in bind.
 */
public final class ActivityExoplayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View, so any view class under navigation_bar_space is accepted.
   */
  @NonNull
  public final View navigationBarSpace;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final View statusBarSpace;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, once all four children are non-null.
   */
  private ActivityExoplayerBinding(@NonNull FrameLayout rootView, @NonNull View navigationBarSpace,
      @NonNull PlayerView playerView, @NonNull View statusBarSpace, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.navigationBarSpace = navigationBarSpace;
    this.playerView = playerView;
    this.statusBarSpace = statusBarSpace;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExoplayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExoplayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so that the layout root is returned for bind. The parent still
    // sets layout parameters.
    View root = inflater.inflate(R.layout.activity_exoplayer, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExoplayerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Lookups stop at the first null. With player_view and toolbar both missing, the error names
    // player_view.
    missingId: {
      id = R.id.navigation_bar_space;
      // findChildViewById searches below the root only, and returns null when the id is absent.
      View navigationBarSpace = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarSpace == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.status_bar_space;
      View statusBarSpace = ViewBindings.findChildViewById(rootView, id);
      if (statusBarSpace == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all lookups succeed, and throws ClassCastException
      // for a different root class.
      return new ActivityExoplayerBinding((FrameLayout) rootView, navigationBarSpace, playerView,
          statusBarSpace, toolbar);
    }
    // id still holds the failed lookup, given back as package:type/entry text, e.g. ending in
    // id/status_bar_space.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
