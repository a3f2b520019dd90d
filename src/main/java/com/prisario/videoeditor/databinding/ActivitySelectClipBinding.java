/*
 * Gives typed access to the ten child views of the clip selection layout, whose root is a
 * FrameLayout. inflate creates the tree detached, adds it to a parent if asked and passes the root
 * to bind. bind searches for each required view in a fixed sequence and throws on the first
 * missing one. Otherwise it stores all ten in final fields, which stay tied to the tree given to
 * bind because nothing is looked up again.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the activity_select_clip layout, each found once by id in bind.
 */
public final class ActivitySelectClipBinding implements ViewBinding {
  /**
   * Returned by getRoot as a FrameLayout, which the cast in bind guarantees.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final View emptyView;

  @NonNull
  public final RecyclerView bottomRecycler;

  @NonNull
  public final LinearLayout editBar;

  @NonNull
  public final FrameLayout editLayout;

  @NonNull
  public final FrameLayout mediaLayout;

  @NonNull
  public final TextView nextButton;

  @NonNull
  public final TextView selectedCount;

  @NonNull
  public final TextView tvFolder;

  /**
   * Private; bind is the only caller, and only after all ten lookups returned a view.
   */
  private ActivitySelectClipBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull FrameLayout contentLayout,
      @NonNull View emptyView, @NonNull RecyclerView bottomRecycler, @NonNull LinearLayout editBar,
      @NonNull FrameLayout editLayout, @NonNull FrameLayout mediaLayout, @NonNull TextView nextButton,
      @NonNull TextView selectedCount, @NonNull TextView tvFolder) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.contentLayout = contentLayout;
    this.emptyView = emptyView;
    this.bottomRecycler = bottomRecycler;
    this.editBar = editBar;
    this.editLayout = editLayout;
    this.mediaLayout = mediaLayout;
    this.nextButton = nextButton;
    this.selectedCount = selectedCount;
    this.tvFolder = tvFolder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectClipBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectClipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent, if given, is used only for the root's layout params,
    // and addView below does the attaching. A true attachToParent with a null parent throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.activity_select_clip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectClipBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Lookups follow the order written here, and each sets id first. So if bottom_layout,
    // content_layout and empty_view are found but bottom_recycler is not, the error names
    // bottom_recycler and the six later views are never searched.
    missingId: {
      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.content_layout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.bottom_recycler;
      RecyclerView bottomRecycler = ViewBindings.findChildViewById(rootView, id);
      if (bottomRecycler == null) {
        break missingId;
      }

      id = R.id.edit_bar;
      LinearLayout editBar = ViewBindings.findChildViewById(rootView, id);
      if (editBar == null) {
        break missingId;
      }

      id = R.id.edit_layout;
      FrameLayout editLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.media_layout;
      FrameLayout mediaLayout = ViewBindings.findChildViewById(rootView, id);
      if (mediaLayout == null) {
        break missingId;
      }

      id = R.id.next_button;
      TextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.selected_count;
      TextView selectedCount = ViewBindings.findChildViewById(rootView, id);
      if (selectedCount == null) {
        break missingId;
      }

      id = R.id.tv_folder;
      TextView tvFolder = ViewBindings.findChildViewById(rootView, id);
      if (tvFolder == null) {
        break missingId;
      }

      // Every argument is non-null at this point; the cast throws ClassCastException if the
      // inflated root is not a FrameLayout.
      return new ActivitySelectClipBinding((FrameLayout) rootView, bottomLayout, contentLayout,
          emptyView, bottomRecycler, editBar, editLayout, mediaLayout, nextButton, selectedCount, tvFolder);
    }
    // Converts id to its package:type/entry resource name so the message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
