/*
 * Gives typed access to the video reverse layout, whose root is a LinearLayout. inflate creates
 * the tree detached, adds it to a parent when asked and passes the root to bind. bind finds six
 * required views in a fixed order and throws on the first absent one; otherwise it builds the
 * binding from them.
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

import com.prisario.mediasdk.view.MediaPreviewView;
import com.prisario.videoeditor.view.CustomToolbarLayout;
import com.prisario.videoeditor.view.VideoTrimView;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the activity_video_reverse layout, each found once by id in bind.
 */
public final class ActivityVideoReverseBinding implements ViewBinding {
  /**
   * getRoot returns this as a LinearLayout, matching the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView playContrl;

  @NonNull
  public final MediaPreviewView previewView;

  @NonNull
  public final RelativeLayout rlOk;

  @NonNull
  public final ImageView timeSetting;

  @NonNull
  public final CustomToolbarLayout topbar;

  @NonNull
  public final VideoTrimView trimView;

  /**
   * Private; only bind calls it, after all six lookups succeeded.
   */
  private ActivityVideoReverseBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView playContrl, @NonNull MediaPreviewView previewView,
      @NonNull RelativeLayout rlOk, @NonNull ImageView timeSetting,
      @NonNull CustomToolbarLayout topbar, @NonNull VideoTrimView trimView) {
    this.rootView = rootView;
    this.playContrl = playContrl;
    this.previewView = previewView;
    this.rlOk = rlOk;
    this.timeSetting = timeSetting;
    this.topbar = topbar;
    this.trimView = trimView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoReverseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoReverseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, shapes only the root's layout params. addView attaches the root when asked
    // and throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.activity_video_reverse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoReverseBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Lookups set id before searching, so the break leaves the first absent id. If play_contrl and
    // preview_view are found but rl_ok is not, the error reports rl_ok and the last three are
    // skipped.
    missingId: {
      id = R.id.play_contrl;
      ImageView playContrl = ViewBindings.findChildViewById(rootView, id);
      if (playContrl == null) {
        break missingId;
      }

      id = R.id.preview_view;
      MediaPreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.rl_ok;
      RelativeLayout rlOk = ViewBindings.findChildViewById(rootView, id);
      if (rlOk == null) {
        break missingId;
      }

      id = R.id.time_setting;
      ImageView timeSetting = ViewBindings.findChildViewById(rootView, id);
      if (timeSetting == null) {
        break missingId;
      }

      id = R.id.topbar;
      CustomToolbarLayout topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      id = R.id.trim_view;
      VideoTrimView trimView = ViewBindings.findChildViewById(rootView, id);
      if (trimView == null) {
        break missingId;
      }

      // Reached only with all six views non-null; a root that is not a LinearLayout makes the cast
      // throw ClassCastException.
      return new ActivityVideoReverseBinding((LinearLayout) rootView, playContrl, previewView,
          rlOk, timeSetting, topbar, trimView);
    }
    // Resolves id to its package:type/entry name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
