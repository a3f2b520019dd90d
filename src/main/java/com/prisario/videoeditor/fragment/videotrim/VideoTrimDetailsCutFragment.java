/*
 * Drives the cut-mode trim strip. It feeds a stored time window and saved cut handles into
 * VideoTrimView, and turns the strip's seek and handle callbacks into commands on a shared
 * VideoGLTextureView and into FlagEvent and CutStateEvent posts on AppBus. The host must supply
 * the player through setTextureView before the user touches the strip. Window and cut positions
 * can be set before the view exists: they are held in fields and pushed to the strip by
 * onFirstVisible, which runs at the end of onInitView and again on every setTimeRange.
 */
package com.prisario.videoeditor.fragment.videotrim;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.prisario.videoeditor.utils.DebugLog;

import com.prisario.mediasdk.view.VideoGLTextureView;
import com.prisario.videoeditor.Event.AppBus;
import com.prisario.videoeditor.Event.CutStateEvent;
import com.prisario.videoeditor.Event.FlagEvent;
import com.prisario.videoeditor.base.ViewBindingFragment;
import com.prisario.videoeditor.databinding.VideotrimOneFragmentLayoutBinding;
import com.prisario.videoeditor.view.VideoTrimView;
import com.prisario.videoeditor.viewmodel.VideoTrimDetailsViewModel;

import java.util.ArrayList;
import java.util.List;

public class VideoTrimDetailsCutFragment extends ViewBindingFragment<VideotrimOneFragmentLayoutBinding> {

    private VideoGLTextureView textureView;
    /**
     * minRange and maxRange are the cut handles' last known positions, in the same units the
     * player seeks by; 0 means not yet known, and the getters then ask the strip.
     */
    private long minRange;
    private long maxRange;
    private long startTime;
    private long endTime;
    /**
     * Whether the player was running when the current touch began; onTouchUp resumes playback only
     * if so.
     */
    private boolean prePlaying;
    List<Bitmap> thumbnails = new ArrayList<>();
    private boolean viewCreated = false;

    @Override
    protected void onReadArguments(Bundle bundle) {

    }

    @NonNull
    @Override
    public VideotrimOneFragmentLayoutBinding createBinding(LayoutInflater layoutInflater) {
        return VideotrimOneFragmentLayoutBinding.inflate(layoutInflater);
    }

