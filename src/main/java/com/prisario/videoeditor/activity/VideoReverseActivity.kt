/*
 * Lets the user pick a time range of one video clip and turns that range into a reversed video
 * file, returned to the caller as an activity result. The clip is looked up from the shared media
 * repository in handleIntent, then shown in a preview player and a trim view whose handles and
 * progress stay in step through callbacks. Saving scales the chosen range by the clip speed,
 * checks the length and free storage, and then either reverses the whole final file or first cuts
 * the range and reverses the cut file. Both jobs run as background ffmpeg tasks through
 * MediaExportManager, and their progress is merged into one loading percentage.
 */
package com.prisario.videoeditor.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.RateQualityType
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.entity.VideoMediaItem
import com.prisario.mediasdk.module.ffmpeg.VideoEditManager
import com.prisario.mediasdk.module.mediacodec.BackroundTask
import com.prisario.mediasdk.module.mediacodec.FfmpegTaskType
import com.prisario.mediasdk.module.mediacodec.MediaExportManager
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.mediasdk.view.MediaPreviewView
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.databinding.ActivityVideoReverseBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.model.LoadingConnectingCallback
import com.prisario.videoeditor.popupwindow.SetTimePopup
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.ContentUriResolver
import com.prisario.videoeditor.utils.DebugLog
import com.prisario.videoeditor.utils.DialogUtils
import com.prisario.videoeditor.utils.PathUtil
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import com.prisario.videoeditor.view.VideoTrimView
import com.prisario.videoeditor.view.dialog.CommonDialog
import com.prisario.videoeditor.viewmodel.VideoTrimDetailsViewModel
import media.view.Analytics
import media.view.CollectionUtils
import com.prisario.videoeditor.utils.FileUtils
import media.view.MediaViewUtil
import com.prisario.videoeditor.utils.TimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.video.maker.music.slideshow.R
import toast.ToastUtils
import java.io.File
import java.math.BigDecimal

class VideoReverseActivity : BaseActivity(), MediaPreviewView.MediaPreviewCallback, View.OnClickListener {
    private lateinit var binding: ActivityVideoReverseBinding
    val trimViewModel: VideoTrimDetailsViewModel by viewModels()
    /**
     * Trim bounds in preview milliseconds, set by the trim handles or the time popup; trimEnd
     * starts as the preview's total time.
     */
    private var trimStart = 0
    private var trimEnd = 0
    /**
     * Whether the preview was playing when the user touched the trim view, so playback can resume
     * on touch up.
     */
    private var playing = false
    /**
     * Trim bounds multiplied by the clip speed in saveReverse; these drive the ffmpeg cut and the
     * returned duration.
     */
    private var cutStart = 0
    private var cutEnd = 0
    private val mediaItems: MutableList<MediaItem> = ArrayList<MediaItem>()
    /**
     * Only the first press of the play control seeks to trimStart before playing.
     */
    private var firstPlay = true
    /**
     * Holds the clip's reverse path from before a new reverse starts, so that file can be deleted
     * once the new output is written.
     */
    private var reversePath: String? = ""
    private val taskRunner = MediaViewUtil()
    override fun getLayoutId(): Int {
        return R.layout.activity_video_reverse
    }

    protected override fun restoreProject(bundle: Bundle?) {
    }

