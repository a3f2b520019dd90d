/*
 * Turns the activity_edit_music layout into one object whose final fields point at its toolbar,
 * search row, start and end time buttons, labels, TabLayout with ViewPager, and WaveAudioView.
 * Both inflate overloads build the view tree and pass its root to bind, and bind can also be
 * called on a tree inflated elsewhere. bind looks up every id under the root in a fixed order. It
 * either returns a filled binding through the private constructor or throws, so no instance ever
 * holds a null view. Nothing changes after construction, and getRoot returns the same LinearLayout
 * that bind received.
 */
package com.prisario.videoeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.videoeditor.view.waveAudio.WaveAudioView;

import photo.video.maker.music.slideshow.R;

/**
 * Holds the root and the child views of the activity_edit_music layout, each found once by id in bind.
 */
public final class ActivityEditMusicBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; its type is LinearLayout because bind casts the root
   * to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnEndTimeAdd;

  @NonNull
  public final ImageView btnEndTimeReduce;

  @NonNull
  public final ImageView btnMusicDelete;

  @NonNull
  public final ImageView btnMusicPlay;

  @NonNull
  public final ImageView btnMusicSearch;

  @NonNull
  public final ImageView btnMusicSearchClose;

  @NonNull
  public final ImageView btnStartTimeAdd;

  @NonNull
  public final ImageView btnStartTimeReduce;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivSortMenu;

  @NonNull
  public final LinearLayout llMusicInfo;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final ViewPager musicViewpager;

  @NonNull
  public final TextView save;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvMusicName;

  @NonNull
  public final TextView tvPlayTime;

  @NonNull
  public final TextView tvSelectDuration;

  @NonNull
  public final TextView tvStartTime;

  /**
   * Typed as WaveAudioView, so the view under wave_view must be of that class; a view of another
   * class there fails with ClassCastException at the lookup, not with the missing-view error.
   */
  @NonNull
  public final WaveAudioView waveView;

  /**
   * Only bind calls this, and only after every lookup succeeded, so each argument is non-null. The
   * argument order in bind's final call must match this list exactly, because many neighbours
   * share a type and a swapped pair would still compile.
   */
  private ActivityEditMusicBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnEndTimeAdd, @NonNull ImageView btnEndTimeReduce,
      @NonNull ImageView btnMusicDelete, @NonNull ImageView btnMusicPlay,
      @NonNull ImageView btnMusicSearch, @NonNull ImageView btnMusicSearchClose,
      @NonNull ImageView btnStartTimeAdd, @NonNull ImageView btnStartTimeReduce,
      @NonNull EditText etSearch, @NonNull ImageView ivSortMenu, @NonNull LinearLayout llMusicInfo,
      @NonNull LinearLayout llSearch, @NonNull ViewPager musicViewpager, @NonNull TextView save,
      @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar, @NonNull TextView tvEndTime,
      @NonNull TextView tvMusicName, @NonNull TextView tvPlayTime,
      @NonNull TextView tvSelectDuration, @NonNull TextView tvStartTime,
      @NonNull WaveAudioView waveView) {
    this.rootView = rootView;
    this.btnEndTimeAdd = btnEndTimeAdd;
    this.btnEndTimeReduce = btnEndTimeReduce;
    this.btnMusicDelete = btnMusicDelete;
    this.btnMusicPlay = btnMusicPlay;
    this.btnMusicSearch = btnMusicSearch;
    this.btnMusicSearchClose = btnMusicSearchClose;
    this.btnStartTimeAdd = btnStartTimeAdd;
    this.btnStartTimeReduce = btnStartTimeReduce;
    this.etSearch = etSearch;
    this.ivSortMenu = ivSortMenu;
    this.llMusicInfo = llMusicInfo;
    this.llSearch = llSearch;
    this.musicViewpager = musicViewpager;
    this.save = save;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.tvEndTime = tvEndTime;
    this.tvMusicName = tvMusicName;
    this.tvPlayTime = tvPlayTime;
    this.tvSelectDuration = tvSelectDuration;
    this.tvStartTime = tvStartTime;
    this.waveView = waveView;
  }

  /**
   * Returns the root given to bind, narrowed to LinearLayout so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and stays
   * unattached.
   */
  @NonNull
  public static ActivityEditMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here: with attachToRoot true it would return the parent instead
    // of the layout root, and bind needs the layout root. Passing parent still lets the root
    // receive layout parameters generated by that parent.
    View root = inflater.inflate(R.layout.activity_edit_music, parent, false);
    // Attaching requires a non-null parent, since addView is called on it; with attachToParent
    // true and a null parent this throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only reads the tree and does not change it. The root must be the top of activity_edit_music,
   * because every id is searched below it.
   */
  @NonNull
  public static ActivityEditMusicBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    // Lookups run in this order, so when several views are absent only the first one in this order
    // is reported. For example, with both btn_music_play and et_search missing, the error names
    // btn_music_play.
    missingId: {
      id = R.id.btn_end_time_add;
      // ViewBindings.findChildViewById searches the root's children and their descendants, not the
      // root itself, and returns null when nothing matches. If an id occurs twice, the first match
      // in child order is taken.
      ImageView btnEndTimeAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnEndTimeAdd == null) {
        break missingId;
      }

      id = R.id.btn_end_time_reduce;
      ImageView btnEndTimeReduce = ViewBindings.findChildViewById(rootView, id);
      if (btnEndTimeReduce == null) {
        break missingId;
      }

      id = R.id.btn_music_delete;
      ImageView btnMusicDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnMusicDelete == null) {
        break missingId;
      }

      id = R.id.btn_music_play;
      ImageView btnMusicPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnMusicPlay == null) {
        break missingId;
      }

      id = R.id.btn_music_search;
      ImageView btnMusicSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnMusicSearch == null) {
        break missingId;
      }

      id = R.id.btn_music_search_close;
      ImageView btnMusicSearchClose = ViewBindings.findChildViewById(rootView, id);
      if (btnMusicSearchClose == null) {
        break missingId;
      }

      id = R.id.btn_start_time_add;
      ImageView btnStartTimeAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnStartTimeAdd == null) {
        break missingId;
      }

      id = R.id.btn_start_time_reduce;
      ImageView btnStartTimeReduce = ViewBindings.findChildViewById(rootView, id);
      if (btnStartTimeReduce == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_sort_menu;
      ImageView ivSortMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivSortMenu == null) {
        break missingId;
      }

      id = R.id.ll_music_info;
      LinearLayout llMusicInfo = ViewBindings.findChildViewById(rootView, id);
      if (llMusicInfo == null) {
        break missingId;
      }

      id = R.id.ll_search;
      LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.music_viewpager;
      ViewPager musicViewpager = ViewBindings.findChildViewById(rootView, id);
      if (musicViewpager == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // R.id.toolbar is also used by the exoplayer layout. Ids are app-wide constants, but this
      // search is limited to this root, so only this layout's toolbar can match.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tv_music_name;
      TextView tvMusicName = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicName == null) {
        break missingId;
      }

      id = R.id.tv_play_time;
      TextView tvPlayTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayTime == null) {
        break missingId;
      }

      id = R.id.tv_select_duration;
      TextView tvSelectDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectDuration == null) {
        break missingId;
      }

      id = R.id.tv_start_time;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.wave_view;
      WaveAudioView waveView = ViewBindings.findChildViewById(rootView, id);
      if (waveView == null) {
        break missingId;
      }

      // Runs only after all twenty-two children were found. The cast throws ClassCastException if
      // the layout's root is not a LinearLayout.
      return new ActivityEditMusicBinding((LinearLayout) rootView, btnEndTimeAdd, btnEndTimeReduce,
          btnMusicDelete, btnMusicPlay, btnMusicSearch, btnMusicSearchClose, btnStartTimeAdd,
          btnStartTimeReduce, etSearch, ivSortMenu, llMusicInfo, llSearch, musicViewpager, save,
          tabLayout, toolbar, tvEndTime, tvMusicName, tvPlayTime, tvSelectDuration, tvStartTime,
          waveView);
    }
    // Reached only through a break, with id still holding the lookup that failed. getResourceName
    // gives the package:type/entry form, e.g. ending in id/tv_play_time when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
