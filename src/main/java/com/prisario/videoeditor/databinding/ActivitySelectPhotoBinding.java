/*
 * Gives typed access to the select-photo layout. inflate creates the tree detached, optionally
 * adds it to a parent and calls bind, which finds five required views in order and throws on the
 * first missing id. The view at title_layout is not kept as a view; SelectFolderLayoutBinding.bind
 * wraps it, and its children are reached through that nested binding.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the activity_select_photo layout, each found once by id in bind.
 */
public final class ActivitySelectPhotoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final ImageView imageToPreview;

  @NonNull
  public final LinearLayout permissionBanner;

  @NonNull
  public final ImageView permissionBannerClose;

  /**
   * A nested binding built from the view found at title_layout, not a view itself; its root and
   * children come from SelectFolderLayoutBinding.
   */
  @NonNull
  public final SelectFolderLayoutBinding titleLayout;

  @NonNull
  public final Toolbar toolbar;

  private ActivitySelectPhotoBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentLayout, @NonNull ImageView imageToPreview,
      @NonNull LinearLayout permissionBanner, @NonNull ImageView permissionBannerClose,
      @NonNull SelectFolderLayoutBinding titleLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.imageToPreview = imageToPreview;
    this.permissionBanner = permissionBanner;
    this.permissionBannerClose = permissionBannerClose;
    this.titleLayout = titleLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. addView attaches only when asked, and throws NullPointerException if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_select_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectPhotoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // id is assigned before every lookup, so after a break it names the first absent view. With
    // content_layout and image_to_preview found but permission_banner absent, the error reports
    // permission_banner.
    missingId: {
      id = R.id.content_layout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.image_to_preview;
      ImageView imageToPreview = ViewBindings.findChildViewById(rootView, id);
      if (imageToPreview == null) {
        break missingId;
      }

      id = R.id.permission_banner;
      LinearLayout permissionBanner = ViewBindings.findChildViewById(rootView, id);
      if (permissionBanner == null) {
        break missingId;
      }

      id = R.id.permission_banner_close;
      ImageView permissionBannerClose = ViewBindings.findChildViewById(rootView, id);
      if (permissionBannerClose == null) {
        break missingId;
      }

      id = R.id.title_layout;
      // Fetched as a plain View and only passed on to the nested binding below.
      View titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }
      // Runs before the toolbar lookup, so the nested binding is built even though bind may still
      // fail on toolbar afterwards.
      SelectFolderLayoutBinding binding_titleLayout = SelectFolderLayoutBinding.bind(titleLayout);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Stores the nested binding rather than the raw view; the cast needs a FrameLayout root.
      return new ActivitySelectPhotoBinding((FrameLayout) rootView, contentLayout, imageToPreview,
          permissionBanner, permissionBannerClose, binding_titleLayout, toolbar);
    }
    // The package:type/entry name replaces the bare number in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
