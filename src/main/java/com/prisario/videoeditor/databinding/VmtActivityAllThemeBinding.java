/*
 * Gives typed access to fifteen child views of a layout rooted at a LinearLayout. These are
 * image-view icons, a Space, a plain search-entry View, a tab layout, two ViewPager2 pagers, and a
 * banner container with its indicator and placeholder image. inflate creates the tree from the
 * layout resource and delegates to bind. bind resolves every child by id and calls the private
 * constructor only when all were found. Each field is final and required, so a caller holding an
 * instance can use any field without a null check. A layout lacking one of these ids makes bind
 * throw instead of returning a partial binding.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.videoeditor.view.ToastDisableTabLayout;
import com.prisario.videoeditor.view.ViewPager2CircleIndicator;
import com.prisario.videoeditor.view.square.CornerFrameLayout;

import photo.video.maker.music.slideshow.R;

/**
 * A view binding class for the layout file R.layout.vmt_activity_all_theme
 */
public final class VmtActivityAllThemeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Space actionBarMarginTop;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final AppCompatImageView downloadButton;

  @NonNull
  public final AppCompatImageView favoriteButton;

  @NonNull
  public final LinearLayout titleLayout;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View searchEnter;

  @NonNull
  public final AppCompatImageView searchIcon;

  /**
   * The view under the tabs id must be this ToastDisableTabLayout class, since bind assigns it to
   * this type.
   */
  @NonNull
  public final ToastDisableTabLayout tabLayout;

  /**
   * One of two ViewPager2 fields; it comes from theme_viewpager, while bannerViewPager comes from
   * vp_banner, so each pager needs its own adapter and listeners.
   */
  @NonNull
  public final ViewPager2 themeViewPager;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatImageView toolbarSearchIcon;

  @NonNull
  public final ViewPager2 bannerViewPager;

  @NonNull
  public final CornerFrameLayout bannerContainer;

  @NonNull
  public final ViewPager2CircleIndicator bannerIndicator;

  @NonNull
  public final ImageView bannerPlaceHolder;

  /**
   * Arguments map one to one onto the fields of the same name; only bind calls this, after every
   * view has been checked for null.
   */
  private VmtActivityAllThemeBinding(@NonNull LinearLayout rootView,
      @NonNull Space actionBarMarginTop, @NonNull AppBarLayout appBarLayout,
      @NonNull AppCompatImageView downloadButton, @NonNull AppCompatImageView favoriteButton,
      @NonNull LinearLayout titleLayout, @NonNull View searchEnter,
      @NonNull AppCompatImageView searchIcon, @NonNull ToastDisableTabLayout tabLayout,
      @NonNull ViewPager2 themeViewPager, @NonNull Toolbar toolbar,
      @NonNull AppCompatImageView toolbarSearchIcon, @NonNull ViewPager2 bannerViewPager,
      @NonNull CornerFrameLayout bannerContainer, @NonNull ViewPager2CircleIndicator bannerIndicator,
      @NonNull ImageView bannerPlaceHolder) {
    this.rootView = rootView;
    this.actionBarMarginTop = actionBarMarginTop;
    this.appBarLayout = appBarLayout;
    this.downloadButton = downloadButton;
    this.favoriteButton = favoriteButton;
    this.titleLayout = titleLayout;
    this.searchEnter = searchEnter;
    this.searchIcon = searchIcon;
    this.tabLayout = tabLayout;
    this.themeViewPager = themeViewPager;
    this.toolbar = toolbar;
    this.toolbarSearchIcon = toolbarSearchIcon;
    this.bannerViewPager = bannerViewPager;
    this.bannerContainer = bannerContainer;
    this.bannerIndicator = bannerIndicator;
    this.bannerPlaceHolder = bannerPlaceHolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VmtActivityAllThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VmtActivityAllThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so the root receives layout params generated for
    // it. Because attachToRoot is false, the view is not yet in the parent.
    View root = inflater.inflate(R.layout.vmt_activity_all_theme, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the fifteen children in the order written, stopping at the first one that is absent.
   * The labelled block lets every lookup share one failure path: a break skips the constructor
   * call and lands on the throw, with id left at the failing lookup.
   */
  @NonNull
  public static VmtActivityAllThemeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.action_bar_margin_top;
      Space actionBarMarginTop = ViewBindings.findChildViewById(rootView, id);
      if (actionBarMarginTop == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.iv_download;
      AppCompatImageView downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.iv_favorite;
      AppCompatImageView favoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.layout_title;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.search_enter;
      View searchEnter = ViewBindings.findChildViewById(rootView, id);
      if (searchEnter == null) {
        break missingId;
      }

      id = R.id.search_icon;
      AppCompatImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.tabs;
      ToastDisableTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.theme_viewpager;
      ViewPager2 themeViewPager = ViewBindings.findChildViewById(rootView, id);
      if (themeViewPager == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_search_icon;
      AppCompatImageView toolbarSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSearchIcon == null) {
        break missingId;
      }

      // Worked case: if vp_banner is missing, the twelve lookups above it succeed, id becomes
      // R.id.vp_banner, findChildViewById returns null and the break runs. The exception then
      // names vp_banner, and vp_banner_container, vp_indicator and vp_place_holder are never
      // searched.
      id = R.id.vp_banner;
      ViewPager2 bannerViewPager = ViewBindings.findChildViewById(rootView, id);
      if (bannerViewPager == null) {
        break missingId;
      }

      id = R.id.vp_banner_container;
      CornerFrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.vp_indicator;
      ViewPager2CircleIndicator bannerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (bannerIndicator == null) {
        break missingId;
      }

      id = R.id.vp_place_holder;
      ImageView bannerPlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (bannerPlaceHolder == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all lookups, so a root of another type
      // surfaces as ClassCastException only when every child was present.
      return new VmtActivityAllThemeBinding((LinearLayout) rootView, actionBarMarginTop,
          appBarLayout, downloadButton, favoriteButton, titleLayout, searchEnter, searchIcon,
          tabLayout, themeViewPager, toolbar, toolbarSearchIcon, bannerViewPager, bannerContainer,
          bannerIndicator, bannerPlaceHolder);
    }
    // Converts the stored numeric id to its resource name for the message; the id comes from R, so
    // a name exists for it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
