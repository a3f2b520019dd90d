/*
 * Holds direct references to the views of the activity_video_trim_layout layout, so callers avoid
 * repeated id lookups. Either inflate builds the view tree from that layout and passes its root to
 * bind, or a caller hands an existing root straight to bind. bind looks up twenty required views
 * in a fixed order and wraps the ll_folder view in its own nested binding. Only then does it call
 * the private constructor, so every field of a returned instance is set. A missing view stops
 * construction with an exception that names the first id not found.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import photo.video.maker.music.slideshow.R;

public final class ActivityVideoTrimLayoutBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind casts the view it is given to FrameLayout
   * before storing it here.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView addClipTip;

  @NonNull
  public final TextView buttonNext;

  @NonNull
  public final CardView cvPermission;

  @NonNull
  public final TextView dragTip;

  @NonNull
  public final ConstraintLayout dragView;

  @NonNull
  public final AppCompatImageView imageDirect;

  @NonNull
  public final ImageView imageToPreview;

  @NonNull
  public final AppCompatImageView ivClear;

  @NonNull
  public final AppCompatImageView ivPermission;

  @NonNull
  public final LinearLayout llContainer;

  /**
   * Holds the result of SelectFolderLayoutBinding.bind applied to the ll_folder view, not the view
   * itself.
   */
  @NonNull
  public final SelectFolderLayoutBinding llFolder;

  /**
   * A ConstraintLayout Guideline only positions other views and draws nothing, yet bind still
   * requires it and fails if it is absent.
   */
  @NonNull
  public final Guideline navigationBarLine;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final FrameLayout rlContainer;

  @NonNull
  public final CoordinatorLayout slideuppannel;

  @NonNull
  public final Space space;

  @NonNull
  public final AppCompatTextView textNum;

  @NonNull
  public final AppCompatTextView textView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout videoToPreview;

  /**
   * Private, so instances come only from bind after each lookup has returned a non-null view; the
   * arguments are stored as given.
   */
  private ActivityVideoTrimLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull TextView addClipTip, @NonNull TextView buttonNext, @NonNull CardView cvPermission,
      @NonNull TextView dragTip, @NonNull ConstraintLayout dragView,
      @NonNull AppCompatImageView imageDirect, @NonNull ImageView imageToPreview,
      @NonNull AppCompatImageView ivClear, @NonNull AppCompatImageView ivPermission,
      @NonNull LinearLayout llContainer, @NonNull SelectFolderLayoutBinding llFolder,
      @NonNull Guideline navigationBarLine, @NonNull RecyclerView recycler,
      @NonNull FrameLayout rlContainer, @NonNull CoordinatorLayout slideuppannel,
      @NonNull Space space, @NonNull AppCompatTextView textNum, @NonNull AppCompatTextView textView,
      @NonNull Toolbar toolbar, @NonNull FrameLayout videoToPreview) {
    this.rootView = rootView;
    this.addClipTip = addClipTip;
    this.buttonNext = buttonNext;
    this.cvPermission = cvPermission;
    this.dragTip = dragTip;
    this.dragView = dragView;
    this.imageDirect = imageDirect;
    this.imageToPreview = imageToPreview;
    this.ivClear = ivClear;
    this.ivPermission = ivPermission;
    this.llContainer = llContainer;
    this.llFolder = llFolder;
    this.navigationBarLine = navigationBarLine;
    this.recycler = recycler;
    this.rlContainer = rlContainer;
    this.slideuppannel = slideuppannel;
    this.space = space;
    this.textNum = textNum;
    this.textView = textView;
    this.toolbar = toolbar;
    this.videoToPreview = videoToPreview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the inflated root gets no LayoutParams from any container and stays detached
   * until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityVideoTrimLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attachToRoot false, so the returned root is the layout's
   * own root view, and parent, when given, only supplies its LayoutParams. When attachToParent is
   * true, parent must be non-null, because it is used directly for addView.
   */
  @NonNull
  public static ActivityVideoTrimLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_video_trim_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a view is missing the root is already inside parent
    // when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ActivityVideoTrimLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup returned null.
    int id;
    // Each failed lookup leaves this block with break, and only when all lookups succeed does
    // control reach the return inside it.
    missingId: {
      id = R.id.add_clip_tip;
      TextView addClipTip = ViewBindings.findChildViewById(rootView, id);
      if (addClipTip == null) {
        break missingId;
      }

      id = R.id.button_next;
      TextView buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      // Trace: if add_clip_tip and button_next are found but cv_pemission is not, the break leaves
      // id equal to R.id.cv_pemission. The later ids are never looked up, and the exception names
      // cv_pemission.
      id = R.id.cv_pemission;
      CardView cvPermission = ViewBindings.findChildViewById(rootView, id);
      if (cvPermission == null) {
        break missingId;
      }

      id = R.id.drag_tip;
      TextView dragTip = ViewBindings.findChildViewById(rootView, id);
      if (dragTip == null) {
        break missingId;
      }

      id = R.id.drag_view;
      ConstraintLayout dragView = ViewBindings.findChildViewById(rootView, id);
      if (dragView == null) {
        break missingId;
      }

      id = R.id.image_direct;
      AppCompatImageView imageDirect = ViewBindings.findChildViewById(rootView, id);
      if (imageDirect == null) {
        break missingId;
      }

      id = R.id.image_to_preview;
      ImageView imageToPreview = ViewBindings.findChildViewById(rootView, id);
      if (imageToPreview == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      AppCompatImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_permission;
      AppCompatImageView ivPermission = ViewBindings.findChildViewById(rootView, id);
      if (ivPermission == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.ll_folder;
      // Looked up as a plain View because it is only handed to the nested binding below, which
      // gives it its typed form.
      View llFolder = ViewBindings.findChildViewById(rootView, id);
      if (llFolder == null) {
        break missingId;
      }
      // The wrap happens before the remaining lookups, so any exception from
      // SelectFolderLayoutBinding.bind surfaces before a missing id after ll_folder is checked.
      SelectFolderLayoutBinding binding_llFolder = SelectFolderLayoutBinding.bind(llFolder);

      id = R.id.navigation_bar_line;
      Guideline navigationBarLine = ViewBindings.findChildViewById(rootView, id);
      if (navigationBarLine == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.rl_container;
      FrameLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.slideuppannel;
      CoordinatorLayout slideuppannel = ViewBindings.findChildViewById(rootView, id);
      if (slideuppannel == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.text_num;
      AppCompatTextView textNum = ViewBindings.findChildViewById(rootView, id);
      if (textNum == null) {
        break missingId;
      }

      id = R.id.text_view;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.video_to_preview;
      FrameLayout videoToPreview = ViewBindings.findChildViewById(rootView, id);
      if (videoToPreview == null) {
        break missingId;
      }

      // The cast relies on the layout's root being a FrameLayout; a root of any other type passes
      // every lookup and then throws ClassCastException here.
      return new ActivityVideoTrimLayoutBinding((FrameLayout) rootView, addClipTip, buttonNext,
          cvPermission, dragTip, dragView, imageDirect, imageToPreview, ivClear, ivPermission,
          llContainer, binding_llFolder, navigationBarLine, recycler, rlContainer, slideuppannel,
          space, textNum, textView, toolbar, videoToPreview);
    }
    // getResourceName turns the numeric id into its full package:type/entry form, so the message
    // shows a readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so it propagates to whichever caller used inflate or bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