    /**
     * Keeps at most one item: the first repository entry whose equalId matches the path extra is
     * cloned and added. When nothing matches, mediaItems stays empty and onBeforeInit closes the
     * screen.
     */
    protected override fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        val path = intent.getStringExtra(VIDEO_PATH)
        for (item in MediaDataRepository.getDataOperate()!!) {
            if (item.equalId != path) {
                continue
            }
            val mediaItem: MediaItem = item.clone() as MediaItem
            mediaItems.add(mediaItem)
            break
        }
    }

    protected override fun onBeforeInit(savedInstanceState: Bundle?) {
        binding = ActivityVideoReverseBinding.bind(contentView)
        // Every later step reads mediaItems[0], so an empty list must end the activity here before
        // any view setup.
        if (CollectionUtils.isEmpty(mediaItems)) {
            finish()
            return
        }
        binding.topbar.setup(this, getResources().getString(R.string.reverse), R.drawable.vector_back)
        binding.previewView.setMediaPreviewCallback(this)

        binding.playContrl.setImageResource(R.drawable.vector_preview_play)
        val ratioType: RatioType = MediaDataRepository.calcRatioType(mediaItems.get(0))
        val previewConfig: MediaConfig = MediaConfig.Builder().setRatioType(ratioType)
            .setAutoPlay(false).setSingleVideo(true).build()
        previewConfig.setEditMode(true)
        binding.previewView.setReverseEdit(true)
        // The preview holds only this one clip, with no second list, in edit and reverse mode and
        // without autoplay.
        binding.previewView.setData(mediaItems, emptyList(), previewConfig)
        setupTrimView()
        // Thumbnails are loaded for the preview's total time, and the trim view shows them by
        // observing the view model's bitmaps.
        trimViewModel.loadBitmaps(mediaItems, binding.previewView.totalTime)
        binding.trimView.thumbnails.observe(this, trimViewModel.bitmaps)
        val export = MediaExportManager.getInstance()
        export.bindLifecycle(lifecycle, application)
        MediaExportManager.getInstance().setConnectingCallback(LoadingConnectingCallback(this))
    }

    /**
     * Sets up the trim view's range and listeners. The handles are placed only once the view
     * reports its size, through syncTrimView.
     */
    private fun setupTrimView() {
        if (CollectionUtils.isEmpty(mediaItems)) {
            return
        }
        binding.trimView.setMode(0)
        // A zero origin duration is filled from getDuration, since the time popup later uses
        // videoOriginDuration as its upper bound.
        if (mediaItems.get(0).videoOriginDuration == 0L) {
            mediaItems.get(0).videoOriginDuration = mediaItems.get(0).getDuration()
        }
        trimEnd = binding.previewView.totalTime.toInt()
        // The visible range uses finalDuration when it is set and falls back to the full duration
        // when it is zero.
        binding.trimView.setTimeRange(
            0,
            if (mediaItems.get(0).finalDuration == 0L) mediaItems.get(0)
                .getDuration() else mediaItems.get(0).finalDuration
        )
        binding.trimView.setPlay(false)
        binding.trimView.setOnSizeReadyListener { this.syncTrimView() }
        binding.trimView.setOnSeekToProgressListener(object :
            VideoTrimView.OnSeekToProgressListener {
            override fun onSeekTo(time: Long) {
                binding.previewView.seekTo(time.toInt())
            }

            override fun onTouchDown(time: Long) {
                playing = binding.previewView.isPlaying()
            }

            override fun onProgressScrollStart() {
                binding.previewView.pause()
            }

            // Playback resumes only if it was running at touch down; a paused preview stays paused
            // after a seek.
            override fun onTouchUp(time: Long, fromUser: Boolean) {
                if (playing) {
                    binding.previewView.play()
                    binding.trimView.setPlay(true)
                    binding.playContrl.setImageResource(R.drawable.vector_pause)
                }
            }

            // Moving the left handle pauses playback and seeks the preview to the new start. The
            // right handle only pauses, leaving the playhead where it is.
            override fun onLeftHandleMoved(startTime: Long) {
                trimStart = startTime.toInt()
                binding.trimView.setMinRange(trimStart.toLong())
                binding.trimView.setPlay(false)
                binding.playContrl.setImageResource(R.drawable.vector_preview_play)
                binding.playContrl.visibility = View.VISIBLE
                binding.previewView.pause()
                binding.previewView.seekTo(trimStart)
            }

            override fun onRightHandleMoved(endTime: Long) {
                trimEnd = endTime.toInt()
                binding.trimView.setMaxRange(trimEnd.toLong())

                binding.playContrl.setImageResource(R.drawable.vector_preview_play)
                binding.trimView.setPlay(false)
                binding.previewView.pause()
                binding.playContrl.visibility = View.VISIBLE
            }
        })
        binding.playContrl.setOnClickListener(this)
        binding.timeSetting.setOnClickListener(this)
        binding.rlOk.setOnClickListener(this)
    }

    /**
     * Called once the trim view knows its size, because handle positions cannot be set before
     * that.
     */
    private fun syncTrimView() {
        binding.trimView.setCurLeftX(trimStart)
        binding.trimView.setCurRightX(trimEnd)
        binding.previewView.seekTo(trimStart)
        binding.trimView.updateProgress(trimStart)
    }

    private fun togglePlayback() {
        if (binding.previewView.isPlaying()) {
            binding.previewView.pause()
            binding.playContrl.setImageResource(R.drawable.vector_preview_play)
            binding.trimView.setPlay(false)
        } else {
            binding.previewView.play()
            binding.trimView.setPlay(true)
            binding.playContrl.setImageResource(R.drawable.vector_pause)
        }
    }

    /**
     * Used by the time popup: it resets the trim view, sets both handles from the typed values,
     * then pauses and seeks to the new start.
     */
    private fun applyTrimRange(start: Long, end: Long) {
        binding.trimView.reset()
        trimStart = start.toInt()
        trimEnd = end.toInt()
        binding.trimView.setCurLeftX(trimStart)
        binding.trimView.setCurRightX(trimEnd)
        binding.trimView.setPlay(false)
        binding.playContrl.setImageResource(R.drawable.vector_preview_play)
        binding.playContrl.visibility = View.VISIBLE
        binding.previewView.pause()
        binding.previewView.seekTo(trimStart)
    }

    /**
     * Runs when playback reaches the end of the range, rewinding the preview to trimStart and
     * leaving it paused.
     */
    private fun resetPreview() {
        binding.previewView.stop()
        binding.previewView.seekTo(trimStart)
        binding.previewView.pause()
        binding.playContrl.setImageResource(R.drawable.vector_preview_play)
    }

    /**
     * Positions before trimStart are ignored. A position at or past trimEnd ends playback through
     * onFinish, so preview stays inside the trimmed range.
     */
    private fun updatePlayhead(position: Int) {
        if (position < trimStart) {
            return
        }
        binding.trimView.updateProgress(position)
        if (position >= trimEnd) {
            onFinish()
        }
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Truncates the product toward zero, for example scaleTime(57, 0.9f) gives 51.
     */
    fun scaleTime(time: Int, scale: Float): Int {
        return (time * scale).toInt()
    }

    /**
     * Reverses inpath into the project's reverse output path. scale is this step's share of the
     * overall progress bar, and keepOriginalOutput set to true deletes inpath afterwards.
     */
    fun reverseVideo(inpath: String, scale: Float, keepOriginalOutput: Boolean) {
        reversePath = (mediaItems.get(0) as VideoMediaItem).getReversePath()
        val outputPath: String? = PathUtil.getReverseOutputPath(MediaDataRepository.getProjectID())
        val manager = MediaExportManager.getInstance()
        manager.bindActivity(this)
        val command = VideoEditManager.videoReverse(inpath, outputPath, false, null)
        val backroundTask = BackroundTask(command, FfmpegTaskType.COMMON_TASK)
        manager.execute(backroundTask, (cutEnd - cutStart), object : MediaExportManager.TaskCallback {
            override fun onFailed() {
                dismissLoading()
                Analytics.record()
                ToastUtils.showToast(this@VideoReverseActivity, R.string.murge_fail)
            }

            override fun progress(progress: Int) {
                Analytics.record()
                if (!isDestroyed()) {
                    // Progress is offset by the share of earlier steps: with scale 0.9 the cut
                    // already counted 10, so ffmpeg progress 50 shows 10 + 45 = 55%. With scale
                    // 1.0 the offset is 0.
                    showLoading(resources.getString(R.string.cutting) + (scaleTime(100, 1.0f - scale) + scaleTime(progress, scale)) + "%")
                }
            }

            // File deletion and the duration probe run on the IO dispatcher. The existence check
            // and the result run after it, back on the lifecycle scope.
            override fun finish() {
                this@VideoReverseActivity.lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        // Removes the previous reverse file, captured in reversePath before this
                        // task started.
                        FileUtils.deleteFile(reversePath)
                        if (keepOriginalOutput) {
                            FileUtils.deleteFile(inpath)
                        }
                        val mediaItem: VideoMediaItem = (mediaItems.get(0) as VideoMediaItem)
                        mediaItem.setReversePath(FileUtils.toFinalPath(outputPath))
                        // tempDuration is read from the new reversed file itself, not computed
                        // from the trim values.
                        mediaItem.tempDuration = ContentUriResolver.getDuration(mediaItem.getReversePath())
                        mediaItem
                    }
                    dismissLoading()
                    val path: String? = (mediaItems.get(0) as VideoMediaItem).getReversePath()
                    // The task can report finish without writing the file, so the result is
                    // returned only if the output exists, and a failure toast is shown otherwise.
                    if (File(path).exists()) {
                        this@VideoReverseActivity.runOnUiThread(Runnable { returnResult() })
                    } else {
                        Analytics.record()
                        ToastUtils.showToast(this@VideoReverseActivity, R.string.murge_fail)
                    }
                }
            }
        })
    }

    /**
     * The caller reads the new path under pathExtraKey and the speed-scaled trim length in
     * milliseconds under the duration extra.
     */
    private fun returnResult() {
        val intent: Intent = Intent()
        intent.putExtra(pathExtraKey, (mediaItems.get(0) as VideoMediaItem).getReversePath())
        intent.putExtra("edit_clip_video_trim_duration", (cutEnd - cutStart).toLong())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * First of two steps: cuts [cutStart, cutEnd) out of the final file, then reverses the cut
     * file with scale 0.9 and deletes it when done.
     */
    fun cutTrimmedVideo() {
        val projectID = MediaDataRepository.getProjectID()
        val outputVideoPath = PathUtil.getCutOutputPath(
            projectID,
            (mediaItems.get(0) as VideoMediaItem).getFinalPath(true)
        )
        var width = 0
        // When the size is not even, an odd width is raised by one, for example 1079 becomes 1080.
        // Otherwise width stays 0 and is passed to the cut command as is.
        if (!FileUtils.isEvenSize(mediaItems.get(0).getWidth(), mediaItems.get(0).getHeight())) {
            width =
                if (mediaItems.get(0).getWidth() % 2 == 0) mediaItems.get(0)
                    .getWidth() else mediaItems.get(0).getWidth() + 1
        }
        val command = VideoEditManager.cutVideoAccurate(
            (mediaItems.get(0) as VideoMediaItem).getFinalPath(true),
            outputVideoPath, TimeUtils.formatTime(cutStart), null, (cutEnd - cutStart), width, false
        )

        val backroundTask = BackroundTask(command, FfmpegTaskType.COMMON_TASK)
        MediaExportManager.getInstance().execute(backroundTask, (cutEnd - cutStart), object : MediaExportManager.TaskCallback {
            override fun onFailed() {
                dismissLoading()
                Analytics.record()
                ToastUtils.showToast(this@VideoReverseActivity, R.string.murge_fail)
            }

            override fun finish() {
                reverseVideo(outputVideoPath, 0.9f, true)
            }

            override fun progress(progress: Int) {
                // The cut fills the first 10% of the bar, so cut progress 60 shows 6%.
                showLoading(resources.getString(R.string.cutting) + scaleTime(progress, 0.1f) + "%")
            }
        })
    }

    /**
     * Entry point for the confirm button. It checks length and storage, prepares the current
     * reverse path, then picks the reverse-only route or the cut-then-reverse route.
     */
    fun saveReverse() {
        cutStart = trimStart
        cutEnd = trimEnd
        // With speed 2.0, a 1000–5000 ms range becomes 2000–10000 ms. A speed of 0 leaves the
        // values unscaled.
        if (mediaItems.get(0).getSpeed() != 0f) {
            cutStart = (cutStart * mediaItems.get(0).getSpeed()).toInt()
            cutEnd = (cutEnd * mediaItems.get(0).getSpeed()).toInt()
        }
        // The scaled range must be at least 2000 ms. For example, 1000–2500 at speed 1 is rejected
        // with a message.
        if ((cutEnd - cutStart) < 2000) {
            ToastUtils.showText(this, getString(R.string.cut_video_min_time))
            return
        }
        if (!AndroidUtil2.ignoreStorageCheck()) {
            // estimate the output size; without a known file size fall back to the 720p bitrate
            val fileSize: Long = (mediaItems.get(0) as VideoMediaItem).size
            // Estimates the output size from the share of the file the range covers: 10 s of a 100
            // s, 100 MB file gives 10 MB.
            var size = (cutEnd - cutStart).toLong() * fileSize / mediaItems.get(0).getDuration()
            if (fileSize == 0L) {
                // With no known file size, the 720p medium rate is multiplied by the span in
                // milliseconds and divided by 8 × 1000, converting bits over milliseconds into
                // bytes.
                val mediumRate = BigDecimal(RateQualityType._720p_.getMediumRate())
                    .multiply(BigDecimal((cutEnd - cutStart)))
                    .divide(BigDecimal(8 * 1000)).toLong()
                size = mediumRate
            }
            if (size > AndroidUtil2.getAvailableSize()) {
                val dialog: CommonDialog = DialogUtils.createCommonDialog(this)
                dialog.setMessage(getString(R.string.memory_no_enough))
                dialog.setPositiveButton(R.string.ok, { dialog1, which ->
                    this@VideoReverseActivity.dismissDialog(
                        dialog1,
                        which
                    )
                })
                dialog.show()
                return
            }
            SharedPreferencesUtil.putBoolean("edit_trim", true)
            // The loading message and the pause happen only when the storage check runs. When it
            // is skipped, the job starts without them.
            showLoading(resources.getString(R.string.cutting_tip))
            binding.previewView.pause()
            binding.playContrl.setImageResource(R.drawable.vector_preview_play)
        }
        lifecycleScope.launch {
            val path = (mediaItems.get(0) as VideoMediaItem).getReversePath()
            // An existing reverse file under the private root gets ".mp4" appended, on the IO
            // dispatcher. If the rename fails, saving stops with a failure toast.
            if (path != null && path.startsWith(PathUtil.PRIVATE_ROOTPATH)) {
                val sucess =
                    withContext(Dispatchers.IO) { FileUtils.renameFile(path, "$path.mp4") }
                if (!sucess) {
                    ToastUtils.showToast(this@VideoReverseActivity, R.string.murge_fail)
                    return@launch
                } else {
                    (mediaItems.get(0) as VideoMediaItem).setReversePath(
                        (mediaItems.get(0) as VideoMediaItem).getReversePath() + ".mp4"
                    )
                }
            }
            MediaExportManager.getInstance().bindActivity(this@VideoReverseActivity)
            //如果裁剪的范围和整个待处理视频时长一致，就不用裁剪了
            if (trimEnd == mediaItems.get(0).getDuration().toInt() && trimStart == 0) {
                val orgPath = (mediaItems.get(0) as VideoMediaItem).getFinalPath(true)
                // keepOriginalOutput is false here, so the clip's own final file is not deleted
                // after reversing.
                this@VideoReverseActivity.reverseVideo(orgPath, 1.0f, false)
                return@launch
            }
            this@VideoReverseActivity.cutTrimmedVideo()
        }
    }

    override fun onClick(view: View) {
        val id = view.id
        // The toggle runs 200 ms after the tap. On the first tap, the preview seeks to trimStart
        // before that.
        if (id == R.id.play_contrl) {
            binding.trimView.setByUser(false)
            if (firstPlay) {
                firstPlay = false
                binding.previewView.seekTo(trimStart)
            }
            Handler().postDelayed({ this.togglePlayback() }, 200)
        } else if (id == R.id.rl_ok) {
            if (CollectionUtils.isEmpty(mediaItems)) {
                return
            }
            saveReverse()
        } else if (id == R.id.time_setting) {
            if (CollectionUtils.isEmpty(mediaItems)) {
                return
            }
            if (binding.previewView.isPlaying()) {
                binding.previewView.pause()
                binding.playContrl.setImageResource(R.drawable.vector_preview_play)
                binding.trimView.setPlay(false)
            }
            // The popup is bounded by 0 and the origin duration. It starts from the current
            // position and the trim view's min and max range, and its result goes to
            // applyTrimRange.
            val trimTime = SetTimePopup(
                0,
                mediaItems.get(0).videoOriginDuration,
                binding.previewView.curPosition.toLong(),
                binding.trimView.minRange,
                binding.trimView.maxRange
            )
            trimTime.setResultCallback { start: Long, end: Long ->
                this@VideoReverseActivity.applyTrimRange(
                    start,
                    end
                )
            }
            trimTime.show(getSupportFragmentManager(), null)
        }
    }

    /**
     * Releases the preview player and the task runner, and clears the export manager's connecting
     * callback that onBeforeInit set.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.previewView.release()
        taskRunner.release()
        MediaExportManager.getInstance().setConnectingCallback(null)
    }

    /**
     * Preview callback that may arrive off the main thread, so the reset is posted to the UI
     * thread.
     */
    override fun onFinish() {
        runOnUiThread(Runnable { resetPreview() })
    }

    public override fun onPause() {
        super<BaseActivity>.onPause()
    }

    override fun onStop() {
        super.onStop()
        binding.previewView.pause()
        binding.playContrl.setImageResource(R.drawable.vector_preview_play)
    }

    /**
     * Preview position callback. The playhead update is posted to the UI thread, where
     * updatePlayhead applies the range bounds.
     */
    public override fun progress(index: Int) {
        DebugLog.d("clip_trim", "position==" + index + ", trimVideoStart==" + trimStart + ",trimVideoEnd:" + trimEnd)
        runOnUiThread(Runnable { updatePlayhead(index) })
    }

    companion object {
        private val VIDEO_PATH: String = "video_path"

        //在其他地方获取裁剪后的视频地址时的key
        val pathExtraKey: String
            get() = VIDEO_PATH
    }
}
