/*
 * Binds the views of edit_transition_layout. inflate builds the view tree and hands its root to
 * bind. bind looks up seven child views by ID and stores them in final fields next to the
 * ConstraintLayout root. Callers then reach each view through these fields, and a single absent
 * view fails the whole bind instead of leaving a null field.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.videoeditor.view.ToastDisableTabLayout;
import com.prisario.videoeditor.view.seekbar.RangeDurationSeekBar;

import photo.video.maker.music.slideshow.R;

public final class EditTransitionLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout groupTab;

  @NonNull
  public final AppCompatImageView ivNone;

  @NonNull
  public final RangeDurationSeekBar sbZoom;

  @NonNull
  public final RecyclerView transitionRecycer;

  @NonNull
  public final ToastDisableTabLayout transitionTab;

  @NonNull
  public final TextView tvDurationValue;

  @NonNull
  public final TextView tvSb;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   */
  private EditTransitionLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout groupTab, @NonNull AppCompatImageView ivNone,
      @NonNull RangeDurationSeekBar sbZoom, @NonNull RecyclerView transitionRecycer,
      @NonNull ToastDisableTabLayout transitionTab, @NonNull TextView tvDurationValue,
      @NonNull TextView tvSb) {
    this.rootView = rootView;
    this.groupTab = groupTab;
    this.ivNone = ivNone;
    this.sbZoom = sbZoom;
    this.transitionRecycer = transitionRecycer;
    this.transitionTab = transitionTab;
    this.tvDurationValue = tvDurationValue;
    this.tvSb = tvSb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditTransitionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes become no layout params, so the caller places
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditTransitionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view afterwards, while passing parent still lets the
    // inflater build layout params for the root. attachToParent true needs a non-null parent,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.edit_transition_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditTransitionLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after any break it still holds the ID whose
    // lookup failed.
    int id;
    missingId: {
      id = R.id.group_tab;
      // findChildViewById searches only the views below rootView. The result type is inferred from
      // the variable, so a view of another class under this ID throws ClassCastException.
      LinearLayout groupTab = ViewBindings.findChildViewById(rootView, id);
      if (groupTab == null) {
        break missingId;
      }

      id = R.id.iv_none;
      AppCompatImageView ivNone = ViewBindings.findChildViewById(rootView, id);
      if (ivNone == null) {
        break missingId;
      }

      id = R.id.sb_zoom;
      RangeDurationSeekBar sbZoom = ViewBindings.findChildViewById(rootView, id);
      if (sbZoom == null) {
        break missingId;
      }

      id = R.id.transition_recycer;
      RecyclerView transitionRecycer = ViewBindings.findChildViewById(rootView, id);
      if (transitionRecycer == null) {
        break missingId;
      }

      id = R.id.transition_tab;
      ToastDisableTabLayout transitionTab = ViewBindings.findChildViewById(rootView, id);
      if (transitionTab == null) {
        break missingId;
      }

      id = R.id.tv_duration_value;
      TextView tvDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationValue == null) {
        break missingId;
      }

      id = R.id.tv_sb;
      TextView tvSb = ViewBindings.findChildViewById(rootView, id);
      if (tvSb == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout.
      return new EditTransitionLayoutBinding((ConstraintLayout) rootView, groupTab, ivNone, sbZoom,
          transitionRecycer, transitionTab, tvDurationValue, tvSb);
    }
    // Reached only through a break. For example, if group_tab is found but iv_none is not, id is
    // R.id.iv_none and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
