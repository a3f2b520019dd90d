/*
 * Binds the settings_activity layout, whose root is a ScrollView, to typed fields for a toolbar, a
 * set of LinearLayout rows, their icons and a pair of save-path texts. Both inflate overloads
 * build the view tree and hand its root to bind, which looks up twenty-two child ids in a fixed
 * order and builds the binding only when all are found. The gift_layout child is kept not as a raw
 * view but as a nested LayoutMoreGiftBinding made from it. A missing child stops bind with a
 * NullPointerException naming the first id not found.
 */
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

public final class SettingsActivityBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * A Space draws nothing, so this view only takes up room in the layout; it is bound from
   * R.id.action_bar_height.
   */
  @NonNull
  public final Space actionBarHeight;

  /**
   * Holds the nested binding made from the gift_layout child, not that child view, so callers go
   * through LayoutMoreGiftBinding to reach it.
   */
  @NonNull
  public final LayoutMoreGiftBinding giftLayout;

  /**
   * Typed as a plain View, so a caller who needs a more specific widget must cast it.
   */
  @NonNull
  public final View giftLayoutLine;

  @NonNull
  public final AppCompatImageView englishIcon;

  @NonNull
  public final AppCompatImageView updateIcon;

  @NonNull
  public final AppCompatImageView updateRemindSwitchIcon;

  @NonNull
  public final LinearLayout billingLayout;

  @NonNull
  public final LinearLayout clearLayout;

  /**
   * Bound from R.id.ll_content; unlike the other rows, its field name keeps the id's ll prefix.
   */
  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout englishLayout;

  @NonNull
  public final LinearLayout feedbackLayout;

  @NonNull
  public final LinearLayout privacyLayout;

  @NonNull
  public final LinearLayout rateLayout;

  @NonNull
  public final LinearLayout savePathLayout;

  @NonNull
  public final LinearLayout shareLayout;

  @NonNull
  public final LinearLayout updateLayout;

  @NonNull
  public final LinearLayout updateRemindLayout;

  @NonNull
  public final AppCompatTextView removeAdText;

  /**
   * Bound from R.id.remove_ad_view, so searching the layout for this field's name will not find
   * its id.
   */
  @NonNull
  public final LinearLayout removeAdLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Bound from R.id.tv_save_path, while savePathValue below comes from R.id.tv_save_path_value.
   */
  @NonNull
  public final TextView savePathLabel;

  @NonNull
  public final TextView savePathValue;

  /**
   * Private, so only bind creates instances. bind passes each view only after its null check, so
   * every field is set once an instance exists.
   */
  private SettingsActivityBinding(@NonNull ScrollView rootView, @NonNull Space actionBarHeight,
      @NonNull LayoutMoreGiftBinding giftLayout, @NonNull View giftLayoutLine,
      @NonNull AppCompatImageView englishIcon, @NonNull AppCompatImageView updateIcon,
      @NonNull AppCompatImageView updateRemindSwitchIcon, @NonNull LinearLayout billingLayout,
      @NonNull LinearLayout clearLayout, @NonNull LinearLayout llContent,
      @NonNull LinearLayout englishLayout, @NonNull LinearLayout feedbackLayout,
      @NonNull LinearLayout privacyLayout, @NonNull LinearLayout rateLayout,
      @NonNull LinearLayout savePathLayout, @NonNull LinearLayout shareLayout,
      @NonNull LinearLayout updateLayout, @NonNull LinearLayout updateRemindLayout,
      @NonNull AppCompatTextView removeAdText, @NonNull LinearLayout removeAdLayout,
      @NonNull Toolbar toolbar, @NonNull TextView savePathLabel, @NonNull TextView savePathValue) {
    this.rootView = rootView;
    this.actionBarHeight = actionBarHeight;
    this.giftLayout = giftLayout;
    this.giftLayoutLine = giftLayoutLine;
    this.englishIcon = englishIcon;
    this.updateIcon = updateIcon;
    this.updateRemindSwitchIcon = updateRemindSwitchIcon;
    this.billingLayout = billingLayout;
    this.clearLayout = clearLayout;
    this.llContent = llContent;
    this.englishLayout = englishLayout;
    this.feedbackLayout = feedbackLayout;
    this.privacyLayout = privacyLayout;
    this.rateLayout = rateLayout;
    this.savePathLayout = savePathLayout;
    this.shareLayout = shareLayout;
    this.updateLayout = updateLayout;
    this.updateRemindLayout = updateRemindLayout;
    this.removeAdText = removeAdText;
    this.removeAdLayout = removeAdLayout;
    this.toolbar = toolbar;
    this.savePathLabel = savePathLabel;
    this.savePathValue = savePathValue;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, leaving the root without layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so parent only supplies layout params. Attaching is done
    // below, and attachToParent true with a null parent fails at addView.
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
      id = R.id.action_bar_height;
      // Each lookup returns null when rootView has no child with that id, which breaks out of the
      // block. The order here decides which id is reported when several are missing: with both
      // ll_rate and toolbar absent, the message names ll_rate.
      Space actionBarHeight = ViewBindings.findChildViewById(rootView, id);
      if (actionBarHeight == null) {
        break missingId;
      }

      id = R.id.gift_layout;
      // Fetched as a plain View, since only its presence is checked here before it is passed to
      // the nested bind.
      View giftLayout = ViewBindings.findChildViewById(rootView, id);
      if (giftLayout == null) {
        break missingId;
      }
      // Runs before the later lookups, so anything it throws surfaces ahead of a missing view
      // further down this list.
      LayoutMoreGiftBinding binding_giftLayout = LayoutMoreGiftBinding.bind(giftLayout);

      id = R.id.gift_layout_line;
      View giftLayoutLine = ViewBindings.findChildViewById(rootView, id);
      if (giftLayoutLine == null) {
        break missingId;
      }

      id = R.id.iv_english;
      // The declared type sets the implicit cast on the generic lookup result. A view with this id
      // but of another class throws ClassCastException instead of breaking out.
      AppCompatImageView englishIcon = ViewBindings.findChildViewById(rootView, id);
      if (englishIcon == null) {
        break missingId;
      }

      id = R.id.iv_update;
      AppCompatImageView updateIcon = ViewBindings.findChildViewById(rootView, id);
      if (updateIcon == null) {
        break missingId;
      }

      id = R.id.iv_update_remind_switch;
      AppCompatImageView updateRemindSwitchIcon = ViewBindings.findChildViewById(rootView, id);
      if (updateRemindSwitchIcon == null) {
        break missingId;
      }

      id = R.id.ll_billing;
      LinearLayout billingLayout = ViewBindings.findChildViewById(rootView, id);
      if (billingLayout == null) {
        break missingId;
      }

      id = R.id.ll_clear;
      LinearLayout clearLayout = ViewBindings.findChildViewById(rootView, id);
      if (clearLayout == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_english;
      LinearLayout englishLayout = ViewBindings.findChildViewById(rootView, id);
      if (englishLayout == null) {
        break missingId;
      }

      id = R.id.ll_feedback;
      LinearLayout feedbackLayout = ViewBindings.findChildViewById(rootView, id);
      if (feedbackLayout == null) {
        break missingId;
      }

      id = R.id.ll_privacy;
      LinearLayout privacyLayout = ViewBindings.findChildViewById(rootView, id);
      if (privacyLayout == null) {
        break missingId;
      }

      id = R.id.ll_rate;
      LinearLayout rateLayout = ViewBindings.findChildViewById(rootView, id);
      if (rateLayout == null) {
        break missingId;
      }

      id = R.id.ll_save_path;
      LinearLayout savePathLayout = ViewBindings.findChildViewById(rootView, id);
      if (savePathLayout == null) {
        break missingId;
      }

      id = R.id.ll_share;
      LinearLayout shareLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareLayout == null) {
        break missingId;
      }

      id = R.id.ll_update;
      LinearLayout updateLayout = ViewBindings.findChildViewById(rootView, id);
      if (updateLayout == null) {
        break missingId;
      }

      id = R.id.ll_update_remind;
      LinearLayout updateRemindLayout = ViewBindings.findChildViewById(rootView, id);
      if (updateRemindLayout == null) {
        break missingId;
      }

      id = R.id.remove_ad_text;
      AppCompatTextView removeAdText = ViewBindings.findChildViewById(rootView, id);
      if (removeAdText == null) {
        break missingId;
      }

      id = R.id.remove_ad_view;
      LinearLayout removeAdLayout = ViewBindings.findChildViewById(rootView, id);
      if (removeAdLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Per the import, this is the androidx.appcompat Toolbar, so the layout's view with this id
      // must be that class or a subclass for the cast to hold.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_save_path;
      TextView savePathLabel = ViewBindings.findChildViewById(rootView, id);
      if (savePathLabel == null) {
        break missingId;
      }

      id = R.id.tv_save_path_value;
      TextView savePathValue = ViewBindings.findChildViewById(rootView, id);
      if (savePathValue == null) {
        break missingId;
      }

      // Reached only after all twenty-two lookups succeed; the root must be a ScrollView or this
      // cast throws ClassCastException.
      return new SettingsActivityBinding((ScrollView) rootView, actionBarHeight,
          binding_giftLayout, giftLayoutLine, englishIcon, updateIcon, updateRemindSwitchIcon, billingLayout,
          clearLayout, llContent, englishLayout, feedbackLayout, privacyLayout, rateLayout, savePathLayout, shareLayout,
          updateLayout, updateRemindLayout, removeAdText, removeAdLayout, toolbar, savePathLabel,
          savePathValue);
    }
    // Converts the int id into its full resource name, so the exception message shows a named id
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
