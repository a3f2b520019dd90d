/*
 * Wraps the inflated theme-search layout so callers reach its twenty-two child views through typed
 * final fields instead of repeated lookups. Callers either use inflate, which inflates the layout
 * resource and hands the root to bind, or call bind directly on a root view they already hold.
 * bind looks each id up beneath the root in a fixed order and builds the object only when every
 * lookup succeeds. The first miss aborts with an exception naming that id. getRoot returns the
 * same root view that was passed to bind.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.prisario.adv.NativeAdsContainer;

import photo.video.maker.music.slideshow.R;

/**
 * A view binding class for the layout: layout_theme_search
 */
public final class LayoutThemeSearchBinding implements ViewBinding {
  /**
   * The root view passed to bind, cast to ConstraintLayout; it is private and exposed only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Found under the before_search_recent id; a ConstraintLayout Group draws nothing itself and
   * controls the visibility of the views it references.
   */
  @NonNull
  public final Group beforeSearchRecentGroup;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final AppCompatImageView cleanIcon;

  @NonNull
  public final AppCompatImageView deleteIcon;

  @NonNull
  public final AppCompatEditText searchEditText;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final TextView emptyMessage;

  @NonNull
  public final LinearLayout emptyRecommend;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final NativeAdsContainer nativeAdsContainer;

  @NonNull
  public final FrameLayout nativeAdsContainerParent;

  @NonNull
  public final AppCompatImageView recentIcon;

  @NonNull
  public final AppCompatTextView recentLabel;

  @NonNull
  public final FlexboxLayout recommend;

  @NonNull
  public final AppCompatImageView recommendIcon;

  @NonNull
  public final AppCompatTextView recommendLabel;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View searchBg;

  @NonNull
  public final ConstraintLayout searchGroup;

  @NonNull
  public final FlexboxLayout searchHistory;

  @NonNull
  public final AppCompatImageView searchIcon;

