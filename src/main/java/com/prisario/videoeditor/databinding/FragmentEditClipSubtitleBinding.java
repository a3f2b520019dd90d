/*
 * Wraps an inflated fragment_edit_clip_subtitle view tree so callers reach its child views through
 * final fields instead of repeated lookups. inflate builds the tree with LayoutInflater,
 * optionally adds it to a parent, then hands the root to bind. bind looks up seven children by id
 * in a fixed order and either builds the holder or throws an error naming the first id it could
 * not find. The instance holds only references to views inside that tree.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.mediasdk.view.MediaPreviewView;
import com.prisario.videoeditor.view.sticker.HeighChangeLayout;
import com.prisario.videoeditor.view.sticker.StickerView;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the fragment_edit_clip_subtitle layout, each found once by id in bind.
 */
public final class FragmentEditClipSubtitleBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes its rootView argument both here and to rootLayout, so the two
   * fields hold one object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /** The layout root itself, under its id. */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView confirmButton;

  @NonNull
  public final FrameLayout editContainer;

  @NonNull
  public final HeighChangeLayout llSubtitleStyle;

  @NonNull
  public final MediaPreviewView mediaPreview;

  @NonNull
  public final StickerView stickerView;

  @NonNull
  public final ImageView timeLine;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so bind is the only caller, and every argument has already passed its null check
   * there.
   */
  private FragmentEditClipSubtitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull ImageView confirmButton,
      @NonNull FrameLayout editContainer, @NonNull HeighChangeLayout llSubtitleStyle,
      @NonNull MediaPreviewView mediaPreview, @NonNull StickerView stickerView,
      @NonNull ImageView timeLine, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.confirmButton = confirmButton;
    this.editContainer = editContainer;
    this.llSubtitleStyle = llSubtitleStyle;
    this.mediaPreview = mediaPreview;
    this.stickerView = stickerView;
    this.timeLine = timeLine;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditClipSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no container to build LayoutParams from, so the root gets
    // none from its layout attributes and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditClipSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because a true flag makes inflate return the
    // parent rather than the layout's own root, and bind needs that root.
    View root = inflater.inflate(R.layout.fragment_edit_clip_subtitle, parent, false);
    // When true, addView is called on parent directly, so a null parent throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditClipSubtitleBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // No lookup here: the root itself is cast, so a root that is not a ConstraintLayout throws
      // ClassCastException before any child is checked.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      // Each step stores the id before searching, so at any break id still names the view that was
      // absent; a tree with confirm_button but no edit_container leaves R.id.edit_container in id.
      id = R.id.confirm_button;
      ImageView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.edit_container;
      FrameLayout editContainer = ViewBindings.findChildViewById(rootView, id);
      if (editContainer == null) {
        break missingId;
      }

      id = R.id.ll_subtitle_style;
      HeighChangeLayout llSubtitleStyle = ViewBindings.findChildViewById(rootView, id);
      if (llSubtitleStyle == null) {
        break missingId;
      }

      id = R.id.media_preview;
      MediaPreviewView mediaPreview = ViewBindings.findChildViewById(rootView, id);
      if (mediaPreview == null) {
        break missingId;
      }

      id = R.id.sticker_view;
      StickerView stickerView = ViewBindings.findChildViewById(rootView, id);
      if (stickerView == null) {
        break missingId;
      }

      id = R.id.time_line;
      ImageView timeLine = ViewBindings.findChildViewById(rootView, id);
      if (timeLine == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null.
      return new FragmentEditClipSubtitleBinding((ConstraintLayout) rootView, rootLayout,
          confirmButton, editContainer, llSubtitleStyle, mediaPreview, stickerView, timeLine,
          toolbar);
    }
    // getResourceName turns the int id into its "package:id/name" form, so the message ends in
    // id/toolbar when the toolbar lookup was the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
