/*
 * Lets the user pick a time range on one video clip and either keep only that range (trim tab) or
 * remove it and keep what lies around it (cut tab), then encodes the result through
 * MediaExportManager. The clip comes either from the repository's temporary entity, which
 * EditClipTrimActivityContact stores before launch, or from the project's operation list looked up
 * by an id extra. handleIntent fills mediaItems and the starting range, onBeforeInit builds the
 * preview and the two tab fragments, and setupTrimRanges then hands the range to those fragments.
 * While the preview plays, its progress callback keeps the fragments' indicators in step, stops at
 * the trim end or jumps over the cut section. Pressing OK checks the kept length and free space
 * and starts the encode, and trimFinish writes back the new path, range and duration before the
 * activity finishes.
 */
package com.prisario.videoeditor.activity.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import com.prisario.mediasdk.module.entity.DurationInterval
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
import com.prisario.videoeditor.Event.BooleanEvent
import com.prisario.videoeditor.Event.FlagEvent
import com.prisario.videoeditor.adapter.VideoTrimViewPagerAdapter
import com.prisario.videoeditor.base.ViewBindingActivity
import com.prisario.videoeditor.databinding.EditClipVideoTrimLayoutBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.fragment.SetTimeBottomSheet
import com.prisario.videoeditor.fragment.videotrim.VideoTrimDetailsCutFragment
import com.prisario.videoeditor.fragment.videotrim.VideoTrimDetailsTrimFragment
import com.prisario.videoeditor.model.LoadingConnectingCallback
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.DebugLog
import com.prisario.videoeditor.utils.DialogUtils
import com.prisario.videoeditor.utils.PathUtil
import com.prisario.videoeditor.utils.ScreenUtil
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import com.prisario.videoeditor.utils.TimeUtils
import com.prisario.videoeditor.utils.ViewUtils
import com.prisario.videoeditor.viewmodel.VideoTrimDetailsViewModel
import org.greenrobot.eventbus.Subscribe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.view.CollectionUtils
import com.prisario.videoeditor.utils.FileUtils
import media.view.MediaViewUtil
import photo.video.maker.music.slideshow.R
import java.math.BigDecimal
import toast.ToastUtils

/**
 * Hosts the preview and the trim/cut fragments, receives playback callbacks from MediaPreviewView,
 * and answers SetTimeBottomSheet's start/end/confirm requests.
 */
