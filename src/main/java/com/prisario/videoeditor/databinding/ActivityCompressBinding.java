/*
 * Gives typed, final references to every view the compress screen's code needs, so callers do not
 * look views up by id themselves. Either inflate overload builds the view tree and passes its root
 * to bind; a caller with an existing tree can call bind directly. bind finds each required child
 * by id in a fixed order and builds the binding only when all of them exist. The root is kept
 * privately for getRoot and is also exposed as rlContainer, so both names refer to one
 * ConstraintLayout. A missing view makes bind throw a NullPointerException that names the first
 * absent id.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.mediasdk.view.MediaPreviewView;
import com.prisario.videoeditor.view.CustomToolbarLayout;
import com.prisario.videoeditor.view.seekbar.MySeekbar;

import photo.video.maker.music.slideshow.R;

/**
 * Every field is final and is set once in the private constructor, so a binding always describes
 * one view tree; a new tree needs a new binding from bind.
 */
public final class ActivityCompressBinding implements ViewBinding {
  /**
   * Private so callers reach the root only through getRoot; it holds the same object as the public
   * rlContainer field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up by R.id.custom_toolbar, so the field name does not match the id name it comes from.
   */
  @NonNull
  public final CustomToolbarLayout titleBar;

  /**
   * The four guidelines are required like any other view, so removing one from the layout makes
   * bind throw even if no code reads the field.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final MediaPreviewView mediaPreview;

  @NonNull
  public final MySeekbar mySeekbar;

  @NonNull
  public final TextView originLabel;

  @NonNull
  public final AppCompatImageView previewPlay;

  @NonNull
  public final TextView resolutionLabel;

  @NonNull
  public final TextView resolutionValue;

  /**
   * Never looked up by id: bind casts the root itself, so this is the object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rlContainer;

  /**
   * Bound from R.id.rl_exprot; the field name and the id name differ, which matters when renaming
   * either one.
   */
  @NonNull
  public final TextView exportText;

  @NonNull
  public final TextView sizeLabel;

  @NonNull
  public final TextView sizeValue;

  @NonNull
  public final ImageView spline;

  @NonNull
  public final TextView targetLabel;

  @NonNull
  public final TextView targetQualityLabel;

  @NonNull
  public final TextView targetQualityValue;

  @NonNull
  public final LinearLayout targetQualityValueContainer;

  @NonNull
  public final TextView targetResolutionLabel;

  @NonNull
  public final TextView targetResolutionValue;

  @NonNull
  public final LinearLayout targetResolutionValueContainer;

  @NonNull
  public final TextView targetSizeLabel;

  @NonNull
  public final TextView targetSizeValue;

