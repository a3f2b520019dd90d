/*
 * Drives the split-mode strip, where only the left handle matters: it marks the split point, and
 * dragging it pauses the shared player and seeks it there. bindHost must supply the host activity
 * and the player before any touch, because the strip callbacks use both without null checks. The
 * activity's play button is shown whenever this fragment pauses playback and hidden when it
 * resumes it. The time window stored by setTimeRange reaches the strip, in mode 2, only when
 * onFirstVisible runs at the end of onInitView.
 */
package com.prisario.videoeditor.fragment.videotrim;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.prisario.mediasdk.view.VideoGLTextureView;
import com.prisario.videoeditor.activity.videotrim.VideoTrimDetailsActivity;
import com.prisario.videoeditor.base.ViewBindingFragment;
import com.prisario.videoeditor.databinding.VideotrimOneFragmentLayoutBinding;
import com.prisario.videoeditor.utils.DebugLog;
import com.prisario.videoeditor.view.VideoTrimView;
import com.prisario.videoeditor.viewmodel.VideoTrimDetailsViewModel;

import java.util.ArrayList;
import java.util.List;

public class VideoTrimDetailsSpliteFragment extends ViewBindingFragment<VideotrimOneFragmentLayoutBinding> {

    private VideoGLTextureView textureView;
    private long startTime;
    private long endTime;
    private VideoTrimDetailsActivity hostActivity;
    /**
     * Whether the player was running at touch-down; it decides whether onTouchUp resumes playback.
     */
    private boolean prePlaying;
    List<Bitmap> thumbnails = new ArrayList<>();
    private boolean viewCreated = false;
    /**
     * Split point; 0 means not yet read from the strip.
     */
    private long minRange;

    @Override
    protected void onReadArguments(Bundle bundle) {

    }

    @NonNull
    @Override
    public VideotrimOneFragmentLayoutBinding createBinding(@NonNull LayoutInflater layoutInflater) {
        return VideotrimOneFragmentLayoutBinding.inflate(layoutInflater);
    }

    /**
     * Returns the cached split point and asks the strip only while it is 0; binding must be
     * non-null then.
     */
    public long getMinRange() {
        if (minRange == 0) {
            minRange = binding.videoTrimView.getMinRange();
        }
        return minRange;
    }

    @Override
    protected void onFirstVisible() {
        if (binding == null) return;
        binding.videoTrimView.setTimeRange(startTime, endTime);
        binding.videoTrimView.setMode(2); // 分割模式
        // Refreshes the split point from the strip after the window and mode change.
        minRange = binding.videoTrimView.getMinRange();
    }

    @Override
    protected void onInitView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        viewCreated = true;
        binding.videoTrimView.setOnSeekToProgressListener(new VideoTrimView.OnSeekToProgressListener() {
            @Override
            public void onProgressScrollStart() {
                textureView.pause();
                // Scrolling pauses playback and shows the host's play button so the user can
                // resume.
                hostActivity.setPlayButtonVisible(true);
            }

            @Override
            public void onSeekTo(long progress) {
                textureView.seekTo((int) progress);
            }

            @Override
            public void onLeftHandleMoved(long progress) {
                // The player seeks to the handle itself, so the frame at the split point is shown.
                minRange = progress;
                textureView.pause();
                hostActivity.setPlayButtonVisible(true);
                textureView.seekTo((int) progress);
                binding.videoTrimView.setPlay(false);
                DebugLog.debug("onLeftProgress---", "progress===" + progress);
            }

            // Split mode has no right bound, so right-handle moves are ignored.
            @Override
            public void onRightHandleMoved(long progress) {
            }

            @Override
            public void onTouchDown(long progress) {
                prePlaying = textureView.isPlaying();
            }

            @Override
            public void onTouchUp(long progress, boolean isTouching) {
                // Resumes and hides the play button only if the player ran at touch-down;
                // otherwise playback stays paused.
                if (prePlaying) {
                    textureView.play();
                    binding.videoTrimView.setPlay(true);
                    hostActivity.setPlayButtonVisible(false);
                }
            }
        });
        // Activity-scoped view model, shared by every fragment of the activity, tied to the
        // strip's thumbnails for the life of this view.
        VideoTrimDetailsViewModel viewModel = new ViewModelProvider(mActivity).get(VideoTrimDetailsViewModel.class);
        binding.videoTrimView.thumbnails.observe(getViewLifecycleOwner(), viewModel.getBitmaps());
        // Pushes the stored window and split mode to the strip now that the view is bound.
        onFirstVisible();
    }

    /**
     * setByUser(false) marks this play-state change as programmatic.
     */
    public void setPlay(boolean isPlay) {
        if (binding != null) {
            binding.videoTrimView.setPlay(isPlay);
            binding.videoTrimView.setByUser(false);
        }
    }

    /**
     * Moves only the strip's marker, not the player.
     */
    public void seekTo(int time) {
        if (binding != null) {
            binding.videoTrimView.updateProgress(time);
        }
    }

    /**
     * Only stores the window; it reaches the strip at the next onFirstVisible.
     */
    public void setTimeRange(long start, long end) {
        this.startTime = start;
        this.endTime = end;
    }

    /**
     * Must run before the user touches the strip, since every callback uses both references.
     */
    public void bindHost(VideoTrimDetailsActivity activity, VideoGLTextureView textureView1) {
        this.textureView = textureView1;
        this.hostActivity = activity;
    }

}
