/*
 * Binds fragment_edit_clip_sticker. inflate builds the tree, and bind collects seven views by ID,
 * among them a MediaPreviewView and a StickerView, under a LinearLayout root. llContainer is taken
 * from the root without any lookup. All fields are final and set once, and any absent ID aborts
 * with a NullPointerException naming the first one in lookup order.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.mediasdk.view.MediaPreviewView;
import com.prisario.videoeditor.view.sticker.StickerView;

import photo.video.maker.music.slideshow.R;

public final class FragmentEditClipStickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView addBtn;

  @NonNull
  public final AppCompatImageView btSave;

  /**
   * Here the view under custom_toolbar_layout is typed as an androidx Toolbar, while
   * EditVideoToMp3LayoutBinding expects a CustomToolbarLayout under that ID. Each binding checks
   * only its own layout's view.
   */
  @NonNull
  public final Toolbar customToolbarLayout;

  /**
   * Always the same object as rootView, because bind sets it from the root. It needs no ID lookup
   * and so can never raise the missing-view error.
   */
  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final RelativeLayout rlVideo;

  @NonNull
  public final MediaPreviewView stickerMediaPreview;

  @NonNull
  public final AppCompatImageView stickerTimeLine;

  @NonNull
  public final StickerView stickerView;

  private FragmentEditClipStickerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView addBtn, @NonNull AppCompatImageView btSave,
      @NonNull Toolbar customToolbarLayout, @NonNull LinearLayout llContainer,
      @NonNull RelativeLayout rlVideo, @NonNull MediaPreviewView stickerMediaPreview,
      @NonNull AppCompatImageView stickerTimeLine, @NonNull StickerView stickerView) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.btSave = btSave;
    this.customToolbarLayout = customToolbarLayout;
    this.llContainer = llContainer;
    this.rlVideo = rlVideo;
    this.stickerMediaPreview = stickerMediaPreview;
    this.stickerTimeLine = stickerTimeLine;
    this.stickerView = stickerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditClipStickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut without a parent, so the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditClipStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, then adds to parent only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_edit_clip_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditClipStickerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, so when several views are absent the reported one is whichever
    // comes first here.
    missingId: {
      id = R.id.add_btn;
      AppCompatImageView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.bt_save;
      AppCompatImageView btSave = ViewBindings.findChildViewById(rootView, id);
      if (btSave == null) {
        break missingId;
      }

      id = R.id.custom_toolbar_layout;
      // The lookup result is cast to Toolbar, so a view of another class under this ID throws
      // ClassCastException.
      Toolbar customToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (customToolbarLayout == null) {
        break missingId;
      }

      // The container is the root view itself.
      LinearLayout llContainer = (LinearLayout) rootView;

      // Because llContainer needs no lookup, id still holds R.id.custom_toolbar_layout until this
      // assignment, and the next failure reports rl_video.
      id = R.id.rl_video;
      RelativeLayout rlVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlVideo == null) {
        break missingId;
      }

      id = R.id.sticker_media_preview;
      MediaPreviewView stickerMediaPreview = ViewBindings.findChildViewById(rootView, id);
      if (stickerMediaPreview == null) {
        break missingId;
      }

      id = R.id.sticker_time_line;
      AppCompatImageView stickerTimeLine = ViewBindings.findChildViewById(rootView, id);
      if (stickerTimeLine == null) {
        break missingId;
      }

      id = R.id.sticker_view;
      StickerView stickerView = ViewBindings.findChildViewById(rootView, id);
      if (stickerView == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout a second time here. The same object fills both the root
      // and llContainer.
      return new FragmentEditClipStickerBinding((LinearLayout) rootView, addBtn, btSave,
          customToolbarLayout, llContainer, rlVideo, stickerMediaPreview, stickerTimeLine,
          stickerView);
    }
    // For example, if every view is present but sticker_view, the message names the sticker_view
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
