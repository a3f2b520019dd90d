/*
 * Gives typed access to the views of the full-screen layout. inflate builds the view tree from the
 * layout resource without attaching it, adds it to a parent only when asked, and passes the root
 * to bind. bind looks up the eight required children by id and stops at the first one that is
 * absent. Otherwise it builds the binding from the root and those views, whose final references
 * stay tied to that one tree.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.mediasdk.view.MediaPreviewView;
import com.prisario.videoeditor.view.CustomToolbarLayout;
import com.prisario.videoeditor.view.seekbar.MySeekbar;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the activity_full_screen_layout layout, each found once by id in bind.
 */
public final class ActivityFullScreenLayoutBinding implements ViewBinding {
  /**
   * Kept private and handed out by getRoot, typed as FrameLayout so callers need no cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout controlBar;

  @NonNull
  public final View navigationBarSpace;

  @NonNull
  public final ImageView previewPlay;

  @NonNull
  public final MediaPreviewView previewView;

  @NonNull
  public final MySeekbar seekbar;

  @NonNull
  public final View statusBarSpace;

  @NonNull
  public final CustomToolbarLayout titleBar;

  @NonNull
  public final View touchLayer;

  /**
   * Private, so instances come only from bind, which has already rejected any null view before
   * calling it.
   */
  private ActivityFullScreenLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout controlBar, @NonNull View navigationBarSpace,
      @NonNull ImageView previewPlay, @NonNull MediaPreviewView previewView,
      @NonNull MySeekbar seekbar, @NonNull View statusBarSpace,
      @NonNull CustomToolbarLayout titleBar, @NonNull View touchLayer) {
    this.rootView = rootView;
    this.controlBar = controlBar;
    this.navigationBarSpace = navigationBarSpace;
    this.previewPlay = previewPlay;
    this.previewView = previewView;
    this.seekbar = seekbar;
    this.statusBarSpace = statusBarSpace;
    this.titleBar = titleBar;
    this.touchLayer = touchLayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the root is added by hand afterwards. Passing parent still
    // lets the inflater build the root's layout params from it. If attachToParent is true and
    // parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_full_screen_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullScreenLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Lookups run in the order of the fields, and id is set before each one, so the first absent
    // view is the one reported. For example, if control_bar exists but navigation_bar_space does
    // not, the break leaves id at navigation_bar_space and the six later views are never searched.
    missingId: {
      id = R.id.control_bar;
      LinearLayout controlBar = ViewBindings.findChildViewById(rootView, id);
      if (controlBar == null) {
        break missingId;
      }

      id = R.id.navigation_bar_space;
      View navigationBarSpace = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarSpace == null) {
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

      id = R.id.seekbar;
      MySeekbar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.status_bar_space;
      View statusBarSpace = ViewBindings.findChildViewById(rootView, id);
      if (statusBarSpace == null) {
        break missingId;
      }

      id = R.id.title_bar;
      CustomToolbarLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.touch_layer;
      View touchLayer = ViewBindings.findChildViewById(rootView, id);
      if (touchLayer == null) {
        break missingId;
      }

      // Reached only when all eight views were found; the cast throws ClassCastException if the
      // layout's root is not a FrameLayout.
      return new ActivityFullScreenLayoutBinding((FrameLayout) rootView, controlBar,
          navigationBarSpace, previewPlay, previewView, seekbar, statusBarSpace, titleBar,
          touchLayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name from the line above, in package:type/entry form,
    // rather than the bare number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
