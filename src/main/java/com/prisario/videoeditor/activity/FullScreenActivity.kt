/*
 * Plays a project's composed video full screen by feeding a MediaPreviewView with a MediaConfig,
 * taken from the intent or from saved state, plus the tracks, doodles, widgets and audio held in
 * MediaDataRepository. The preview's callbacks (onPrepared, progress, onFinish) drive the play
 * button and seekbar, and the seekbar's listener seeks the preview in return. A single tap toggles
 * the title bar, control bar, play button and system bars through hideHandler messages, and
 * hideRunnable hides them after five seconds without a tap or seek. A landscape config locks the
 * screen to landscape, other configs are letterboxed by updatePreviewSize, and onStop sets
 * portrait again.
 */
package com.prisario.videoeditor.activity

import media.view.Analytics
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.GestureDetector
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.prisario.mediasdk.module.entity.DoodleItem
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.mediasdk.view.MediaPreviewView
import com.prisario.videoeditor.base.ViewBindingActivity
import com.prisario.videoeditor.databinding.ActivityFullScreenLayoutBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.utils.DebugLog
import com.prisario.videoeditor.utils.ScreenUtil
import com.prisario.videoeditor.utils.getClassSimpleName
import com.prisario.videoeditor.view.seekbar.MySeekbar
import config.AppConfig
import photo.video.maker.music.slideshow.R
import util.WindowUtils

class FullScreenActivity : ViewBindingActivity<ActivityFullScreenLayoutBinding>(), View.OnClickListener, MediaPreviewView.MediaPreviewCallback {
    /**
     * Only loadMediaConfig sets this; onPrepared, loadMediaConfig and updatePreviewSize
     * dereference it with !!, so a config must be loaded before they run.
     */
    private var mediaConfig: MediaConfig? = null
    private var gestureDetector: GestureDetector? = null
    /**
     * Chooses the tap's message: true sends 1 (hide), false sends 0 (show). hideRunnable reads it
     * to skip hiding controls that are already hidden.
     */
    private var controlsVisible: Boolean = true
    /**
     * Captured in onSeekStart so that onSeekProgress can resume playback once the drag ends.
     */
    private var wasPlaying = false

    override fun shouldApplyWindowStyle() = true
    override fun shouldFitSystemWindows() = false
    override fun createBinding() = ActivityFullScreenLayoutBinding.inflate(layoutInflater)
    override fun handleIntent(intent: Intent?) = loadMediaConfig(intent, null)
    override fun shouldSaveDataOnSave() = true
    /**
     * Restores the config from the bundle key written by onSaveInstanceState. It then replays the
     * surface callbacks with AppConfig's surface size inside previewView.queueEvent, and posts the
     * seekbar and play-button updates through runOnUiThread.
     */
    override fun onProjectRestored(savedInstanceState: Bundle?) {
        loadMediaConfig(null, savedInstanceState)
        binding.previewView.queueEvent {
            binding.previewView.onSurfaceCreated(null, null)
            binding.previewView.onSurfaceChanged(null, AppConfig.surfaceWidth, AppConfig.surfaceHeight)
        }
        runOnUiThread {
            binding.seekbar.setTime(binding.previewView.totalTime)
            binding.previewPlay.visibility = View.VISIBLE
        }
    }

