/*
 * Binds the music_cut_time_simple_layout layout: a LinearLayout root holding six EditTexts, two
 * ImageViews and a TextView, exposed under one-letter fields. Inflation always ends in bind, which
 * resolves the nine views in a fixed order. bind returns an instance only when all nine are
 * present; otherwise it throws, naming the first missing id.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the music_cut_time_simple_layout layout, each found once by id in bind.
 */
public final class MusicCutTimeSimpleLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each one-letter field is the view bind found for one id: b bottom_edit_ms, c bottom_min_edit,
   * d bottom_sec_edit, g edit_ms, i end_image_to_pasue_time, j min_edit, l
   * start_image_to_pasue_time, n sec_edit, p rl_ok.
   */
  @NonNull
  public final EditText b;

  @NonNull
  public final EditText c;

  @NonNull
  public final EditText d;

  @NonNull
  public final EditText g;

  @NonNull
  public final ImageView i;

  @NonNull
  public final EditText j;

  @NonNull
  public final ImageView l;

  @NonNull
  public final EditText n;

  @NonNull
  public final TextView p;

  /**
   * Arguments come in the same order as the lookups in bind. Because the types repeat, swapping
   * two EditText arguments would still compile and would bind the wrong views.
   */
  private MusicCutTimeSimpleLayoutBinding(@NonNull LinearLayout rootView, @NonNull EditText b,
      @NonNull EditText c, @NonNull EditText d, @NonNull EditText g, @NonNull ImageView i,
      @NonNull EditText j, @NonNull ImageView l, @NonNull EditText n, @NonNull TextView p) {
    this.rootView = rootView;
    this.b = b;
    this.c = c;
    this.d = d;
    this.g = g;
    this.i = i;
    this.j = j;
    this.l = l;
    this.n = n;
    this.p = p;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicCutTimeSimpleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicCutTimeSimpleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here so that the returned root is the LinearLayout itself. The
    // manual addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.music_cut_time_simple_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicCutTimeSimpleLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id that failed. For
    // example, if bottom_min_edit is absent, b is found, c is null and the error reports
    // bottom_min_edit.
    missingId: {
      id = R.id.bottom_edit_ms;
      EditText b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.bottom_min_edit;
      EditText c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.bottom_sec_edit;
      EditText d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.edit_ms;
      EditText g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.end_image_to_pasue_time;
      ImageView i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      id = R.id.min_edit;
      EditText j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }

      id = R.id.start_image_to_pasue_time;
      ImageView l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }

      id = R.id.sec_edit;
      EditText n = ViewBindings.findChildViewById(rootView, id);
      if (n == null) {
        break missingId;
      }

      id = R.id.rl_ok;
      // rl_ok is bound as a TextView, so the view with that id must be a TextView or a subclass,
      // or the assignment throws ClassCastException.
      TextView p = ViewBindings.findChildViewById(rootView, id);
      if (p == null) {
        break missingId;
      }

      return new MusicCutTimeSimpleLayoutBinding((LinearLayout) rootView, b, c, d, g, i, j, l, n,
          p);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
