/*
 * Plays one video full screen, built from a list of path, name, duration, width and height passed
 * in the launching intent. The screen has a title bar, a seek bar, a play button and 15-second
 * skip buttons. onBeforeInit reads the extras, wires the click and seek listeners, gives the item
 * to the MediaPreviewView with a config whose ratio type comes from the item, and starts playback.
 * The preview reports back through the callback methods, which switch to the UI thread to move the
 * seek bar and swap the play and pause icons. The controlVisible flag and a delayed handler
 * message together hide the bars three seconds after the last button tap.
 */
package com.prisario.videoeditor.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.SeekBar
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.VideoMediaItem
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.mediasdk.view.MediaPreviewView
import com.prisario.videoeditor.base.ViewBindingActivity
import com.prisario.videoeditor.databinding.ActivityVideoPlayerBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.utils.TimeUtils
import com.prisario.videoeditor.utils.hideView
import com.prisario.videoeditor.utils.showView
import media.view.Analytics

class VideoPlayActivity : ViewBindingActivity<ActivityVideoPlayerBinding>(),
    View.OnClickListener, MediaPreviewView.MediaPreviewCallback, SeekBar.OnSeekBarChangeListener {

    /**
     * Tracks whether the title and control bars are shown: taps on the player container toggle it,
     * and the handler clears it.
     */
    var controlVisible = true
    /**
     * Assigned in onBeforeInit before playback starts; the click and progress code reads its
     * duration and expects it to be set.
     */
    lateinit var mediaItem: MediaItem

    // Hides the title and control bars after a period without interaction.
    private val handler = object : Handler(Looper.getMainLooper()) {
        // Every message on this handler hides both bars; onClick only posts message 0, with a 3000
        // ms delay.
        override fun handleMessage(msg: Message) {
            binding.titleLayout.hideView()
            binding.controlLayout.root.hideView()
            controlVisible = false
        }
    }
    /**
     * Last position in ms picked by dragging, kept so onStopTrackingTouch can fall back to it when
     * the seek bar is null.
     */
    private var curProgress = 0

    companion object {
        private var PARAM_PATH_KEY = "param_path"
    }

    /**
     * A missing intent or a missing media extra closes the activity before any view is wired.
     */
    override fun onBeforeInit(savedInstanceState: Bundle?) {
        if (intent == null) {
            finish()
            return
        }
        // The extra is read by position: 0 path, 1 name, 2 duration as Long, 3 width, 4 height, so
        // the list must keep that order and those types for the casts below.
        val mediaInfo = intent.getSerializableExtra("operate_mediaitem") as List<*>?
        if (mediaInfo == null) {
            finish()
            return
        }
        if (intent.hasExtra("android.intent.extra.screenOrientation")) {
            // Defaults to -1 when unreadable, and it is applied only when it differs from the
            // current requested orientation.
            val orientation = intent.getIntExtra("android.intent.extra.screenOrientation", -1)
            if (orientation != this.requestedOrientation) {
                this.requestedOrientation = orientation
            }
        }
        Analytics.track()
        listOf(
            binding.btnBack,
            binding.playerContainer,
            binding.controlLayout.btnRewind,
            binding.controlLayout.btnForward,
            binding.controlLayout.btnPlay
        ).forEach {
            it.setOnClickListener(this)
        }
        binding.controlLayout.seekBar.setOnSeekBarChangeListener(this)
        binding.mediaPreview.setMediaPreviewCallback(this)
        mediaItem = VideoMediaItem().apply {
            path = mediaInfo[0] as String?
            name = mediaInfo[1] as String?
            duration = mediaInfo[2] as Long
            width = mediaInfo[3] as Int
            height = mediaInfo[4] as Int
        }
        val ratioType = MediaDataRepository.calcRatioType(mediaItem)
        Analytics.track()
        binding.mediaPreview.setData(
            listOf(mediaItem),
            emptyList(),
            MediaConfig.Builder()
                .setRatioType(ratioType)
                .build().apply {
                    setHardFrameComposite(true)
                }
        )
        // The seek bar counts in milliseconds, so its progress values pass straight to the
        // preview's seek calls.
        binding.controlLayout.seekBar.max = mediaItem.duration.toInt()
        // At one hour (3600000 ms) or longer, formatDuration is used; shorter clips use mm:ss, so
        // 754000 ms shows as 12:34.
        binding.controlLayout.tvDuration.text = if (mediaItem.duration >= 3600 * 1000) {
            TimeUtils.formatDuration(mediaItem.duration)
        } else {
            TimeUtils.formatTime(mediaItem.duration, "mm:ss")
        }
        binding.tvTitle.text = mediaItem.name
        binding.mediaPreview.play()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * Only drags by the user seek. Progress set by updateProgress arrives with fromUser false, so
     * playback updates never loop back into seeking. While dragging, previewSeekTo is used, and
     * the real seekTo waits for release.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            binding.mediaPreview.previewSeekTo(progress)
            curProgress = progress
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        curProgress = seekBar?.progress ?: curProgress
        binding.mediaPreview.seekTo(curProgress)
    }

    override fun onPreviewReady() {
    }

    override fun onClick(v: View?) {
        // Tapping any button while the bars are visible restarts the 3-second hide timer, so the
        // bars stay up as long as the user keeps pressing.
        if (v != binding.playerContainer && controlVisible) {
            handler.removeMessages(0)
            handler.sendEmptyMessageDelayed(0, 3000)
        }
        when (v) {
            binding.btnBack -> {
                onBackPressed()
            }
            binding.controlLayout.btnPlay -> {
                binding.mediaPreview.togglePlay()
            }
            binding.controlLayout.btnForward -> {
                // Skipping forward stops at the end: at 50000 ms in a 60000 ms clip the target of
                // 65000 becomes 60000.
                binding.mediaPreview.seekTo(
                    if (binding.mediaPreview.curPosition + 15000 > mediaItem.duration) {
                        mediaItem.duration.toInt()
                    } else {
                        (binding.mediaPreview.curPosition + 15000).toInt()
                    }
                )
            }
            binding.controlLayout.btnRewind -> {
                binding.mediaPreview.seekTo(
                    if (binding.mediaPreview.curPosition - 15000 >= 0) {
                        binding.mediaPreview.curPosition - 15000
                    } else {
                        0
                    }
                )
            }
            binding.playerContainer -> {
                // Hiding cancels the pending auto-hide message; showing the bars schedules a new
                // one.
                if (controlVisible) {
                    handler.removeMessages(0)
                    binding.titleLayout.hideView()
                    binding.controlLayout.root.hideView()
                    controlVisible = false
                } else {
                    binding.titleLayout.showView()
                    binding.controlLayout.root.showView()
                    controlVisible = true
                    handler.sendEmptyMessageDelayed(0, 3000)
                }
            }
        }
    }

    override fun restoreProject(savedInstanceState: Bundle?) {

    }

    override fun createBinding(): ActivityVideoPlayerBinding {
        return ActivityVideoPlayerBinding.inflate(layoutInflater)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The preview is stopped first, then released, after the base class teardown has run.
        binding.mediaPreview.stop()
        binding.mediaPreview.release()
    }

    override fun start() {
        // Each preview callback does its view work inside runOnUiThread so that views are touched
        // only on the UI thread.
        runOnUiThread {
            onPlaybackStarted()
        }
    }

    override fun onFinish() {
        // Reset, pause and finish are posted to the preview's message queue and run in that order.
        binding.mediaPreview.post {
            binding.mediaPreview.reset()
            binding.mediaPreview.pause()
            finish()
        }
    }

    override fun onPause() {
        super<ViewBindingActivity>.onPause()
        // Pauses only when the video is playing.
        if (binding.mediaPreview.isPlaying()) {
            binding.mediaPreview.pause()
        }
    }

    override fun progress(progress: Int) {
        runOnUiThread {
            updateProgress(progress)
        }
    }

    override fun onPlayStarted() {
        runOnUiThread {
            showPauseIcon()
        }
    }

    override fun onPlayPaused() {
        runOnUiThread {
            showPlayIcon()
        }
    }

    private fun showPauseIcon() {
        binding.controlLayout.btnPlay.setImageResource(android.R.drawable.ic_media_pause)
    }

    private fun updateProgress(value: Int) {
        binding.controlLayout.seekBar.progress = value
        // Uses the same one-hour threshold as the total duration label, so the current and total
        // times share one format.
        binding.controlLayout.tvCurrent.text = if (mediaItem.duration >= 3600 * 1000) {
            TimeUtils.formatDuration(value.toLong())
        } else {
            TimeUtils.formatTime(value.toLong(), "mm:ss")
        }
    }

    private fun onPlaybackStarted() {
        // Hides the loading indicator once playback begins and shows the pause icon.
        binding.progressIndicator.hideView()
        binding.controlLayout.btnPlay.setImageResource(android.R.drawable.ic_media_pause)
    }

    private fun showPlayIcon() {
        binding.controlLayout.btnPlay.setImageResource(android.R.drawable.ic_media_play)
    }
}