  /**
   * Private, so instances come only from bind, which passes a view here only after its lookup
   * returned non-null.
   */
  private ActivityCompressBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomToolbarLayout titleBar, @NonNull Guideline guideline,
      @NonNull Guideline guideline1, @NonNull Guideline guideline2, @NonNull Guideline guideline3,
      @NonNull MediaPreviewView mediaPreview, @NonNull MySeekbar mySeekbar,
      @NonNull TextView originLabel, @NonNull AppCompatImageView previewPlay,
      @NonNull TextView resolutionLabel, @NonNull TextView resolutionValue,
      @NonNull ConstraintLayout rlContainer, @NonNull TextView exportText,
      @NonNull TextView sizeLabel, @NonNull TextView sizeValue, @NonNull ImageView spline,
      @NonNull TextView targetLabel, @NonNull TextView targetQualityLabel,
      @NonNull TextView targetQualityValue, @NonNull LinearLayout targetQualityValueContainer,
      @NonNull TextView targetResolutionLabel, @NonNull TextView targetResolutionValue,
      @NonNull LinearLayout targetResolutionValueContainer, @NonNull TextView targetSizeLabel,
      @NonNull TextView targetSizeValue) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.guideline = guideline;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.mediaPreview = mediaPreview;
    this.mySeekbar = mySeekbar;
    this.originLabel = originLabel;
    this.previewPlay = previewPlay;
    this.resolutionLabel = resolutionLabel;
    this.resolutionValue = resolutionValue;
    this.rlContainer = rlContainer;
    this.exportText = exportText;
    this.sizeLabel = sizeLabel;
    this.sizeValue = sizeValue;
    this.spline = spline;
    this.targetLabel = targetLabel;
    this.targetQualityLabel = targetQualityLabel;
    this.targetQualityValue = targetQualityValue;
    this.targetQualityValueContainer = targetQualityValueContainer;
    this.targetResolutionLabel = targetResolutionLabel;
    this.targetResolutionValue = targetResolutionValue;
    this.targetResolutionValueContainer = targetResolutionValueContainer;
    this.targetSizeLabel = targetSizeLabel;
    this.targetSizeValue = targetSizeValue;
  }

  /**
   * Narrows the View returned by ViewBinding.getRoot to the concrete ConstraintLayout, so callers
   * need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root comes back unattached, and its layout_ attributes
   * are not turned into layout params until a container supplies its own.
   */
  @NonNull
  public static ActivityCompressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCompressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false. The parent is used only to build the root's layout
    // params, and attaching happens below, so the view passed to bind is the inflated root rather
    // than the parent that inflate returns when it attaches.
    View root = inflater.inflate(R.layout.activity_compress, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the view is attached, so if a view is missing, the exception is thrown with
    // the root already added to parent.
    return bind(root);
  }

  /**
   * rootView must be the root of this layout. Each lookup's declared type must match the view in
   * the layout; otherwise the assignment from the generic lookup throws ClassCastException instead
   * of taking the missing-view path.
   */
  @NonNull
  public static ActivityCompressBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with its id in "id".
    int id;
    missingId: {
      // Example: with custom_toolbar present but guideline1 absent, id holds R.id.guideline1 when
      // the break runs, so the message names guideline1. Any views missing further down are not
      // reported.
      id = R.id.custom_toolbar;
      CustomToolbarLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.media_preview;
      MediaPreviewView mediaPreview = ViewBindings.findChildViewById(rootView, id);
      if (mediaPreview == null) {
        break missingId;
      }

      id = R.id.my_seekbar;
      MySeekbar mySeekbar = ViewBindings.findChildViewById(rootView, id);
      if (mySeekbar == null) {
        break missingId;
      }

      id = R.id.origin_label;
      TextView originLabel = ViewBindings.findChildViewById(rootView, id);
      if (originLabel == null) {
        break missingId;
      }

      id = R.id.preview_play;
      AppCompatImageView previewPlay = ViewBindings.findChildViewById(rootView, id);
      if (previewPlay == null) {
        break missingId;
      }

      id = R.id.resolution_label;
      TextView resolutionLabel = ViewBindings.findChildViewById(rootView, id);
      if (resolutionLabel == null) {
        break missingId;
      }

      id = R.id.resolution_value;
      TextView resolutionValue = ViewBindings.findChildViewById(rootView, id);
      if (resolutionValue == null) {
        break missingId;
      }

      // The root is not searched for; it is cast. A root that is not a ConstraintLayout throws
      // ClassCastException here, but only after the eleven lookups above have succeeded.
      ConstraintLayout rlContainer = (ConstraintLayout) rootView;

      id = R.id.rl_exprot;
      TextView exportText = ViewBindings.findChildViewById(rootView, id);
      if (exportText == null) {
        break missingId;
      }

      id = R.id.size_label;
      TextView sizeLabel = ViewBindings.findChildViewById(rootView, id);
      if (sizeLabel == null) {
        break missingId;
      }

      id = R.id.size_value;
      TextView sizeValue = ViewBindings.findChildViewById(rootView, id);
      if (sizeValue == null) {
        break missingId;
      }

      id = R.id.spline;
      ImageView spline = ViewBindings.findChildViewById(rootView, id);
      if (spline == null) {
        break missingId;
      }

      id = R.id.target_label;
      TextView targetLabel = ViewBindings.findChildViewById(rootView, id);
      if (targetLabel == null) {
        break missingId;
      }

      id = R.id.target_quality_label;
      TextView targetQualityLabel = ViewBindings.findChildViewById(rootView, id);
      if (targetQualityLabel == null) {
        break missingId;
      }

      id = R.id.target_quality_value;
      TextView targetQualityValue = ViewBindings.findChildViewById(rootView, id);
      if (targetQualityValue == null) {
        break missingId;
      }

      id = R.id.target_quality_value_container;
      LinearLayout targetQualityValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (targetQualityValueContainer == null) {
        break missingId;
      }

      id = R.id.target_resolution_label;
      TextView targetResolutionLabel = ViewBindings.findChildViewById(rootView, id);
      if (targetResolutionLabel == null) {
        break missingId;
      }

      id = R.id.target_resolution_value;
      TextView targetResolutionValue = ViewBindings.findChildViewById(rootView, id);
      if (targetResolutionValue == null) {
        break missingId;
      }

      id = R.id.target_resolution_value_container;
      LinearLayout targetResolutionValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (targetResolutionValueContainer == null) {
        break missingId;
      }

      id = R.id.target_size_label;
      TextView targetSizeLabel = ViewBindings.findChildViewById(rootView, id);
      if (targetSizeLabel == null) {
        break missingId;
      }

      id = R.id.target_size_value;
      TextView targetSizeValue = ViewBindings.findChildViewById(rootView, id);
      if (targetSizeValue == null) {
        break missingId;
      }

      // Only reached when every lookup above found its view. The root is passed twice: once as
      // rootView and once, already cast, as rlContainer.
      return new ActivityCompressBinding((ConstraintLayout) rootView, titleBar, guideline,
          guideline1, guideline2, guideline3, mediaPreview, mySeekbar, originLabel, previewPlay,
          resolutionLabel, resolutionValue, rlContainer, exportText, sizeLabel, sizeValue, spline,
          targetLabel, targetQualityLabel, targetQualityValue, targetQualityValueContainer,
          targetResolutionLabel, targetResolutionValue, targetResolutionValueContainer,
          targetSizeLabel, targetSizeValue);
    }
    // Reached only through a break, so id holds the id whose lookup failed. getResourceName turns
    // that int into the full package:type/entry name, such as a name ending in id/size_value, for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no catch; keeping the layout's ids and this class's
    // ids in step is the only way to avoid it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
