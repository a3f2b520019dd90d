/*
 * Exposes the edit_clip_video_trim_layout tree through eight fields: a preview texture view, a tab
 * layout, a view pager, a toolbar, two RelativeLayouts and two images. inflate produces the tree
 * and bind looks up each id in field order. It returns a complete binding or throws with the name
 * of the first id it cannot find. The view classes match those of the activity trim details
 * binding but sit under different ids, so calling either bind on the other layout's tree throws.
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
 * Holds the root and the child views of the edit_clip_video_trim_layout layout, each found once by id in bind.
 */
public final class EditClipVideoTrimLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView playContrl;

  /**
   * previewView must be a VideoGLTextureView; a view of another class under preview_view makes the
   * generic lookup in bind throw ClassCastException.
   */
  @NonNull
  public final VideoGLTextureView previewView;

  @NonNull
  public final RelativeLayout rlOk;

  @NonNull
  public final RelativeLayout rlVideo;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final ImageView timeSetting;

  @NonNull
  public final CustomToolbarLayout toolbar;

  @NonNull
  public final CustomViewPager viewPager;

  /**
   * playContrl and timeSetting are both ImageView, and rlOk and rlVideo are both RelativeLayout,
   * so bind's argument order alone keeps each view in its own field.
   */
  private EditClipVideoTrimLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView playContrl, @NonNull VideoGLTextureView previewView,
      @NonNull RelativeLayout rlOk, @NonNull RelativeLayout rlVideo, @NonNull TabLayout tablayout,
      @NonNull ImageView timeSetting, @NonNull CustomToolbarLayout toolbar,
      @NonNull CustomViewPager viewPager) {
    this.rootView = rootView;
    this.playContrl = playContrl;
    this.previewView = previewView;
    this.rlOk = rlOk;
    this.rlVideo = rlVideo;
    this.tablayout = tablayout;
    this.timeSetting = timeSetting;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditClipVideoTrimLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and without parent-derived
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditClipVideoTrimLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.edit_clip_video_trim_layout, parent, false);
    // When attachToParent is true, parent must be non-null; inflate was told not to attach, so
    // this call is the only attachment.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditClipVideoTrimLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.play_contrl;
      ImageView playContrl = ViewBindings.findChildViewById(rootView, id);
      if (playContrl == null) {
        break missingId;
      }

      id = R.id.preview_view;
      VideoGLTextureView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.rl_ok;
      RelativeLayout rlOk = ViewBindings.findChildViewById(rootView, id);
      if (rlOk == null) {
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

      // The toolbar id resolves to CustomToolbarLayout here, while the delete theme layout binds
      // the same id as an androidx Toolbar; each bind checks only its own tree.
      id = R.id.toolbar;
      CustomToolbarLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      CustomViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new EditClipVideoTrimLayoutBinding((LinearLayout) rootView, playContrl, previewView,
          rlOk, rlVideo, tablayout, timeSetting, toolbar, viewPager);
    }
    // If only view_pager, the last lookup, is missing, every earlier view was found, yet the
    // message names view_pager because id holds that value at the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
