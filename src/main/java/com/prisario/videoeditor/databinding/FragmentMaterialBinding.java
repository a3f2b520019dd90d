/*
 * Binds fragment_material, whose root is a LinearLayout, into a holder of that root, a nested
 * LayoutSizeBinding for the layout_size child and a RecyclerView. bind finds layout_size and binds
 * it through LayoutSizeBinding, then finds recycler_view. The first id with no view under the root
 * is named in a NullPointerException. The inflate overloads only inflate the layout, optionally
 * attach it and delegate to bind.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the fragment_material layout, each found once by id in bind.
 */
public final class FragmentMaterialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutSizeBinding layoutSize;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentMaterialBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutSizeBinding layoutSize, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.layoutSize = layoutSize;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMaterialBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // The nested child is first found as a plain View and then bound separately. A null here is
      // reported under layout_size before any nested binding is tried.
      id = R.id.layout_size;
      View layoutSize = ViewBindings.findChildViewById(rootView, id);
      if (layoutSize == null) {
        break missingId;
      }
      // The layout_size view is wrapped in its own binding before recycler_view is looked up. Any
      // exception from this nested bind escapes here, and recycler_view is then never checked.
      LayoutSizeBinding binding_layoutSize = LayoutSizeBinding.bind(layoutSize);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Unlike the FrameLayout roots of its sibling bindings, this root must be a LinearLayout, or
      // the cast throws ClassCastException.
      return new FragmentMaterialBinding((LinearLayout) rootView, binding_layoutSize,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
