/*
 * Binds the edit_bottom_dialog_fragment tree to its ivCancel and ivConfirm images and its tvTitle
 * text. inflate builds the tree and passes its root to bind, which finds the three ids in that
 * order and throws, naming the first one missing.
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
 * Holds the root and the child views of the edit_bottom_dialog_fragment layout, each found once by id in bind.
 */
public final class EditBottomDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivConfirm;

  @NonNull
  public final TextView tvTitle;

  /**
   * ivCancel and ivConfirm are both ImageView, so a swapped argument in bind would compile and put
   * each view in the other's field.
   */
  private EditBottomDialogFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCancel, @NonNull ImageView ivConfirm, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.ivConfirm = ivConfirm;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditBottomDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditBottomDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so root is always the LinearLayout from this layout; the parent, when
    // given, is used only for LayoutParams until the addView below attaches the root.
    View root = inflater.inflate(R.layout.edit_bottom_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditBottomDialogFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.iv_confirm;
      ImageView ivConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivConfirm == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null; the LinearLayout cast on the root
      // is the last check before the instance exists.
      return new EditBottomDialogFragmentBinding((LinearLayout) rootView, ivCancel, ivConfirm,
          tvTitle);
    }
    // getResourceName turns the failing int id back into a readable name, so the message ends in
    // id/iv_cancel, id/iv_confirm or id/tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
