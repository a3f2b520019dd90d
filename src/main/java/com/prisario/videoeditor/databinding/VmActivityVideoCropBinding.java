/*
 * Exposes the views of vm_activity_video_crop as typed fields. inflate expands the layout and
 * passes the root to bind, which resolves twelve views by id in a fixed order and builds the
 * binding only after all of them are found. The fields cover the CropImageView, the
 * VideoGLTextureView preview with previewPlay and the MySeekbar, the ratio switch and crop size
 * readout, and cancelBtn plus okBtn with its separate icon and text views. Every field is final
 * and non-null, so code holding a binding can use any of them without checks.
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

import com.prisario.mediasdk.view.VideoGLTextureView;
import com.prisario.videoeditor.view.crop.CropImageView;
import com.prisario.videoeditor.view.seekbar.MySeekbar;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the vm_activity_video_crop layout, each found once by id in bind.
 */
public final class VmActivityVideoCropBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cancelBtn;

  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final TextView cropSizeText;

  @NonNull
  public final ImageView ivRatioSwitch;

  @NonNull
  public final LinearLayout layoutCropSize;

  @NonNull
  public final FrameLayout okBtn;

  @NonNull
  public final ImageView okIconBtn;

  @NonNull
  public final TextView okTvBtn;

  @NonNull
  public final ImageView previewPlay;

  @NonNull
  public final MySeekbar seekbar;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final VideoGLTextureView videoPreview;

  /**
   * Private, so instances come only from bind, which guarantees every argument was found. Argument
   * order must match the call in bind. Several arguments share a type (four ImageViews, three
   * TextViews), so a swapped pair would still compile.
   */
  private VmActivityVideoCropBinding(@NonNull LinearLayout rootView, @NonNull ImageView cancelBtn,
      @NonNull CropImageView cropImageView, @NonNull TextView cropSizeText,
      @NonNull ImageView ivRatioSwitch, @NonNull LinearLayout layoutCropSize,
      @NonNull FrameLayout okBtn, @NonNull ImageView okIconBtn, @NonNull TextView okTvBtn,
      @NonNull ImageView previewPlay, @NonNull MySeekbar seekbar, @NonNull TextView tvOk,
      @NonNull VideoGLTextureView videoPreview) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.cropImageView = cropImageView;
    this.cropSizeText = cropSizeText;
    this.ivRatioSwitch = ivRatioSwitch;
    this.layoutCropSize = layoutCropSize;
    this.okBtn = okBtn;
    this.okIconBtn = okIconBtn;
    this.okTvBtn = okTvBtn;
    this.previewPlay = previewPlay;
    this.seekbar = seekbar;
    this.tvOk = tvOk;
    this.videoPreview = videoPreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VmActivityVideoCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VmActivityVideoCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added by hand, so the returned view is the LinearLayout root
    // rather than parent. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.vm_activity_video_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VmActivityVideoCropBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Lookups run in field order, and the first id not found ends the block. For example, with
      // both ok_btn and tv_ok absent, only ok_btn is reported.
      id = R.id.cancel_btn;
      ImageView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.crop_image_view;
      CropImageView cropImageView = ViewBindings.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.crop_size_text;
      TextView cropSizeText = ViewBindings.findChildViewById(rootView, id);
      if (cropSizeText == null) {
        break missingId;
      }

      id = R.id.iv_ratio_switch;
      ImageView ivRatioSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivRatioSwitch == null) {
        break missingId;
      }

      id = R.id.layout_crop_size;
      LinearLayout layoutCropSize = ViewBindings.findChildViewById(rootView, id);
      if (layoutCropSize == null) {
        break missingId;
      }

      // okIconBtn and okTvBtn are searched from the root like every other view, not from inside
      // okBtn, so they are found wherever the layout places them under the root.
      id = R.id.ok_btn;
      FrameLayout okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.ok_icon_btn;
      ImageView okIconBtn = ViewBindings.findChildViewById(rootView, id);
      if (okIconBtn == null) {
        break missingId;
      }

      id = R.id.ok_tv_btn;
      TextView okTvBtn = ViewBindings.findChildViewById(rootView, id);
      if (okTvBtn == null) {
        break missingId;
      }

      id = R.id.preview_play;
      ImageView previewPlay = ViewBindings.findChildViewById(rootView, id);
      if (previewPlay == null) {
        break missingId;
      }

      id = R.id.seekbar;
      MySeekbar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.video_preview;
      VideoGLTextureView videoPreview = ViewBindings.findChildViewById(rootView, id);
      if (videoPreview == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null. The cast to LinearLayout still
      // throws ClassCastException if the layout's root is another type.
      return new VmActivityVideoCropBinding((LinearLayout) rootView, cancelBtn, cropImageView,
          cropSizeText, ivRatioSwitch, layoutCropSize, okBtn, okIconBtn, okTvBtn, previewPlay,
          seekbar, tvOk, videoPreview);
    }
    // id holds the last id assigned before the break, which is the one not found. For example, it
    // is R.id.seekbar when every view checked before it exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
