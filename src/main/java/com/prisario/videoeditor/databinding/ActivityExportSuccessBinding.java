/*
 * Binds activity_export_success, a LinearLayout root, to final fields for an ad FrameLayout, a
 * CustomToolbarLayout, a ScrollView, and a share RecyclerView. It also covers two parallel groups
 * of views, single_video_layout and second_video_layout, each with its own preview image, path and
 * info text, play, trim and go-home controls. The inflate overloads build the tree and call bind.
 * bind finds twenty-two ids in a fixed order and either returns the binding or throws for the
 * first one missing.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.videoeditor.view.CustomToolbarLayout;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the activity_export_success layout, each found once by id in bind.
 */
public final class ActivityExportSuccessBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout, matching bind's cast of the root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final CustomToolbarLayout appBar;

  /**
   * Declared as plain View, like trimBtn, videoPlay and their second-group counterparts, so these
   * ids accept any view class.
   */
  @NonNull
  public final View goHome;

  @NonNull
  public final View goHomeTwo;

  @NonNull
  public final ImageView murgeTwoVideoPreview;

  @NonNull
  public final ImageView murgeVideoPreview;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout secondVideoLayout;

  @NonNull
  public final RecyclerView shareRecyclerView;

  @NonNull
  public final LinearLayout singleVideoLayout;

  @NonNull
  public final View trimBtn;

  @NonNull
  public final View trimBtnTwo;

  @NonNull
  public final ImageView trimIcon;

  @NonNull
  public final ImageView trimIconTwo;

  @NonNull
  public final TextView trimText;

  @NonNull
  public final TextView trimTextTwo;

  @NonNull
  public final TextView videoInfo;

  @NonNull
  public final TextView videoPath;

  @NonNull
  public final View videoPlay;

  @NonNull
  public final TextView videoTwoInfo;

  @NonNull
  public final TextView videoTwoPath;

  @NonNull
  public final View videoTwoPlay;

  /**
   * Every argument is non-null when bind calls this. Many neighbours share a type, such as
   * videoInfo and videoPath, or trimIcon and trimIconTwo, so a reordered call would compile but
   * wire the wrong view.
   */
  private ActivityExportSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull CustomToolbarLayout appBar, @NonNull View goHome,
      @NonNull View goHomeTwo, @NonNull ImageView murgeTwoVideoPreview,
      @NonNull ImageView murgeVideoPreview, @NonNull ScrollView scrollView,
      @NonNull LinearLayout secondVideoLayout, @NonNull RecyclerView shareRecyclerView,
      @NonNull LinearLayout singleVideoLayout, @NonNull View trimBtn, @NonNull View trimBtnTwo,
      @NonNull ImageView trimIcon, @NonNull ImageView trimIconTwo, @NonNull TextView trimText,
      @NonNull TextView trimTextTwo, @NonNull TextView videoInfo, @NonNull TextView videoPath,
      @NonNull View videoPlay, @NonNull TextView videoTwoInfo, @NonNull TextView videoTwoPath,
      @NonNull View videoTwoPlay) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.appBar = appBar;
    this.goHome = goHome;
    this.goHomeTwo = goHomeTwo;
    this.murgeTwoVideoPreview = murgeTwoVideoPreview;
    this.murgeVideoPreview = murgeVideoPreview;
    this.scrollView = scrollView;
    this.secondVideoLayout = secondVideoLayout;
    this.shareRecyclerView = shareRecyclerView;
    this.singleVideoLayout = singleVideoLayout;
    this.trimBtn = trimBtn;
    this.trimBtnTwo = trimBtnTwo;
    this.trimIcon = trimIcon;
    this.trimIconTwo = trimIconTwo;
    this.trimText = trimText;
    this.trimTextTwo = trimTextTwo;
    this.videoInfo = videoInfo;
    this.videoPath = videoPath;
    this.videoPlay = videoPlay;
    this.videoTwoInfo = videoTwoInfo;
    this.videoTwoPath = videoTwoPath;
    this.videoTwoPlay = videoTwoPlay;
  }

  /**
   * Returns the root bind received, typed as LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExportSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExportSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the returned view is the layout root that bind needs. The
    // parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_export_success, parent, false);
    // The parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root passed in must contain all twenty-two ids below it. A view of the wrong class under
   * an id throws ClassCastException at its assignment.
   */
  @NonNull
  public static ActivityExportSuccessBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // The first null result ends the lookups. E.g. with both trim_btn and video_two_path missing,
    // id stays at trim_btn, which comes earlier.
    missingId: {
      id = R.id.ad_container;
      // The search covers the root's descendants but not the root itself. When an id appears
      // twice, the first match in child order is used.
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.app_bar;
      CustomToolbarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.go_home;
      View goHome = ViewBindings.findChildViewById(rootView, id);
      if (goHome == null) {
        break missingId;
      }

      id = R.id.go_home_two;
      View goHomeTwo = ViewBindings.findChildViewById(rootView, id);
      if (goHomeTwo == null) {
        break missingId;
      }

      id = R.id.murge_two_video_preview;
      ImageView murgeTwoVideoPreview = ViewBindings.findChildViewById(rootView, id);
      if (murgeTwoVideoPreview == null) {
        break missingId;
      }

      id = R.id.murge_video_preview;
      ImageView murgeVideoPreview = ViewBindings.findChildViewById(rootView, id);
      if (murgeVideoPreview == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.second_video_layout;
      LinearLayout secondVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondVideoLayout == null) {
        break missingId;
      }

      id = R.id.share_recycler_view;
      RecyclerView shareRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (shareRecyclerView == null) {
        break missingId;
      }

      id = R.id.single_video_layout;
      LinearLayout singleVideoLayout = ViewBindings.findChildViewById(rootView, id);
      if (singleVideoLayout == null) {
        break missingId;
      }

      // Both groups are required: trim_btn and trim_btn_two must each be present, or bind throws
      // even when only one group is shown.
      id = R.id.trim_btn;
      View trimBtn = ViewBindings.findChildViewById(rootView, id);
      if (trimBtn == null) {
        break missingId;
      }

      id = R.id.trim_btn_two;
      View trimBtnTwo = ViewBindings.findChildViewById(rootView, id);
      if (trimBtnTwo == null) {
        break missingId;
      }

      id = R.id.trim_icon;
      ImageView trimIcon = ViewBindings.findChildViewById(rootView, id);
      if (trimIcon == null) {
        break missingId;
      }

      id = R.id.trim_icon_two;
      ImageView trimIconTwo = ViewBindings.findChildViewById(rootView, id);
      if (trimIconTwo == null) {
        break missingId;
      }

      id = R.id.trim_text;
      TextView trimText = ViewBindings.findChildViewById(rootView, id);
      if (trimText == null) {
        break missingId;
      }

      id = R.id.trim_text_two;
      TextView trimTextTwo = ViewBindings.findChildViewById(rootView, id);
      if (trimTextTwo == null) {
        break missingId;
      }

      id = R.id.video_info;
      TextView videoInfo = ViewBindings.findChildViewById(rootView, id);
      if (videoInfo == null) {
        break missingId;
      }

      id = R.id.video_path;
      TextView videoPath = ViewBindings.findChildViewById(rootView, id);
      if (videoPath == null) {
        break missingId;
      }

      id = R.id.video_play;
      View videoPlay = ViewBindings.findChildViewById(rootView, id);
      if (videoPlay == null) {
        break missingId;
      }

      id = R.id.video_two_info;
      TextView videoTwoInfo = ViewBindings.findChildViewById(rootView, id);
      if (videoTwoInfo == null) {
        break missingId;
      }

      id = R.id.video_two_path;
      TextView videoTwoPath = ViewBindings.findChildViewById(rootView, id);
      if (videoTwoPath == null) {
        break missingId;
      }

      id = R.id.video_two_play;
      View videoTwoPlay = ViewBindings.findChildViewById(rootView, id);
      if (videoTwoPlay == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after every lookup succeeded, and throws
      // ClassCastException if the root has another class.
      return new ActivityExportSuccessBinding((LinearLayout) rootView, adContainer, appBar, goHome,
          goHomeTwo, murgeTwoVideoPreview, murgeVideoPreview, scrollView, secondVideoLayout,
          shareRecyclerView, singleVideoLayout, trimBtn, trimBtnTwo, trimIcon, trimIconTwo,
          trimText, trimTextTwo, videoInfo, videoPath, videoPlay, videoTwoInfo, videoTwoPath,
          videoTwoPlay);
    }
    // Reached only via break. id names the failed lookup, e.g. ending in id/video_two_play when
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing means a caller either gets every view or no binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
