/*
 * Binds activity_edit_transition_layout, whose root is a ConstraintLayout, to final fields for its
 * MediaPreviewView, play, setting and bt_none images, two RecyclerViews, a TabLayout, a
 * RangeDurationSeekBar with its text, and a CustomToolbarLayout. The inflate overloads inflate the
 * layout and hand the root to bind. bind resolves thirteen ids in a fixed order and then calls the
 * private constructor. If any id is absent, bind throws naming the first missing one, and no
 * binding is created.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediasdk.view.MediaPreviewView;
import com.prisario.videoeditor.view.CustomToolbarLayout;
import com.prisario.videoeditor.view.seekbar.RangeDurationSeekBar;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the activity_edit_transition_layout layout, each found once by id in bind.
 */
public final class ActivityEditTransitionLayoutBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a ConstraintLayout, the class bind casts the root to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btNone;

  @NonNull
  public final TextView clipCount;

  @NonNull
  public final RecyclerView clipRecycler;

  @NonNull
  public final LinearLayout dragView;

  @NonNull
  public final RangeDurationSeekBar durationSeekBar;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final MediaPreviewView mediaPreview;

  @NonNull
  public final ImageView play;

  @NonNull
  public final RelativeLayout rlVideo;

  @NonNull
  public final ImageView setting;

  @NonNull
  public final CustomToolbarLayout titleBar;

  @NonNull
  public final RecyclerView transitionRecycler;

  @NonNull
  public final TabLayout transitionTabs;

  /**
   * Reached only from bind with thirteen non-null children. The arguments are positional and
   * several share a type, such as the two RecyclerViews, so bind's call must keep this order.
   */
  private ActivityEditTransitionLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btNone, @NonNull TextView clipCount, @NonNull RecyclerView clipRecycler,
      @NonNull LinearLayout dragView, @NonNull RangeDurationSeekBar durationSeekBar,
      @NonNull TextView durationText, @NonNull MediaPreviewView mediaPreview,
      @NonNull ImageView play, @NonNull RelativeLayout rlVideo, @NonNull ImageView setting,
      @NonNull CustomToolbarLayout titleBar, @NonNull RecyclerView transitionRecycler,
      @NonNull TabLayout transitionTabs) {
    this.rootView = rootView;
    this.btNone = btNone;
    this.clipCount = clipCount;
    this.clipRecycler = clipRecycler;
    this.dragView = dragView;
    this.durationSeekBar = durationSeekBar;
    this.durationText = durationText;
    this.mediaPreview = mediaPreview;
    this.play = play;
    this.rlVideo = rlVideo;
    this.setting = setting;
    this.titleBar = titleBar;
    this.transitionRecycler = transitionRecycler;
    this.transitionTabs = transitionTabs;
  }

  /**
   * Returns the exact root passed to bind, already narrowed to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditTransitionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditTransitionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left out of the inflater call so that the layout root, not the parent, is what
    // bind receives. The parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_edit_transition_layout, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any root whose subtree holds all thirteen ids with the declared view classes. A view
   * of the wrong class under an id fails with ClassCastException at its assignment.
   */
  @NonNull
  public static ActivityEditTransitionLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // The first null lookup jumps past the return. When clip_count and setting are both missing,
    // id is left at clip_count, because that lookup comes earlier.
    missingId: {
      id = R.id.bt_none;
      // The search starts at the root's children, so a view with this id on the root itself would
      // not be found.
      ImageView btNone = ViewBindings.findChildViewById(rootView, id);
      if (btNone == null) {
        break missingId;
      }

      id = R.id.clip_count;
      TextView clipCount = ViewBindings.findChildViewById(rootView, id);
      if (clipCount == null) {
        break missingId;
      }

      id = R.id.clip_recycler;
      RecyclerView clipRecycler = ViewBindings.findChildViewById(rootView, id);
      if (clipRecycler == null) {
        break missingId;
      }

      id = R.id.drag_view;
      LinearLayout dragView = ViewBindings.findChildViewById(rootView, id);
      if (dragView == null) {
        break missingId;
      }

      id = R.id.duration_seek_bar;
      RangeDurationSeekBar durationSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (durationSeekBar == null) {
        break missingId;
      }

      id = R.id.duration_text;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.media_preview;
      MediaPreviewView mediaPreview = ViewBindings.findChildViewById(rootView, id);
      if (mediaPreview == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.rl_video;
      RelativeLayout rlVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlVideo == null) {
        break missingId;
      }

      id = R.id.setting;
      ImageView setting = ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }

      // title_bar is also looked up in the editclip layout. Each search is limited to the root
      // passed in, so the two layouts never find each other's bar.
      id = R.id.title_bar;
      CustomToolbarLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.transition_recycler;
      RecyclerView transitionRecycler = ViewBindings.findChildViewById(rootView, id);
      if (transitionRecycler == null) {
        break missingId;
      }

      id = R.id.transition_tabs;
      TabLayout transitionTabs = ViewBindings.findChildViewById(rootView, id);
      if (transitionTabs == null) {
        break missingId;
      }

      // The root cast happens only here, after every child was found. A root that is not a
      // ConstraintLayout throws ClassCastException rather than the missing-view error.
      return new ActivityEditTransitionLayoutBinding((ConstraintLayout) rootView, btNone,
          clipCount, clipRecycler, dragView, durationSeekBar, durationText, mediaPreview, play,
          rlVideo, setting, titleBar, transitionRecycler, transitionTabs);
    }
    // id holds the failed lookup's value, and getResourceName turns it into the package:type/entry
    // text, e.g. ending in id/transition_tabs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
