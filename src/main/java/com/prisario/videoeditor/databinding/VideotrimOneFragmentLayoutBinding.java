/*
 * Wraps the videotrim_one_fragment_layout tree, a FrameLayout root holding one VideoTrimView.
 * inflate expands the layout, and bind finds that view by id and pairs it with the root. With a
 * single lookup, the only failures are a missing video_trim_view, which throws, and a root that is
 * not a FrameLayout, which fails the cast.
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

import com.prisario.videoeditor.view.VideoTrimView;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the videotrim_one_fragment_layout layout, each found once by id in bind.
 */
public final class VideotrimOneFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VideoTrimView videoTrimView;

  private VideotrimOneFragmentLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull VideoTrimView videoTrimView) {
    this.rootView = rootView;
    this.videoTrimView = videoTrimView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideotrimOneFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideotrimOneFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached and only added by hand afterwards, so the returned view
    // is the layout root, which bind needs for its FrameLayout cast.
    View root = inflater.inflate(R.layout.videotrim_one_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideotrimOneFragmentLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.video_trim_view;
      VideoTrimView videoTrimView = ViewBindings.findChildViewById(rootView, id);
      if (videoTrimView == null) {
        break missingId;
      }

      // The cast runs only after the lookup succeeds, so a wrong root type surfaces as
      // ClassCastException rather than as the missing-view error.
      return new VideotrimOneFragmentLayoutBinding((FrameLayout) rootView, videoTrimView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
