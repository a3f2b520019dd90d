/*
 * Binds the fragment_fontsize_layout layout to a typed holder with one required child, the
 * TextSizePickerView under text_size_picker. Both inflate overloads end in bind. bind looks the
 * child up by id and then either builds the holder or throws with the missing id's name. getRoot
 * then returns the FrameLayout root.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.videoeditor.view.seekbar.TextSizePickerView;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the fragment_fontsize_layout layout, each found once by id in bind.
 */
public final class FragmentFontsizeLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextSizePickerView textSizePicker;

  private FragmentFontsizeLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull TextSizePickerView textSizePicker) {
    this.rootView = rootView;
    this.textSizePicker = textSizePicker;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFontsizeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFontsizeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout params for
    // that parent. The attach, when asked for, happens on the next line instead.
    View root = inflater.inflate(R.layout.fragment_fontsize_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFontsizeLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.text_size_picker;
      TextSizePickerView textSizePicker = ViewBindings.findChildViewById(rootView, id);
      if (textSizePicker == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type makes this cast throw
      // ClassCastException.
      return new FragmentFontsizeLayoutBinding((FrameLayout) rootView, textSizePicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
