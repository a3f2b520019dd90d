/*
 * Turns the transition_series_category layout into typed references. inflate builds the view tree
 * and hands its root to bind, which looks up the tab strip and the pager by id and wraps them with
 * the root. Each of the two views is exposed under two names, but every name reaches the same
 * object. A binding is built once per inflated tree and never changes afterwards, since all its
 * fields are final.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the transition_series_category layout, each found once by id in bind.
 */
public final class TransitionSeriesCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 viewPager;

  /** The same view as tabs, read under this name by other callers. */
  @NonNull
  public final TabLayout b;

  /** The same view as viewPager, read under this name by other callers. */
  @NonNull
  public final ViewPager2 c;

  private TransitionSeriesCategoryBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabs,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabs = tabs;
    this.viewPager = viewPager;
    // b and c alias tabs and viewPager rather than holding separate views, so an adapter or
    // listener set through one name is seen through the other.
    this.b = tabs;
    this.c = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransitionSeriesCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransitionSeriesCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater give the root layout params from parent,
    // yet still return the layout's own root. Attaching in the same call would return parent
    // instead, which bind could not cast to LinearLayout. attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.transition_series_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransitionSeriesCategoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new TransitionSeriesCategoryBinding((LinearLayout) rootView, tabs, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
