/*
 * Binds the layout_player_control layout: a LinearLayout root with three image views, a seek bar
 * and two text views. inflate builds the tree and passes the root to bind. bind finds the six
 * children in a fixed order and either returns the finished binding or throws a
 * NullPointerException naming the first id it could not find. The binding only stores references
 * and adds no listeners.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the layout_player_control layout, each found once by id in bind.
 */
public final class LayoutPlayerControlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnForward;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final ImageView btnRewind;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView tvCurrent;

  @NonNull
  public final TextView tvDuration;

  private LayoutPlayerControlBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnForward,
      @NonNull ImageView btnPlay, @NonNull ImageView btnRewind, @NonNull SeekBar seekBar,
      @NonNull TextView tvCurrent, @NonNull TextView tvDuration) {
    this.rootView = rootView;
    this.btnForward = btnForward;
    this.btnPlay = btnPlay;
    this.btnRewind = btnRewind;
    this.seekBar = seekBar;
    this.tvCurrent = tvCurrent;
    this.tvDuration = tvDuration;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root is created detached and without layout params from any
   * container.
   */
  @NonNull
  public static LayoutPlayerControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayerControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_player_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerControlBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // The three image views are checked first, then the seek bar, then the two texts; the first
      // null jumps to the error with its id.
      id = R.id.btn_forward;
      ImageView btnForward = ViewBindings.findChildViewById(rootView, id);
      if (btnForward == null) {
        break missingId;
      }

      id = R.id.btn_play;
      ImageView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_rewind;
      ImageView btnRewind = ViewBindings.findChildViewById(rootView, id);
      if (btnRewind == null) {
        break missingId;
      }

      // seek_bar is the same resource id the audio item layout uses; the lookup is limited to this
      // root's descendants.
      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tv_current;
      TextView tvCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrent == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all six lookups passed.
      return new LayoutPlayerControlBinding((LinearLayout) rootView, btnForward, btnPlay,
          btnRewind, seekBar, tvCurrent, tvDuration);
    }
    // Reached only via break; the message carries the resource name, not the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
