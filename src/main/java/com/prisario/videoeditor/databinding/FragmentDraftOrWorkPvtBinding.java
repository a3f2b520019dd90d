/*
 * Binds fragment_draft_or_work_pvt under a NestedScrollView root. It uses the same five IDs as
 * FragmentDraftOrWorkBinding, but expects a NestScrollVerticalRecyclerView for the list. The
 * constructor stores each looked-up view in two final fields, so each pair always refers to one
 * object, and a change made through either name affects the same view.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.videoeditor.utils.threelayerscrollconflict.NestScrollVerticalRecyclerView;

import photo.video.maker.music.slideshow.R;

public final class FragmentDraftOrWorkPvtBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView imgNoData;

  /** The same view as imgNoData, read under this name by other callers. */
  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final NestScrollVerticalRecyclerView recycler;

  /** The same view as recycler, read under this name by other callers. */
  @NonNull
  public final NestScrollVerticalRecyclerView recyclerView;

  @NonNull
  public final TextView rlCreateNow;

  /** The same view as rlCreateNow, read under this name by other callers. */
  @NonNull
  public final TextView createButton;

  @NonNull
  public final LinearLayout rlNoData;

  /** The same view as rlNoData, read under this name by other callers. */
  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final TextView txtNoData;

  /** The same view as txtNoData, read under this name by other callers. */
  @NonNull
  public final TextView emptyText;

  /**
   * Five views arrive and ten view fields are filled. Assigning each alias from the same parameter
   * is what keeps each pair identical.
   */
  private FragmentDraftOrWorkPvtBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView imgNoData, @NonNull NestScrollVerticalRecyclerView recycler,
      @NonNull TextView rlCreateNow, @NonNull LinearLayout rlNoData, @NonNull TextView txtNoData) {
    this.rootView = rootView;
    this.imgNoData = imgNoData;
    this.emptyImage = imgNoData;
    this.recycler = recycler;
    this.recyclerView = recycler;
    this.rlCreateNow = rlCreateNow;
    this.createButton = rlCreateNow;
    this.rlNoData = rlNoData;
    this.emptyLayout = rlNoData;
    this.txtNoData = txtNoData;
    this.emptyText = txtNoData;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDraftOrWorkPvtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, then adds to parent only when attachToParent is true, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_draft_or_work_pvt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDraftOrWorkPvtBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_no_data;
      ImageView imgNoData = ViewBindings.findChildViewById(rootView, id);
      if (imgNoData == null) {
        break missingId;
      }

      id = R.id.recycler;
      // The declared type is the custom recycler, so a plain RecyclerView under R.id.recycler
      // fails with ClassCastException.
      NestScrollVerticalRecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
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

      // The root must be a NestedScrollView, and getRoot returns it with that type.
      return new FragmentDraftOrWorkPvtBinding((NestedScrollView) rootView, imgNoData, recycler,
          rlCreateNow, rlNoData, txtNoData);
    }
    // id holds the first ID in lookup order whose view was absent, for example R.id.recycler when
    // img_no_data exists but recycler does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
