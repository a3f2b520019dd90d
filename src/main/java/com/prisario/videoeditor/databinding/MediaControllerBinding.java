/*
 * Holds typed references to the controls of a panel under a LinearLayout root: five image buttons,
 * a seek bar and two text views. bind is the only way in. It checks eight ids in order and throws
 * on the first one that is absent. getRoot returns the bound root.
 */
package com.prisario.videoeditor.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import photo.video.maker.music.slideshow.R;

/**
 * A view binding class for the media controller panel.
 */
public final class MediaControllerBinding implements ViewBinding {
  /**
   * The bound root itself; bind casts it to LinearLayout, so binding a view of another type fails
   * with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final ImageButton fastForwardButton;

  /**
   * Bound from mediacontroller_progress and typed SeekBar, so the view under that id must be a
   * SeekBar or a subclass of it.
   */
  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final ImageButton nextButton;

  @NonNull
  public final ImageButton pauseButton;

  @NonNull
  public final ImageButton previousButton;

  @NonNull
  public final ImageButton rewindButton;

  @NonNull
  public final TextView timeView;

  @NonNull
  public final TextView currentTimeText;

  /**
   * Private, so instances exist only after bind has found all eight views.
   */
  private MediaControllerBinding(@NonNull LinearLayout rootLayout,
      @NonNull ImageButton fastForwardButton, @NonNull SeekBar progressBar,
      @NonNull ImageButton nextButton, @NonNull ImageButton pauseButton,
      @NonNull ImageButton previousButton, @NonNull ImageButton rewindButton,
      @NonNull TextView timeView, @NonNull TextView currentTimeText) {
    this.rootLayout = rootLayout;
    this.fastForwardButton = fastForwardButton;
    this.progressBar = progressBar;
    this.nextButton = nextButton;
    this.pauseButton = pauseButton;
    this.previousButton = previousButton;
    this.rewindButton = rewindButton;
    this.timeView = timeView;
    this.currentTimeText = currentTimeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * rootView must be the panel root: lookups search only below it, and it is cast to LinearLayout
   * once they all pass.
   */
  @NonNull
  public static MediaControllerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // With pause missing, for example, the lookups for ffwd, mediacontroller_progress and next
    // succeed, the fourth one breaks, and the message names pause.
    missingId: {
      id = R.id.ffwd;
      ImageButton fastForwardButton = ViewBindings.findChildViewById(rootView, id);
      if (fastForwardButton == null) {
        break missingId;
      }

      id = R.id.mediacontroller_progress;
      SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.next;
      ImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.pause;
      ImageButton pauseButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.prev;
      ImageButton previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.rew;
      ImageButton rewindButton = ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }

      id = R.id.time;
      TextView timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      id = R.id.time_current;
      TextView currentTimeText = ViewBindings.findChildViewById(rootView, id);
      if (currentTimeText == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null.
      return new MediaControllerBinding((LinearLayout) rootView, fastForwardButton, progressBar,
          nextButton, pauseButton, previousButton, rewindButton, timeView, currentTimeText);
    }
    // The failing id is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
