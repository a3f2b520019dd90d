/*
 * Gives typed access to the views of the item_audio_layout layout. inflate builds the view tree
 * from the layout resource, optionally adds it to a parent, and hands the root to bind. bind looks
 * up each of ten children by id and stores them in final fields. Lookups run in a fixed order and
 * stop at the first missing view, which becomes a NullPointerException naming that id. Once built,
 * an instance never changes, so its fields can be read at any time.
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
 * Holds the root and the child views of the item_audio_layout layout, each found once by id in bind.
 */
public final class ItemAudioLayoutBinding implements ViewBinding {
  /**
   * Same object as itemLayout; it is kept separately so getRoot can satisfy ViewBinding while
   * returning the concrete LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  /** The layout root itself, under its id. */
  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final ImageView checkBox;

  @NonNull
  public final TextView currentTime;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final TextView totalTime;

  /**
   * Private, so instances come only from bind, which has already checked that none of the child
   * arguments is null.
   */
  private ItemAudioLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemLayout,
      @NonNull ImageView checkBox, @NonNull TextView currentTime, @NonNull TextView durationText,
      @NonNull ImageView moreButton, @NonNull TextView nameText, @NonNull ImageView playIcon,
      @NonNull LinearLayout progressLayout, @NonNull SeekBar seekBar,
      @NonNull ImageView shareButton, @NonNull TextView totalTime) {
    this.rootView = rootView;
    this.itemLayout = itemLayout;
    this.checkBox = checkBox;
    this.currentTime = currentTime;
    this.durationText = durationText;
    this.moreButton = moreButton;
    this.nameText = nameText;
    this.playIcon = playIcon;
    this.progressLayout = progressLayout;
    this.seekBar = seekBar;
    this.shareButton = shareButton;
    this.totalTime = totalTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ItemAudioLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, since addView is called on
   * it directly.
   */
  @NonNull
  public static ItemAudioLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching below lets the inflater still take layout params from parent
    // while this method keeps the inflated root instead of getting the parent back.
    View root = inflater.inflate(R.layout.item_audio_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects a LinearLayout root holding all ten ids among its descendants; a root of another type
   * fails with ClassCastException at the first cast, before any lookup.
   */
  @NonNull
  public static ItemAudioLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // The root itself is itemLayout, so it is cast rather than searched for.
      LinearLayout itemLayout = (LinearLayout) rootView;

      // Each step sets id before its lookup, so id still holds the failing entry when control
      // leaves the block; e.g. with check_box present and current_time absent, the error names
      // current_time.
      id = R.id.check_box;
      ImageView checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.current_time;
      TextView currentTime = ViewBindings.findChildViewById(rootView, id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.duration_text;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.more_button;
      ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.play_icon;
      ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.share_button;
      ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.total_time;
      TextView totalTime = ViewBindings.findChildViewById(rootView, id);
      if (totalTime == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; rootView is passed twice, once as the private
      // root and once through itemLayout.
      return new ItemAudioLayoutBinding((LinearLayout) rootView, itemLayout, checkBox, currentTime,
          durationText, moreButton, nameText, playIcon, progressLayout, seekBar, shareButton,
          totalTime);
    }
    // Converts the failing int id into its resource name, so the message names the layout id
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
