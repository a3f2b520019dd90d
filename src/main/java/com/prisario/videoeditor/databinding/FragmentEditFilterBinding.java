/*
 * Wraps an inflated fragment_edit_filter view tree, exposing its required child views as final
 * fields. inflate creates the tree and passes the root to bind, which looks up thirteen children
 * by id in a fixed order. bind builds the holder only if all thirteen are present; otherwise it
 * throws, naming the first missing id. Five of those views are stored under two fields each, so
 * the two names of a pair always refer to one view object.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediasdk.view.MediaPreviewView;
import com.prisario.videoeditor.view.seekbar.MyAudioSeekBar;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the fragment_edit_filter layout, each found once by id in bind.
 */
public final class FragmentEditFilterBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts it to LinearLayout only after every child lookup has
   * succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView b;

  @NonNull
  public final RecyclerView c;

  @NonNull
  public final Toolbar e;

  @NonNull
  public final LinearLayout f;

  @NonNull
  public final MediaPreviewView videoPlayer;

  /** The same view as videoPlayer, read under this name by other callers. */
  @NonNull
  public final MediaPreviewView g;

  @NonNull
  public final ImageView j;

  @NonNull
  public final LinearLayout filterSeekBarLayout;

  /** The same view as filterSeekBarLayout, read under this name by other callers. */
  @NonNull
  public final LinearLayout k;

  @NonNull
  public final ImageView playButton;

  /** The same view as playButton, read under this name by other callers. */
  @NonNull
  public final ImageView l;

  @NonNull
  public final MyAudioSeekBar filterSeekBar;

  /** The same view as filterSeekBar, read under this name by other callers. */
  @NonNull
  public final MyAudioSeekBar o;

  @NonNull
  public final ImageView p;

  @NonNull
  public final TabLayout r;

  @NonNull
  public final TextView s;

  @NonNull
  public final TextView filterProgressText;

  /** The same view as filterProgressText, read under this name by other callers. */
  @NonNull
  public final TextView t;

  /**
   * Takes one argument per looked-up view; the alias fields have no parameter of their own and are
   * filled from the matching argument.
   */
  private FragmentEditFilterBinding(@NonNull LinearLayout rootView, @NonNull ImageView b,
      @NonNull RecyclerView c, @NonNull Toolbar e, @NonNull LinearLayout f,
      @NonNull MediaPreviewView videoPlayer, @NonNull ImageView j,
      @NonNull LinearLayout filterSeekBarLayout, @NonNull ImageView playButton,
      @NonNull MyAudioSeekBar filterSeekBar, @NonNull ImageView p, @NonNull TabLayout r,
      @NonNull TextView s, @NonNull TextView filterProgressText) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    this.e = e;
    this.f = f;
    this.videoPlayer = videoPlayer;
    // Same reference as videoPlayer, not a second view, so a listener or state set through g also
    // shows through videoPlayer.
    this.g = videoPlayer;
    this.j = j;
    this.filterSeekBarLayout = filterSeekBarLayout;
    // k here, and l, o and t below, each copy the reference assigned just before them, so the two
    // fields of each pair can never differ.
    this.k = filterSeekBarLayout;
    this.playButton = playButton;
    this.l = playButton;
    this.filterSeekBar = filterSeekBar;
    this.o = filterSeekBar;
    this.p = p;
    this.r = r;
    this.s = s;
    this.filterProgressText = filterProgressText;
    this.t = filterProgressText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from its layout attributes and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because a true flag makes inflate return the parent instead of the
    // layout root, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.fragment_edit_filter, parent, false);
    // When true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditFilterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // The field b is filled from the bt_save id. When several views are missing, the order of
      // these steps decides which one is reported: only the first one checked is named.
      id = R.id.bt_save;
      ImageView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.c;
      // The generic return is cast to RecyclerView at this assignment, so a view of another class
      // under this id throws ClassCastException instead of reaching the null check.
      RecyclerView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.e;
      Toolbar e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.f;
      LinearLayout f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      // Looked up once; the constructor gives g the same result.
      id = R.id.video_player;
      MediaPreviewView videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.j;
      ImageView j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }

      id = R.id.filter_seek_bar_layout;
      LinearLayout filterSeekBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterSeekBarLayout == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.filter_seek_bar;
      MyAudioSeekBar filterSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (filterSeekBar == null) {
        break missingId;
      }

      id = R.id.p;
      ImageView p = ViewBindings.findChildViewById(rootView, id);
      if (p == null) {
        break missingId;
      }

      id = R.id.r;
      TabLayout r = ViewBindings.findChildViewById(rootView, id);
      if (r == null) {
        break missingId;
      }

      id = R.id.s;
      TextView s = ViewBindings.findChildViewById(rootView, id);
      if (s == null) {
        break missingId;
      }

      id = R.id.filter_progress_text;
      TextView filterProgressText = ViewBindings.findChildViewById(rootView, id);
      if (filterProgressText == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null; the cast then throws
      // ClassCastException if the root is not a LinearLayout.
      return new FragmentEditFilterBinding((LinearLayout) rootView, b, c, e, f, videoPlayer, j,
          filterSeekBarLayout, playButton, filterSeekBar, p, r, s, filterProgressText);
    }
    // For example, if bt_save through filter_seek_bar are all found but p is not, id still holds
    // R.id.p and the message ends in id/p.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
