/*
 * Binds fragment_draft_or_work. inflate builds the tree under a FrameLayout root, and bind fetches
 * five child views by ID, a RecyclerView, an ImageView, a LinearLayout and two TextViews, storing
 * each in a final field. Callers get either a complete binding or a NullPointerException naming
 * the first absent ID.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import photo.video.maker.music.slideshow.R;

public final class FragmentDraftOrWorkBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgNoData;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Typed as TextView, so the view under rl_create_now must be a TextView or a subclass.
   */
  @NonNull
  public final TextView rlCreateNow;

  @NonNull
  public final LinearLayout rlNoData;

  @NonNull
  public final TextView txtNoData;

  private FragmentDraftOrWorkBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgNoData,
      @NonNull RecyclerView recycler, @NonNull TextView rlCreateNow,
      @NonNull LinearLayout rlNoData, @NonNull TextView txtNoData) {
    this.rootView = rootView;
    this.imgNoData = imgNoData;
    this.recycler = recycler;
    this.rlCreateNow = rlCreateNow;
    this.rlNoData = rlNoData;
    this.txtNoData = txtNoData;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * This class offers only the three-argument factory, so callers always state a parent and
   * whether to attach. A true flag requires that parent to be non-null.
   */
  @NonNull
  public static FragmentDraftOrWorkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_draft_or_work, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDraftOrWorkBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it on the failing ID. The lookups run in
    // the field order, img_no_data first and txt_no_data last.
    missingId: {
      id = R.id.img_no_data;
      ImageView imgNoData = ViewBindings.findChildViewById(rootView, id);
      if (imgNoData == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.rl_create_now;
      TextView rlCreateNow = ViewBindings.findChildViewById(rootView, id);
      if (rlCreateNow == null) {
        break missingId;
      }

      id = R.id.rl_no_data;
      LinearLayout rlNoData = ViewBindings.findChildViewById(rootView, id);
      if (rlNoData == null) {
        break missingId;
      }

      id = R.id.txt_no_data;
      TextView txtNoData = ViewBindings.findChildViewById(rootView, id);
      if (txtNoData == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a FrameLayout.
      return new FragmentDraftOrWorkBinding((FrameLayout) rootView, imgNoData, recycler,
          rlCreateNow, rlNoData, txtNoData);
    }
    // For example, if every view but rl_no_data is found, the exception names rl_no_data's
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
