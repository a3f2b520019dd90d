/*
 * Binds the vm_activity_all_theme layout, which needs only one view by id, btn_delete_theme,
 * beside its LinearLayout root. inflate expands the layout, and bind resolves that ImageView and
 * wraps both. Any other view in the tree is reachable from this binding only through getRoot.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the vm_activity_all_theme layout, each found once by id in bind.
 */
public final class VmActivityAllThemeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnDeleteTheme;

  private VmActivityAllThemeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnDeleteTheme) {
    this.rootView = rootView;
    this.btnDeleteTheme = btnDeleteTheme;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VmActivityAllThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VmActivityAllThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching gives the root parent-derived layout params
    // while still returning the LinearLayout root. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.vm_activity_all_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VmActivityAllThemeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.btn_delete_theme;
      ImageView btnDeleteTheme = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteTheme == null) {
        break missingId;
      }

      return new VmActivityAllThemeBinding((LinearLayout) rootView, btnDeleteTheme);
    }
    // Reached only when the lookup broke out, so id here is always R.id.btn_delete_theme.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
