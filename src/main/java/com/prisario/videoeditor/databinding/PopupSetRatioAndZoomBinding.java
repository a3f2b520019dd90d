/*
 * Binds the popup_set_ratio_and_zoom layout to a LinearLayout root holding a RecyclerView, a
 * ZoomScaleSeekBar and two TextViews. Either inflate overload ends in bind, which looks the four
 * children up by id. bind stops and throws at the first child not found; otherwise it builds the
 * binding through the private constructor.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.videoeditor.view.seekbar.ZoomScaleSeekBar;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the popup_set_ratio_and_zoom layout, each found once by id in bind.
 */
public final class PopupSetRatioAndZoomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView ratioRecyclerview;

  @NonNull
  public final ZoomScaleSeekBar zoomSeekBar;

  @NonNull
  public final TextView zoomTitle;

  @NonNull
  public final TextView zoomValue;

  /**
   * Private, so instances exist only after bind has found every child. The fields are final and
   * never reassigned.
   */
  private PopupSetRatioAndZoomBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView ratioRecyclerview, @NonNull ZoomScaleSeekBar zoomSeekBar,
      @NonNull TextView zoomTitle, @NonNull TextView zoomValue) {
    this.rootView = rootView;
    this.ratioRecyclerview = ratioRecyclerview;
    this.zoomSeekBar = zoomSeekBar;
    this.zoomTitle = zoomTitle;
    this.zoomValue = zoomValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSetRatioAndZoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSetRatioAndZoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root parent-specific layout params, but the
    // call still returns the LinearLayout root for bind.
    View root = inflater.inflate(R.layout.popup_set_ratio_and_zoom, parent, false);
    // attachToParent true with a null parent fails at addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSetRatioAndZoomBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.ratio_recyclerview;
      RecyclerView ratioRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (ratioRecyclerview == null) {
        break missingId;
      }

      // The lookup yields a ZoomScaleSeekBar only if the view with this id is that class or a
      // subclass; otherwise the assignment throws ClassCastException.
      id = R.id.zoom_seek_bar;
      ZoomScaleSeekBar zoomSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (zoomSeekBar == null) {
        break missingId;
      }

      id = R.id.zoom_title;
      TextView zoomTitle = ViewBindings.findChildViewById(rootView, id);
      if (zoomTitle == null) {
        break missingId;
      }

      id = R.id.zoom_value;
      TextView zoomValue = ViewBindings.findChildViewById(rootView, id);
      if (zoomValue == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast, even though every child lookup
      // succeeded.
      return new PopupSetRatioAndZoomBinding((LinearLayout) rootView, ratioRecyclerview,
          zoomSeekBar, zoomTitle, zoomValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
