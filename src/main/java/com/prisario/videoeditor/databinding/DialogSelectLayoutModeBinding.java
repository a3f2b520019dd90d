/*
 * Exposes the dialog_select_layout_mode tree as eighteen fields in six groups, each holding a
 * LinearLayout, an ImageView and a TextView. inflate builds the tree and bind resolves the groups
 * one after another: fillMode, fitMode, indexZero, indexNonZero, indexThree, indexOther. Within
 * each group it looks up the view, then the icon, then the label. The first id not found ends the
 * search and becomes the message of the thrown exception, so a binding is either complete or never
 * created.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the dialog_select_layout_mode layout, each found once by id in bind.
 */
public final class DialogSelectLayoutModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each group's view, icon and label are separate ids found independently from the root, so
   * nothing checks that an icon or label actually sits inside its group's LinearLayout.
   */
  @NonNull
  public final LinearLayout fillModeView;

  @NonNull
  public final ImageView fillModeIcon;

  @NonNull
  public final TextView fillModeLabel;

  @NonNull
  public final LinearLayout fitModeView;

  @NonNull
  public final ImageView fitModeIcon;

  @NonNull
  public final TextView fitModeLabel;

  @NonNull
  public final LinearLayout indexZeroView;

  @NonNull
  public final ImageView indexZeroIcon;

  @NonNull
  public final TextView indexZeroLabel;

  @NonNull
  public final LinearLayout indexNonZeroView;

  @NonNull
  public final ImageView indexNonZeroIcon;

  @NonNull
  public final TextView indexNonZeroLabel;

  @NonNull
  public final LinearLayout indexThreeView;

  @NonNull
  public final ImageView indexThreeIcon;

  @NonNull
  public final TextView indexThreeLabel;

  @NonNull
  public final LinearLayout indexOtherView;

  @NonNull
  public final ImageView indexOtherIcon;

  @NonNull
  public final TextView indexOtherLabel;

  /**
   * Six parameters share each of the types LinearLayout, ImageView and TextView, so the compiler
   * cannot catch a misordered argument. The call in bind lists them in the same group order as
   * this signature and the fields.
   */
  private DialogSelectLayoutModeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout fillModeView, @NonNull ImageView fillModeIcon, @NonNull TextView fillModeLabel, @NonNull LinearLayout fitModeView, @NonNull ImageView fitModeIcon, @NonNull TextView fitModeLabel, @NonNull LinearLayout indexZeroView, @NonNull ImageView indexZeroIcon, @NonNull TextView indexZeroLabel, @NonNull LinearLayout indexNonZeroView, @NonNull ImageView indexNonZeroIcon, @NonNull TextView indexNonZeroLabel, @NonNull LinearLayout indexThreeView, @NonNull ImageView indexThreeIcon, @NonNull TextView indexThreeLabel, @NonNull LinearLayout indexOtherView, @NonNull ImageView indexOtherIcon, @NonNull TextView indexOtherLabel) {
    this.rootView = rootView;
    this.fillModeView = fillModeView;
    this.fillModeIcon = fillModeIcon;
    this.fillModeLabel = fillModeLabel;
    this.fitModeView = fitModeView;
    this.fitModeIcon = fitModeIcon;
    this.fitModeLabel = fitModeLabel;
    this.indexZeroView = indexZeroView;
    this.indexZeroIcon = indexZeroIcon;
    this.indexZeroLabel = indexZeroLabel;
    this.indexNonZeroView = indexNonZeroView;
    this.indexNonZeroIcon = indexNonZeroIcon;
    this.indexNonZeroLabel = indexNonZeroLabel;
    this.indexThreeView = indexThreeView;
    this.indexThreeIcon = indexThreeIcon;
    this.indexThreeLabel = indexThreeLabel;
    this.indexOtherView = indexOtherView;
    this.indexOtherIcon = indexOtherIcon;
    this.indexOtherLabel = indexOtherLabel;
  }

  /**
   * Returns the same root object that was passed to bind, not a new lookup.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectLayoutModeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_width and layout_height attributes are not turned into
    // LayoutParams, so the container that later receives the root decides its size.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectLayoutModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_select_layout_mode, parent, false);
    // A true attachToParent with a null parent fails here with NullPointerException. inflate was
    // told not to attach, so this addView is the only place the root joins the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectLayoutModeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.fill_mode_view;
      // A view with this id that is not a LinearLayout fails with ClassCastException at this
      // assignment, not through the missing-id path.
      LinearLayout fillModeView = ViewBindings.findChildViewById(rootView, id);
      if (fillModeView == null) {
        break missingId;
      }

      id = R.id.fill_mode_icon;
      ImageView fillModeIcon = ViewBindings.findChildViewById(rootView, id);
      if (fillModeIcon == null) {
        break missingId;
      }

      id = R.id.fill_mode_label;
      TextView fillModeLabel = ViewBindings.findChildViewById(rootView, id);
      if (fillModeLabel == null) {
        break missingId;
      }

      id = R.id.fit_mode_view;
      LinearLayout fitModeView = ViewBindings.findChildViewById(rootView, id);
      if (fitModeView == null) {
        break missingId;
      }

      id = R.id.fit_mode_icon;
      ImageView fitModeIcon = ViewBindings.findChildViewById(rootView, id);
      if (fitModeIcon == null) {
        break missingId;
      }

      id = R.id.fit_mode_label;
      TextView fitModeLabel = ViewBindings.findChildViewById(rootView, id);
      if (fitModeLabel == null) {
        break missingId;
      }

      // From here the four index groups follow the same view, icon, label pattern. A missing
      // indexZero icon, for example, stops the search before any indexNonZero id is tried.
      id = R.id.index_zero_view;
      LinearLayout indexZeroView = ViewBindings.findChildViewById(rootView, id);
      if (indexZeroView == null) {
        break missingId;
      }

      id = R.id.index_zero_icon;
      ImageView indexZeroIcon = ViewBindings.findChildViewById(rootView, id);
      if (indexZeroIcon == null) {
        break missingId;
      }

      id = R.id.index_zero_label;
      TextView indexZeroLabel = ViewBindings.findChildViewById(rootView, id);
      if (indexZeroLabel == null) {
        break missingId;
      }

      id = R.id.index_non_zero_view;
      LinearLayout indexNonZeroView = ViewBindings.findChildViewById(rootView, id);
      if (indexNonZeroView == null) {
        break missingId;
      }

      id = R.id.index_non_zero_icon;
      ImageView indexNonZeroIcon = ViewBindings.findChildViewById(rootView, id);
      if (indexNonZeroIcon == null) {
        break missingId;
      }

      id = R.id.index_non_zero_label;
      TextView indexNonZeroLabel = ViewBindings.findChildViewById(rootView, id);
      if (indexNonZeroLabel == null) {
        break missingId;
      }

      id = R.id.index_three_view;
      LinearLayout indexThreeView = ViewBindings.findChildViewById(rootView, id);
      if (indexThreeView == null) {
        break missingId;
      }

      id = R.id.index_three_icon;
      ImageView indexThreeIcon = ViewBindings.findChildViewById(rootView, id);
      if (indexThreeIcon == null) {
        break missingId;
      }

      id = R.id.index_three_label;
      TextView indexThreeLabel = ViewBindings.findChildViewById(rootView, id);
      if (indexThreeLabel == null) {
        break missingId;
      }

      id = R.id.index_other_view;
      LinearLayout indexOtherView = ViewBindings.findChildViewById(rootView, id);
      if (indexOtherView == null) {
        break missingId;
      }

      id = R.id.index_other_icon;
      ImageView indexOtherIcon = ViewBindings.findChildViewById(rootView, id);
      if (indexOtherIcon == null) {
        break missingId;
      }

      id = R.id.index_other_label;
      TextView indexOtherLabel = ViewBindings.findChildViewById(rootView, id);
      if (indexOtherLabel == null) {
        break missingId;
      }

      // Only reached after all eighteen lookups returned non-null, which is what lets every field
      // be declared NonNull.
      return new DialogSelectLayoutModeBinding((LinearLayout) rootView, fillModeView, fillModeIcon, fillModeLabel, fitModeView, fitModeIcon, fitModeLabel, indexZeroView, indexZeroIcon, indexZeroLabel, indexNonZeroView, indexNonZeroIcon, indexNonZeroLabel, indexThreeView, indexThreeIcon, indexThreeLabel, indexOtherView, indexOtherIcon, indexOtherLabel);
    }
    // For a missing fit_mode_label, the message reads Missing required view with ID: followed by
    // the package name and :id/fit_mode_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