    override fun onBeforeInit(savedInstanceState: Bundle?) {
        // Sizes the spacer to the bottom navigation-bar inset and removes it when the inset is 0.
        // API 28 and below get INVISIBLE, which keeps the space but draws nothing.
        ViewCompat.setOnApplyWindowInsetsListener(binding.navigationBarSpace) { view: View, windowInsets: WindowInsetsCompat ->
            val insets2 = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            if (insets2.bottom == 0) view.visibility = View.GONE
            else {
                view.visibility = if (Build.VERSION.SDK_INT > 28) View.VISIBLE else View.INVISIBLE
                val layoutParams: ViewGroup.MarginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.height = insets2.bottom
                view.layoutParams = layoutParams
            }
            // Left and right insets cover navigation bars at the side in landscape. Returning
            // windowInsets unconsumed lets the status-bar listener see them too.
            binding.controlBar.setPadding(insets2.left, binding.controlBar.paddingTop, insets2.right, binding.controlBar.paddingBottom)
            binding.titleBar.setPadding(insets2.left, binding.titleBar.paddingTop, insets2.right, binding.titleBar.paddingBottom)
            windowInsets
        }
        // Raises the status-bar spacer above its siblings so it is drawn over the preview.
        binding.statusBarSpace.bringToFront()
        ViewCompat.setOnApplyWindowInsetsListener(binding.statusBarSpace) { view: View, windowInsets: WindowInsetsCompat ->
            val ins2 = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
            if (ins2.top == 0) view.visibility = View.GONE
            else {
                view.visibility = if (Build.VERSION.SDK_INT > 28) View.VISIBLE else View.INVISIBLE
                val layoutParams: ViewGroup.MarginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.height = ins2.top
                view.layoutParams = layoutParams
            }
            windowInsets
        }
        DebugLog.info(getClassSimpleName(this), "oncreaet....")
        binding.titleBar.setupToolbar(this, resources.getString(R.string.app_name))
        binding.previewPlay.setOnClickListener(this)
        gestureDetector = GestureDetector(this, GestureDetector.SimpleOnGestureListener())
        gestureDetector!!.setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                // Cancels the pending auto-hide, toggles the controls, then re-arms the timer.
                // With the controls visible, message 1 hides them, and the runnable that fires 5 s
                // later finds controlsVisible false and does nothing.
                hideHandler.removeCallbacks(hideRunnable)
                hideHandler.sendEmptyMessage(if (controlsVisible) 1 else 0)
                hideHandler.postDelayed(hideRunnable, 5000L)
                Analytics.logTap()
                return true
            }

