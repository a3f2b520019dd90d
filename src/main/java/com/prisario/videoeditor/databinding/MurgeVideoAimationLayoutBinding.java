/*
 * Binds the views of the murge_video_aimation_layout resource: an animation view, a banner ad
 * container, a back button, three text views, a plain view and a wave view. inflate creates the
 * layout and passes its root to bind, which runs ordered lookups and throws on the first absent
 * id. contentLayout is not searched for; bind reuses the root for it. As a result, getRoot and
 * contentLayout return the same object.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.adv.BannerAdsContainer;
import com.prisario.videoeditor.view.wave.DynamicWave;

import photo.video.maker.music.slideshow.R;

/**
 * A view binding class for the layout: murge_video_aimation_layout
 */
public final class MurgeVideoAimationLayoutBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final BannerAdsContainer bannerAdsContainer;

  @NonNull
  public final AppCompatImageView backButton;

  /**
   * Refers to the same ConstraintLayout object as rootLayout, because bind assigns the root to
   * both instead of looking up a child.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView progressTipText;

  @NonNull
  public final View locationView;

  @NonNull
  public final DynamicWave waveView;

  private MurgeVideoAimationLayoutBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull LottieAnimationView animationView, @NonNull BannerAdsContainer bannerAdsContainer,
      @NonNull AppCompatImageView backButton, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView tipText, @NonNull TextView progressText, @NonNull TextView progressTipText,
      @NonNull View locationView, @NonNull DynamicWave waveView) {
    this.rootLayout = rootLayout;
    this.animationView = animationView;
    this.bannerAdsContainer = bannerAdsContainer;
    this.backButton = backButton;
    this.contentLayout = contentLayout;
    this.tipText = tipText;
    this.progressText = progressText;
    this.progressTipText = progressTipText;
    this.locationView = locationView;
    this.waveView = waveView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static MurgeVideoAimationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only for layout params during inflation; it must be non-null when
   * attachToParent is true, since addView is then called on it.
   */
  @NonNull
  public static MurgeVideoAimationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root, which is what bind needs, rather
    // than parent.
    View root = inflater.inflate(R.layout.murge_video_aimation_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MurgeVideoAimationLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The id variable records the lookup that failed. For example, if txt_progress is absent, the
    // walk stops there and the message names txt_progress, even though animation_view through
    // tv_tip already passed.
    missingId: {
      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.main_adv_banner_layout;
      BannerAdsContainer bannerAdsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdsContainer == null) {
        break missingId;
      }

      id = R.id.murge_back;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // This is not a lookup, so id still holds murge_back here. The cast runs before the
      // remaining checks, so a root that is not a ConstraintLayout throws ClassCastException
      // before any later id is tested.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.tv_tip;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.txt_progress;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.txt_progress_tip;
      TextView progressTipText = ViewBindings.findChildViewById(rootView, id);
      if (progressTipText == null) {
        break missingId;
      }

      id = R.id.v_location;
      View locationView = ViewBindings.findChildViewById(rootView, id);
      if (locationView == null) {
        break missingId;
      }

      id = R.id.wave_view;
      DynamicWave waveView = ViewBindings.findChildViewById(rootView, id);
      if (waveView == null) {
        break missingId;
      }

      // rootView is cast again and passed as rootLayout, alongside contentLayout, which holds the
      // same reference.
      return new MurgeVideoAimationLayoutBinding((ConstraintLayout) rootView, animationView,
          bannerAdsContainer, backButton, contentLayout, tipText, progressText, progressTipText,
          locationView, waveView);
    }
    // The failing id is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
