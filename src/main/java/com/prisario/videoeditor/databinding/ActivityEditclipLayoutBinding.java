/*
 * Binds activity_editclip_layout, whose root is a RelativeLayout that also carries an id of its
 * own. Its fields cover a MySeekbar, a PhotoView, a MediaPreviewView with its play image, two
 * RecyclerViews, a CustomToolbarLayout, and several containers. inflate builds the tree and calls
 * bind. bind first takes the root itself as rootLayout, then finds eleven children by id, and
 * either builds the binding or throws for the first missing id.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.mediasdk.view.MediaPreviewView;
import com.prisario.videoeditor.view.CustomToolbarLayout;
import com.prisario.videoeditor.view.PhotoView;
import com.prisario.videoeditor.view.VideoTrimView;
import com.prisario.videoeditor.view.seekbar.MySeekbar;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the activity_editclip_layout layout, each found once by id in bind.
 */
public final class ActivityEditclipLayoutBinding implements ViewBinding {
  /**
   * Holds the same object as rootLayout, since bind passes the root in for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  /** The layout root itself, under its id. */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView clipCount;

  @NonNull
  public final LinearLayout clipView;

  @NonNull
  public final FrameLayout flVideo;

  @NonNull
  public final MySeekbar mySeekbar;

  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final ImageView previewPlay;

  @NonNull
  public final MediaPreviewView previewView;

  @NonNull
  public final RecyclerView recyclerClip;

  @NonNull
  public final RecyclerView recyclerEdit;

  @NonNull
  public final CustomToolbarLayout titleBar;

  @NonNull
  public final LinearLayout zoomLayout;

  /**
   * The first two arguments are the same view, once as the root and once as rootLayout. The
   * remaining eleven must keep bind's order, because recyclerClip and recyclerEdit share a type.
   */
  private ActivityEditclipLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rootLayout, @NonNull TextView clipCount,
      @NonNull LinearLayout clipView, @NonNull FrameLayout flVideo, @NonNull MySeekbar mySeekbar,
      @NonNull PhotoView photoView, @NonNull ImageView previewPlay,
      @NonNull MediaPreviewView previewView, @NonNull RecyclerView recyclerClip,
      @NonNull RecyclerView recyclerEdit, @NonNull CustomToolbarLayout titleBar,
      @NonNull LinearLayout zoomLayout) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.clipCount = clipCount;
    this.clipView = clipView;
    this.flVideo = flVideo;
    this.mySeekbar = mySeekbar;
    this.photoView = photoView;
    this.previewPlay = previewPlay;
    this.previewView = previewView;
    this.recyclerClip = recyclerClip;
    this.recyclerEdit = recyclerEdit;
    this.titleBar = titleBar;
    this.zoomLayout = zoomLayout;
  }

  /**
   * Returns rootView, which is identical to rootLayout, so either can be used.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditclipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditclipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so that it returns the layout root for bind. The parent
    // still sets layout parameters.
    View root = inflater.inflate(R.layout.activity_editclip_layout, parent, false);
    // Needs a non-null parent when attachToParent is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditclipLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // A missing child leaves id at its value and exits the block. E.g. with photo_view absent, the
    // lookups stop there and zoom_layout is never searched.
    missingId: {
      // The root is taken by cast, not by lookup, because findChildViewById searches only below
      // the root. This runs before any child is checked, so a root that is not a RelativeLayout
      // throws ClassCastException first.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.clip_count;
      // Returns null when no descendant has this id. If the id occurs more than once, the first
      // match in child order is used.
      TextView clipCount = ViewBindings.findChildViewById(rootView, id);
      if (clipCount == null) {
        break missingId;
      }

      id = R.id.clip_view;
      LinearLayout clipView = ViewBindings.findChildViewById(rootView, id);
      if (clipView == null) {
        break missingId;
      }

      id = R.id.fl_video;
      FrameLayout flVideo = ViewBindings.findChildViewById(rootView, id);
      if (flVideo == null) {
        break missingId;
      }

      id = R.id.my_seekbar;
      MySeekbar mySeekbar = ViewBindings.findChildViewById(rootView, id);
      if (mySeekbar == null) {
        break missingId;
      }

      id = R.id.photo_view;
      PhotoView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.preview_play;
      ImageView previewPlay = ViewBindings.findChildViewById(rootView, id);
      if (previewPlay == null) {
        break missingId;
      }

      id = R.id.preview_view;
      MediaPreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.recycler_clip;
      RecyclerView recyclerClip = ViewBindings.findChildViewById(rootView, id);
      if (recyclerClip == null) {
        break missingId;
      }

      id = R.id.recycler_edit;
      RecyclerView recyclerEdit = ViewBindings.findChildViewById(rootView, id);
      if (recyclerEdit == null) {
        break missingId;
      }

      id = R.id.title_bar;
      CustomToolbarLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.zoom_layout;
      LinearLayout zoomLayout = ViewBindings.findChildViewById(rootView, id);
      if (zoomLayout == null) {
        break missingId;
      }

      // Casts the root a second time for the rootView field. This cannot fail here, because the
      // same cast already succeeded at the top of the block.
      return new ActivityEditclipLayoutBinding((RelativeLayout) rootView, rootLayout, clipCount,
          clipView, flVideo, mySeekbar, photoView, previewPlay, previewView, recyclerClip,
          recyclerEdit, titleBar, zoomLayout);
    }
    // Reached only by a break. id names the failed lookup in package:type/entry form, e.g. ending
    // in id/recycler_edit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
