/*
 * Gives typed access to the views of the item_theme_preview layout. Its FrameLayout root holds
 * image views, a seek bar, an animation view, a progress bar, a player view, a button progress
 * view and a plain mask view. inflate creates the tree and passes the root to bind, which resolves
 * ten ids in a fixed order and stops at the first missing one with a NullPointerException naming
 * it. The constructor stores the button progress view in two fields, so both names refer to one
 * object for the life of the binding.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import com.airbnb.lottie.LottieAnimationView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.photoeditor.model.download.ButtonProgressView;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the item_theme_preview layout, each found once by id in bind.
 */
public final class ItemThemePreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivFavorite;

  /**
   * Typed as LottieAnimationView, so the view under iv_favorite_touch must be of that class or the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final LottieAnimationView ivFavoriteTouch;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final SeekBar ivSeekBar;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final ImageView playIcon;

  /**
   * A media3 PlayerView; the binding only holds the reference and sets no player on it.
   */
  @NonNull
  public final PlayerView playerView;

  /**
   * Looked up once, under theme_use, and shared with downloadView.
   */
  @NonNull
  public final ButtonProgressView themeUse;

  /** The same view as themeUse, read under this name by other callers. */
  @NonNull
  public final ButtonProgressView downloadView;

  @NonNull
  public final View vMaskBottom;

  /**
   * Takes no separate downloadView argument; that field is derived from themeUse below.
   */
  private ItemThemePreviewBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivFavorite,
      @NonNull LottieAnimationView ivFavoriteTouch, @NonNull ImageView ivPreview, @NonNull SeekBar ivSeekBar,
      @NonNull ImageView ivShare, @NonNull ProgressBar loading, @NonNull ImageView playIcon,
      @NonNull PlayerView playerView, @NonNull ButtonProgressView themeUse,
      @NonNull View vMaskBottom) {
    this.rootView = rootView;
    this.ivFavorite = ivFavorite;
    this.ivFavoriteTouch = ivFavoriteTouch;
    this.ivPreview = ivPreview;
    this.ivSeekBar = ivSeekBar;
    this.ivShare = ivShare;
    this.loading = loading;
    this.playIcon = playIcon;
    this.playerView = playerView;
    this.themeUse = themeUse;
    // Aliasing rather than a second lookup means any change made through downloadView is seen
    // through themeUse, since only one view exists.
    this.downloadView = themeUse;
    this.vMaskBottom = vMaskBottom;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemThemePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemThemePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so this method returns the item root rather than the parent; attaching is
    // the separate step below.
    View root = inflater.inflate(R.layout.item_theme_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemThemePreviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Order here decides which id is reported when several are missing: iv_favorite first,
      // v_mask_bottom last.
      id = R.id.iv_favorite;
      ImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivFavorite == null) {
        break missingId;
      }

      id = R.id.iv_favorite_touch;
      LottieAnimationView ivFavoriteTouch = ViewBindings.findChildViewById(rootView, id);
      if (ivFavoriteTouch == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.iv_seek_bar;
      SeekBar ivSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (ivSeekBar == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.play_icon;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      // A missing player view is reported like any other, before the theme_use and v_mask_bottom
      // checks run.
      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.theme_use;
      ButtonProgressView themeUse = ViewBindings.findChildViewById(rootView, id);
      if (themeUse == null) {
        break missingId;
      }

      id = R.id.v_mask_bottom;
      View vMaskBottom = ViewBindings.findChildViewById(rootView, id);
      if (vMaskBottom == null) {
        break missingId;
      }

      // Only ten child views are passed; downloadView is filled in by the constructor from
      // themeUse.
      return new ItemThemePreviewBinding((FrameLayout) rootView, ivFavorite, ivFavoriteTouch,
          ivPreview, ivSeekBar, ivShare, loading, playIcon, playerView, themeUse, vMaskBottom);
    }
    // id is definitely assigned here because every break follows an assignment, and the block
    // cannot complete normally since it ends in return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
