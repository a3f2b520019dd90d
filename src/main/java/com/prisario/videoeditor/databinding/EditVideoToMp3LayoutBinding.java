/*
 * Binds edit_video_to_mp3_layout. inflate creates the tree, and bind pulls eight child views out
 * of it by ID, including a VideoGLTextureView and a VideoTrimView, keeping them with the
 * LinearLayout root. The private constructor sets every field once, so a binding either holds
 * every view or is never created.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.mediasdk.view.VideoGLTextureView;
import com.prisario.videoeditor.view.CustomToolbarLayout;
import com.prisario.videoeditor.view.VideoTrimView;

import photo.video.maker.music.slideshow.R;

public final class EditVideoToMp3LayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomToolbarLayout customToolbarLayout;

  @NonNull
  public final VideoGLTextureView mediaPreview;

  @NonNull
  public final AppCompatImageView playContrl;

  @NonNull
  public final AppCompatImageView rlExprot;

  @NonNull
  public final RelativeLayout rlToolbarLayout;

  @NonNull
  public final RelativeLayout rlVideo;

  @NonNull
  public final AppCompatImageView timeSetting;

  @NonNull
  public final VideoTrimView videoTrimView;

  /**
   * Each argument comes from bind after its null check, and the constructor only stores it.
   */
  private EditVideoToMp3LayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomToolbarLayout customToolbarLayout, @NonNull VideoGLTextureView mediaPreview,
      @NonNull AppCompatImageView playContrl, @NonNull AppCompatImageView rlExprot,
      @NonNull RelativeLayout rlToolbarLayout, @NonNull RelativeLayout rlVideo,
      @NonNull AppCompatImageView timeSetting, @NonNull VideoTrimView videoTrimView) {
    this.rootView = rootView;
    this.customToolbarLayout = customToolbarLayout;
    this.mediaPreview = mediaPreview;
    this.playContrl = playContrl;
    this.rlExprot = rlExprot;
    this.rlToolbarLayout = rlToolbarLayout;
    this.rlVideo = rlVideo;
    this.timeSetting = timeSetting;
    this.videoTrimView = videoTrimView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditVideoToMp3LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut without a parent, so the caller must attach getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditVideoToMp3LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to parent only after inflation, and only when attachToParent is true, in
    // which case parent must be non-null.
    View root = inflater.inflate(R.layout.edit_video_to_mp3_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditVideoToMp3LayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path, with id already
    // set to the failing ID, instead of nesting eight ifs.
    missingId: {
      id = R.id.custom_toolbar_layout;
      // Lookups run in this order, so when several views are absent only the first one in this
      // sequence is reported.
      CustomToolbarLayout customToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (customToolbarLayout == null) {
        break missingId;
      }

      id = R.id.mediaPreview;
      VideoGLTextureView mediaPreview = ViewBindings.findChildViewById(rootView, id);
      if (mediaPreview == null) {
        break missingId;
      }

      id = R.id.play_contrl;
      // The found view must be an AppCompatImageView or a subclass, since the generic result is
      // cast to the variable's type.
      AppCompatImageView playContrl = ViewBindings.findChildViewById(rootView, id);
      if (playContrl == null) {
        break missingId;
      }

      id = R.id.rl_exprot;
      AppCompatImageView rlExprot = ViewBindings.findChildViewById(rootView, id);
      if (rlExprot == null) {
        break missingId;
      }

      id = R.id.rl_toolbar_layout;
      RelativeLayout rlToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlToolbarLayout == null) {
        break missingId;
      }

      id = R.id.rl_video;
      RelativeLayout rlVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlVideo == null) {
        break missingId;
      }

      id = R.id.time_setting;
      AppCompatImageView timeSetting = ViewBindings.findChildViewById(rootView, id);
      if (timeSetting == null) {
        break missingId;
      }

      id = R.id.video_trim_view;
      VideoTrimView videoTrimView = ViewBindings.findChildViewById(rootView, id);
      if (videoTrimView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, which getRoot then returns with
      // that type.
      return new EditVideoToMp3LayoutBinding((LinearLayout) rootView, customToolbarLayout,
          mediaPreview, playContrl, rlExprot, rlToolbarLayout, rlVideo, timeSetting, videoTrimView);
    }
    // For example, if custom_toolbar_layout is found but mediaPreview is not, id is
    // R.id.mediaPreview and the message ends with that resource's full name, in the
    // package:type/name form getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
