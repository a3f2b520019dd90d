/*
 * Gives typed references to the views of the doodle screen's layout, whose root is a LinearLayout.
 * Either inflate overload creates the tree and hands its root to bind. bind looks up eleven child
 * views by id in a fixed order and returns a binding only if all of them are found; otherwise it
 * throws a NullPointerException naming the first missing id. The root is reachable in two ways:
 * through getRoot and through the public contentLayout field.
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

import com.prisario.adv.BannerAdsContainer;
import com.prisario.mediasdk.view.MediaPreviewView;
import com.prisario.videoeditor.view.CustomToolbarLayout;
import com.prisario.videoeditor.view.recyclerview.MyPlayPreviewView;
import com.prisario.videoeditor.view.sticker.StickerView;

import photo.video.maker.music.slideshow.R;

public final class ActivityDoodleLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView addBtn;

  /**
   * Bound from R.id.custom_toolbar_layout, not from an id named after the field.
   */
  @NonNull
  public final CustomToolbarLayout toolbar;

  @NonNull
  public final MediaPreviewView doodleMediaPreview;

  @NonNull
  public final AppCompatImageView doodleTimeLine;

  @NonNull
  public final LinearLayout llThumbnail;

  @NonNull
  public final BannerAdsContainer mainAdvBannerLayout;

  /**
   * Filled from R.id.preview, which is a different id from R.id.preview_play, the id behind
   * previewPlay.
   */
  @NonNull
  public final MyPlayPreviewView playPreviewView;

  @NonNull
  public final AppCompatImageView previewPlay;

  /**
   * The same object as rootView, because bind casts the root instead of looking it up.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RelativeLayout rlThumbnail;

  @NonNull
  public final RelativeLayout rlVideo;

  @NonNull
  public final StickerView stickerview;

  /**
   * Only bind calls this, and only after each lookup has returned a non-null view.
   */
  private ActivityDoodleLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView addBtn, @NonNull CustomToolbarLayout toolbar,
      @NonNull MediaPreviewView doodleMediaPreview, @NonNull AppCompatImageView doodleTimeLine,
      @NonNull LinearLayout llThumbnail, @NonNull BannerAdsContainer mainAdvBannerLayout,
      @NonNull MyPlayPreviewView playPreviewView, @NonNull AppCompatImageView previewPlay,
      @NonNull LinearLayout contentLayout, @NonNull RelativeLayout rlThumbnail,
      @NonNull RelativeLayout rlVideo, @NonNull StickerView stickerview) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.toolbar = toolbar;
    this.doodleMediaPreview = doodleMediaPreview;
    this.doodleTimeLine = doodleTimeLine;
    this.llThumbnail = llThumbnail;
    this.mainAdvBannerLayout = mainAdvBannerLayout;
    this.playPreviewView = playPreviewView;
    this.previewPlay = previewPlay;
    this.contentLayout = contentLayout;
    this.rlThumbnail = rlThumbnail;
    this.rlVideo = rlVideo;
    this.stickerview = stickerview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDoodleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDoodleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here, so the returned value is the inflated root and not the parent. The
    // parent only supplies layout params, and attaching is done on the next lines.
    View root = inflater.inflate(R.layout.activity_doodle_layout, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in the order written. If two views are missing, only the earlier one reaches
   * the message, so a fix may surface another missing view on the next run.
   */
  @NonNull
  public static ActivityDoodleLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id in "id".
    int id;
    missingId: {
      id = R.id.add_btn;
      AppCompatImageView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.custom_toolbar_layout;
      CustomToolbarLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.doodle_media_preview;
      MediaPreviewView doodleMediaPreview = ViewBindings.findChildViewById(rootView, id);
      if (doodleMediaPreview == null) {
        break missingId;
      }

      id = R.id.doodle_time_line;
      AppCompatImageView doodleTimeLine = ViewBindings.findChildViewById(rootView, id);
      if (doodleTimeLine == null) {
        break missingId;
      }

      id = R.id.ll_thumbnail;
      LinearLayout llThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (llThumbnail == null) {
        break missingId;
      }

      id = R.id.main_adv_banner_layout;
      BannerAdsContainer mainAdvBannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainAdvBannerLayout == null) {
        break missingId;
      }

      // A view of a type other than MyPlayPreviewView under this id throws ClassCastException at
      // this assignment, not the missing-view exception.
      id = R.id.preview;
      MyPlayPreviewView playPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (playPreviewView == null) {
        break missingId;
      }

      id = R.id.preview_play;
      AppCompatImageView previewPlay = ViewBindings.findChildViewById(rootView, id);
      if (previewPlay == null) {
        break missingId;
      }

      // Casting instead of looking up means a root that is not a LinearLayout fails here with
      // ClassCastException.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.rl_thumbnail;
      RelativeLayout rlThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (rlThumbnail == null) {
        break missingId;
      }

      id = R.id.rl_video;
      RelativeLayout rlVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlVideo == null) {
        break missingId;
      }

      id = R.id.stickerview;
      StickerView stickerview = ViewBindings.findChildViewById(rootView, id);
      if (stickerview == null) {
        break missingId;
      }

      return new ActivityDoodleLayoutBinding((LinearLayout) rootView, addBtn,
          toolbar, doodleMediaPreview, doodleTimeLine, llThumbnail, mainAdvBannerLayout,
          playPreviewView, previewPlay, contentLayout, rlThumbnail, rlVideo, stickerview);
    }
    // id still holds the id of the failed lookup; getResourceName converts it to its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
