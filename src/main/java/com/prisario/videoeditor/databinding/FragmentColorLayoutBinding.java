/*
 * Binds fragment_color_layout. inflate builds the tree, and bind finds a ColorPickerView and a
 * CircleRelativeLayout below the RelativeLayout root. It throws a NullPointerException naming the
 * first of the two that is absent.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.videoeditor.view.CircleRelativeLayout;
import com.prisario.videoeditor.view.seekbar.ColorPickerView;

import photo.video.maker.music.slideshow.R;

public final class FragmentColorLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ColorPickerView colorPickView;

  @NonNull
  public final CircleRelativeLayout rlColor;

  private FragmentColorLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ColorPickerView colorPickView, @NonNull CircleRelativeLayout rlColor) {
    this.rootView = rootView;
    this.colorPickView = colorPickView;
    this.rlColor = rlColor;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentColorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut without a parent, so the root keeps no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentColorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, then adds to parent only when asked, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_color_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentColorLayoutBinding bind(@NonNull View rootView) {
    // With two lookups, the reported ID is color_pick_view whenever that view is absent, and
    // rl_color only when the picker is found but the circle is not.
    int id;
    missingId: {
      id = R.id.color_pick_view;
      ColorPickerView colorPickView = ViewBindings.findChildViewById(rootView, id);
      if (colorPickView == null) {
        break missingId;
      }

      id = R.id.rl_color;
      CircleRelativeLayout rlColor = ViewBindings.findChildViewById(rootView, id);
      if (rlColor == null) {
        break missingId;
      }

      // The cast needs the root to be a RelativeLayout.
      return new FragmentColorLayoutBinding((RelativeLayout) rootView, colorPickView, rlColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