            // A double tap is consumed and logged but does not toggle the controls.
            override fun onDoubleTap(e: MotionEvent) = Analytics.logTap().let { true }
            override fun onDoubleTapEvent(e: MotionEvent) = Analytics.logTap().let { false }
        })
        // Always returns true, so the touch layer consumes every touch and passes only non-null
        // events to the detector.
        binding.touchLayer.setOnTouchListener { _: View?, event: MotionEvent? ->
            event?.let { gestureDetector!!.onTouchEvent(it) }
            true
        }
        binding.previewPlay.setImageResource(R.drawable.vector_preview_play_editor)
        binding.seekbar.setTime(binding.previewView.totalTime)
        binding.seekbar.setOnProgressListener(object : MySeekbar.OnProgressListener {
            // Called while dragging; it shows a preview frame without changing the playing state.
            override fun onSeekPreview(pro: Long) {
                binding.previewView.seekPreview(pro.toInt())
            }

            override fun onSeekProgress(pro: Long) {
                binding.previewView.seekTo(pro.toInt())
                // Resumes only if playback was running when the drag began. A drop exactly at
                // totalTime leaves the video paused.
                if (wasPlaying && pro != binding.previewView.totalTime) {
                    binding.previewView.play()
                    binding.previewPlay.visibility = View.INVISIBLE
                }
                // Re-arms the auto-hide timer that onSeekStart cancelled.
                hideHandler.postDelayed(hideRunnable, 5000L)
            }

            override fun onSeekStart() {
                hideHandler.removeCallbacks(hideRunnable)
                wasPlaying = binding.previewView.isPlaying()
            }
        })
        binding.previewView.setMediaPreviewCallback(this)
        hideHandler.postDelayed(hideRunnable, 5000L)
        // Runs only when a config with a ratio type is already loaded. onStart repeats the same
        // branch on every start.
        if (mediaConfig != null && mediaConfig!!.getRatioType() != null) {
            if (mediaConfig!!.isLandscape()) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                binding.previewView.setLandscape(true)
            } else {
                binding.previewView.setLandscape(false)
                updatePreviewSize()
            }
        }
    }

    /**
     * Seeks to the config's saved position only before the first start, so a later prepare keeps
     * the current position.
     */
    override fun onPrepared() {
        if (!binding.previewView.isStarted()) {
            binding.previewView.seekTo(mediaConfig!!.getSeekPosition())
        }
        binding.previewView.play()
        // The view change goes through runOnUiThread, like the other preview callbacks here.
        runOnUiThread { binding.previewPlay.visibility = View.INVISIBLE }
    }

    /**
     * At the end of playback it rewinds the seekbar and preview to the start and leaves playback
     * paused with the play icon shown.
     */
    override fun onFinish() = runOnUiThread {
        binding.previewPlay.visibility = View.VISIBLE
        binding.previewPlay.setImageResource(R.drawable.vector_preview_play_editor)
        binding.seekbar.updateProgress(0)
        binding.previewView.reset()
        binding.previewView.pause()
    }

    override fun onClick(view: View) {
        if (view.id == R.id.preview_play) {
            // The icon is set before togglePlay, so it shows the state that follows the toggle:
            // playing shows the play icon, paused shows the pause icon.
            if (binding.previewView.isPlaying()) binding.previewPlay.setImageResource(R.drawable.vector_preview_play_editor)
            else {
                binding.previewPlay.setImageResource(R.drawable.vector_preview_pause)
                // When the controls are hidden, it only sets the flag and arms the timer. The
                // views themselves stay GONE.
                if (!controlsVisible) {
                    hideHandler.postDelayed(hideRunnable, 5000L)
                    controlsVisible = true
                }
            }
            binding.previewView.togglePlay()
        }
    }

    /**
     * Reached through handler message 1 or hideRunnable. It hides the system bars, both spacers
     * and all on-screen controls.
     */
    private fun hideControls() {
        controlsVisible = false
        WindowUtils.setStatusBarHidden(this, true)
        WindowUtils.setNavigationBarHidden(this, true)
        binding.navigationBarSpace.visibility = View.GONE
        binding.statusBarSpace.visibility = View.GONE
        binding.titleBar.visibility = View.GONE
        binding.controlBar.visibility = View.GONE
        binding.previewPlay.visibility = View.GONE
    }

    private fun showControls() {
        controlsVisible = true
        WindowUtils.setStatusBarHidden(this, false)
        WindowUtils.setNavigationBarHidden(this, false)
        binding.navigationBarSpace.visibility = View.VISIBLE
        binding.statusBarSpace.visibility = View.VISIBLE
        binding.titleBar.visibility = View.VISIBLE
        binding.controlBar.visibility = View.VISIBLE
        binding.previewPlay.visibility = View.VISIBLE
        // Picks the icon from the current playback state, because controls can reappear while the
        // video is playing.
        if (binding.previewView.isPlaying()) binding.previewPlay.setImageResource(R.drawable.vector_preview_pause)
        else binding.previewPlay.setImageResource(R.drawable.vector_preview_play_editor)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        DebugLog.info(getClassSimpleName(this), "onConfigurationChanged....")
        // Only a change to landscape recomputes the preview size.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updatePreviewSize()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean = super.onCreateOptionsMenu(menu)
    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending timer and any queued show/hide messages so they cannot touch views
        // after destroy, then releases the preview.
        hideHandler.removeCallbacks(hideRunnable)
        hideHandler.removeCallbacksAndMessages(null)
        binding.previewView.release()
    }

    override fun onPause() {
        super<ViewBindingActivity>.onPause()
        binding.previewView.pause()
        // After a pause the play icon is shown so the user can resume. onResume restarts playback
        // and hides the button again.
        binding.previewPlay.visibility = View.VISIBLE
        binding.previewPlay.setImageResource(R.drawable.vector_preview_play_editor)
    }

    override fun onResume() {
        super.onResume()
        binding.previewView.play()
        binding.previewPlay.visibility = View.INVISIBLE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key that loadMediaConfig reads when restoring.
        outState.putParcelable("key_media_config", mediaConfig)
    }

    /**
     * The bundle is read after the intent, so a saved config wins when both are given. If neither
     * yields a config, the first !! throws.
     */
    private fun loadMediaConfig(intent: Intent?, bundle: Bundle?) {
        intent?.let { mediaConfig = it.getParcelableExtra<MediaConfig>("media_config") }
        bundle?.let { mediaConfig = it.getParcelable<MediaConfig>("key_media_config") }
        // The config receives the repository's background copy, and then the current zoom scale
        // unless it is 1.0. For example, a current zoom of 1.5 overwrites the copy's zoom with
        // 1.5.
        mediaConfig!!.setBgInfo(MediaDataRepository.backroundInfoCopy)
        val zoomScale = MediaDataRepository.currentBackgroundInfo.getZoomScale()
        if (zoomScale != 1.0f) {
            val info = mediaConfig!!.getBgInfo()
            info.setZoomScale(zoomScale)
            mediaConfig!!.setBgInfo(info)
        }
        mediaConfig!!.setFullScreen(true)
        // A null doodle list is passed as an empty list.
        binding.previewView.setDataSource(MediaDataRepository.getInstance().getDataOperate(), MediaDataRepository.getInstance().allDoodle ?: emptyList<DoodleItem>(), mediaConfig!!)
        binding.previewView.setWidgetDataSource(MediaDataRepository.getInstance().widgetMimaps)
        binding.previewView.setAudioDataSource(MediaDataRepository.getInstance().audioList, MediaDataRepository.getInstance().recordList)
    }

    /**
     * Progress callbacks go through runOnUiThread before they touch the seekbar.
     */
    override fun progress(progress: Int) = runOnUiThread { binding.seekbar.updateProgress(progress) }
    override fun onStart() {
        super.onStart()
        DebugLog.info(getClassSimpleName(this), "onStart....")
        if (mediaConfig != null && mediaConfig!!.getRatioType() != null) {
            if (mediaConfig!!.isLandscape()) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                binding.previewView.setLandscape(true)
            } else {
                binding.previewView.setLandscape(false)
                updatePreviewSize()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Every stop sets portrait. onStart locks landscape again when the config requires it.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    // Message 0 shows the controls, message 1 hides them.
    private val hideHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> showControls()
                1 -> hideControls()
            }
        }
    }
    /**
     * Acts only while the controls are visible, so an auto-hide that fires after a tap-hide does
     * nothing.
     */
    private val hideRunnable = Runnable {
        if (controlsVisible) {
            controlsVisible = false
            hideControls()
        }
    }

    private fun updatePreviewSize() {
        var screenWidth = ScreenUtil.getScreenWidth(this)
        var screenHeight = ScreenUtil.getScreenHeight(this)

        val fScreenWidth = screenWidth.toFloat()
        val fScreenHeight = screenHeight.toFloat()

        // Fits the config's width-to-height ratio inside the screen. On 2340x1080 with a ratio of
        // 1.778, 2.167 > 1.778 gives width 1080*1.778 = 1920. On 1080x2340 with a ratio of 1.0,
        // 0.46 < 1 gives height 1080.
        val fps: Float = mediaConfig!!.getRatio()
        if (1.0f * fScreenWidth / fScreenHeight > fps) screenWidth =
            (fScreenHeight * fps).toInt()
        else screenHeight =
            (fScreenWidth / fps).toInt()
        DebugLog.info(
            getClassSimpleName(this),
            "resultWidth:" + screenWidth + ",resultHeight:" + screenHeight
        )
        binding.previewView.layoutParams.width = (screenWidth)
        binding.previewView.layoutParams.height = (screenHeight)
        // Setting layoutParams back on the view makes it apply the new width and height.
        binding.previewView.layoutParams = binding.previewView.layoutParams
    }

    companion object
}
