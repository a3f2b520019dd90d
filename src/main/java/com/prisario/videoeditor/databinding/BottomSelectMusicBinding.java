/*
 * Binds the bottom_select_music layout's ConstraintLayout root to eight required children: image
 * views, text views, a LinearLayout, a plain View and a ConstraintLayout Group. inflate creates
 * the tree from the layout and passes its root to bind. bind finds each child by id in declaration
 * order and constructs the binding only after the last one is found. The first id that resolves to
 * nothing ends the lookups and is named in a thrown NullPointerException, so a returned binding
 * never holds a null field.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import photo.video.maker.music.slideshow.R;

public final class BottomSelectMusicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnMusicAction;

  @NonNull
  public final TextView buttonLabel;

  /**
   * A ConstraintLayout Group draws nothing itself; it applies its visibility and elevation to the
   * views it references, so changing its visibility changes those views together.
   */
  @NonNull
  public final Group musicGroup;

  @NonNull
  public final AppCompatImageView musicIcon;

  /**
   * Typed as plain View, so callers get no subclass methods from this field without a cast.
   */
  @NonNull
  public final View musicItemLayout;

  @NonNull
  public final LinearLayout singleButton;

  @NonNull
  public final TextView tvMusicDuration;

  @NonNull
  public final TextView tvMusicName;

  /**
   * Private, so every instance comes from bind with all eight children already found; the
   * arguments are stored as given.
   */
  private BottomSelectMusicBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnMusicAction, @NonNull TextView buttonLabel,
      @NonNull Group musicGroup, @NonNull AppCompatImageView musicIcon, @NonNull View musicItemLayout,
      @NonNull LinearLayout singleButton, @NonNull TextView tvMusicDuration,
      @NonNull TextView tvMusicName) {
    this.rootView = rootView;
    this.btnMusicAction = btnMusicAction;
    this.buttonLabel = buttonLabel;
    this.musicGroup = musicGroup;
    this.musicIcon = musicIcon;
    this.musicItemLayout = musicItemLayout;
    this.singleButton = singleButton;
    this.tvMusicDuration = tvMusicDuration;
    this.tvMusicName = tvMusicName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSelectMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSelectMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the layout's own root is returned; when attachToParent is
    // true, parent must be non-null for the addView that follows.
    View root = inflater.inflate(R.layout.bottom_select_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSelectMusicBinding bind(@NonNull View rootView) {
    int id;
    // Trace: with tv_music_name missing and the other seven children present, seven lookups
    // succeed, id ends as R.id.tv_music_name, and the exception names that id.
    missingId: {
      id = R.id.btn_music_action;
      AppCompatImageView btnMusicAction = ViewBindings.findChildViewById(rootView, id);
      if (btnMusicAction == null) {
        break missingId;
      }

      id = R.id.button_label;
      TextView buttonLabel = ViewBindings.findChildViewById(rootView, id);
      if (buttonLabel == null) {
        break missingId;
      }

      id = R.id.music_group;
      Group musicGroup = ViewBindings.findChildViewById(rootView, id);
      if (musicGroup == null) {
        break missingId;
      }

      id = R.id.music_icon;
      AppCompatImageView musicIcon = ViewBindings.findChildViewById(rootView, id);
      if (musicIcon == null) {
        break missingId;
      }

      id = R.id.music_item_layout;
      // Searched as plain View, so a view of any type carrying this id satisfies the lookup.
      View musicItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (musicItemLayout == null) {
        break missingId;
      }

      id = R.id.single_button;
      LinearLayout singleButton = ViewBindings.findChildViewById(rootView, id);
      if (singleButton == null) {
        break missingId;
      }

      id = R.id.tv_music_duration;
      TextView tvMusicDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicDuration == null) {
        break missingId;
      }

      id = R.id.tv_music_name;
      TextView tvMusicName = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast; any other root type throws
      // ClassCastException even when every child was found.
      return new BottomSelectMusicBinding((ConstraintLayout) rootView, btnMusicAction, buttonLabel,
          musicGroup, musicIcon, musicItemLayout, singleButton, tvMusicDuration, tvMusicName);
    }
    // getResourceName gives the package:type/entry form of the id, so the message reads as a name
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
