package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import photo.video.maker.music.slideshow.R;

/**
 * Binds settings_activity, whose root is a ScrollView, and holds a nested binding for the included
 * gift layout.
 */
public final class SettingsActivityBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Space actionBarHeight;

  @NonNull
  public final LayoutMoreGiftBinding giftLayout;

  @NonNull
  public final View giftLayoutLine;

  @NonNull
  public final AppCompatImageView ivEnglish;

  @NonNull
  public final AppCompatImageView ivUpdate;

  @NonNull
  public final AppCompatImageView ivUpdateRemindSwitch;

  @NonNull
  public final LinearLayout llBilling;

  @NonNull
  public final LinearLayout llClear;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llEnglish;

  @NonNull
  public final LinearLayout llFeedback;

  @NonNull
  public final LinearLayout llPrivacy;

  @NonNull
  public final LinearLayout llRate;

  @NonNull
  public final LinearLayout llSavePath;

  @NonNull
  public final LinearLayout llShare;

  @NonNull
  public final LinearLayout llUpdate;

  @NonNull
  public final LinearLayout llUpdateRemind;

  @NonNull
  public final AppCompatTextView removeAdText;

  @NonNull
  public final LinearLayout removeAdView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvSavePath;

  @NonNull
  public final TextView tvSavePathValue;

  private SettingsActivityBinding(@NonNull ScrollView rootView, @NonNull Space actionBarHeight,
      @NonNull LayoutMoreGiftBinding giftLayout, @NonNull View giftLayoutLine,
      @NonNull AppCompatImageView ivEnglish, @NonNull AppCompatImageView ivUpdate,
      @NonNull AppCompatImageView ivUpdateRemindSwitch, @NonNull LinearLayout llBilling,
      @NonNull LinearLayout llClear, @NonNull LinearLayout llContent,
      @NonNull LinearLayout llEnglish, @NonNull LinearLayout llFeedback,
      @NonNull LinearLayout llPrivacy, @NonNull LinearLayout llRate,
      @NonNull LinearLayout llSavePath, @NonNull LinearLayout llShare,
      @NonNull LinearLayout llUpdate, @NonNull LinearLayout llUpdateRemind,
      @NonNull AppCompatTextView removeAdText, @NonNull LinearLayout removeAdView,
      @NonNull Toolbar toolbar, @NonNull TextView tvSavePath, @NonNull TextView tvSavePathValue) {
    this.rootView = rootView;
    this.actionBarHeight = actionBarHeight;
    this.giftLayout = giftLayout;
    this.giftLayoutLine = giftLayoutLine;
    this.ivEnglish = ivEnglish;
    this.ivUpdate = ivUpdate;
    this.ivUpdateRemindSwitch = ivUpdateRemindSwitch;
    this.llBilling = llBilling;
    this.llClear = llClear;
    this.llContent = llContent;
    this.llEnglish = llEnglish;
    this.llFeedback = llFeedback;
    this.llPrivacy = llPrivacy;
    this.llRate = llRate;
    this.llSavePath = llSavePath;
    this.llShare = llShare;
    this.llUpdate = llUpdate;
    this.llUpdateRemind = llUpdateRemind;
    this.removeAdText = removeAdText;
    this.removeAdView = removeAdView;
    this.toolbar = toolbar;
    this.tvSavePath = tvSavePath;
    this.tvSavePathValue = tvSavePathValue;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachment, if any, is done by hand below so
    // bind always receives the layout root.
    View root = inflater.inflate(R.layout.settings_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsActivityBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.ViewIds.action_bar_height;
      Space actionBarHeight = ViewBindings.findChildViewById(rootView, id);
      if (actionBarHeight == null) {
        break missingId;
      }

      id = R.ViewIds.gift_layout;
      // Looked up as a plain View because it is an included layout; it is wrapped in its own
      // binding just below.
      View giftLayout = ViewBindings.findChildViewById(rootView, id);
      if (giftLayout == null) {
        break missingId;
      }
      // Binding the include here means a view missing inside it fails with that binding's own
      // error before the rest of this layout is checked.
      LayoutMoreGiftBinding binding_giftLayout = LayoutMoreGiftBinding.bind(giftLayout);

      id = R.ViewIds.gift_layout_line;
      // Held as a plain View, so any view type under this id is accepted.
      View giftLayoutLine = ViewBindings.findChildViewById(rootView, id);
      if (giftLayoutLine == null) {
        break missingId;
      }

      id = R.ViewIds.iv_english;
      AppCompatImageView ivEnglish = ViewBindings.findChildViewById(rootView, id);
      if (ivEnglish == null) {
        break missingId;
      }

      id = R.ViewIds.iv_update;
      AppCompatImageView ivUpdate = ViewBindings.findChildViewById(rootView, id);
      if (ivUpdate == null) {
        break missingId;
      }

      id = R.ViewIds.iv_update_remind_switch;
      AppCompatImageView ivUpdateRemindSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivUpdateRemindSwitch == null) {
        break missingId;
      }

      id = R.ViewIds.ll_billing;
      LinearLayout llBilling = ViewBindings.findChildViewById(rootView, id);
      if (llBilling == null) {
        break missingId;
      }

      id = R.ViewIds.ll_clear;
      LinearLayout llClear = ViewBindings.findChildViewById(rootView, id);
      if (llClear == null) {
        break missingId;
      }

      id = R.ViewIds.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.ViewIds.ll_english;
      LinearLayout llEnglish = ViewBindings.findChildViewById(rootView, id);
      if (llEnglish == null) {
        break missingId;
      }

      id = R.ViewIds.ll_feedback;
      LinearLayout llFeedback = ViewBindings.findChildViewById(rootView, id);
      if (llFeedback == null) {
        break missingId;
      }

      id = R.ViewIds.ll_privacy;
      LinearLayout llPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacy == null) {
        break missingId;
      }

      id = R.ViewIds.ll_rate;
      LinearLayout llRate = ViewBindings.findChildViewById(rootView, id);
      if (llRate == null) {
        break missingId;
      }

      id = R.ViewIds.ll_save_path;
      LinearLayout llSavePath = ViewBindings.findChildViewById(rootView, id);
      if (llSavePath == null) {
        break missingId;
      }

      id = R.ViewIds.ll_share;
      LinearLayout llShare = ViewBindings.findChildViewById(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      id = R.ViewIds.ll_update;
      LinearLayout llUpdate = ViewBindings.findChildViewById(rootView, id);
      if (llUpdate == null) {
        break missingId;
      }

      id = R.ViewIds.ll_update_remind;
      LinearLayout llUpdateRemind = ViewBindings.findChildViewById(rootView, id);
      if (llUpdateRemind == null) {
        break missingId;
      }

      id = R.ViewIds.remove_ad_text;
      AppCompatTextView removeAdText = ViewBindings.findChildViewById(rootView, id);
      if (removeAdText == null) {
        break missingId;
      }

      id = R.ViewIds.remove_ad_view;
      LinearLayout removeAdView = ViewBindings.findChildViewById(rootView, id);
      if (removeAdView == null) {
        break missingId;
      }

      id = R.ViewIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.ViewIds.tv_save_path;
      TextView tvSavePath = ViewBindings.findChildViewById(rootView, id);
      if (tvSavePath == null) {
        break missingId;
      }

      id = R.ViewIds.tv_save_path_value;
      TextView tvSavePathValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSavePathValue == null) {
        break missingId;
      }

      // The root must be a ScrollView or this cast throws; the order of the arguments has to
      // follow the constructor's parameter order.
      return new SettingsActivityBinding((ScrollView) rootView, actionBarHeight,
          binding_giftLayout, giftLayoutLine, ivEnglish, ivUpdate, ivUpdateRemindSwitch, llBilling,
          llClear, llContent, llEnglish, llFeedback, llPrivacy, llRate, llSavePath, llShare,
          llUpdate, llUpdateRemind, removeAdText, removeAdView, toolbar, tvSavePath,
          tvSavePathValue);
    }
    // Reached only after a break, so id is always set to the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
