/*
 * Binds the pmt_pop_export_ratio_layout layout: three DialSeekbar dials, a LinearLayout container,
 * a help ImageView and three TextViews under a FrameLayout root. bind resolves the eight children
 * in declaration order. It either returns a fully populated binding or throws, naming the first
 * absent id. dialResolution is published twice, under its own name and as resolutionPicker, both
 * pointing at one view.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.videoeditor.view.seekbar.DialSeekbar;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the pmt_pop_export_ratio_layout layout, each found once by id in bind.
 */
public final class PmtPopExportRatioLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DialSeekbar dialBitrate;

  @NonNull
  public final DialSeekbar dialFrameRate;

  @NonNull
  public final DialSeekbar dialResolution;

  /** The same view as dialResolution, read under this name by other callers. */
  @NonNull
  public final DialSeekbar resolutionPicker;

  @NonNull
  public final LinearLayout exportContainer;

  @NonNull
  public final ImageView ivResolutionHelp;

  @NonNull
  public final TextView tvBitrateTip;

  @NonNull
  public final TextView tvExportResolutionTip;

  @NonNull
  public final TextView tvTotalSize;

  /**
   * Takes eight child views, one fewer than there are public view fields, because resolutionPicker
   * is filled from the dialResolution argument instead of having a parameter of its own.
   */
  private PmtPopExportRatioLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull DialSeekbar dialBitrate, @NonNull DialSeekbar dialFrameRate,
      @NonNull DialSeekbar dialResolution, @NonNull LinearLayout exportContainer,
      @NonNull ImageView ivResolutionHelp, @NonNull TextView tvBitrateTip,
      @NonNull TextView tvExportResolutionTip, @NonNull TextView tvTotalSize) {
    this.rootView = rootView;
    this.dialBitrate = dialBitrate;
    this.dialFrameRate = dialFrameRate;
    this.dialResolution = dialResolution;
    // Both fields reference the same DialSeekbar instance, so a listener or value set through
    // either name acts on one view.
    this.resolutionPicker = dialResolution;
    this.exportContainer = exportContainer;
    this.ivResolutionHelp = ivResolutionHelp;
    this.tvBitrateTip = tvBitrateTip;
    this.tvExportResolutionTip = tvExportResolutionTip;
    this.tvTotalSize = tvTotalSize;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PmtPopExportRatioLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PmtPopExportRatioLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is done without attaching so that bind receives this layout's root. The optional
    // addView then attaches it, which requires a non-null parent.
    View root = inflater.inflate(R.layout.pmt_pop_export_ratio_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PmtPopExportRatioLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Lookup order follows the fields: dial_bitrate, dial_frame_rate, dial_resolution, then the
    // container, the help icon and the tips. If both dial_frame_rate and tv_total_size are
    // missing, the error names dial_frame_rate.
    missingId: {
      id = R.id.dial_bitrate;
      DialSeekbar dialBitrate = ViewBindings.findChildViewById(rootView, id);
      if (dialBitrate == null) {
        break missingId;
      }

      id = R.id.dial_frame_rate;
      DialSeekbar dialFrameRate = ViewBindings.findChildViewById(rootView, id);
      if (dialFrameRate == null) {
        break missingId;
      }

      id = R.id.dial_resolution;
      DialSeekbar dialResolution = ViewBindings.findChildViewById(rootView, id);
      if (dialResolution == null) {
        break missingId;
      }

      id = R.id.export_container;
      LinearLayout exportContainer = ViewBindings.findChildViewById(rootView, id);
      if (exportContainer == null) {
        break missingId;
      }

      id = R.id.iv_resolution_help;
      ImageView ivResolutionHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivResolutionHelp == null) {
        break missingId;
      }

      id = R.id.tv_bitrate_tip;
      TextView tvBitrateTip = ViewBindings.findChildViewById(rootView, id);
      if (tvBitrateTip == null) {
        break missingId;
      }

      id = R.id.tv_export_resolution_tip;
      TextView tvExportResolutionTip = ViewBindings.findChildViewById(rootView, id);
      if (tvExportResolutionTip == null) {
        break missingId;
      }

      id = R.id.tv_total_size;
      TextView tvTotalSize = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalSize == null) {
        break missingId;
      }

      // The FrameLayout cast happens last, so a wrong root type only shows up after all eight
      // children were found.
      return new PmtPopExportRatioLayoutBinding((FrameLayout) rootView, dialBitrate, dialFrameRate,
          dialResolution, exportContainer, ivResolutionHelp, tvBitrateTip, tvExportResolutionTip,
          tvTotalSize);
    }
    // getResourceName turns the numeric id into its full package:type/entry resource name, so the
    // exception names the view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
