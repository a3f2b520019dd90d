/*
 * Lets the user pick a time range of one video and extract that range's audio to an mp3 file.
 * onBeforeInit reads any incoming intent, then runs setupViews, which loads the first repository
 * item into the preview and trim view. The trim handles and the time popup write the shared
 * trimStart and trimEnd fields. Playback callbacks keep the trim view in step and stop playback at
 * trimEnd. Export builds a command from those fields and runs it through MediaExportManager; on
 * completion it stores an OutPutAudio record, opens VideoToAudioActivity and prepends the file to
 * MediaListModel.
 */
package com.prisario.videoeditor.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.VideoMediaItem
import com.prisario.mediasdk.module.ffmpeg.VideoEditManager
import com.prisario.mediasdk.module.mediacodec.BackroundTask
import com.prisario.mediasdk.module.mediacodec.FfmpegTaskType
import com.prisario.mediasdk.module.mediacodec.MediaExportManager
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.mediasdk.view.MediaPreviewView.MediaPreviewCallback
import com.prisario.videoeditor.base.ViewBindingActivity
import com.prisario.videoeditor.databinding.EditVideoToMp3LayoutBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.OutPutAudio
import com.prisario.videoeditor.model.AdManager
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.ExportTaskCallback
import com.prisario.videoeditor.model.MediaListModel
import com.prisario.videoeditor.popupwindow.SetTimePopup
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.DebugLog
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.utils.KotlinBridge
import com.prisario.videoeditor.utils.KotlinBridge.DispatcherProvider
import com.prisario.videoeditor.utils.PathUtil
import com.prisario.videoeditor.utils.ProjectDataHelper
import com.prisario.videoeditor.viewmodel.VideoTrimDetailsViewModel
import media.view.CollectionUtils
import media.view.MediaViewUtil
import com.prisario.videoeditor.utils.TimeUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import photo.video.maker.music.slideshow.R
import timeline.TimelineThumbnails
import toast.ToastUtils
import java.util.Date

/**
 * @核心功能 视频提取工具
 *
 * EditVideoToMp3Activity（ ViewBindingActivity<EditVideoToMp3LayoutBinding> , MediaPreviewCallback , OnClickListener）：音频导出功能主界面，包含时间轴 TrimView 剪裁功能
 */