    /**
     * Returns the cached right handle and reads the strip only while the cache is 0, so a handle
     * really at 0 is re-read on every call; binding must be non-null in that case.
     */
    public long getMaxRange() {
        if (maxRange == 0) {
            maxRange = binding.videoTrimView.getMaxRange();
        }
        return maxRange;
    }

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
        binding.videoTrimView.setMode(1); // 剪切模式
        // The saved handles are copied into locals before the fields are overwritten from the
        // strip, so the deferred listener still places the saved values; the casts truncate
        // anything beyond int range.
        int cutLeft = (int) minRange;
        int cutRight = (int) maxRange;
        // Handles are placed only once the strip knows its size, since an x position needs its
        // width; with both values at 0 nothing is restored and the strip keeps its own defaults.
        if (cutLeft != 0 || cutRight != 0) {
            binding.videoTrimView.setOnSizeReadyListener(new VideoTrimView.OnSizeReadyListener() {
                @Override
                public void onSizeReady() {
                    // 当 View 尺寸已确定时执行需要尺寸信息的逻辑
                    binding.videoTrimView.setCutLeftX(cutLeft);
                    binding.videoTrimView.setCutRightX(cutRight);
                }
            });
        }
        // Resyncs the cache with what the strip reports now; if the size-ready listener has not
        // fired yet, this is the strip's current value rather than the restored cut.
        minRange = binding.videoTrimView.getMinRange();
        maxRange = binding.videoTrimView.getMaxRange();
    }

    @Override
    protected void onInitView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        viewCreated = true;
        binding.videoTrimView.setOnSeekToProgressListener(new VideoTrimView.OnSeekToProgressListener() {
            @Override
            public void onProgressScrollStart() {
                // textureView must already be set here. FlagEvent(true) is posted whenever this
                // fragment pauses the player, and FlagEvent(false) when it resumes it.
                textureView.pause();
                AppBus.getInstance().post(new FlagEvent(true));
            }

            @Override
            public void onSeekTo(long progress) {
                DebugLog.debug("cut_seek", "progress===" + progress);
                textureView.seekTo((int) progress);
                DebugLog.log("VideoTrimDetailsCutFragment", "onSeekProgress--progress:" + progress);
            }

            @Override
            public void onLeftHandleMoved(long progress) {
                // Left-handle drag: caches the new start, stops both player and strip, and rewinds
                // the player to 0 rather than to the handle; the second CutStateEvent flag marks
                // the left handle as moving.
                minRange = progress;
                textureView.pause();
                binding.videoTrimView.setPlay(false);
                AppBus.getInstance().post(new FlagEvent(true));
                textureView.seekTo(0);
                AppBus.getInstance().post(new CutStateEvent(false, true, false));
                DebugLog.log("VideoTrimDetailsCutFragment", "onLeftProgress--progress:" + progress);
            }

            @Override
            public void onRightHandleMoved(long progress) {
                // Mirrors the left handle but seeks to the new end, so the last kept frame is
                // shown; the third CutStateEvent flag marks the right handle.
                maxRange = progress;
                textureView.pause();
                binding.videoTrimView.setPlay(false);
                AppBus.getInstance().post(new FlagEvent(true));
                textureView.seekTo((int) maxRange);
                AppBus.getInstance().post(new CutStateEvent(false, false, true));
                DebugLog.log("VideoTrimDetailsCutFragment", "onRightProgress--progress:" + progress);
            }

            @Override
            public void onTouchDown(long progress) {
                prePlaying = textureView.isPlaying();
            }

            @Override
            public void onTouchUp(long progress, boolean isTouching) {
                // Resumes only if the player ran at touch-down: playing before a drag means
                // playing after it, and paused stays paused. The all-false CutStateEvent is posted
                // either way to clear the drag state.
                if (prePlaying) {
                    textureView.play();
                    binding.videoTrimView.setPlay(true);
                    AppBus.getInstance().post(new FlagEvent(false));
                }
                DebugLog.log("VideoTrimDetailsCutFragment", "onProgressStopTouch:" + "prePlaying" + prePlaying);
                AppBus.getInstance().post(new CutStateEvent(false, false, false));
            }
        });
        // The view model is scoped to the activity, so every fragment of that activity gets the
        // same instance; getBitmaps() is tied to the strip's thumbnails for as long as this
        // fragment's view lives.
        VideoTrimDetailsViewModel viewModel = new ViewModelProvider(mActivity).get(VideoTrimDetailsViewModel.class);
        binding.videoTrimView.thumbnails.observe(getViewLifecycleOwner(), viewModel.getBitmaps());
        // Applies any window and cut range that were stored before the view existed.
        onFirstVisible();
    }

    /**
     * Programmatic play-state change; setByUser(false) marks it as not coming from a touch.
     */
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
     * Applies the window at once when the view is bound; otherwise the null check in
     * onFirstVisible defers it until onInitView.
     */
    public void setTimeRange(long start, long end) {
        this.startTime = start;
        this.endTime = end;
        onFirstVisible();
    }

    /**
     * Moves only the strip's progress marker; the player is not seeked.
     */
    public void seekTo(int time) {
        if (binding != null) {
            binding.videoTrimView.updateProgress(time);
        }
    }

    /**
     * Only stores the handles. For example, setCutRange(2000, 8000) followed by setTimeRange
     * places them once the strip is sized.
     */
    public void setCutRange(int cutLeft, int cutRight) {
        this.minRange = cutLeft;
        this.maxRange = cutRight;
    }

    /**
     * Unlike setTimeRange, this stores the window without pushing it to the strip.
     */
    public void setTimeWindow(long windowStart, long windowEnd) {
        startTime = windowStart;
        endTime = windowEnd;
    }

}
