/*
 * Wraps an inflated fragment_edit_sticker view tree and exposes its nine required child views as
 * final fields. inflate creates the tree, optionally attaches it, and hands the root to bind. bind
 * checks each id in turn and either returns a complete holder or throws, naming the first id it
 * could not find. The private constructor sets every field once, and none is reassigned.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.mediasdk.view.MediaPreviewView;
import com.prisario.videoeditor.view.recyclerview.MyPlayPreviewView;
import com.prisario.videoeditor.view.sticker.StickerView;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the fragment_edit_sticker layout, each found once by id in bind.
 */
public final class FragmentEditStickerBinding implements ViewBinding {
  /**
   * Returned by getRoot; cast to LinearLayout only in bind's final return.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addBtn;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ImageView btnSave;

  @NonNull
  public final MyPlayPreviewView playPreview;

  @NonNull
  public final ImageView previewPlay;

  @NonNull
  public final MediaPreviewView stickerMediaPreview;

  @NonNull
  public final ImageView stickerTimeLine;

  @NonNull
  public final StickerView stickerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, with every argument already checked non-null.
   */
  private FragmentEditStickerBinding(@NonNull LinearLayout rootView, @NonNull ImageView addBtn,
      @NonNull LinearLayout bottomLayout, @NonNull ImageView btnSave,
      @NonNull MyPlayPreviewView playPreview, @NonNull ImageView previewPlay,
      @NonNull MediaPreviewView stickerMediaPreview, @NonNull ImageView stickerTimeLine,
      @NonNull StickerView stickerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.bottomLayout = bottomLayout;
    this.btnSave = btnSave;
    this.playPreview = playPreview;
    this.previewPlay = previewPlay;
    this.stickerMediaPreview = stickerMediaPreview;
    this.stickerTimeLine = stickerTimeLine;
    this.stickerView = stickerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditStickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from its layout attributes and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root, not the parent, is returned; the optional
    // attach follows as a separate addView.
    View root = inflater.inflate(R.layout.fragment_edit_sticker, parent, false);
    // When true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditStickerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // id is set before each lookup so that the throw below can name the view that was absent.
      id = R.id.add_btn;
      ImageView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.btn_save;
      ImageView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // play_preview and preview_play are separate ids with different types. Binding one under the
      // other's id would throw ClassCastException at the assignment.
      id = R.id.play_preview;
      MyPlayPreviewView playPreview = ViewBindings.findChildViewById(rootView, id);
      if (playPreview == null) {
        break missingId;
      }

      id = R.id.preview_play;
      ImageView previewPlay = ViewBindings.findChildViewById(rootView, id);
      if (previewPlay == null) {
        break missingId;
      }

      id = R.id.sticker_media_preview;
      MediaPreviewView stickerMediaPreview = ViewBindings.findChildViewById(rootView, id);
      if (stickerMediaPreview == null) {
        break missingId;
      }

      id = R.id.sticker_time_line;
      ImageView stickerTimeLine = ViewBindings.findChildViewById(rootView, id);
      if (stickerTimeLine == null) {
        break missingId;
      }

      id = R.id.sticker_view;
      StickerView stickerView = ViewBindings.findChildViewById(rootView, id);
      if (stickerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all nine checks pass. The root is cast only here, so a missing child is
      // reported before a wrong root type is.
      return new FragmentEditStickerBinding((LinearLayout) rootView, addBtn, bottomLayout, btnSave,
          playPreview, previewPlay, stickerMediaPreview, stickerTimeLine, stickerView, toolbar);
    }
    // For example, if only sticker_view is absent, the first seven lookups succeed, the eighth
    // breaks with id = R.id.sticker_view, and toolbar is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
