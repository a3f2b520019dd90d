/*
 * Binds the layout_single_button_fragment layout: a FrameLayout root with an action view and a
 * title text. inflate creates the tree and sends its root to bind, which checks both ids in order.
 * bind then returns the binding or throws a NullPointerException naming the missing id.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the layout_single_button_fragment layout, each found once by id in bind.
 */
public final class LayoutSingleButtonFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as plain View, so whatever class the layout uses under action_button is accepted
   * without a type check.
   */
  @NonNull
  public final View actionButton;

  @NonNull
  public final TextView titleText;

  private LayoutSingleButtonFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull View actionButton, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSingleButtonFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSingleButtonFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the root stays detached, and the returned binding is the only
    // holder of it here.
    View root = inflater.inflate(R.layout.layout_single_button_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSingleButtonFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // action_button is checked before title_text; if both are missing the error names
      // action_button.
      id = R.id.action_button;
      View actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when both views were found; the root must be a FrameLayout for this cast.
      return new LayoutSingleButtonFragmentBinding((FrameLayout) rootView, actionButton,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