class EditClipTrimActivity : ViewBindingActivity<EditClipVideoTrimLayoutBinding>(),
    MediaPreviewView.MediaPreviewCallback, View.OnClickListener, SetTimeBottomSheet.SetTimePopupActivity {
    /**
     * Current range on the clip's timeline; it is seeded from the intent or the saved cut interval
     * and overwritten from the active fragment when OK is pressed.
     */
    private var trimStart: Int = 0
    private var trimEnd: Int = 0
    private var mode: Int = 0 // 0 is trim   1 is cut, 2 split video
    private val mediaViewUtil = MediaViewUtil()
    private lateinit var fragments: MutableList<Fragment>
    private lateinit var trimFragment: VideoTrimDetailsTrimFragment
    private lateinit var cutFragment: VideoTrimDetailsCutFragment
    private lateinit var fragmentManager: FragmentManager
    private lateinit var pagerAdapter: VideoTrimViewPagerAdapter
    /**
     * Last trim-handle positions read in progress(); onFinish reuses minTrimRange to show the trim
     * start frame.
     */
    private var minTrimRange = 0L
    private var maxTrimRange = 0L
    /**
     * In cut mode these are the start and end of the section to drop; playback jumps from the
     * first to the second.
     */
    private var leftCutMaxRange = 0L
    private var rightCutMinRange = 0L
    private val mediaItems: MutableList<MediaItem> = mutableListOf()
    /**
     * When true the preview and encodes use the item's original path and full origin duration,
     * otherwise its already processed final path and length.
     */
    private var showOriginItem: Boolean = true
    private val viewModel: VideoTrimDetailsViewModel by viewModels()
    /**
     * Output file of the encode; it is replaced by the item's own path when nothing needs encoding
     * and is returned in the result extras.
     */
    private var trimPath: String? = null
    private lateinit var setTimeSheet: SetTimeBottomSheet
    /**
     * Start and end parsed from the time sheet, kept so confirmTime can apply them after
     * checkTimeRange has validated them.
     */
    private var rangeStart = 0L
    private var rangeEnd = 0L
    /**
     * needsReset and cutLocked suppress the cut-mode skip in progress() until the play button
     * clears them; skipToNext marks that the current playback has already jumped over the cut
     * section.
     */
    private var needsReset = false
    private var pendingTrimSeek = false
    private var skipToNext = false
    private var cutLocked = false
    /**
     * Set when a tab is selected and cleared on the next play press, so that progress callbacks
     * arriving in between are ignored.
     */
    private var tabSwitching = false

    override fun createBinding(): EditClipVideoTrimLayoutBinding {
        return EditClipVideoTrimLayoutBinding.inflate(layoutInflater)
    }

    /**
     * Loads the one clip to edit and its starting range; it must run before onBeforeInit, which
     * finishes the activity when mediaItems stays empty.
     */
    override fun handleIntent(intent: Intent?) {
        if (intent != null) {
            val id = intent.getStringExtra("edit_clip_video_trim_path_id")
            showOriginItem = intent.getBooleanExtra("show_origin_item", true)
            // A null id with a temporary entity means the launch came from
            // EditClipTrimActivityContact, which passes the clip only through the repository.
            if (id == null && MediaDataRepository.getInstance().getTempMediaEntity() != null) {
                mediaItems.add(MediaDataRepository.getInstance().getTempMediaEntity()!!
                    .getTempMediaItem())
                if (CollectionUtils.isEmpty(mediaItems)) {
                    finish()
                    return
                }
                trimStart = 0
                trimEnd = mediaItems[0].getDuration().toInt()
                // With the original shown, a saved cut interval restores the previous range, and
                // its cut flag reopens the screen in cut mode (mode 1).
                if (showOriginItem) {
                    val cutInterval = mediaItems[0].getVideoCutInterval()
                    if (cutInterval != null) {
                        trimStart = cutInterval.getStartDuration()
                        trimEnd = cutInterval.getEndDuration()
                        if (cutInterval.isModeCut) {
                            mode = 1
                        }
                    }
                } else {
                    // Without the original, the range starts at 0 and spans the already trimmed
                    // length: the interval length if one exists, else the final duration.
                    trimStart = 0
                    val item = mediaItems[0] as VideoMediaItem
                    trimEnd = if (item.getVideoCutInterval() != null) {
                        item.getVideoCutInterval().getInterval()
                    } else {
                        item.getFinalDuration().toInt()
                    }
                }

            } else {
                // Otherwise the clip is the project operation whose equal id matches; a clone is
                // edited so the project list is not changed until the result is handled, and its
                // duration is reset to the full origin length.
                val dataOperates = MediaDataRepository.getInstance().getDataOperate()
                for (operate in dataOperates) {
                    if (operate.getEqualId() == id) {
                        val editItem = operate.clone() as MediaItem
                        editItem.setDuration(operate.getVideoOriginDuration())
                        mediaItems.add(editItem)
                        break
                    }
                }
                // Here the starting range comes from the caller's extras, defaulting to 0..0 when
                // they are absent.
                if (showOriginItem) {
                    trimStart = intent.getIntExtra("edit_clip_video_trim_start", 0)
                    trimEnd = intent.getIntExtra("edit_clip_video_trim_end", 0)
                } else if (mediaItems.isNotEmpty()) {
                    trimStart = 0
                    val item = mediaItems[0]
                    trimEnd = if (item.getVideoCutInterval() != null) {
                        item.getVideoCutInterval().getInterval()
                    } else {
                        item.getFinalDuration().toInt()
                    }
                }
            }
        }
    }

    override fun needsEventBus(): Boolean {
        return true
    }

    /**
     * A BooleanEvent arms pendingTrimSeek, so the next play press first seeks the preview to the
     * trim fragment's left handle.
     */
    @Subscribe
    fun TrimEvent(trimEvent: BooleanEvent) {
        pendingTrimSeek = trimEvent.enabled
    }

    /**
     * Shows or hides the play button on request from other components.
     */
    @Subscribe
    fun TrimEvent(trimEvent: FlagEvent) {
        binding.playContrl.visibility = if (trimEvent.flag) View.VISIBLE else View.INVISIBLE
    }

    // Removes the range [trimStart, trimEnd] from the clip and keeps what lies before and after it
    fun cutClip(trimStart: Int, trimEnd: Int, duration: Int) {
        // Starts from the processed final path; the trimStart < 100 branch replaces it with the
        // original path when showOriginItem is set, while the delete-middle branch always reads
        // the original path.
        var inputPath = (mediaItems[0] as VideoMediaItem).getFinalPath()
        trimPath = PathUtil.createTrimPath(
            MediaDataRepository.getInstance().getProjectID(), mediaItems[0].getPath()
        )
        mediaItems[0].setTrimPath(trimPath)
        // An end within the first 100 leaves nothing to encode, so the item's own path becomes the
        // result and trimFinish runs at once.
        if (trimEnd <= 100) {
            try {
                trimPath = mediaItems[0].getPath()
                trimFinish()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }

        // A start under 100 counts as the clip's start, so only the tail is kept: with duration
        // 10000, trimStart 50 and trimEnd 4000 the encode starts at 4000 and runs 6000.
        if (trimStart < 100) {
            // only the part after trimEnd is kept
            val width = mediaItems[0].width
            val height = mediaItems[0].height
            var videoSize = 0
            // For non-square video the width is passed rounded up to an even number (721 becomes
            // 722); square video passes 0.
            if (!FileUtils.isSquare(width, height)) {
                videoSize =
                    if (mediaItems[0].width % 2 == 0) mediaItems[0].width else mediaItems[0].width + 1
            }
            // libx264 2** 除尽才行
            if (showOriginItem) inputPath = mediaItems[0].getPath()
            val json = VideoEditManager.cutVideoAccurate(
                inputPath,
                trimPath,
                TimeUtils.format(trimEnd),
                null,
                duration - trimEnd,
                videoSize,
                false
            )
            // Attaches this activity to the export manager before a single background task is
            // queued, unlike the delete-middle branch below, which relies on the attach done in
            // checkSpaceAndPrepare.
            MediaExportManager.getInstance().attach(this)
            val backroundTask = BackroundTask(json, FfmpegTaskType.COMMON_TASK)
                MediaExportManager.getInstance().execute(
                    backroundTask, duration - trimEnd,
                    object : MediaExportManager.TaskCallback {


                        override fun onMessage(s: String?) {

                        }

                        override fun progress(i: Int) {

                            // Progress may arrive after the activity is gone, when showing the
                            // loading text would touch a destroyed window.
                            if (isDestroyed()) {
                                return
                            }
                            showLoading(
                                resources.getString(R.string.cutting) + i + "%"
                            )
                        }

                        override fun finish() {
                            trimFinish()
                        }

                        override fun onFail() {
                            ToastUtils.showToast(this@EditClipTrimActivity, "fail")
                        }
                    })
        } else { // delete middle, keep left and right

            val width = mediaItems[0].width
            val height = mediaItems[0].height
            var videoSize = 0
            if (!FileUtils.isSquare(width, height)) {
                videoSize =
                    if (mediaItems[0].width % 2 == 0) mediaItems[0].width else mediaItems[0].width + 1
            }

            // The middle range is dropped and both sides kept, which takes a list of commands run
            // by executeAll rather than one BackroundTask.
            val json = VideoEditManager.cutVideoDeleteMiddle(
                mediaItems[0].getPath(),
                trimPath,
                trimStart,
                trimEnd,
                duration,
                videoSize
            )
            val exportManager = MediaExportManager.getInstance()

                exportManager.executeAll(
                    json, duration,
                    object : MediaExportManager.TaskCallback {


                        override fun onMessage(s: String?) {

                        }

                        override fun progress(i: Int) {

                            if (isDestroyed()) {
                                return
                            }
                            showLoading(
                                resources.getString(R.string.cutting) + i + "%"
                            )
                        }

                        override fun finish() {
                            trimFinish()
                        }

                        override fun onFail() {
                            ToastUtils.showToast(this@EditClipTrimActivity, "fail")
                        }
                    })
        }
    }

    /**
     * Keeps only [trimStart, trimEnd]: one accurate cut that starts at trimStart and lasts trimEnd
     * - trimStart, written to a fresh trim path for the project.
     */
    private fun trimClip(trimStart: Int, trimEnd: Int) {

        if (CollectionUtils.isEmpty(mediaItems)) {
            return
        }
        val item = mediaItems[0] as VideoMediaItem
        var inputPath = item.getFinalPath()
        // The trim path is stored on the item before encoding because the encode writes to
        // getTrimPath() and trimFinish reads it back.
        trimPath = PathUtil.createTrimPath(
            MediaDataRepository.getInstance().getProjectID(), mediaItems[0].getPath()
        )
        mediaItems[0].setTrimPath(trimPath)
        val videoSize = if (!FileUtils.isSquare(
                mediaItems[0].width,
                mediaItems[0].height
            )
        ) {
            if (mediaItems[0].width % 2 == 0) mediaItems[0].width else mediaItems[0].width + 1
        } else {
            0
        }
        // libx264 2** 除尽才行
        if (showOriginItem) inputPath = mediaItems[0].getPath()
        val json = VideoEditManager.cutVideoAccurate(
            inputPath,
            mediaItems[0].getTrimPath(),
            TimeUtils.format(trimStart),
            null,
            trimEnd - trimStart,
            videoSize,
            false
        )
        val backroundTask = BackroundTask(json, FfmpegTaskType.COMMON_TASK)
            val exportManager = MediaExportManager.getInstance()
            exportManager.execute(backroundTask, trimEnd - trimStart,
            object : MediaExportManager.TaskCallback {

                override fun onMessage(s: String?) {

                }

                override fun progress(i: Int) {
                    if (isDestroyed) {
                        return
                    }
                    showLoading(
                        resources.getString(R.string.cutting) + i + "%"
                    )
                }

                override fun finish() {
                    trimFinish()
                }

                override fun onFail() {
                    // On failure only the loading view is closed; the activity stays open so the
                    // user can try again.
                    dismissLoading()
                }
            })
    }

    /**
     * Loads thumbnails for the strip and sets the fragments' bounds; it needs both fragments
     * created first, so onBeforeInit calls it after building them.
     */
    private fun setupTrimRanges() {
        binding.previewView.setMediaPreviewCallback(this)
        viewModel.loadBitmaps(mediaItems, binding.previewView.getTotalTime())
        // The timeline length follows the same choice as handleIntent: the full origin duration
        // when the original is shown, else the interval length or final duration.
        val duration = if (showOriginItem) {
            mediaItems[0].getVideoOriginDuration().toInt()
        } else {
            mediaItems[0].getVideoCutInterval()?.getInterval()
                ?: mediaItems[0].getFinalDuration().toInt()
        }
        // In cut mode the trim fragment spans the whole clip and the saved range marks the cut
        // section; otherwise the saved range sets the trim handles and the cut fragment shows no
        // section.
        if (mode == 1) {
            trimFragment.setRange(0, duration, duration)
            cutFragment.setTimeRange(0L, duration.toLong())
            cutFragment.setCutRange(trimStart, trimEnd)
        } else {
            trimFragment.setRange(trimStart, trimEnd, duration)
            cutFragment.setTimeRange(0L, duration.toLong())
        }
    }

    override fun start() {

    }

    /**
     * Only the fragment of the active mode is told about play state; mode 2 updates neither.
     */
    private fun setFragmentPlay(play: Boolean) {
        when (mode) {
            0 -> trimFragment.setPlay(play)
            1 -> cutFragment.setPlay(play)
        }
    }

    override fun restoreProject(savedInstanceState: Bundle?) {}

    /**
     * Rejects videos shorter than 2000 before building anything, then sets up preview, fragments
     * and tabs in an order that later steps rely on.
     */
    override fun onBeforeInit(savedInstanceState: Bundle?) {
        if (intent != null) {
            val id = intent.getStringExtra("edit_clip_video_trim_path_id")
            // Images skip the length check; only a temporary entity that is not an image is
            // checked.
            if (id == null && MediaDataRepository.getInstance().getTempMediaEntity() != null
                && !MediaDataRepository.getInstance().getTempMediaEntity()!!.isImage
            ) {
                //short video
                if (MediaDataRepository.getInstance().getTempMediaEntity()!!.originDuration < 2000) {
                    ToastUtils.showToast(this, R.string.cut_video_min_time)
                    // RESULT_OK is what EditClipTrimActivityContact maps to false, so the caller
                    // sees no change.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            } else {
                val dataOperates = MediaDataRepository.getInstance().getDataOperate()
                for (operate in dataOperates) {
                    if (operate.getEqualId() == id) {
                        // images have no minimum length
                        if (operate is VideoMediaItem) {
                            //short video
                            if (operate.getVideoOriginDuration() < 2000) {
                                ToastUtils.showToast(this, R.string.cut_video_min_time)
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }
                    }
                }
            }
        }
        // The preview is bound to the lifecycle before any early exit so it is released with the
        // activity.
        binding.previewView.bindLifecycle(lifecycle)
        setTimeSheet = SetTimeBottomSheet()
        binding.playContrl.setOnClickListener(this)
        binding.timeSetting.setOnClickListener(this)
        binding.rlOk.setOnClickListener(this)

        binding.rlVideo.setOnClickListener(this)

        // handleIntent leaves mediaItems empty when no matching clip was found.
        if (CollectionUtils.isEmpty(mediaItems)) {
            finish()
            return
        }
        binding.toolbar.setup(
            this,
            resources.getString(R.string.trim),
            R.drawable.vector_back_theme
        )
        binding.playContrl.setImageResource(R.drawable.vector_preview_play)

        // Calculate proper aspect ratio
        val ratio: RatioType = MediaDataRepository.getInstance().calcRatioType(mediaItems[0])
        val mediaConfig =
            MediaConfig.Builder().setRatioType(ratio).setShowOriginItem(showOriginItem).build()
        mediaConfig.setPreviewMode(true)

        binding.previewView.setData(mediaItems, mediaConfig)

        // The export manager is a shared instance, so it is bound to this lifecycle and given a
        // loading callback here; onDestroy clears that callback.
        MediaExportManager.getInstance().bindLifecycle(this.lifecycle, application)
        MediaExportManager.getInstance().setLoadingCallback(LoadingConnectingCallback(this))

        fragmentManager = supportFragmentManager
        fragments = mutableListOf()
        trimFragment = VideoTrimDetailsTrimFragment()
        cutFragment = VideoTrimDetailsCutFragment()
        // Both fragments drive the same preview view, so seeks from either handle move the one
        // player.
        trimFragment.setTextureView(binding.previewView)
        cutFragment.setTextureView(binding.previewView)

        fragments.add(trimFragment)
        fragments.add(cutFragment)
        val titles = arrayOf(
            resources.getString(R.string.trim_center),
            resources.getString(R.string.cut),
            resources.getString(R.string.splite)
        )

        pagerAdapter = VideoTrimViewPagerAdapter(fragmentManager, fragments, titles)
        binding.viewPager.setAdapter(pagerAdapter)
        // Paging by swipe is turned off; the tabs are the only way to switch mode.
        binding.viewPager.setEnableScroll(false)
        binding.tablayout.setupWithViewPager(binding.viewPager)
        // Tablets get a box 0.7 times the screen width tall (1600 wide gives 1120), phones a
        // square one.
        if (ScreenUtil.isTablet(this)) {
            binding.rlVideo.layoutParams.width = ScreenUtil.getScreenWidth(this)
            binding.rlVideo.layoutParams.height =
                (ScreenUtil.getScreenWidth(this) * 0.7).toInt()
        } else {
            binding.rlVideo.layoutParams.width = ScreenUtil.getScreenWidth(this)
            binding.rlVideo.layoutParams.height = ScreenUtil.getScreenWidth(this)
        }

        setupTrimRanges()

        // Each tab switch pauses, rewinds to 0 and clears skipToNext so the new mode starts from a
        // known state; only the trim tab shows the time setting button.
        binding.tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tabSwitching = true
                skipToNext = false
                binding.playContrl.visibility = View.VISIBLE
                if (tab.position == 0) {
                    mode = 0
                    binding.previewView.pause()
                    binding.previewView.seekTo(0)
                    binding.timeSetting.visibility = View.VISIBLE
                } else if (tab.position == 1) {
                    mode = 1
                    binding.previewView.pause()
                    binding.previewView.seekTo(0)
                    binding.timeSetting.visibility = View.INVISIBLE
                } else if (tab.position == 2) {
                    mode = 2
                    binding.previewView.pause()
                    binding.previewView.seekTo(0)
                    binding.timeSetting.visibility = View.INVISIBLE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        // The listener is added before this select, so reopening a saved cut also runs the cut
        // tab's setup, such as hiding the time setting button.
        if (mode == 1) {
            binding.tablayout.getTabAt(1)!!.select()
        }
        ViewUtils.disableTabLongClick(binding.tablayout)
    }

    /**
     * Gives the time sheet the trim fragment's current handles as a pair of start and end.
     */
    override fun getCurrentRange(): LongArray {
        val minRange = trimFragment.getMinRange()
        val maxRange = trimFragment.getMaxRange()
        return longArrayOf(minRange, maxRange)
    }

    /**
     * Called with each playback position, possibly off the UI thread, so all fragment and view
     * work is posted to it.
     */
    override fun progress(position: Int) {
        if (tabSwitching) return
        runOnUiThread {
            when (mode) {
                0 -> {
                    minTrimRange = trimFragment.getMinRange()
                    maxTrimRange = trimFragment.getMaxRange()
                    DebugLog.debug(
                        "progress",
                        "minTrimRange==" + minTrimRange + ", maxTrimRange=" + maxTrimRange + "position===" + position
                    )
                    // A max of 0 means the trim fragment's range is not set yet, so nothing is
                    // enforced.
                    if (maxTrimRange == 0L) return@runOnUiThread
                    // Positions before the left handle are ignored; past the right handle playback
                    // stops and rewinds, e.g. with handles 2000..6000 a position of 6100 pauses
                    // and seeks back to 2000.
                    if (position >= minTrimRange) {
                        if (position > maxTrimRange) {
                            binding.previewView.pause()
                            binding.previewView.seekTo(minTrimRange.toInt())
                            binding.playContrl.visibility = View.VISIBLE
                        }
                        trimFragment.seekTo(position)
                    }
                }

                1 -> {
                    leftCutMaxRange = cutFragment.getMinRange()
                    rightCutMinRange = cutFragment.getMaxRange()
                    DebugLog.debug(
                        "progress",
                        "leftCutMaxRange===" + leftCutMaxRange + ", rightCutMinRange==" + rightCutMinRange + ", position==" + position + ", isSkipToNext==" + skipToNext
                    )
                    // While playing a cut, the section [left, right) is skipped once: the first
                    // position inside it sets skipToNext and seeks the player to right. Until the
                    // player reports a position past right, the indicator is pinned at right so it
                    // never shows the dropped section.
                    if (!needsReset && !cutLocked) {
                        if (skipToNext && position < rightCutMinRange) {
                            cutFragment.seekTo(rightCutMinRange.toInt())
                            return@runOnUiThread
                        }
                        if (position >= leftCutMaxRange && position < rightCutMinRange && !skipToNext) {
                            skipToNext = true
                            binding.previewView.seekTo(rightCutMinRange.toInt())
                            binding.previewView.resume()
                        }
                    }
                    cutFragment.seekTo(position)
                }
            }
        }
    }

    /**
     * Playback reached the end: everything is reset to a stopped state, and clearing skipToNext
     * lets the next cut-mode playback skip again.
     */
    override fun onFinish() {
        DebugLog.debug("EditClipTrimActivity", "onFinish")
        runOnUiThread {
            binding.previewView.pause()
            binding.previewView.reset()
            if (mode == 0) {
                // In trim mode the stopped frame is the last known left handle rather than the
                // clip end.
                binding.previewView.seekToFrame(minTrimRange.toInt())
            }
            skipToNext = false
            binding.playContrl.setImageResource(R.drawable.vector_preview_play)
            binding.playContrl.visibility = View.VISIBLE
            setFragmentPlay(false)
        }
    }

    override fun onPrepared() {
    }

    /**
     * Estimates the output size and, if there is room, shows loading and stops playback; returns
     * false after showing a dialog when space is short.
     */
    private fun checkSpaceAndPrepare(trimRangeDuration: Long): Boolean {
        val size = (mediaItems[0] as VideoMediaItem).getSize()
        // The estimate scales the file size by the share of the clip kept: size 50000000, range
        // 4000 of duration 20000 gives 10000000.
        val fileLength = size * trimRangeDuration / mediaItems[0].getDuration()
        // With an unknown size the estimate falls back to the 720p medium rate times the range
        // length divided by 8000.
        val videoSize: Long = if (size == 0L) {
            BigDecimal(RateQualityType._720p_.getMediumRate())
                .multiply(BigDecimal(trimRangeDuration))
                .divide(BigDecimal(8000)).toLong()
        } else {
            fileLength
        }
        if (videoSize > AndroidUtil2.getExternalFreeSpace()) {
            val dialog = DialogUtils.newCommonDialog(this)
            dialog.setMessage(getString(R.string.memory_no_enough))
            dialog.setPositiveButton(R.string.ok) { dialog, which -> dialog.dismiss() }
            dialog.show()
            return false
        }
        SharedPreferencesUtil.putBoolean("edit_trim", true)
        showLoading(getResources().getString(R.string.cutting_tip))
        binding.previewView.pause()
        binding.playContrl.setImageResource(R.drawable.vector_preview_play)
        MediaExportManager.getInstance().attach(this)
        return true
    }

    /**
     * Runs after a successful encode or when no encode was needed, and hands the result back in
     * one of two ways depending on how the activity was launched.
     */
    private fun trimFinish() {
        lifecycleScope.launch {
            // The path is normalized off the main thread and a 500 pause follows before the result
            // is used; the code after withContext runs back on lifecycleScope's main dispatcher.
            withContext(Dispatchers.IO) {
                mediaItems[0].setTrimPath(FileUtils.normalizePath(mediaItems[0].getTrimPath()))
                delay(500)
            }
            // The clip now lasts what is kept: the range, or in cut mode what lies around it.
            mediaItems[0].setDuration(if (mode == 1) trimStart + mediaItems[0].getDuration() - trimEnd else (trimEnd - trimStart).toLong())
            val intent = Intent()
            // Contract launches have no id extra, so the new interval is written onto the item and
            // copied into the temporary entity instead of into extras.
            if (getIntent().getStringExtra("edit_clip_video_trim_path_id") == null) {
                val cutInterval = DurationInterval(trimStart, trimEnd)
                if (mode == 1) {
                    // In cut mode the interval also records the length kept, start plus origin
                    // duration minus end.
                    cutInterval.isModeCut = true
                    cutInterval.setInterval(
                        (trimStart.toLong() + mediaItems[0].getVideoOriginDuration()
                                - trimEnd).toInt()
                    )
                }
                mediaItems[0].setVideoCutInterval(cutInterval)
                MediaDataRepository.getInstance().getTempMediaEntity()
                    ?.setVideoTrimCuttedValue(mediaItems[0])
            } else {
                intent.putExtra("edit_clip_video_trim_start", trimStart)
                intent.putExtra("edit_clip_video_trim_end", trimEnd)
                intent.putExtra("edit_clip_trim_last_path", trimPath)
                intent.putExtra("path", mediaItems[0].getTrimPath())
                intent.putExtra("edit_clip_video_trim_duration", mediaItems[0].getDuration())
            }
            dismissLoading()
            // RESULT_CANCELED is the code EditClipTrimActivityContact turns into true, which tells
            // the caller the clip changed.
            setResult(Activity.RESULT_CANCELED, intent)
            finish()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.play_contrl -> {
                // A play press ends the tab-switch pause on progress handling and clears the
                // cut-mode locks before toggling.
                tabSwitching = false
                if (needsReset) {
                    needsReset = false
                    binding.previewView.seekTo(0)
                    setFragmentPlay(false)
                }
                if (cutLocked) {
                    cutLocked = false
                }
                // Applies a pending BooleanEvent by starting playback from the trim fragment's
                // left handle.
                if (pendingTrimSeek && trimFragment != null) {
                    pendingTrimSeek = false
                    binding.previewView.seekTo(trimFragment.getMinRange().toInt())
                }
                binding.previewView.togglePlay()
                if (binding.previewView.isPlaying()) {
                    binding.playContrl.visibility = View.INVISIBLE
                    setFragmentPlay(true)
                } else {
                    binding.playContrl.visibility = View.VISIBLE
                    setFragmentPlay(false)
                }
            }

            R.id.rl_ok -> {
                // Repeated taps are dropped so a second encode cannot start over the first.
                if (AndroidUtil2.isFastClick()) return
                when (mode) {
                    0 -> {
                        trimStart = trimFragment.getMinRange().toInt()
                        trimEnd = trimFragment.getMaxRange().toInt()
                        // The kept range must be at least 2000.
                        if (trimEnd - trimStart < 2000) {
                            ToastUtils.showToast(this, getString(R.string.cut_video_min_time))
                            return
                        }
                        if (!checkSpaceAndPrepare((trimEnd - trimStart).toLong())) return
                        trimClip(trimStart, trimEnd)
                    }

                    1 -> {
                        trimStart = cutFragment.getMinRange().toInt()
                        trimEnd = cutFragment.getMaxRange().toInt()
                        // In cut mode the kept length is what lies around the section: origin
                        // 10000 with 3000..9000 keeps 4000 and passes, with 1500..10000 keeps 1500
                        // and is rejected.
                        val trimDuration = (trimStart + mediaItems[0].getVideoOriginDuration() -
                                trimEnd).toInt()
                        DebugLog.info(
                            "EditClipTrimActivity",
                            "MODE_CUT: $trimDuration seconds"
                        )
                        if (trimDuration < 2000) {
                            ToastUtils.showToast(
                                this,
                                getString(R.string.cut_video_min_time)
                            )
                            return
                        }
                        if (!checkSpaceAndPrepare((trimEnd - trimStart).toLong())) return
                        // The duration passed is the item's current duration; for a project clip
                        // handleIntent set it to the origin duration.
                        cutClip(
                            trimStart,
                            trimEnd,
                            mediaItems[0].getDuration().toInt()
                        )
                    }
                }
            }

            // Tapping the video area only pauses; resuming needs the play button.
            R.id.rl_video -> {
                if (binding.previewView.isPlaying()) {
                    binding.previewView.pause()
                    binding.playContrl.visibility = View.VISIBLE
                }
            }

            // Playback is paused before the sheet opens because the sheet reads the current
            // position.
            R.id.time_setting -> {
                if (binding.previewView.isPlaying()) {
                    binding.previewView.pause()
                    binding.playContrl.visibility = View.VISIBLE
                    binding.playContrl.setImageResource(R.drawable.vector_preview_play)
                    cutFragment.setPlay(false)
                }
                setTimeSheet.show(supportFragmentManager, "setTime")
            }
        }
    }

    /**
     * Validates the six sheet fields, minutes, seconds and fraction for start and then end, and
     * stores the parsed range in rangeStart/rangeEnd.
     */
    fun checkTimeRange(start: Boolean, end: Boolean, time: Array<String>): Boolean {
        // Fields 01, 05, 0 give the string "01:05.0", which is parsed with the mm:ss.S pattern.
        val startTime = time[0] + ":" + time[1] + "." + time[2]
        val endTime = time[3] + ":" + time[4] + "." + time[5]
        // Subtracting the parse of "00:00.0" leaves only the offset from zero, independent of the
        // parser's base time.
        rangeStart =
            TimeUtils.parseTime(startTime, "mm:ss.S") - TimeUtils.parseTime(
                "00:00.0",
                "mm:ss.S"
            )
        rangeEnd =
            TimeUtils.parseTime(endTime, "mm:ss.S") - TimeUtils.parseTime(
                "00:00.0",
                "mm:ss.S"
            )
        // Every check rejects an end past the clip's origin duration.
        if (rangeEnd > mediaItems[0].getVideoOriginDuration()) {
            ToastUtils.showToast(
                applicationContext,
                resources.getString(R.string.time_out_of_bound_end)
            )
            return false
        }
        // When adjusting the start, the end text may not equal the current position; when
        // adjusting the end, the start text may not. On confirm, the range must span at least
        // 2000.
        if (start) {
            if (TextUtils.equals(
                    endTime, TimeUtils.formatTime(
                        binding.previewView.getCurPosition(), "mm:ss.S"
                    )
                )
            ) {
                ToastUtils.showToast(
                    applicationContext, resources.getString(R.string.start_same_as_end)
                )
                return false
            }
        } else {
            if (end) {
                if (TextUtils.equals(
                        startTime, TimeUtils.formatTime(
                            binding.previewView.getCurPosition(),
                            "mm:ss.S"
                        )
                    )
                ) {
                    ToastUtils.showToast(
                        applicationContext, resources.getString(R.string.start_same_as_end)
                    )
                    return false
                }
            } else {
                if (rangeEnd - rangeStart < 2000) {
                    ToastUtils.showToast(
                        applicationContext,
                        resources.getString(R.string.cut_video_min_time)
                    )
                    return false
                }
            }
        }
        return true
    }

    /**
     * Returns the preview's current position when the end is accepted, or -1 to tell the sheet it
     * was rejected.
     */
    override fun adjustEndTime(time: Array<String>): Long {
        val pass = checkTimeRange(false, true, time)
        return if (pass) {
            binding.previewView.getCurPosition()
        } else {
            -1L
        }
    }

    override fun adjustStartTime(time: Array<String>): Long {
        val pass = checkTimeRange(true, false, time)
        return if (pass) {
            binding.previewView.getCurPosition()
        } else {
            -1L
        }
    }

    /**
     * On success the trim handles move to the typed range and the preview stops at its start.
     */
    override fun confirmTime(time: Array<String>): Boolean {
        val pass = checkTimeRange(false, false, time)
        if (pass) {
            binding.playContrl.setImageResource(R.drawable.vector_preview_play)
            binding.playContrl.visibility = View.VISIBLE
            binding.previewView.pause()
            binding.previewView.seekTo(rangeStart.toInt())
            trimFragment.setCurrentRange(rangeStart.toInt(), rangeEnd.toInt())
            return true
        }
        return false
    }

    /**
     * Coming back shows the frame at the range start.
     */
    override fun onResume() {
        super.onResume()
        binding.previewView.seekToFrame(trimStart)
    }

    override fun onPause() {
        super.onPause()
        if (binding.previewView.isPlaying()) {
            binding.previewView.pause()
            binding.playContrl.visibility = View.VISIBLE
        }
    }

    override fun onStop() {
        super.onStop()
        if (binding != null) {
            binding.previewView.pause()
            binding.playContrl.setImageResource(R.drawable.vector_preview_play)
        }
    }

    /**
     * RESULT_OK makes the contract return false, so leaving with back reports no change.
     */
    override fun onBackPressed() {
        this.setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    fun onDismiss() {

    }

    override fun onDestroy() {
        super.onDestroy()
        mediaViewUtil.release()
        // The export manager is shared, so its loading callback built around this activity is
        // cleared here.
        MediaExportManager.getInstance().setLoadingCallback(null)
    }

    companion object

    /**
     * Launch contract: passes the clip to edit through the repository and returns true when the
     * activity finished with RESULT_CANCELED, which trimFinish sets after a completed trim or cut.
     */
    class EditClipTrimActivityContact : ActivityResultContract<MediaEntity, Boolean>() {
        override fun createIntent(context: Context, input: MediaEntity): Intent {
            run {
                // The entity travels through the repository, not the intent, which is what makes
                // handleIntent take the temporary-entity path.
                MediaDataRepository.getInstance()
                    .setTempMediaEntity(input)
                return Intent(context, EditClipTrimActivity::class.java)
            }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            if (resultCode == Activity.RESULT_CANCELED) {
                return true
            }
            return false
        }
    }
}
