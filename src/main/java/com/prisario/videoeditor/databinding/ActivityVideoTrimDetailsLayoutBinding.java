/*
 * Turns the activity_video_trim_details_layout tree into one object whose fields point straight at
 * eight child views. Both inflate overloads build the tree and pass its root to bind. bind looks
 * up every child in a fixed order and either returns a full binding or throws, naming the first id
 * it could not find. The constructor is private, so bind is the only way to get an instance and
 * every field of every instance is set.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediasdk.view.VideoGLTextureView;
import com.prisario.videoeditor.view.CustomToolbarLayout;
import com.prisario.videoeditor.view.CustomViewPager;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the activity_video_trim_details_layout layout, each found once by id in bind.
 */
public final class ActivityVideoTrimDetailsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomViewPager customViewPager;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final RelativeLayout rlExprot;

  @NonNull
  public final RelativeLayout rlVideo;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final ImageView timeSetting;

  @NonNull
  public final CustomToolbarLayout titleBar;

  @NonNull
  public final VideoGLTextureView videoTextureView;

  /**
   * ivPlay and timeSetting are both ImageView, and rlExprot and rlVideo are both RelativeLayout,
   * so bind must pass its arguments in exactly this order; a swap would still compile.
   */
  private ActivityVideoTrimDetailsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomViewPager customViewPager, @NonNull ImageView ivPlay,
      @NonNull RelativeLayout rlExprot, @NonNull RelativeLayout rlVideo,
      @NonNull TabLayout tablayout, @NonNull ImageView timeSetting,
      @NonNull CustomToolbarLayout titleBar, @NonNull VideoGLTextureView videoTextureView) {
    this.rootView = rootView;
    this.customViewPager = customViewPager;
    this.ivPlay = ivPlay;
    this.rlExprot = rlExprot;
    this.rlVideo = rlVideo;
    this.tablayout = tablayout;
    this.timeSetting = timeSetting;
    this.titleBar = titleBar;
    this.videoTextureView = videoTextureView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout attributes are not resolved against a container and
   * the caller attaches the root itself.
   */
  @NonNull
  public static ActivityVideoTrimDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoTrimDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. The parent still supplies
    // LayoutParams, and root stays the inflated layout instead of the parent that inflate returns
    // when it attaches.
    View root = inflater.inflate(R.layout.activity_video_trim_details_layout, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoTrimDetailsLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.custom_view_pager;
      // The lookup is generic, so a view with this id but of another class throws
      // ClassCastException here rather than taking the missing-view branch.
      CustomViewPager customViewPager = ViewBindings.findChildViewById(rootView, id);
      if (customViewPager == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.rl_exprot;
      RelativeLayout rlExprot = ViewBindings.findChildViewById(rootView, id);
      if (rlExprot == null) {
        break missingId;
      }

      id = R.id.rl_video;
      RelativeLayout rlVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlVideo == null) {
        break missingId;
      }

      id = R.id.tablayout;
      TabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.time_setting;
      ImageView timeSetting = ViewBindings.findChildViewById(rootView, id);
      if (timeSetting == null) {
        break missingId;
      }

      id = R.id.title_bar;
      CustomToolbarLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.video_texture_view;
      VideoGLTextureView videoTextureView = ViewBindings.findChildViewById(rootView, id);
      if (videoTextureView == null) {
        break missingId;
      }

      return new ActivityVideoTrimDetailsLayoutBinding((LinearLayout) rootView, customViewPager,
          ivPlay, rlExprot, rlVideo, tablayout, timeSetting, titleBar, videoTextureView);
    }
    // getResourceName returns the package:type/entry form, so a missing iv_play gives a message
    // ending in id/iv_play; only the first missing id in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