class EditVideoToMp3Activity : ViewBindingActivity<EditVideoToMp3LayoutBinding>(),
    MediaPreviewCallback, View.OnClickListener {
    /**
     * Created in setupViews and released in onDestroy.
     */
    private var exportTask: MediaViewUtil? = null
    /**
     * Set in setupViews from the first repository entry. The popup, export and trim setup
     * dereference it with !!, so they rely on setupViews having run first.
     */
    private var mediaItem: VideoMediaItem? = null

    /**
     * Trim bounds in milliseconds, passed to TimeUtils.formatMillis for export. trimStart starts
     * at 0 and initTrimView sets trimEnd to the full duration, so a 10000 ms video with untouched
     * handles exports 0..10000.
     */
    private var trimStart = 0
    private var trimEnd = 0

    /**
     * Supplies the thumbnail bitmaps that setupViews connects to the trim view.
     */
    val viewModel: VideoTrimDetailsViewModel by viewModels()

    /**
     * The click listeners and export manager are set up directly here, while the intent handling
     * and setupViews run inside the launched coroutine.
     */
    override fun onBeforeInit(savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            intent?.let {
                if (Intent.ACTION_VIEW == it.action || Intent.ACTION_SEND == it.action) {
                    MediaDataRepository.openByEtraMedia(this@EditVideoToMp3Activity, it)
                }
            }

            setupViews()
        }

        binding.playContrl.setOnClickListener(this)
        binding.timeSetting.setOnClickListener(this)
        binding.rlExprot.setOnClickListener(this)

        // The export manager is bound to this lifecycle and given a default callback before any
        // export. onDestroy clears that callback again.
        MediaExportManager.instance.init(lifecycle, application)
        MediaExportManager.instance.setTaskCallback(ExportTaskCallback(this))
    }

    override fun restoreProject(savedInstanceState: Bundle?) {

    }

    override fun checkIntentData(savedInstanceState: Bundle?): Boolean {
        // A video viewed or shared from another app is read into the repository before it is tested.
        if (Intent.ACTION_VIEW == intent?.action || Intent.ACTION_SEND == intent?.action) {
            MediaDataRepository.openByEtraMedia(this, intent)
        }
        // Only index 0 is ever read. An empty list or a non-video first item closes the screen,
        // and returning true tells the caller the check already ended it.
        val dataOperate = MediaDataRepository.dataOperate
        if (CollectionUtils.isEmpty(dataOperate) || dataOperate[0] !is VideoMediaItem) {
            finish()
            return true
        }

        return super.checkIntentData(savedInstanceState)
    }

    /**
     * Back returns differently depending on how the screen was opened.
     */
    override fun onBackPressed() {
        val sources = MediaDataRepository
        // When the video came from another app, openEtra is cleared so this happens once, and the
        // user is sent to MainActivity with the stack above it cleared. Otherwise the repository
        // is emptied and RESULT_OK is returned to the caller.
        if (sources.openEtra) {
            sources.openEtra = false
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        } else {
            sources.onDestory(null)
            setResult(RESULT_OK)
            super.onBackPressed()
        }
    }

    override fun onClick(view: View) {
        when (view.getId()) {
            R.id.play_contrl -> {
                // Marks the coming progress as not user-driven before playback toggles 200 ms
                // later.
                binding.videoTrimView.setByUser(false)
                Handler().postDelayed({ togglePlayback() }, 200)
            }
            R.id.rl_exprot -> {
                // isFastClickLong drops rapid repeat taps, so one tap cannot start two exports.
                if (!AndroidUtil2.isFastClickLong()) {
                    // When the filter flag is on, export starts only from the interstitial's
                    // callback.
                    if (EditorConfigProvider.isFilterEnabled()) {
                        AdManager.showInterstitialFeatures(this) {
                            this@EditVideoToMp3Activity.exportTrimmedAudio()
                        }
                    } else exportTrimmedAudio()
                }
            }

            // Both branches open the same popup, but a playing preview is paused first. The popup
            // gets the range 0..duration, the current position and the current handle range, and
            // its result goes to applyTrimRange.
            R.id.time_setting -> if (binding.mediaPreview.isPlaying()) {
                binding.mediaPreview.pause()
                binding.playContrl.setImageResource(R.drawable.vector_preview_play)
                binding.videoTrimView.setPlay(false)

                val dialog =
                    SetTimePopup(0, mediaItem!!.duration, binding.mediaPreview.curPosition.toLong(), binding.videoTrimView.getMinRange(), binding.videoTrimView.getMaxRange())
                dialog.setResultCallback { startTime, endTime -> applyTrimRange(startTime, endTime) }
                dialog.show(supportFragmentManager, null)
            } else {
                val dialog =
                    SetTimePopup(0, mediaItem!!.duration, binding.mediaPreview.curPosition.toLong(), binding.videoTrimView.getMinRange(), binding.videoTrimView.getMaxRange())
                dialog.setResultCallback { startTime, endTime -> applyTrimRange(startTime, endTime) }
                dialog.show(supportFragmentManager, null)
            }
        }
    }

    /**
     * Flips between play and pause, keeping the button icon and the trim view's play flag in step
     * with the preview.
     */
    private fun togglePlayback() {
        if (binding.mediaPreview.isPlaying()) {
            binding.mediaPreview.pause()
            binding.playContrl.setImageResource(R.drawable.vector_preview_play)
            binding.videoTrimView.setPlay(false)
        } else {
            binding.mediaPreview.play()
            binding.videoTrimView.setPlay(true)
            binding.playContrl.setImageResource(R.drawable.vector_pause)
        }
    }

    /**
     * Resets the trim view before placing both handles, then pauses and seeks to the new start.
     * For example, a result of 2000 and 5000 sets the handles there and seeks to 2000.
     */
    private fun applyTrimRange(startTime: Long, endTime: Long) {
        binding.videoTrimView.reset()
        trimStart = startTime.toInt()
        trimEnd = endTime.toInt()
        binding.videoTrimView.setCurLeftX(trimStart)
        binding.videoTrimView.setCurRightX(trimEnd)
        binding.videoTrimView.setPlay(false)
        binding.playContrl.setImageResource(R.drawable.vector_preview_play)
        binding.playContrl.setVisibility(View.VISIBLE)
        binding.mediaPreview.pause()
        binding.mediaPreview.seekTo(trimStart)
    }

    /**
     * Rejects the export when the source has no audio, or when the range is empty or inverted,
     * before any loading UI is shown.
     */
    private fun exportTrimmedAudio() {
        if (!FileUtils.hasAudio(mediaItem!!.path)) {
            ToastUtils.show(this, getString(R.string.no_audio))
            return
        }

        if (trimEnd <= trimStart) {
            ToastUtils.show(this, getString(R.string.start_more_than_end))
            return
        }

        showDismissableLoading(getResources().getString(R.string.cutting_tip), true)
        binding.mediaPreview.pause()
        binding.playContrl.setImageResource(R.drawable.vector_preview_play)

        MediaExportManager.instance.attach(this)
        // Swaps a trailing .mp4 for .mp3, so a path ending in x.mp4 becomes x.mp3. A path without
        // that suffix just gets .mp3 appended.
        val outputPath = PathUtil.createOutputPath().removeSuffix(".mp4") + ".mp3"
        val command = VideoEditManager.extractAudioMp3byTrim(
            mediaItem!!.path,
            outputPath,
            TimeUtils.formatMillis(trimStart),
            TimeUtils.formatMillis(trimEnd)
        )

        val task = BackroundTask(command, FfmpegTaskType.COMMON_TASK)
        // The range length in milliseconds is passed with the task, e.g. 5000 - 2000 = 3000.
        MediaExportManager.instance.execute(task, (trimEnd - trimStart), object : MediaExportManager.TaskCallback {
            override fun progress(percent: Int) {
                // Progress may arrive after the activity is gone, so the loading text is only
                // updated while it still exists.
                if (!isDestroyed()) {
                    showLoading(getResources().getString(R.string.save_loading) + percent + "%")
                }
            }

            override fun onError() {
                dismissLoading()
            }

            override fun onComplete(taskId: String) {
                DebugLog.log("EditVideoToMp3Activity", "taskId:" + taskId + ",backroundTask:" + task)
                // A completion for a different task id, or a missing output file, is reported as a
                // failure and nothing is saved.
                if (task.id != taskId) {
                    ToastUtils.show(this@EditVideoToMp3Activity, R.string.audio_murge_fail)
                    return
                }

                if (!FileUtils.isFileExist(outputPath)) {
                    ToastUtils.show(this@EditVideoToMp3Activity, R.string.audio_murge_fail)
                    return
                }

                // The repository is cleared once the file exists and before the result is
                // recorded.
                MediaDataRepository.onDestory(null)
                dismissLoading()
                ToastUtils.show(this@EditVideoToMp3Activity, R.string.success)
                FileUtils.scanFile(outputPath)
                // The database insert runs on the IO dispatcher, tied to this activity's
                // lifecycle.
                KotlinBridge.launchWithLifecycle(
                    this@EditVideoToMp3Activity,
                    DispatcherProvider.getIoDispatcher()
                ) {
                    saveAudio(this@EditVideoToMp3Activity, outputPath)
                }

                // The list update runs in GlobalScope, so it is not tied to this activity's
                // lifecycle.
                KotlinBridge.launch(
                    GlobalScope,
                    DispatcherProvider.getIoDispatcher()
                ) { addToMediaList(outputPath) }
            }

            override fun finish() {

            }

            private fun saveAudio(
                activity: com.prisario.videoeditor.activity.EditVideoToMp3Activity,
                outputPath: String
            ) {
                val bean = OutPutAudio()
                // The stored duration is the trimmed length, not the source length.
                bean.duration = (activity.trimEnd - activity.trimStart).toLong()
                bean.createTime = Date()
                bean.updateTime = Date()
                bean.path = outputPath
                // Takes the text after the last slash and drops the last four characters, so a
                // path ending in /clip.mp3 gives clip.
                bean.name = outputPath.substring(outputPath.lastIndexOf("/") + 1, outputPath.length - 4)
                ProjectDataHelper.insertOutPutAudio(bean)
                // saveAudio runs on the IO dispatcher, so starting the next screen is posted to
                // the UI thread.
                activity.runOnUiThread {
                    openVideoToAudio(activity)
                }
            }

            private fun openVideoToAudio(activity: com.prisario.videoeditor.activity.EditVideoToMp3Activity) {
                val intent = Intent(activity, VideoToAudioActivity::class.java)
                // These flags bring an existing VideoToAudioActivity to the front and clear what
                // is above it, instead of stacking a new copy.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                activity.startActivity(intent)
            }

            private fun addToMediaList(outputPath: String) {
                // Inserting at index 0 puts the newest export first; notifyChanged then tells
                // observers.
                MediaListModel.instance
                    .getDataOperate()
                    .add(0, FileUtils.createMediaItem(outputPath))

                MediaListModel.instance.notifyChanged()
            }
        })
    }

    /**
     * Releases the preview and export helper and detaches the trim listener and the export
     * callback.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.mediaPreview.release()
        exportTask?.release()
        binding.videoTrimView.setOnSeekToProgressListener(null)
        MediaExportManager.instance.setTaskCallback(null)
    }


    /**
     *  Media playback completion callback
     */
    override fun onFinish() {
        // Rewinds to trimStart rather than 0, so replay starts at the selected range. progress
        // also calls this when playback reaches trimEnd.
        runOnUiThread {
            binding.mediaPreview.pause()
            binding.mediaPreview.setPosition(trimStart)
            binding.playContrl.setImageResource(R.drawable.vector_preview_play)
        }
    }

    public override fun onPause() {
        super<ViewBindingActivity>.onPause()
    }

    override fun onStop() {
        super.onStop()
        // Pauses the preview and resets the play icon when the screen stops.
        if (binding != null) {
            binding.mediaPreview.pause()
            binding.playContrl.setImageResource(R.drawable.vector_preview_play)
        }
    }

    /**
     *  Media playback progress
     */
    override fun progress(position: Int) {
        // Logs each position with the current trim bounds.
        DebugLog.debug(
            "clip_trim",
            "position==" + position + ", trimVideoStart==" + trimStart + ",trimVideoEnd:" + trimEnd
        )
        runOnUiThread {
            // Positions before trimStart are ignored. With bounds 2000..5000, position 1500 leaves
            // the trim view as it is, 3000 moves its marker, and 5000 pauses and rewinds through
            // onFinish.
            if (position < trimStart) return@runOnUiThread
            binding.videoTrimView.updateProgress(position)

            if (position >= trimEnd) {
                onFinish()
            }
        }
    }

    override fun createBinding(): EditVideoToMp3LayoutBinding {
        return EditVideoToMp3LayoutBinding.inflate(getLayoutInflater())
    }


    fun setupViews() {
        val sources: MediaDataRepository = MediaDataRepository
        // The cast relies on checkIntentData having confirmed that the first item is a
        // VideoMediaItem.
        mediaItem = (sources.dataOperate[0]) as VideoMediaItem
        exportTask = MediaViewUtil()

        binding.customToolbarLayout.setup(
            this,
            getResources().getString(R.string.activity_main_video_to_audio),
            R.drawable.vector_back_white
        )
        binding.mediaPreview.setMediaPreviewCallback(this)
        binding.playContrl.setImageResource(R.drawable.vector_preview_play)
        val config: MediaConfig = MediaConfig.Builder().build()
        // Only this one item is loaded, using a default MediaConfig.
        binding.mediaPreview.load(listOf<@JvmSuppressWildcards MediaItem?>(mediaItem), config)


        initTrimView()
        // Thumbnails are requested for the whole repository list, with the count taken from
        // TimelineThumbnails.
        viewModel.loadBitmap(
            sources.dataOperate,
            TimelineThumbnails.instance.count()
        )

        // Connects the trim view's thumbnails to the view model's bitmaps for this activity's
        // lifecycle.
        binding.videoTrimView.thumbnails.observe(this, viewModel.bitmaps)
    }

    private fun initTrimView() {
        // The trim view gets mode 0, a minimum period of 500 and a time range covering the whole
        // video.
        binding.videoTrimView.setMode(0)
        binding.videoTrimView.setMinPeriod(500)
        binding.videoTrimView.setTimeRange(0, mediaItem!!.duration)
        binding.videoTrimView.setPlay(false)

        // The end bound starts at the full duration, matching the trim view's range.
        trimEnd = mediaItem!!.duration.toInt()

        binding.videoTrimView.setOnSeekToProgressListener(object :
            com.prisario.videoeditor.view.VideoTrimView.OnSeekToProgressListener {
            // Touching the timeline pauses playback and keeps the play button visible.
            override fun onTouchDown(position: Long) {
                DebugLog.info("EditVideoToMp3Activity", "onProgressStartTouch")

                // 暂停音乐播放
                binding.playContrl.setImageResource(R.drawable.vector_preview_play)
                binding.mediaPreview.pause()

                binding.playContrl.setVisibility(View.VISIBLE)
            }

            override fun onTouchUp(position: Long, isVideoPause: Boolean) {
                DebugLog.info("EditVideoToMp3Activity", "onProgressStopTouch$position")
                // On release, the preview position is set to where the touch ended.
                binding.mediaPreview.setPosition(position.toInt())
            }

            override fun onSeekTo(position: Long) {
                DebugLog.info("EditVideoToMp3Activity", "onSeekProgress$position")

                // A seek from the timeline is flagged as user-driven, the opposite of the play
                // button's setByUser(false).
                binding.videoTrimView.setByUser(true)
                binding.mediaPreview.seekTo(position.toInt())
            }

            override fun onLeftHandleMoved(left: Long) {
                DebugLog.info("EditVideoToMp3Activity", "onLeftProgress$left")

                // The left handle sets trimStart, the trim view's lower range and the preview
                // position, so playback resumes from the new start.
                trimStart = left.toInt()
                binding.videoTrimView.setMinRange(trimStart.toLong())
                binding.videoTrimView.setPlay(false)
                binding.mediaPreview.seekTo(trimStart)
            }

            override fun onProgressScrollStart() {
                DebugLog.info("EditVideoToMp3Activity", "onProgressTouch")
            }

            override fun onRightHandleMoved(right: Long) {
                DebugLog.info("EditVideoToMp3Activity", "onRightProgress$right")

                // The right handle updates trimEnd and the upper range without seeking. progress
                // uses trimEnd to stop playback.
                trimEnd = right.toInt()
                binding.videoTrimView.setMaxRange(trimEnd.toLong())
                binding.videoTrimView.setPlay(false)

            }
        })
    }
}
