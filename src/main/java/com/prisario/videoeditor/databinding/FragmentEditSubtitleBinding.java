/*
 * Wraps an inflated fragment_edit_subtitle view tree so its ten required child views are reachable
 * as final fields. inflate builds the tree and passes its root to bind. bind finds each child by
 * id in a fixed order and, only if all are present, hands them to the private constructor.
 * Otherwise it throws a NullPointerException whose message names the first id not found, and no
 * holder is created.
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

import com.prisario.mediasdk.view.MediaPreviewView;
import com.prisario.videoeditor.view.recyclerview.MyPlayPreviewView;
import com.prisario.videoeditor.view.sticker.HeighChangeLayout;
import com.prisario.videoeditor.view.sticker.StickerView;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the fragment_edit_subtitle layout, each found once by id in bind.
 */
public final class FragmentEditSubtitleBinding implements ViewBinding {
  /**
   * Returned by getRoot; this is the view bind received, cast to LinearLayout only after every
   * lookup succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addBtn;

  @NonNull
  public final Toolbar close;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final MyPlayPreviewView liveListView;

  @NonNull
  public final HeighChangeLayout llSubtitleStyle;

  @NonNull
  public final ImageView previewPlay;

  @NonNull
  public final ImageView saveBtn;

  @NonNull
  public final StickerView stickerView;

  @NonNull
  public final MediaPreviewView subtitleMediaPreview;

  @NonNull
  public final ImageView timeLineSubtitle;

  /**
   * Private, so bind is the only caller, and each argument reaching it has passed a null check.
   */
  private FragmentEditSubtitleBinding(@NonNull LinearLayout rootView, @NonNull ImageView addBtn,
      @NonNull Toolbar close, @NonNull FrameLayout contentLayout,
      @NonNull MyPlayPreviewView liveListView, @NonNull HeighChangeLayout llSubtitleStyle,
      @NonNull ImageView previewPlay, @NonNull ImageView saveBtn, @NonNull StickerView stickerView,
      @NonNull MediaPreviewView subtitleMediaPreview, @NonNull ImageView timeLineSubtitle) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.close = close;
    this.contentLayout = contentLayout;
    this.liveListView = liveListView;
    this.llSubtitleStyle = llSubtitleStyle;
    this.previewPlay = previewPlay;
    this.saveBtn = saveBtn;
    this.stickerView = stickerView;
    this.subtitleMediaPreview = subtitleMediaPreview;
    this.timeLineSubtitle = timeLineSubtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from its layout attributes and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because a true flag would make inflate return the parent, and bind
    // must search from the layout's own root.
    View root = inflater.inflate(R.layout.fragment_edit_subtitle, parent, false);
    // When true, addView is called on parent, so parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditSubtitleBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // id is assigned before each lookup, so after a break it still holds the id that failed.
      id = R.id.add_btn;
      ImageView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      // The close id is bound as a Toolbar; the generic result is cast at this assignment, so a
      // view of another class under close throws ClassCastException.
      id = R.id.close;
      Toolbar close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.content_layout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.live_list_view;
      MyPlayPreviewView liveListView = ViewBindings.findChildViewById(rootView, id);
      if (liveListView == null) {
        break missingId;
      }

      id = R.id.ll_subtitle_style;
      HeighChangeLayout llSubtitleStyle = ViewBindings.findChildViewById(rootView, id);
      if (llSubtitleStyle == null) {
        break missingId;
      }

      id = R.id.preview_play;
      ImageView previewPlay = ViewBindings.findChildViewById(rootView, id);
      if (previewPlay == null) {
        break missingId;
      }

      id = R.id.save_btn;
      ImageView saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.sticker_view;
      StickerView stickerView = ViewBindings.findChildViewById(rootView, id);
      if (stickerView == null) {
        break missingId;
      }

      id = R.id.subtitle_media_preview;
      MediaPreviewView subtitleMediaPreview = ViewBindings.findChildViewById(rootView, id);
      if (subtitleMediaPreview == null) {
        break missingId;
      }

      id = R.id.time_line_subtitle;
      ImageView timeLineSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (timeLineSubtitle == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null; the LinearLayout cast of the root
      // happens only here.
      return new FragmentEditSubtitleBinding((LinearLayout) rootView, addBtn, close, contentLayout,
          liveListView, llSubtitleStyle, previewPlay, saveBtn, stickerView, subtitleMediaPreview,
          timeLineSubtitle);
    }
    // For example, with add_btn through save_btn present but sticker_view absent, id is
    // R.id.sticker_view, the message ends in id/sticker_view, and the last two ids are never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
