/*
 * Gives typed access to the editor screen's views: the media preview, play and seek controls,
 * function tabs with their pager, ratio and export controls, a banner container and the
 * export-ratio popup. inflate builds the tree from the layout resource and passes its root to
 * bind. bind resolves each child by id in a fixed sequence, binds the popup through its own class,
 * and then calls the private constructor. An absent id makes bind throw before any instance
 * exists, so every final field of a returned binding is populated.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.mediasdk.view.MediaPreviewView;
import com.prisario.videoeditor.view.CustomToolbarLayout;
import com.prisario.videoeditor.view.InterceptTabLayout;
import com.prisario.videoeditor.view.seekbar.MySeekbar;
import com.lb.library.translucent.TranslucentBarConstraintLayout;

import photo.video.maker.music.slideshow.R;

/**
 * A view binding class for the layout file R.layout.vt_activity_editor_layout
 */
public final class VtActivityEditorLayoutBinding implements ViewBinding {
  /**
   * Binds the editor screen. The root TranslucentBarConstraintLayout is exposed twice, once
   * through getRoot() and once as rlContent. The export-ratio popup is an included layout
   * with its own nested binding.
   */
  @NonNull
  private final TranslucentBarConstraintLayout rootView;

  @NonNull
  public final CustomToolbarLayout titleBar;

  @NonNull
  public final FrameLayout flContainner;

  @NonNull
  public final InterceptTabLayout functionTabs;

  @NonNull
  public final ViewPager2 functionsViewPager;

  @NonNull
  public final View hiddenPress;

  @NonNull
  public final AppCompatImageView ratioArrow;

  @NonNull
  public final AppCompatImageView ivSeekBack;

  @NonNull
  public final AppCompatImageView ivSeekForward;

  @NonNull
  public final LinearLayoutCompat llMenuRatio;

  /**
   * A ConstraintLayout Group draws nothing itself; setting its visibility applies to all the views
   * it references in the layout, so hiding it hides them together.
   */
  @NonNull
  public final Group playEditGroup;

  /**
   * The id is main_adv_banner_layout, but the constructor receives this view under the parameter
   * name bannerAdsContainer.
   */
  @NonNull
  public final BannerAdsContainer mainAdvBannerLayout;

  @NonNull
  public final View marginSpace;

  @NonNull
  public final MediaPreviewView mediaPreview;

  @NonNull
  public final MySeekbar seekbar;

  @NonNull
  public final PmtPopExportRatioLayoutBinding exportSettings;

  /** The same binding as exportSettings, read under this name by other callers. */
  @NonNull
  public final PmtPopExportRatioLayoutBinding exportRatioPopup;

  @NonNull
  public final AppCompatImageView previewPlay;

  @NonNull
  public final AppCompatImageView previewScreen;

  /**
   * Filled by casting the root inside bind rather than by an id lookup, so the layout needs no
   * child carrying an rl_content id.
   */
  @NonNull
  public final TranslucentBarConstraintLayout rlContent;

  @NonNull
  public final TextView rlExprot;

  @NonNull
  public final TextView ratioMenuText;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ImageView ivExportArrow;

  @NonNull
  public final View playIndicator;

  @NonNull
  public final TextView tvResolution;

