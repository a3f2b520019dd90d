/*
 * Binds the selecte_media_fragment_layout layout, whose root is a LinearLayout, to typed fields
 * for a CardView, an image view, a ToastDisableTabLayout, a text view and a ViewPager. Both
 * inflate overloads build the view tree and pass its root to bind, which looks up the five
 * children by id in a fixed order. The binding is built only when every lookup succeeds; otherwise
 * a NullPointerException names the first missing id.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.prisario.videoeditor.view.ToastDisableTabLayout;

import photo.video.maker.music.slideshow.R;

public final class SelecteMediaFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView permissionCard;

  @NonNull
  public final AppCompatImageView permissionIcon;

  @NonNull
  public final ToastDisableTabLayout tablayout;

  @NonNull
  public final AppCompatTextView textView;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private, so bind is the only caller, and every view it receives has already passed a null
   * check.
   */
  private SelecteMediaFragmentLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CardView permissionCard, @NonNull AppCompatImageView permissionIcon,
      @NonNull ToastDisableTabLayout tablayout, @NonNull AppCompatTextView textView,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.permissionCard = permissionCard;
    this.permissionIcon = permissionIcon;
    this.tablayout = tablayout;
    this.textView = textView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelecteMediaFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelecteMediaFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so parent only supplies layout params. Attaching happens
    // below, and then parent must be non-null.
    View root = inflater.inflate(R.layout.selecte_media_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelecteMediaFragmentLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.cv_pemission;
      // findChildViewById returns null when no child has this id, which ends the lookup; id keeps
      // that value for the error below.
      CardView permissionCard = ViewBindings.findChildViewById(rootView, id);
      if (permissionCard == null) {
        break missingId;
      }

      id = R.id.iv_permission;
      AppCompatImageView permissionIcon = ViewBindings.findChildViewById(rootView, id);
      if (permissionIcon == null) {
        break missingId;
      }

      id = R.id.tablayout;
      ToastDisableTabLayout tablayout = ViewBindings.findChildViewById(rootView, id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.text_view;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; another root type throws ClassCastException here,
      // after all five lookups pass.
      return new SelecteMediaFragmentLayoutBinding((LinearLayout) rootView, permissionCard,
          permissionIcon, tablayout, textView, viewPager);
    }
    // Resolves the int id to its resource name, so a missing text_view is reported by name instead
    // of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
