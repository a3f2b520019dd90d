/*
 * Binds fragment_library_music into a holder of its FrameLayout root and seven required children:
 * an empty view, a volume image, a letter text, two linear layouts, a GalleryRecyclerView and a
 * SideBar. The inflate overloads inflate the layout, optionally attach it and then call bind. bind
 * looks up every id under the root in a fixed order. It builds the holder only when all seven are
 * found, and otherwise throws a NullPointerException naming the first id that had no view.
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

import com.prisario.videoeditor.view.SideBar;
import com.prisario.videoeditor.view.recyclerview.GalleryRecyclerView;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the fragment_library_music layout, each found once by id in bind.
 */
public final class FragmentLibraryMusicBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View emptyView;

  @NonNull
  public final ImageView ivVolume;

  @NonNull
  public final TextView letterView;

  @NonNull
  public final LinearLayout llCloseOrginalAudio;

  @NonNull
  public final LinearLayout llOpenFolder;

  @NonNull
  public final GalleryRecyclerView recyclerView;

  @NonNull
  public final SideBar sideBar;

  private FragmentLibraryMusicBinding(@NonNull FrameLayout rootView, @NonNull View emptyView,
      @NonNull ImageView ivVolume, @NonNull TextView letterView,
      @NonNull LinearLayout llCloseOrginalAudio, @NonNull LinearLayout llOpenFolder,
      @NonNull GalleryRecyclerView recyclerView, @NonNull SideBar sideBar) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.ivVolume = ivVolume;
    this.letterView = letterView;
    this.llCloseOrginalAudio = llCloseOrginalAudio;
    this.llOpenFolder = llOpenFolder;
    this.recyclerView = recyclerView;
    this.sideBar = sideBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLibraryMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLibraryMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params suited to it. Attaching is left to
    // the check below, so attachToParent alone decides whether the root joins the parent.
    View root = inflater.inflate(R.layout.fragment_library_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLibraryMusicBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Ids are checked in the order empty_view, iv_volume, letter_view, ll_close_orginal_audio,
      // ll_open_folder, recycler_view, side_bar. For a layout missing both letter_view and
      // side_bar, only letter_view is reported, because the block is left at the first null.
      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.iv_volume;
      ImageView ivVolume = ViewBindings.findChildViewById(rootView, id);
      if (ivVolume == null) {
        break missingId;
      }

      id = R.id.letter_view;
      TextView letterView = ViewBindings.findChildViewById(rootView, id);
      if (letterView == null) {
        break missingId;
      }

      id = R.id.ll_close_orginal_audio;
      LinearLayout llCloseOrginalAudio = ViewBindings.findChildViewById(rootView, id);
      if (llCloseOrginalAudio == null) {
        break missingId;
      }

      id = R.id.ll_open_folder;
      LinearLayout llOpenFolder = ViewBindings.findChildViewById(rootView, id);
      if (llOpenFolder == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      GalleryRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.side_bar;
      SideBar sideBar = ViewBindings.findChildViewById(rootView, id);
      if (sideBar == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point, so all seven references are non-null, as the
      // @NonNull fields promise. The root itself is only cast, and a root that is not a
      // FrameLayout throws ClassCastException.
      return new FragmentLibraryMusicBinding((FrameLayout) rootView, emptyView, ivVolume,
          letterView, llCloseOrginalAudio, llOpenFolder, recyclerView, sideBar);
    }
    // id still holds the last id tried, which is the one that found no view, so the message names
    // exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
