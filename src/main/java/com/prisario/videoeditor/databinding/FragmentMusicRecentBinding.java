/*
 * Binds fragment_music_recent into a holder of its FrameLayout root and six required children:
 * empty text and view, a close-original-audio row, a GalleryRecyclerView, and a voice icon and
 * text. The inflate overloads inflate the layout, optionally attach it and always finish in bind.
 * bind resolves the six ids under the root in order and returns the holder only when all are
 * present. The first id with no view is named in a NullPointerException.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prisario.videoeditor.view.recyclerview.GalleryRecyclerView;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the fragment_music_recent layout, each found once by id in bind.
 */
public final class FragmentMusicRecentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final View emptyView;

  @NonNull
  public final LinearLayout llCloseOrginalAudio;

  @NonNull
  public final GalleryRecyclerView recyclerView;

  @NonNull
  public final ImageView voiceIcon;

  @NonNull
  public final TextView voiceText;

  private FragmentMusicRecentBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyText,
      @NonNull View emptyView, @NonNull LinearLayout llCloseOrginalAudio,
      @NonNull GalleryRecyclerView recyclerView, @NonNull ImageView voiceIcon,
      @NonNull TextView voiceText) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.emptyView = emptyView;
    this.llCloseOrginalAudio = llCloseOrginalAudio;
    this.recyclerView = recyclerView;
    this.voiceIcon = voiceIcon;
    this.voiceText = voiceText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicRecentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMusicRecentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only shapes the root's layout params. Attaching is done separately, so
    // the root joins the parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_music_recent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicRecentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Ids run empty_text, empty_view, ll_close_orginal_audio, recycler_view, voice_icon,
      // voice_text. If voice_icon and voice_text are both absent, only voice_icon is reported,
      // because the first null leaves the block.
      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.ll_close_orginal_audio;
      LinearLayout llCloseOrginalAudio = ViewBindings.findChildViewById(rootView, id);
      if (llCloseOrginalAudio == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      GalleryRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.voice_icon;
      ImageView voiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (voiceIcon == null) {
        break missingId;
      }

      id = R.id.voice_text;
      TextView voiceText = ViewBindings.findChildViewById(rootView, id);
      if (voiceText == null) {
        break missingId;
      }

      // By this point all six lookups have returned views, so the @NonNull contract of every field
      // holds. A root that is not a FrameLayout makes the cast throw ClassCastException.
      return new FragmentMusicRecentBinding((FrameLayout) rootView, emptyText, emptyView,
          llCloseOrginalAudio, recyclerView, voiceIcon, voiceText);
    }
    // getResourceName turns the failing id into its package:type/entry form. It throws
    // Resources.NotFoundException itself for an id these resources do not contain.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