  private LayoutThemeSearchBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull AppBarLayout appBarLayout, @NonNull Group beforeSearchRecentGroup,
      @NonNull AppCompatImageView backButton, @NonNull AppCompatImageView cleanIcon,
      @NonNull AppCompatImageView deleteIcon, @NonNull AppCompatEditText searchEditText,
      @NonNull FrameLayout emptyContainer, @NonNull TextView emptyMessage,
      @NonNull LinearLayout emptyRecommend, @NonNull LinearLayout emptyView,
      @NonNull NativeAdsContainer nativeAdsContainer,
      @NonNull FrameLayout nativeAdsContainerParent, @NonNull AppCompatImageView recentIcon,
      @NonNull AppCompatTextView recentLabel, @NonNull FlexboxLayout recommend,
      @NonNull AppCompatImageView recommendIcon, @NonNull AppCompatTextView recommendLabel,
      @NonNull RecyclerView recyclerView, @NonNull View searchBg,
      @NonNull ConstraintLayout searchGroup, @NonNull FlexboxLayout searchHistory,
      @NonNull AppCompatImageView searchIcon) {
    this.rootLayout = rootLayout;
    this.appBarLayout = appBarLayout;
    this.beforeSearchRecentGroup = beforeSearchRecentGroup;
    this.backButton = backButton;
    this.cleanIcon = cleanIcon;
    this.deleteIcon = deleteIcon;
    this.searchEditText = searchEditText;
    this.emptyContainer = emptyContainer;
    this.emptyMessage = emptyMessage;
    this.emptyRecommend = emptyRecommend;
    this.emptyView = emptyView;
    this.nativeAdsContainer = nativeAdsContainer;
    this.nativeAdsContainerParent = nativeAdsContainerParent;
    this.recentIcon = recentIcon;
    this.recentLabel = recentLabel;
    this.recommend = recommend;
    this.recommendIcon = recommendIcon;
    this.recommendLabel = recommendLabel;
    this.recyclerView = recyclerView;
    this.searchBg = searchBg;
    this.searchGroup = searchGroup;
    this.searchHistory = searchHistory;
    this.searchIcon = searchIcon;
  }

  /**
   * Returns the view handed to bind rather than doing a fresh lookup, so repeated calls give the
   * same instance.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates with no parent, so the returned root is detached and its layout_ attributes get no
   * parent params; the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static LayoutThemeSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only to build layout params, and the view is attached by
   * hand afterward; parent must be non-null whenever attachToParent is true, since addView is
   * called on it.
   */
  @NonNull
  public static LayoutThemeSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout root itself rather than
    // parent, which is the view bind expects.
    View root = inflater.inflate(R.layout.layout_theme_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout root: each id is searched only among its descendants through
   * ViewBindings.findChildViewById, and the root itself is cast to ConstraintLayout. Since
   * findChildViewById is generic, a view of the wrong class under a known id throws
   * ClassCastException at the assignment rather than breaking out.
   */
  @NonNull
  public static LayoutThemeSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break leaves this block with id still holding the lookup that failed. For example, if
    // recommend and search_icon are both absent, the walk stops at recommend and the message names
    // recommend; search_icon is never reached.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.before_search_recent;
      Group beforeSearchRecentGroup = ViewBindings.findChildViewById(rootView, id);
      if (beforeSearchRecentGroup == null) {
        break missingId;
      }

      id = R.id.btn_back;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.clean_icon;
      AppCompatImageView cleanIcon = ViewBindings.findChildViewById(rootView, id);
      if (cleanIcon == null) {
        break missingId;
      }

      id = R.id.delete_icon;
      AppCompatImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.ed_search;
      AppCompatEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.empty_container;
      FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.empty_message;
      TextView emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      id = R.id.empty_recommend;
      LinearLayout emptyRecommend = ViewBindings.findChildViewById(rootView, id);
      if (emptyRecommend == null) {
        break missingId;
      }

      id = R.id.empty_view;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.native_ads_container;
      NativeAdsContainer nativeAdsContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdsContainer == null) {
        break missingId;
      }

      id = R.id.native_ads_container_parent;
      FrameLayout nativeAdsContainerParent = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdsContainerParent == null) {
        break missingId;
      }

      id = R.id.recent_icon;
      AppCompatImageView recentIcon = ViewBindings.findChildViewById(rootView, id);
      if (recentIcon == null) {
        break missingId;
      }

      id = R.id.recent_label;
      AppCompatTextView recentLabel = ViewBindings.findChildViewById(rootView, id);
      if (recentLabel == null) {
        break missingId;
      }

      id = R.id.recommend;
      FlexboxLayout recommend = ViewBindings.findChildViewById(rootView, id);
      if (recommend == null) {
        break missingId;
      }

      id = R.id.recommend_icon;
      AppCompatImageView recommendIcon = ViewBindings.findChildViewById(rootView, id);
      if (recommendIcon == null) {
        break missingId;
      }

      id = R.id.recommend_label;
      AppCompatTextView recommendLabel = ViewBindings.findChildViewById(rootView, id);
      if (recommendLabel == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_bg;
      View searchBg = ViewBindings.findChildViewById(rootView, id);
      if (searchBg == null) {
        break missingId;
      }

      id = R.id.search_group;
      ConstraintLayout searchGroup = ViewBindings.findChildViewById(rootView, id);
      if (searchGroup == null) {
        break missingId;
      }

      id = R.id.search_history;
      FlexboxLayout searchHistory = ViewBindings.findChildViewById(rootView, id);
      if (searchHistory == null) {
        break missingId;
      }

      id = R.id.search_icon;
      AppCompatImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups returned non-null; the root is cast here, after
      // the lookups, so a root of another type fails only at this point.
      return new LayoutThemeSearchBinding((ConstraintLayout) rootView, appBarLayout,
          beforeSearchRecentGroup, backButton, cleanIcon, deleteIcon, searchEditText, emptyContainer,
          emptyMessage, emptyRecommend, emptyView, nativeAdsContainer, nativeAdsContainerParent,
          recentIcon, recentLabel, recommend, recommendIcon, recommendLabel, recyclerView, searchBg,
          searchGroup, searchHistory, searchIcon);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, which is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
