/*
 * Drives the trim-mode strip, whose two handles bound the kept part of a clip running from 0 to
 * duration. The host calls setRange before the view is created and setTextureView before any
 * touch. onInitView then sets up the strip and, once the strip is sized, places the handles at the
 * stored positions through setCurrentRange. minCache and maxCache mirror the handles and also
 * limit onSeekTo to the kept range, while the strip callbacks pause or resume the shared player
 * and post FlagEvent and BooleanEvent on AppBus. When the fragment becomes visible, it calls the
 * host activity's onFinish.
 */
package com.prisario.videoeditor.fragment.videotrim;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.prisario.mediasdk.view.MediaPreviewView;
import com.prisario.mediasdk.view.VideoGLTextureView;
import com.prisario.videoeditor.Event.AppBus;
import com.prisario.videoeditor.Event.BooleanEvent;
import com.prisario.videoeditor.Event.FlagEvent;
import com.prisario.videoeditor.base.ViewBindingFragment;
import com.prisario.videoeditor.databinding.VideotrimOneFragmentLayoutBinding;
import com.prisario.videoeditor.utils.DebugLog;
import com.prisario.videoeditor.view.VideoTrimView;
import com.prisario.videoeditor.viewmodel.VideoTrimDetailsViewModel;

import java.util.ArrayList;
import java.util.List;

public class VideoTrimDetailsTrimFragment extends ViewBindingFragment<VideotrimOneFragmentLayoutBinding> {

    private VideoGLTextureView textureView;
    /**
     * Last known handle positions, which also bound the seeks accepted by onSeekTo.
     */
    private long maxCache;
    private long minCache;
    private boolean prePlaying;
    List<Bitmap> thumbnails = new ArrayList<>();
    private boolean viewCreated = false;
    /**
     * Handle positions and clip length from setRange, kept so they can be applied once the strip
     * has a size.
     */
    private int curLeft;
    private int curRight;
    private int duration;

    @Override
    protected void onReadArguments(Bundle bundle) {

    }

    @NonNull
    @Override
    public VideotrimOneFragmentLayoutBinding createBinding(@NonNull LayoutInflater layoutInflater) {
        return VideotrimOneFragmentLayoutBinding.inflate(layoutInflater);
    }

    /**
     * Always re-reads the strip while the view is bound, so the cache only answers once the view
     * is gone.
     */
    public long getMaxRange() {
        if (binding == null) return maxCache;
        maxCache = binding.videoTrimView.getMaxRange();
        return maxCache;
    }

    public long getMinRange() {
        if (binding == null) return minCache;
        minCache = binding.videoTrimView.getMinRange();
        return minCache;
    }


    /**
     * Only maxCache is primed here, so minCache stays 0 until the left handle moves, setCurrentRange
     * places it or getMinRange is called.
     */
    @Override
    protected void onFirstVisible() {
        if (binding == null) return;
        maxCache = binding.videoTrimView.getMaxRange();
    }

