/*
 * Gives typed access to the video player layout. inflate creates the tree detached, adds it to a
 * parent on request and calls bind, which finds seven required views in order and throws on the
 * first absent one. LayoutPlayerControlBinding.bind wraps the view at control_layout, so its
 * children are reached through that nested binding. title_layout here stays a plain LinearLayout.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.mediasdk.view.MediaPreviewView;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the activity_video_player layout, each found once by id in bind.
 */
public final class ActivityVideoPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnBack;

  /**
   * A nested binding built from the view at control_layout, not the view itself.
   */
  @NonNull
  public final LayoutPlayerControlBinding controlLayout;

  @NonNull
  public final MediaPreviewView mediaPreview;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final ProgressBar progressIndicator;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView tvTitle;

  private ActivityVideoPlayerBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnBack,
      @NonNull LayoutPlayerControlBinding controlLayout, @NonNull MediaPreviewView mediaPreview,
      @NonNull FrameLayout playerContainer, @NonNull ProgressBar progressIndicator,
      @NonNull LinearLayout titleLayout, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.controlLayout = controlLayout;
    this.mediaPreview = mediaPreview;
    this.playerContainer = playerContainer;
    this.progressIndicator = progressIndicator;
    this.titleLayout = titleLayout;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater; addView does it when asked, and throws NullPointerException
    // if parent is null with attachToParent true.
    View root = inflater.inflate(R.layout.activity_video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoPlayerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // id is set before each lookup, so after a break it holds the first absent view. If btn_back
    // is found but control_layout is not, the error names control_layout and the nested binding is
    // never built.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.control_layout;
      // Fetched as a plain View and only passed on to the nested binding below.
      View controlLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlLayout == null) {
        break missingId;
      }
      // Built before media_preview and the rest are searched, so it runs even when a later lookup
      // then fails and the result is discarded.
      LayoutPlayerControlBinding binding_controlLayout = LayoutPlayerControlBinding.bind(controlLayout);

      id = R.id.media_preview;
      MediaPreviewView mediaPreview = ViewBindings.findChildViewById(rootView, id);
      if (mediaPreview == null) {
        break missingId;
      }

      id = R.id.player_container;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      ProgressBar progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Stores the nested binding, not the control_layout view; the cast requires a FrameLayout
      // root.
      return new ActivityVideoPlayerBinding((FrameLayout) rootView, btnBack, binding_controlLayout,
          mediaPreview, playerContainer, progressIndicator, titleLayout, tvTitle);
    }
    // Names the missing view by its package:type/entry resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
