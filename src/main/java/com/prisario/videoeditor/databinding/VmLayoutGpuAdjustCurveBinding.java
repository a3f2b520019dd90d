/*
 * Gives typed access to the seven child views of the curve-adjustment layout, so callers do not
 * repeat id lookups. inflate builds the view tree from the layout resource and hands its root to
 * bind. bind can also be given a tree inflated elsewhere. bind finds each required child by id and
 * passes them all to the private constructor. Every field is final and required, so an instance
 * exists only when all seven children were found; otherwise bind throws first.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.photoeditor.view.editor.curve.ColorAdjustButton;
import com.prisario.videoeditor.view.editor.curve.CurveView;

import photo.video.maker.music.slideshow.R;

/**
 * A view binding class for the layout file R.layout.vm_layout_gpu_adjust_curve
 */
public final class VmLayoutGpuAdjustCurveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ColorAdjustButton blueButton;

  @NonNull
  public final ColorAdjustButton greenButton;

  @NonNull
  public final ColorAdjustButton redButton;

  /**
   * Declared with the fully qualified videoeditor ColorAdjustButton, a different type from the
   * imported class used for the blue, green and red buttons, so the view under btn_color_white
   * must be an instance of this class or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final com.prisario.videoeditor.view.editor.curve.ColorAdjustButton whiteButton;

  @NonNull
  public final AppCompatImageView curveResetButton;

  @NonNull
  public final CurveView curveView;

  @NonNull
  public final LinearLayout colorAdjustLayout;

  private VmLayoutGpuAdjustCurveBinding(@NonNull ConstraintLayout rootView,
      @NonNull ColorAdjustButton blueButton, @NonNull ColorAdjustButton greenButton,
      @NonNull ColorAdjustButton redButton,
      @NonNull com.prisario.videoeditor.view.editor.curve.ColorAdjustButton whiteButton,
      @NonNull AppCompatImageView curveResetButton, @NonNull CurveView curveView,
      @NonNull LinearLayout colorAdjustLayout) {
    this.rootView = rootView;
    this.blueButton = blueButton;
    this.greenButton = greenButton;
    this.redButton = redButton;
    this.whiteButton = whiteButton;
    this.curveResetButton = curveResetButton;
    this.curveView = curveView;
    this.colorAdjustLayout = colorAdjustLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VmLayoutGpuAdjustCurveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VmLayoutGpuAdjustCurveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to that
    // parent without adding the view; adding happens below only when requested.
    View root = inflater.inflate(R.layout.vm_layout_gpu_adjust_curve, parent, false);
    // A true attachToParent requires a non-null parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VmLayoutGpuAdjustCurveBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break jumps past the return to the throw, with id still holding the lookup that failed.
    // For example, if btn_color_red is absent, the blue and green lookups succeed, id is set to
    // the red id, the break runs, and the message names that resource while the later four ids are
    // never searched.
    missingId: {
      id = R.id.btn_color_blue;
      ColorAdjustButton blueButton = ViewBindings.findChildViewById(rootView, id);
      if (blueButton == null) {
        break missingId;
      }

      id = R.id.btn_color_green;
      ColorAdjustButton greenButton = ViewBindings.findChildViewById(rootView, id);
      if (greenButton == null) {
        break missingId;
      }

      id = R.id.btn_color_red;
      ColorAdjustButton redButton = ViewBindings.findChildViewById(rootView, id);
      if (redButton == null) {
        break missingId;
      }

      id = R.id.btn_color_white;
      com.prisario.videoeditor.view.editor.curve.ColorAdjustButton whiteButton = ViewBindings.findChildViewById(rootView, id);
      if (whiteButton == null) {
        break missingId;
      }

      id = R.id.btn_curve_reset;
      AppCompatImageView curveResetButton = ViewBindings.findChildViewById(rootView, id);
      if (curveResetButton == null) {
        break missingId;
      }

      id = R.id.curveView;
      CurveView curveView = ViewBindings.findChildViewById(rootView, id);
      if (curveView == null) {
        break missingId;
      }

      id = R.id.layout_color_adjust;
      LinearLayout colorAdjustLayout = ViewBindings.findChildViewById(rootView, id);
      if (colorAdjustLayout == null) {
        break missingId;
      }

      // The cast runs only after all seven lookups succeed, so a root that is not a
      // ConstraintLayout fails here with ClassCastException rather than a missing-view error.
      return new VmLayoutGpuAdjustCurveBinding((ConstraintLayout) rootView, blueButton, greenButton,
          redButton, whiteButton, curveResetButton, curveView, colorAdjustLayout);
    }
    // getResourceName turns the numeric id into its full resource name so the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
