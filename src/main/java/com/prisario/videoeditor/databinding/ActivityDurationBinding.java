/*
 * Binds ten child views of a LinearLayout-rooted layout, among them a DurationSeekBar, an image
 * preview and several text labels. Callers use the typed fields instead of their own lookups. The
 * inflate overloads create the tree and pass it to bind, which looks up each view by id in
 * declaration order and builds the binding only when all are present. If one is absent, bind
 * throws a NullPointerException with the first missing id's resource name.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.videoeditor.view.seekbar.DurationSeekBar;

import photo.video.maker.music.slideshow.R;

public final class ActivityDurationBinding implements ViewBinding {
  /**
   * Unlike some sibling bindings, the root has no public alias field here; callers reach it only
   * through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView back;

  @NonNull
  public final ConstraintLayout contentTitle;

  @NonNull
  public final DurationSeekBar durationSeekbar;

  @NonNull
  public final ImageView imageToPreview;

  @NonNull
  public final AppCompatImageView ivEditLabel;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView titlePlay;

  @NonNull
  public final TextView tvImageDuration;

  @NonNull
  public final TextView tvImageLabel;

  @NonNull
  public final TextView tvOk;

  /**
   * Private, so instances come only from bind, which checks each argument for null before calling
   * it.
   */
  private ActivityDurationBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView back, @NonNull ConstraintLayout contentTitle,
      @NonNull DurationSeekBar durationSeekbar, @NonNull ImageView imageToPreview,
      @NonNull AppCompatImageView ivEditLabel, @NonNull LinearLayout titleLayout,
      @NonNull TextView titlePlay, @NonNull TextView tvImageDuration, @NonNull TextView tvImageLabel,
      @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.back = back;
    this.contentTitle = contentTitle;
    this.durationSeekbar = durationSeekbar;
    this.imageToPreview = imageToPreview;
    this.ivEditLabel = ivEditLabel;
    this.titleLayout = titleLayout;
    this.titlePlay = titlePlay;
    this.tvImageDuration = tvImageDuration;
    this.tvImageLabel = tvImageLabel;
    this.tvOk = tvOk;
  }

  /**
   * Returns the root as a LinearLayout, narrowing the View type declared by ViewBinding.getRoot.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root is returned unattached and without layout params built from
   * its layout_ attributes.
   */
  @NonNull
  public static ActivityDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; attaching, when requested, is done separately so bind receives
    // the inflated root, not the parent.
    View root = inflater.inflate(R.layout.activity_duration, parent, false);
    // A true attachToParent with a null parent fails at addView, so callers that attach must pass
    // a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Called after any attach, so a missing view throws while the root is already a child of
    // parent.
    return bind(root);
  }

  /**
   * The lookup order sets which id is reported: if both back and tv_ok are missing, the message
   * names back, because its lookup runs first.
   */
  @NonNull
  public static ActivityDurationBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id in "id".
    int id;
    missingId: {
      id = R.id.back;
      AppCompatImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.content_title;
      ConstraintLayout contentTitle = ViewBindings.findChildViewById(rootView, id);
      if (contentTitle == null) {
        break missingId;
      }

      id = R.id.duration_seekbar;
      DurationSeekBar durationSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (durationSeekbar == null) {
        break missingId;
      }

      id = R.id.image_to_preview;
      ImageView imageToPreview = ViewBindings.findChildViewById(rootView, id);
      if (imageToPreview == null) {
        break missingId;
      }

      id = R.id.iv_edit_label;
      AppCompatImageView ivEditLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivEditLabel == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.title_play;
      TextView titlePlay = ViewBindings.findChildViewById(rootView, id);
      if (titlePlay == null) {
        break missingId;
      }

      id = R.id.tv_image_duration;
      TextView tvImageDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvImageDuration == null) {
        break missingId;
      }

      id = R.id.tv_image_label;
      TextView tvImageLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvImageLabel == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      // The root is cast rather than found by id, so a root that is not a LinearLayout throws
      // ClassCastException here, after every lookup has succeeded.
      return new ActivityDurationBinding((LinearLayout) rootView, back, contentTitle,
          durationSeekbar, imageToPreview, ivEditLabel, titleLayout, titlePlay, tvImageDuration,
          tvImageLabel, tvOk);
    }
    // id still holds the id of the lookup that returned null; getResourceName expands it to the
    // full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