  /**
   * Takes twenty-five arguments, one per field except exportRatioPopup, which is filled from the
   * exportSettings argument. The bannerAdsContainer argument is stored as mainAdvBannerLayout.
   */
  private VtActivityEditorLayoutBinding(@NonNull TranslucentBarConstraintLayout rootView,
      @NonNull CustomToolbarLayout titleBar, @NonNull FrameLayout flContainner,
      @NonNull InterceptTabLayout functionTabs, @NonNull ViewPager2 functionsViewPager,
      @NonNull View hiddenPress, @NonNull AppCompatImageView ratioArrow,
      @NonNull AppCompatImageView ivSeekBack, @NonNull AppCompatImageView ivSeekForward,
      @NonNull LinearLayoutCompat llMenuRatio, @NonNull Group playEditGroup,
      @NonNull BannerAdsContainer bannerAdsContainer, @NonNull View marginSpace,
      @NonNull MediaPreviewView mediaPreview, @NonNull MySeekbar seekbar,
      @NonNull PmtPopExportRatioLayoutBinding exportSettings, @NonNull AppCompatImageView previewPlay,
      @NonNull AppCompatImageView previewScreen,
      @NonNull TranslucentBarConstraintLayout rlContent, @NonNull TextView rlExprot,
      @NonNull TextView ratioMenuText, @NonNull LinearLayout bottomLayout,
      @NonNull ImageView ivExportArrow, @NonNull View playIndicator,
      @NonNull TextView tvResolution) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.flContainner = flContainner;
    this.functionTabs = functionTabs;
    this.functionsViewPager = functionsViewPager;
    this.hiddenPress = hiddenPress;
    this.ratioArrow = ratioArrow;
    this.ivSeekBack = ivSeekBack;
    this.ivSeekForward = ivSeekForward;
    this.llMenuRatio = llMenuRatio;
    this.playEditGroup = playEditGroup;
    this.mainAdvBannerLayout = bannerAdsContainer;
    this.marginSpace = marginSpace;
    this.mediaPreview = mediaPreview;
    this.seekbar = seekbar;
    this.exportSettings = exportSettings;
    this.exportRatioPopup = exportSettings;
    this.previewPlay = previewPlay;
    this.previewScreen = previewScreen;
    this.rlContent = rlContent;
    this.rlExprot = rlExprot;
    this.ratioMenuText = ratioMenuText;
    this.bottomLayout = bottomLayout;
    this.ivExportArrow = ivExportArrow;
    this.playIndicator = playIndicator;
    this.tvResolution = tvResolution;
  }

  @Override
  @NonNull
  public TranslucentBarConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VtActivityEditorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VtActivityEditorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent while passing false for attachToRoot gives the root layout params generated
    // by that parent but leaves adding it to the caller's flag below.
    View root = inflater.inflate(R.layout.vt_activity_editor_layout, parent, false);
    // A true attachToParent needs a non-null parent, because addView is invoked on it unguarded.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Performs twenty-three id lookups in the order written and takes rlContent from the root
   * itself. Any null result breaks out of the labelled block with id holding the failed lookup.
   * For example, if play_indicator is absent, the twenty-one lookups before it succeed, id is set
   * to R.id.play_indicator, and the exception names that view. tv_resolution is then never
   * searched.
   */
  @NonNull
  public static VtActivityEditorLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.custom_toolbar_layout;
      CustomToolbarLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.fl_containner;
      FrameLayout flContainner = ViewBindings.findChildViewById(rootView, id);
      if (flContainner == null) {
        break missingId;
      }

      id = R.id.function_tabs;
      InterceptTabLayout functionTabs = ViewBindings.findChildViewById(rootView, id);
      if (functionTabs == null) {
        break missingId;
      }

      id = R.id.functions_view_pager;
      ViewPager2 functionsViewPager = ViewBindings.findChildViewById(rootView, id);
      if (functionsViewPager == null) {
        break missingId;
      }

      id = R.id.hidden_press;
      View hiddenPress = ViewBindings.findChildViewById(rootView, id);
      if (hiddenPress == null) {
        break missingId;
      }

      id = R.id.iv_ratio_arrow;
      AppCompatImageView ratioArrow = ViewBindings.findChildViewById(rootView, id);
      if (ratioArrow == null) {
        break missingId;
      }

      id = R.id.iv_seek_back;
      AppCompatImageView ivSeekBack = ViewBindings.findChildViewById(rootView, id);
      if (ivSeekBack == null) {
        break missingId;
      }

      id = R.id.iv_seek_forward;
      AppCompatImageView ivSeekForward = ViewBindings.findChildViewById(rootView, id);
      if (ivSeekForward == null) {
        break missingId;
      }

      id = R.id.ll_menu_ratio;
      LinearLayoutCompat llMenuRatio = ViewBindings.findChildViewById(rootView, id);
      if (llMenuRatio == null) {
        break missingId;
      }

      id = R.id.ll_playedit;
      Group playEditGroup = ViewBindings.findChildViewById(rootView, id);
      if (playEditGroup == null) {
        break missingId;
      }

      id = R.id.main_adv_banner_layout;
      BannerAdsContainer bannerAdsContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdsContainer == null) {
        break missingId;
      }

      id = R.id.margin_space;
      View marginSpace = ViewBindings.findChildViewById(rootView, id);
      if (marginSpace == null) {
        break missingId;
      }

      id = R.id.media_preview;
      MediaPreviewView mediaPreview = ViewBindings.findChildViewById(rootView, id);
      if (mediaPreview == null) {
        break missingId;
      }

      id = R.id.my_seekbar;
      MySeekbar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.pop_export_ratio;
      // Fetched as a plain View because only the nested binding needs its concrete type; this null
      // check reports a missing popup root under the pop_export_ratio name.
      View popExportRatioView = ViewBindings.findChildViewById(rootView, id);
      if (popExportRatioView == null) {
        break missingId;
      }
      // The popup's own children are resolved inside the nested bind; an exception thrown there
      // propagates straight out of this method instead of passing through the missingId label.
      PmtPopExportRatioLayoutBinding exportSettings = PmtPopExportRatioLayoutBinding.bind(popExportRatioView);

      id = R.id.preview_play;
      AppCompatImageView previewPlay = ViewBindings.findChildViewById(rootView, id);
      if (previewPlay == null) {
        break missingId;
      }

      id = R.id.preview_screen;
      AppCompatImageView previewScreen = ViewBindings.findChildViewById(rootView, id);
      if (previewScreen == null) {
        break missingId;
      }

      // No lookup happens here, so id is left unchanged. If the root is not a
      // TranslucentBarConstraintLayout, this cast throws ClassCastException before the five
      // remaining lookups run, so their absence would not be reported.
      TranslucentBarConstraintLayout rlContent = (TranslucentBarConstraintLayout) rootView;

      id = R.id.rl_exprot;
      TextView rlExprot = ViewBindings.findChildViewById(rootView, id);
      if (rlExprot == null) {
        break missingId;
      }

      id = R.id.tv_menu_ratio;
      TextView ratioMenuText = ViewBindings.findChildViewById(rootView, id);
      if (ratioMenuText == null) {
        break missingId;
      }
      id = R.id.bottom_layout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }
      id = R.id.iv_export_arrow;
      ImageView ivExportArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivExportArrow == null) {
        break missingId;
      }
      id = R.id.play_indicator;
      View playIndicator = ViewBindings.findChildViewById(rootView, id);
      if (playIndicator == null) {
        break missingId;
      }
      id = R.id.tv_resolution;
      TextView tvResolution = ViewBindings.findChildViewById(rootView, id);
      if (tvResolution == null) {
        break missingId;
      }





      // The same root object was already cast into rlContent, so this cast cannot fail once
      // execution reaches this point.
      return new VtActivityEditorLayoutBinding((TranslucentBarConstraintLayout) rootView,
          titleBar, flContainner, functionTabs, functionsViewPager, hiddenPress, ratioArrow,
          ivSeekBack, ivSeekForward, llMenuRatio, playEditGroup, bannerAdsContainer,
          marginSpace, mediaPreview, seekbar, exportSettings, previewPlay, previewScreen,
          rlContent, rlExprot, ratioMenuText, bottomLayout, ivExportArrow, playIndicator,
          tvResolution);
    }
    // id still holds the last failed lookup, and getResourceName gives its full resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