    @Override
    protected void onInitView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        viewCreated = true;
        binding.videoTrimView.setOnSeekToProgressListener(new VideoTrimView.OnSeekToProgressListener() {

            @Override
            public void onProgressScrollStart() {
                // The isPlaying check avoids a redundant pause; FlagEvent(true) accompanies every
                // pause this fragment makes.
                if (textureView.isPlaying()) {
                    textureView.pause();
                }
                AppBus.getInstance().post(new FlagEvent(true));
                DebugLog.info("test", "onProgressTouch:");
            }

            @Override
            public void onSeekTo(long progress) {
                // Out-of-range seeks are dropped, not clamped: with minCache 1000 and maxCache
                // 5000, progress 6000 leaves the player where it is.
                if (progress >= minCache && progress <= maxCache) {
                    textureView.seekTo((int) progress);
                }
                DebugLog.info("test", "onSeekProgress:" + progress);
            }

            @Override
            public void onLeftHandleMoved(long progress) {
                // Caches the new start, stops the strip and the player, and shows the start frame;
                // the checks skip calls that would change nothing.
                minCache = progress;
                if (binding.videoTrimView.getPlay()) {
                    binding.videoTrimView.setPlay(false);
                }
                if (textureView.isPlaying()) {
                    textureView.pause();
                }
                textureView.seekTo((int) minCache);
                DebugLog.info("test", "onLeftProgress:" + progress);
                AppBus.getInstance().post(new FlagEvent(true));
            }

            @Override
            public void onRightHandleMoved(long progress) {
                // Same as the left handle but for the end, plus a BooleanEvent(true) that only
                // right-handle moves post.
                maxCache = progress;
                if (binding.videoTrimView.getPlay()) {
                    binding.videoTrimView.setPlay(false);
                }
                if (textureView.isPlaying()) {
                    textureView.pause();
                }
                textureView.seekTo((int) maxCache);
                AppBus.getInstance().post(new FlagEvent(true));
                AppBus.getInstance().post(new BooleanEvent(true));
                DebugLog.info("test", "onRightProgress:" + progress);
            }

            @Override
            public void onTouchDown(long progress) {
                prePlaying = textureView.isPlaying();
            }

            @Override
            public void onTouchUp(long progress, boolean isTouching) {
                // Resumes only if the player ran at touch-down, posting FlagEvent(false) for the
                // resumed state.
                if (prePlaying) {
                    textureView.play();
                    binding.videoTrimView.setPlay(true);
                    AppBus.getInstance().post(new FlagEvent(false));
                }
            }
        });
        // Activity-scoped view model shared by the activity's fragments, tied to the strip's
        // thumbnails for the life of this view.
        VideoTrimDetailsViewModel model = new ViewModelProvider(mActivity).get(VideoTrimDetailsViewModel.class);
        binding.videoTrimView.thumbnails.observe(getViewLifecycleOwner(), model.getBitmaps());
        // onFirstVisible reads maxCache from the strip first; the size-ready listener set up next
        // later overwrites both caches with the stored range.
        onFirstVisible();
        setupTrimView();
    }

    private void setupTrimView() {
        // duration comes from setRange, so setRange must run before onInitView or the window is 0
        // to 0.
        binding.videoTrimView.setTimeRange(0, duration);
        binding.videoTrimView.setMode(0); // 修剪模式
        // Handle x positions need the strip's width, so the stored range is applied only when the
        // size is ready.
        binding.videoTrimView.setOnSizeReadyListener(this::restoreRange);
    }

    private void restoreRange() {
        setCurrentRange(curLeft, curRight); // 在视图尺寸确定后调用
    }

    public void setRange(int curLeft, int curRight, int duration) {
        this.curLeft = curLeft;
        this.curRight = curRight;
        this.duration = duration;
    }

    public void setPlay(boolean isPlay) {
        if (binding != null) {
            binding.videoTrimView.setPlay(isPlay);
            binding.videoTrimView.setByUser(false);
        }
    }

    public void setTextureView(VideoGLTextureView textureView) {
        this.textureView = textureView;
    }

    /**
     * Needs a bound view. For example, (1500, 9000) gives minCache 1500, maxCache 9000, handles at
     * those points and the marker at 1500; playback is stopped both before and after the handles
     * move.
     */
    public void setCurrentRange(int curLeft, int curRight) {
        this.curLeft = curLeft;
        this.curRight = curRight;
        minCache = curLeft;
        maxCache = curRight;
        binding.videoTrimView.setPlay(false);
        binding.videoTrimView.setCurLeftX(curLeft);
        binding.videoTrimView.setCurRightX(curRight);
        binding.videoTrimView.updateProgress(curLeft);
        binding.videoTrimView.setPlay(false);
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
     * Clears only the strip's play state; the player itself is not paused here.
     */
    public void stopPlayback() {
        if (binding != null) {
            binding.videoTrimView.setPlay(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Hidden after the view exists: the strip is stopped. Hidden earlier: nothing happens.
        // Visible: the host is cast to MediaPreviewCallback, which throws ClassCastException if it
        // does not implement it, and onFinish is called.
        if (!isVisibleToUser && viewCreated) {
            stopPlayback();
        } else if (isVisibleToUser) {
            MediaPreviewView.MediaPreviewCallback activity = (MediaPreviewView.MediaPreviewCallback) getActivity();
            if (activity != null) {
                activity.onFinish();
            }
        }
    }

}
