/*
 * Lets the user shorten the clip sequence held in MediaDataRepository in one of three ways, chosen
 * by tab: keep a range (tab 0), delete a middle range (tab 1), or split into two files at one
 * point (tab 2). The preview view reports playback progress back here, and that callback keeps the
 * current tab's fragment cursor in sync and enforces the chosen range during playback. EventBus
 * events from the fragments set drag and seek flags that the play button reads. Export checks free
 * space, turns global millisecond positions into a clip index plus an offset, and builds cut
 * commands only for the edge clips. It hands those with the untouched clips to MediaClipper or
 * MediaExportManager. Results come back through exportListener, whose next() cleans the temp dir,
 * saves each output as a ProjectVideo and opens ExportSuccessActivity, with tabIndex deciding
 * which paths are used.
 */
package com.prisario.videoeditor.activity.videotrim

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.tabs.TabLayout
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.RateQualityType
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.entity.TrimSegment
import com.prisario.mediasdk.module.entity.VideoMediaItem
import com.prisario.mediasdk.module.ffmpeg.FFmpegMediaTool
import com.prisario.mediasdk.module.ffmpeg.SingleCmdListener
import com.prisario.mediasdk.module.ffmpeg.VideoEditManager
import com.prisario.mediasdk.module.mediacodec.BackroundTask
import com.prisario.mediasdk.module.mediacodec.FfmpegTaskType
import com.prisario.mediasdk.module.mediacodec.MediaClipper
import com.prisario.mediasdk.module.mediacodec.MediaExportManager
import com.prisario.mediasdk.module.mediacodec.OnEditorListener
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.mediasdk.view.MediaPreviewView
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.BooleanEvent
import com.prisario.videoeditor.Event.CutStateEvent
import com.prisario.videoeditor.Event.FlagEvent
import com.prisario.videoeditor.activity.ExportSuccessActivity
import com.prisario.videoeditor.activity.MainActivity
import com.prisario.videoeditor.adapter.VideoTrimViewPagerAdapter
import com.prisario.videoeditor.base.ViewBindingActivity
import com.prisario.videoeditor.databinding.ActivityVideoTrimDetailsLayoutBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.ProjectVideo
import com.prisario.videoeditor.fragment.videotrim.VideoTrimDetailsCutFragment
import com.prisario.videoeditor.fragment.videotrim.VideoTrimDetailsSpliteFragment
import com.prisario.videoeditor.fragment.videotrim.VideoTrimDetailsTrimFragment
import com.prisario.videoeditor.model.AdManager
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.LoadingConnectingCallback
import com.prisario.videoeditor.popupwindow.BaseExportPop
import com.prisario.videoeditor.popupwindow.SetTimePopup
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.DialogUtils
import com.prisario.videoeditor.utils.FileUtils
import com.prisario.videoeditor.utils.PathUtil
import com.prisario.videoeditor.utils.ProjectDataHelper
import com.prisario.videoeditor.utils.ScreenUtil
import com.prisario.videoeditor.utils.DebugLog
import com.prisario.videoeditor.utils.ViewUtils
import com.prisario.videoeditor.viewmodel.VideoTrimDetailsViewModel
import org.greenrobot.eventbus.Subscribe
import executor.BackgroundExecutor
import media.view.CollectionUtils
import media.view.BitmapLoader
import com.prisario.videoeditor.utils.TimeUtils
import photo.video.maker.music.slideshow.R
import toast.ToastUtils
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 视频裁剪页面
 * 包含三种子页面：VideoTrimDetailsTrimFragment、VideoTrimDetailsCutFragment、VideoTrimDetailsSpliteFragment
 *
 * - startIndex：起始位置所在的视频片段
 * - startOffset：起始位置相对于该片段开头的偏移，单位：毫秒
 * - endIndex：终止位置所在的视频片段
 * - endOffset：终止位置相对于该片段开头的偏移，单位：毫秒
 */
class VideoTrimDetailsActivity : ViewBindingActivity<ActivityVideoTrimDetailsLayoutBinding>(),
    MediaPreviewView.MediaPreviewCallback,
    View.OnClickListener {

    /**
     * MediaClipper of the running multi-clip export; a new one is built per export, the old one is
     * released at the start of startExport, cancelled from the export popup, and its listener is
     * cleared in onDestroy so late callbacks stop reaching this activity.
     */
    private var clipper: MediaClipper? = null
    /**
     * Obtained in onBeforeInit before initTrimRanges, which needs it to load the thumbnail strip.
     */
    private var viewModel: VideoTrimDetailsViewModel? = null
    private var pagerAdapter: VideoTrimViewPagerAdapter? = null
    /**
     * Cached supportFragmentManager; used both to remove restored fragments and to build the pager
     * adapter.
     */
    private var fragmentManager: FragmentManager? = null

    /*页面集合*/
    lateinit var fragmentList: MutableList<Fragment>

    /**
     * Aspect ratio of the first clip item of the export, recomputed on each export path before a
     * MediaConfig is built.
     */
    private var ratioType: RatioType? = null
    /**
     * Result file for tabs 0 and 1. startExport creates it, the single-clip paths may swap it for
     * a path whose extension matches the source or for the source itself, and finishExport scans,
     * measures and saves whatever it holds at the end.
     */
    private var outputPath: String? = null
    /**
     * Left and right output files of a split. They come from EditorConfigProvider.getToolNames()
     * in startExport, and splitFirstClip may replace them; finishExport reads both.
     */
    private var splitLeftPath: String? = null
    private var splitRightPath: String? = null
    /**
     * Created lazily by showExportPop and then reused for every later export of this activity.
     */
    private var exportPop: BaseExportPop? = null
    /**
     * Guards against starting a second export. It is set on the export click and cleared on every
     * exit: low space, too-short range, error, cancel, popup dismiss and resumeMultiTrim.
     */
    private var exporting: Boolean = false

    /** 是否已取消导出（取消后忽略后续反馈） */
    private var exportCancelled: Boolean = false
    /**
     * Set from BooleanEvent; when true, the next play press first seeks to the trim fragment's
     * start so playback begins inside the kept range.
     */
    private var trimSeekPending: Boolean = false
    /**
     * Set from CutStateEvent. While either handle is dragged, progress() does not skip the deleted
     * window, so the user can scrub into it; after a left drag, play restarts from 0.
     */
    private var cutLeftDragging: Boolean = false
    private var cutRightDragging: Boolean = false
    /**
     * Snapshot of MediaDataRepository.dataOperate taken in handleIntent. Every index and offset
     * computed during export refers to this list, and durations are treated as milliseconds.
     */
    private var mediaItems: List<MediaItem>? = null
    private var trimFragment: VideoTrimDetailsTrimFragment? = null
    private var cutFragment: VideoTrimDetailsCutFragment? = null
    private var splitFragment: VideoTrimDetailsSpliteFragment? = null
    /**
     * 0 = trim, 1 = cut, 2 = split; set only by the tab listener and read by progress(),
     * onFinish(), startExport() and finishExport(), so the tab shown when export finishes decides
     * which result is saved.
     */
    private var tabIndex: Int = 0
    /**
     * Trim start and end copied from the trim fragment on each tab-0 progress tick; onFinish
     * rewinds to minTrimRange.
     */
    private var minTrimRange: Long = 0L
    private var maxTrimRange: Long = 0L
    /**
     * Start and end of the window that tab 1 deletes; playback landing between them jumps to
     * rightCutMinRange.
     */
    private var leftCutMaxRange: Long = 0L
    private var rightCutMinRange: Long = 0L
    /**
     * Split point copied from the split fragment on tab-2 progress ticks.
     */
    private var splitMinRange: Long = 0L


    /**
     * Single listener passed to all three export modes. Errors go to onExportError, progress goes
     * to the popup, and completion goes to finishExport.
     */
    private val exportListener: SingleCmdListener = object : SingleCmdListener {
        override fun error(error: String) {
            onExportError(error)
        }

        override fun next() {
            // Once the user has cancelled, a completion that still arrives is dropped, so no file
            // is saved and no success screen opens.
            if (exportCancelled) return
            finishExport()
        }

        override fun onProgress(i: Int) {
            dispatchProgress(i)
        }

        override fun onInnerFinish() = Unit
    }

    override fun createBinding(): ActivityVideoTrimDetailsLayoutBinding {
        return ActivityVideoTrimDetailsLayoutBinding.inflate(layoutInflater)
    }

    /**
     * An empty repository, for example after the process was recreated, leaves nothing to edit, so
     * the screen closes.
     */
    override fun restoreProject(bundle: Bundle?) {
        if (MediaDataRepository.dataOperate.isEmpty()) {
            finish()
        }
    }

    /**
     * VIEW and SEND intents first load their shared media into the repository; after that the
     * screen needs at least one clip and at least 2000 ms in total.
     */
    override fun handleIntent(intent: Intent?) {
        if (intent != null && (intent.action == "android.intent.action.VIEW"
                    || intent.action == "android.intent.action.SEND")
        ) {
            MediaDataRepository.openByEtraMedia(this, intent)
        }
        mediaItems = MediaDataRepository.dataOperate
        // Returns before anything below reads mediaItems, which every later step dereferences with
        // !!.
        if (CollectionUtils.isEmpty(mediaItems)) {
            finish()
            return
        }
        var totalDuration = 0
        // The preview plays the whole list as one timeline, framed with the ratio of the first
        // clip.
        binding.videoTextureView.setMediaData(
            mediaItems,
            MediaConfig.Builder()
                .setRatioType(MediaDataRepository.calcRatioType(mediaItems?.get(0)))
                .build()
        )
        // Sums the same repository list as whole milliseconds, for example 1200 + 700 = 1900,
        // which is under 2000, so the toast shows and the screen closes.
        for (item in MediaDataRepository.getInstance().dataOperate) {
            totalDuration += item.duration.toInt()
        }
        // Under 2000 ms in total no range can pass the 2000 ms minimum that startExport enforces
        // for every tab.
        if (totalDuration < 2000) {
            ToastUtils.showRes(this, R.string.cut_video_min_time)
            finish()
        }
    }

    override fun onBeforeInit(bundle: Bundle?) {
        binding.videoTextureView.bindLifecycle(lifecycle)
        binding.rlVideo.setOnClickListener(this)
        binding.ivPlay.setOnClickListener(this)
        binding.rlExprot.setOnClickListener(this)
        binding.timeSetting.setOnClickListener(this)
        binding.titleBar.setup(this, getString(R.string.title_video_trim), R.drawable.vector_back)
        // A registration failure is swallowed so setup continues, but without registration the
        // three @Subscribe handlers below receive no events.
        try {
            AppBus.getInstance().register(this)
        } catch (t: Exception) {
        }
        binding.ivPlay.setImageResource(R.drawable.vector_preview_play)
        fragmentManager = supportFragmentManager
        //创建页面集合
        fragmentList = ArrayList()

        // After recreation the FragmentManager can already hold restored trim, cut or split
        // fragments. These are collected and removed so that only the new instances created below,
        // which get the texture view, stay attached.
        for (fragment in fragmentManager!!.fragments) {
            if (fragment is VideoTrimDetailsTrimFragment || fragment is VideoTrimDetailsCutFragment || fragment is VideoTrimDetailsSpliteFragment) {
                fragmentList.add(fragment)
            }
        }
        if (fragmentList.isNotEmpty()) {
            //若页面集合存在，则清空所有页面集合
            val beginTransaction = fragmentManager!!.beginTransaction()
            while (fragmentList.isNotEmpty()) {
                beginTransaction.remove(fragmentList.removeAt(0))
            }
            // commitNow applies the removals at once, before the adapter adds the new fragments
            // with the same manager.
            beginTransaction.commitNow()
        }

        //获取三个页面Fragment实例
        trimFragment = VideoTrimDetailsTrimFragment()
        cutFragment = VideoTrimDetailsCutFragment()
        splitFragment = VideoTrimDetailsSpliteFragment()
        trimFragment!!.setTextureView(binding.videoTextureView)
        cutFragment!!.setTextureView(binding.videoTextureView)
        splitFragment!!.bindHost(this, binding.videoTextureView)
        //将页面加入集合
        fragmentList.add(trimFragment!!)
        fragmentList.add(cutFragment!!)
        fragmentList.add(splitFragment!!)
        // Titles are in the same order as fragmentList, so a tab's position equals the tabIndex
        // used everywhere else.
        val array = arrayOf(
            resources.getString(R.string.trim_center),
            resources.getString(R.string.cut),
            resources.getString(R.string.splite)
        )
        //适配器，将页面、标签添加进适配器
        pagerAdapter = VideoTrimViewPagerAdapter(fragmentManager!!, fragmentList, array)
        //设置适配器
        binding.customViewPager.setAdapter(pagerAdapter)
        // A limit of 3 keeps all three fragments alive so each keeps its range when tabs change.
        // Swiping is off, so pages change only through the tab layout, whose listener below
        // updates tabIndex.
        binding.customViewPager.setOffscreenPageLimit(3)
        binding.customViewPager.setEnableScroll(false)
        val tabLayout = binding.tablayout
        tabLayout.setupWithViewPager(binding.customViewPager)

        // The preview box is as wide as the screen. It is 0.7 of the width tall in landscape and
        // square in portrait; a 2400 px wide landscape screen gives 2400 × 1680.
        if (ScreenUtil.isLandscape(this)) {
            binding.rlVideo.getLayoutParams().width = ScreenUtil.getScreenWidth(this)
            binding.rlVideo.getLayoutParams().height =
                (ScreenUtil.getScreenWidth(this) * 0.7).toInt()
        } else {
            binding.rlVideo.getLayoutParams().width = ScreenUtil.getScreenWidth(this)
            binding.rlVideo.getLayoutParams().height = ScreenUtil.getScreenWidth(this)
        }
        // The view model must exist before initTrimRanges, which asks it to load the thumbnails.
        viewModel = ViewModelProvider(this).get(VideoTrimDetailsViewModel::class.java)
        initTrimRanges()
        // Each tab change pauses and rewinds to 0 and blocks progress ticks until play is pressed
        // again, so the new tab's range logic does not act on a position left from the old tab.
        // The time setting button is shown only on the trim tab.
        binding.tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                progressBlocked = true
                binding.ivPlay.setVisibility(View.VISIBLE)
                if (tab.getPosition() == 0) {
                    tabIndex = 0
                    binding.videoTextureView.pause()
                    binding.videoTextureView.seekTo(0)
                    binding.timeSetting.setVisibility(View.VISIBLE)
                } else if (tab.getPosition() == 1) {
                    tabIndex = 1
                    binding.videoTextureView.pause()
                    binding.videoTextureView.seekTo(0)
                    binding.timeSetting.setVisibility(View.INVISIBLE)
                } else if (tab.getPosition() == 2) {
                    tabIndex = 2
                    binding.videoTextureView.pause()
                    binding.videoTextureView.seekTo(0)
                    binding.timeSetting.setVisibility(View.INVISIBLE)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        // Ties the export manager to this lifecycle; the loading callback set here is cleared
        // again in onDestroy.
        MediaExportManager.getInstance().bindLifecycle(lifecycle, this)
        MediaExportManager.getInstance()
            .setLoadingCallback(LoadingConnectingCallback(this))
        ViewUtils.disableTabLongClick(binding.tablayout)
    }

    /** 切换标签后、再次点击播放前忽略播放进度回调 */
    private var progressBlocked: Boolean = false

    /**
     * Handles the play button, export button, preview tap and time setting button.
     */
    override fun onClick(view: View) {
        when (view.id) {
            // Play clears the tick block, applies any state left by a handle drag, then toggles
            // playback and sets the button and fragment state from the resulting play state.
            R.id.iv_play -> {
                progressBlocked = false
                // After dragging the left cut handle, playback restarts from the very beginning
                // rather than from the handle position.
                if (cutLeftDragging) {
                    cutLeftDragging = false
                    binding.videoTextureView.restartFrom(0)
                    setFragmentPlaying(false)
                }
                if (cutRightDragging) cutRightDragging = false
                // After the trim handles move, playback starts at the trim start, e.g. 2000 when
                // the kept range is 2000..5000.
                if (trimSeekPending && trimFragment != null) {
                    trimSeekPending = false
                    binding.videoTextureView.seekTo(trimFragment!!.getMinRange().toInt())
                }
                binding.videoTextureView.togglePlay()
                if (binding.videoTextureView.isPlaying()) {
                    // 4 is View.INVISIBLE; the button hides while the video plays.
                    binding.ivPlay.setVisibility(4)
                    setFragmentPlaying(true)
                } else {
                    binding.ivPlay.setVisibility(View.VISIBLE)
                    setFragmentPlaying(false)
                }
            }

            // A long fast-click check plus the exporting flag let only one export start. The
            // export begins in the interstitial's callback, and exporting stays true until that
            // export ends or is rejected.
            R.id.rl_exprot -> {
                if (!AndroidUtil2.isFastClickLong() && !exporting) {
                    exporting = true
                    AdManager.showInterstitialFeatures(this) { startExport() }
                }
            }

            R.id.rl_video -> {
                if (binding.videoTextureView.isPlaying()) {
                    binding.videoTextureView.pause()
                    binding.ivPlay.setVisibility(View.VISIBLE)
                }
            }

            // Pauses playback, then opens SetTimePopup with 0, the total length, the current
            // position and the trim fragment's range. The chosen start and end move the preview to
            // the start and become the trim fragment's new range.
            R.id.time_setting -> {
                if (binding.videoTextureView.isPlaying()) {
                    binding.videoTextureView.pause()
                    binding.ivPlay.setVisibility(View.VISIBLE)
                    binding.ivPlay.setImageResource(R.drawable.vector_preview_play)
                    cutFragment!!.setPlay(false)
                }
                val timeSettingPop = SetTimePopup(
                    0,
                    binding.videoTextureView.getTotalTime().toLong(),
                    binding.videoTextureView.getCurPosition().toLong(),
                    trimFragment!!.getMinRange(),
                    trimFragment!!.getMaxRange()
                )
                timeSettingPop.setResultCallback { start: Long, end: Long ->
                    binding.ivPlay.setImageResource(R.drawable.vector_preview_play)
                    binding.ivPlay.setVisibility(View.VISIBLE)
                    binding.videoTextureView.pause()
                    binding.videoTextureView.seekTo(start.toInt())
                    trimFragment!!.setCurrentRange(start.toInt(), end.toInt())
                }
                timeSettingPop.show(supportFragmentManager, null)
            }
        }
    }


    /**
     * Stops playback whenever the screen leaves the foreground and shows the play button so the
     * user can resume it.
     */
    override fun onPause() {
        super.onPause()
        if (null != binding) {
            binding.videoTextureView.pause()
            binding.ivPlay.setVisibility(View.VISIBLE)
        }
    }

    override fun onStop() {
        super.onStop()
        if (null != binding) {
            binding.videoTextureView.pause()
            binding.ivPlay.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Unregisters from the bus and detaches the clipper and export callbacks so work still running
     * cannot call back into a destroyed activity, then releases the preview player.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppBus.getInstance().unregister(this)
        clipper?.setOnEditorListener(null)
        MediaExportManager.getInstance().setLoadingCallback(null)
        binding.videoTextureView.release()
    }

    override fun onBackPressed() {
        exportPop?.run {
            if (isShowing()) {
                startExport()
                return
            }
        }
        // When the screen was opened from an external VIEW or SEND intent, back clears the
        // repository, resets the flag and returns to MainActivity with CLEAR_TOP instead of
        // returning to the caller.
        if (MediaDataRepository.getInstance().openEtra) {
            MediaDataRepository.clearData()
            MediaDataRepository.getInstance().openEtra = false
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            this.startActivity(intent)
            finish()
        } else super.onBackPressed()
    }

    /**
     * No action is taken when playback starts.
     */
    override fun start() = Unit

    /**
     * End of playback. The trim tab rewinds to the trim start, the other tabs rewind to 0, and the
     * UI returns to the paused state on the main thread.
     */
    override fun onFinish() {
        runOnUiThread {
                binding.videoTextureView.pause()
                if (tabIndex == 0){
                binding.videoTextureView.resetTo(minTrimRange.toInt())
                }else{
                    binding.videoTextureView.reset()
                }
                binding.ivPlay.setVisibility(View.VISIBLE)
                setFragmentPlaying(false)
        }

    }

    /**
     * Playback position callback in milliseconds. It is ignored after a tab change until play is
     * pressed, and otherwise handled on the main thread by the current tab's rules.
     */
    override fun progress(i: Int) {
        if (progressBlocked) return
        runOnUiThread {
            when (tabIndex) {
                0 -> {
                    minTrimRange = trimFragment!!.getMinRange()
                    maxTrimRange = trimFragment!!.getMaxRange()
                    DebugLog.debug(
                        "progress",
                        "minTrimRange==" + minTrimRange + ", maxTrimRange=" + maxTrimRange + "position===" + i
                    )
                    // A trim end of 0 means the trim fragment has no range yet, so the tick is
                    // ignored.
                    if (maxTrimRange == 0L) return@runOnUiThread
                    // Positions before the trim start leave the fragment cursor where it is.
                    if (i < minTrimRange) return@runOnUiThread
                    // Passing the trim end while playing rewinds to the start; with a range of
                    // 2000..5000, a tick at 5100 calls resetTo(2000). The fragment cursor is still
                    // moved to the tick position.
                    if (i > maxTrimRange && binding.videoTextureView.isPlaying()) {
                        binding.videoTextureView.resetTo(minTrimRange.toInt())
                        binding.ivPlay.setVisibility(View.VISIBLE)
                    }
                    trimFragment!!.seekTo(i)
                }

                // Deleted-window skip. With a window of 3000..6000, a tick at 3050 seeks to 6000
                // and resumes, so the preview plays as the exported file will. Ticks are not
                // skipped while a handle is dragged.
                1 -> {
                    leftCutMaxRange = cutFragment!!.getMinRange()
                    rightCutMinRange = cutFragment!!.getMaxRange()
                    DebugLog.debug(
                        "progress",
                        "leftCutMaxRange===" + leftCutMaxRange + ", rightCutMinRange==" + rightCutMinRange + ", position==" + i
                    )
                    // 播放到被删除的区间时跳到区间之后继续播放
                    if (!cutLeftDragging && !cutRightDragging && i >= leftCutMaxRange && i < rightCutMinRange) {
                        binding.videoTextureView.seekTo(rightCutMinRange.toInt())
                        binding.videoTextureView.resume()
                    }
                    cutFragment!!.seekTo(i)
                }

                // The split tab only mirrors the position on its fragment; the split point is read
                // from it on each tick.
                2 -> {
                    DebugLog.debug("split-progress", "progress===" + i + ", splitMinRange==" + splitMinRange)
                    splitMinRange = splitFragment!!.getMinRange()
                    splitFragment!!.seekTo(i)
                }
            }
        }
    }

    override fun onPreviewPaused() = Unit

    /**
     * FlagEvent from a fragment shows or hides the play button.
     */
    @Subscribe
    fun TrimEvent(trimEvent: FlagEvent) {
        setPlayButtonVisible(trimEvent.getFlag())
    }

    /**
     * CutStateEvent reports which cut handle is being dragged; onClick and progress() read both
     * flags.
     */
    @Subscribe
    fun CutEvent(cutEvent: CutStateEvent) {
        cutLeftDragging = cutEvent.isLeftDragging()
        cutRightDragging = cutEvent.isRightDragging()
    }

    /**
     * BooleanEvent marks that the next play press must first seek to the trim start.
     */
    @Subscribe
    fun TrimEvent(trimEvent: BooleanEvent) {
        trimSeekPending = trimEvent.getEnabled()
    }


    fun setPlayButtonVisible(visible: Boolean) {
        binding.ivPlay.setVisibility(if (visible) View.VISIBLE else View.INVISIBLE)
    }

    /***
     * 视频开始执行导出项目
     * 根据选项对不同的裁剪类型、方式进行视频编辑
     */
    private fun startExport() {
        // Attaches the export manager to this activity before any task is queued.
        MediaExportManager.getInstance().attach(this)

        /*获取剩余空间*/
        val freeSpace = AndroidUtil2.getExternalFreeSpace()
        /*导出大小*/
        var exportSize = 0L
        //累加各片段的文件大小，有片段大小未知时按码率估算
        for (item in mediaItems!!) {
            // Every item must be a VideoMediaItem; the cast throws for any other type.
            val v = item as VideoMediaItem
            exportSize+=v.size
            // One clip with unknown size (0) makes the sum meaningless, so the total is dropped
            // and estimated below instead.
            if(v.size==0L){
                exportSize = 0
                break
            }
        }
        // Estimate from the 720p medium rate: rate × total milliseconds / 8000, e.g. 2,000,000 ×
        // 60,000 / 8000 = 15,000,000.
        if (exportSize==0L) {
            val calcRateQuality = RateQualityType._720p_.mediumRate
            val bigDecimal1 = BigDecimal(calcRateQuality)
            val bigDecimal2 = BigDecimal(binding.videoTextureView.getTotalTime())
            exportSize = bigDecimal1.multiply(bigDecimal2).divide(BigDecimal(8000)).toLong()
        }

        // 磁盘空间不足
        if (exportSize > freeSpace) {
            val dialog = DialogUtils.newCommonDialog(this)
            dialog.setMessage(getString(R.string.memory_no_enough))
            dialog.setPositiveButton(
                R.string.ok
            ) { dialog3, which ->
                dialog3.dismiss()
            }
            dialog.show()
            exporting = false
            return
        }
        // Trim paths get the source extension for the duration of the export; resumeMultiTrim
        // removes it again after finish, error or cancel.
        fixTrimPaths()
        // Releases any clipper left from an earlier export before a new one may be created.
        clipper?.release()
        binding.videoTextureView.pause()
        binding.ivPlay.setVisibility(View.VISIBLE)
        // A new output file is used for every export, so earlier results are not overwritten.
        outputPath = PathUtil.createOutputPath()
        when (tabIndex) {
            // The kept span must be at least 2000 ms, e.g. 1000..3500 gives 2500 and exports,
            // while 1000..2500 is rejected.
            0 -> { /*首尾删段*/
                val range = trimFragment!!.getMaxRange() - trimFragment!!.getMinRange()
                if (range < 2000) {
                    ToastUtils.show(this, getString(R.string.cut_video_min_time))
                    exporting = false
                    return
                }
                ratioType = MediaDataRepository.calcRatioType(mediaItems!![0])
                // The progress popup is shown before the commands start so the first progress
                // values have a target.
                showExportPop()
                DebugLog.debug(
                    "cutMultiVideo",
                    "start===" + trimFragment!!.getMinRange() + ", end===" + trimFragment!!.getMaxRange()
                )
                trimRangeAcrossClips(
                    outputPath,
                    trimFragment!!.getMinRange().toInt(),
                    trimFragment!!.getMaxRange().toInt(),
                    exportListener
                )
            }

            // Length left after deleting min..max from the whole video, total + min − max; with
            // total 10000, deleting 3000..9000 leaves 4000, while deleting 1000..9500 leaves 1500
            // and is rejected.
            1 -> { /*中部删段*/
                val range = binding.videoTextureView.getTotalTime() + cutFragment!!.getMinRange()
                val range2 = range - cutFragment!!.getMaxRange()
                if (range2 < 2000) {
                    ToastUtils.show(this, getString(R.string.cut_video_min_time))
                    exporting = false
                    return
                }
                val fileName = outputPath
                val f = cutFragment!!.getMinRange().toInt()
                val i = cutFragment!!.getMaxRange().toInt()
                cutRangeAcrossClips(fileName, f, i, exportListener)
            }

            // Both halves must be at least 2000 ms; with total 5000, a split at 2500 passes, and a
            // split at 1500 is rejected.
            2 -> { /*切割*/
                val rangeFront = splitFragment!!.getMinRange()
                val videoTotalTime = binding.videoTextureView.getTotalTime().toLong()
                val rangeEnd = videoTotalTime - rangeFront
                if (rangeFront < 2000 || rangeEnd < 2000) {
                    ToastUtils.show(this, getString(R.string.cut_video_min_time))
                    exporting = false
                    return
                }
                // The first name is used for the left part and the second for the right part.
                val name = EditorConfigProvider.getToolNames()
                splitLeftPath = name[0]
                splitRightPath = name[1]
                exportSplitClips(splitLeftPath, splitRightPath, splitFragment!!.getMinRange().toInt(), exportListener)
            }
        }
    }

    /**
     * Progress is dropped while no popup exists; otherwise it is posted to the main thread because
     * export callbacks may arrive on other threads.
     */
    private fun dispatchProgress(progress: Int) {
        exportPop ?: return
        runOnUiThread { exportPop!!.onChanged(progress) }
    }

    /**
     * Restores trim paths and the exporting flag, then shows the message and closes the popup on
     * the main thread.
     */
    private fun onExportError(message: String) {
        resumeMultiTrim()
        runOnUiThread {
            ToastUtils.show(this, message)
            exportPop?.dismiss()
        }
    }

    /**
     * Deletes the temp directory of intermediate cut pieces and restores trim paths, then
     * registers each output with the media scanner and saves it as a project. It opens the success
     * screen with the extras that match the current tab.
     */
    private fun finishExport() {
        FileUtils.deleteFile(PathUtil.getTempDir())
        PathUtil.getTempDir()
        resumeMultiTrim()
        when (tabIndex) {
            0 -> {
                FileUtils.scanFile(applicationContext, outputPath)
                val path = outputPath
                // The duration is read back from the written file; Integer.parseInt throws if the
                // returned string is not a whole number.
                val duration = FileUtils.getVideoDuration(path)
                saveProjectVideo(path, Integer.parseInt(duration))
                runOnUiThread {
                    exportPop?.dismiss()
                    val intent = Intent(this, ExportSuccessActivity::class.java)
                    intent.putExtra("cut_path", outputPath)
                    intent.putExtra("is_cut", true)
                    intent.putExtra("is_splite", false)
                    startActivity(intent)
                }
            }

            1 -> {
                FileUtils.scanFile(applicationContext, outputPath)
                val path = outputPath
                val duration = FileUtils.getVideoDuration(path)
                saveProjectVideo(path, Integer.parseInt(duration))
                runOnUiThread {
                    exportPop?.dismiss()
                    val intent = Intent(this, ExportSuccessActivity::class.java)
                    intent.putExtra("cut_path", outputPath)
                    intent.putExtra("is_cut", true)
                    intent.putExtra("is_splite", false)
                    startActivity(intent)
                }
            }

            // A split yields two files; both are scanned and saved, and both paths are passed on.
            2 -> {
                FileUtils.scanFile(applicationContext, splitLeftPath)
                FileUtils.scanFile(applicationContext, splitRightPath)
                val path = splitLeftPath
                val duration0 = FileUtils.getVideoDuration(path)
                saveProjectVideo(path, Integer.parseInt(duration0))
                val path1 = splitRightPath
                val duration1 = FileUtils.getVideoDuration(path1)
                saveProjectVideo(path1, Integer.parseInt(duration1))
                runOnUiThread {
                    exportPop?.dismiss()
                    val intent = Intent(this, ExportSuccessActivity::class.java)
                    intent.putExtra("splite_left_path", splitLeftPath)
                    intent.putExtra("splite_right_path", splitRightPath)
                    intent.putExtra("is_splite", true)
                    intent.putExtra("is_cut", false)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Each export clears exportCancelled. The popup's cancel action stops the clipper and any
     * FFmpeg task, restores trim paths, drops the task callback and deletes temp files. It then
     * sets exportCancelled so a completion still in flight is ignored.
     */
    private fun showExportPop() {
        exportCancelled = false
        if (exportPop == null) {
            exportPop =
                EditorConfigProvider.createExportPopup(this, null, View.OnClickListener {
                    if (AndroidUtil2.isFastClickLong()) return@OnClickListener
                    exporting = false
                    clipper?.run {
                        cancel()
                        resumeMultiTrim()
                        MediaExportManager.getInstance()
                            .setTaskCallback(null)
                        FileUtils.deleteFile(PathUtil.getTempDir())
                        PathUtil.getTempDir()
                    }
                    FFmpegMediaTool.cancelTask()
                    exportCancelled = true
                })
        }
        // Dismissing the popup by any route clears the exporting flag.
        exportPop!!.show(binding.customViewPager) {
            exporting = false
        }
    }

    /**
     * Only the fragment of the current tab is told the play state.
     */
    private fun setFragmentPlaying(playing: Boolean) {
        when (tabIndex) {
            0 -> trimFragment!!.setPlay(playing)
            1 -> cutFragment!!.setPlay(playing)
            2 -> splitFragment!!.setPlay(playing)
        }
    }

    /***
     * 设置预览回调、加载缩略图并初始化各页面的时间范围
     */
    private fun initTrimRanges() {
        // Registers this activity for preview callbacks, starts the thumbnail load over the full
        // length, and gives each fragment the full 0..total window. It needs mediaItems from
        // handleIntent and the fragments from onBeforeInit.
        binding.videoTextureView.setMediaPreviewCallback(this)
        DebugLog.debug("VideoTrimDetailsActivity", "getVideoTrimFrame")
        viewModel!!.loadBitmaps(mediaItems!!, binding.videoTextureView.getTotalTime())
        trimFragment!!.setRange(0, binding.videoTextureView.getTotalTime().toInt(), binding.videoTextureView.getTotalTime().toInt())
        cutFragment!!.setTimeWindow(0, binding.videoTextureView.getTotalTime().toLong())
        splitFragment!!.setTimeRange(0, binding.videoTextureView.getTotalTime().toLong())
    }

    /**
     * Records an exported file with create and update time both set to now and the name taken from
     * its path.
     */
    private fun saveProjectVideo(path: String?, duration: Int) {
        val projectVideo = ProjectVideo()
        projectVideo.setDuration(duration.toLong())
        projectVideo.setCreateTime(Date())
        projectVideo.setUpdateTime(Date())
        projectVideo.setPath(path)
        projectVideo.setName(FileUtils.getFileName(path))
        ProjectDataHelper.insertProjectVideo(projectVideo)
    }

    /**
     * 为不含原视频后缀的裁剪路径补上原视频后缀
     */
    private fun fixTrimPaths() {
        // The extension is taken from the last dot of the source path, e.g. ".mov" from
        // "clip.mov", and appended to a valid trim path that lacks it. The source path must
        // contain a dot, because substring(-1) throws.
        for (mi in mediaItems!!) {
            val ext = mi.path.substring(mi.path.lastIndexOf("."))
            if (BitmapLoader.isPathValid(mi.trimPath) && !mi.trimPath.contains(ext)) {
                mi.trimPath = BitmapLoader.appendSuffix(mi.trimPath, ext)
            }
        }
    }

    /**
     * 在后台还原含原视频后缀的裁剪路径
     */
    private fun resumeMultiTrim() {
        // Clears exporting, then strips the extension again from every trim path that contains it;
        // the strip runs on a background executor, so the paths change after this method returns.
        exporting = false
        DebugLog.warn("VideoTrimDetailsActivity", "multiTrimResume:")
        for (mi in mediaItems!!) {
            run {
                // Items without a trim path are skipped; return@run leaves only this item's block,
                // and the loop goes on.
                if (mi.trimPath == null) {
                    return@run
                }
                val ext = mi.path.substring(mi.path.lastIndexOf("."))
                if (mi.trimPath.contains(ext)) {
                    BackgroundExecutor.getInstance().execute {
                        mi.trimPath =
                            BitmapLoader.restoreSuffix(mi.trimPath)
                    }
                }
            }
        }
    }

    /**
     * 保留 start 到 end 之间的内容（可跨多个片段）
     */
    fun trimRangeAcrossClips(fileName: String?, start: Int, end: Int, listener: SingleCmdListener?) {
        // start and end are positions in milliseconds on the joined timeline, and at least 1000 ms
        // must be kept.
        if (end >= start && end - start >= 1000) { //裁剪时长至少1秒
            val duration = end - start
            // A single clip needs no joining, so one accurate cut is made directly.
            if (mediaItems!!.size == 1) {
                /*单个视频直接精确裁剪*/
                cutSingleClipStart(fileName!!, start, end, duration, listener)
                return
            }

            /*start*/
            var ttl = 0
            var startIndex = 0 //起始位置所在的视频片段
            var startOffset = 0 //相对于片段的起始位置偏移的时长，单位：毫秒
            for (i in mediaItems!!.indices) {
                ttl += mediaItems!![i].duration.toInt()
                if (ttl > start) {
                    startIndex = i
                    startOffset = start - (ttl - mediaItems!![i].duration.toInt())
                    break
                }
            }
            /*end*/
            var endTtl = 0
            var endIndex = 0 //终点位置所在的视频片段
            var endOffset = 0  //相对于片段起始偏移
            for (i in mediaItems!!.indices) {
                endTtl += mediaItems!![i].duration.toInt()
                if (endTtl >= end) {
                    endIndex = i
                    endOffset = end - (endTtl - mediaItems!![i].duration.toInt())
                    break
                }
            }

            val manyCmds: MutableList<Array<String>> = ArrayList()
            val tmpPathList: MutableList<String> = ArrayList()
            val globalSegments: MutableList<TrimSegment> = ArrayList()
            val durationMap: MutableMap<String, Int> = HashMap()
            DebugLog.info("TrimDetailsActivity", "startIndex:${startIndex},startOffset${startOffset},endIndex:${endIndex},endOffset:${endOffset}")

            // Both ends lie in one clip, so one accurate cut is made from startOffset for
            // endOffset − startOffset. With clips 3000 and 4000 and range 3500..6000, that is clip
            // 1 from 500 for 2500 ms.
            if (startIndex == endIndex) {
                outputPath = PathUtil.matchExtension((mediaItems!![startIndex] as VideoMediaItem).finalPath, fileName)
                // For a size that isBitmapLoader.isSizeSupported rejects, the width is passed
                // rounded up to even, e.g. 1079 becomes 1080; otherwise 0 is passed.
                val evenWidth = if (!BitmapLoader.isSizeSupported(mediaItems!![startIndex].width, mediaItems!![startIndex].height)) {
                    if (mediaItems!![startIndex].width % 2 == 0) mediaItems!![startIndex].width else mediaItems!![startIndex].width + 1
                } else 0
                val cmd = VideoEditManager.cutVideoAccurate((mediaItems!![startIndex] as VideoMediaItem).finalPath, outputPath, TimeUtils.format(startOffset.toFloat()), listener, endOffset - startOffset, evenWidth, false)
                MediaExportManager.getInstance().executeTask(BackroundTask(cmd, FfmpegTaskType.COMMON_TASK), duration, object : OnEditorListener {
                    override fun onStart() = Unit
                    override fun onProgress(percent: Float) = Unit
                    override fun onError(msg: String) = Unit

                    override fun onFinish() {
                        listener?.onNext()
                        listener?.onStop(0)
                    }
                })
                DebugLog.info("TrimDetailsActivity", "just one")
            } else {
                // Builds the clip list from startIndex to endIndex in order. Edge clips are
                // replaced by cut temp pieces, and middle clips are used whole.
                val clipItems: MutableList<MediaItem> = ArrayList()
                for (index in startIndex..endIndex) {
                    var tempPath = "${PathUtil.getTempDir()}${index}.mp4"
                    if (index == startIndex) {
                        // A start offset of 100 ms or less keeps the whole first clip, e.g. an
                        // offset of 80 is ignored.
                        if (startOffset > 100) {
                            // Temp pieces are named by clip index in the temp dir; a non-mp4
                            // source gets a temp name with the source's extension.
                            if (!(mediaItems!![index] as VideoMediaItem).finalPath.endsWith(".mp4")) {
                                tempPath = PathUtil.matchExtension((mediaItems!![index] as VideoMediaItem).finalPath, tempPath)
                            }
                            tmpPathList.add(tempPath)
                            val evenWidth = if (!BitmapLoader.isSizeSupported(mediaItems!![index].width, mediaItems!![index].height)) {
                                if (mediaItems!![index].width % 2 == 0) mediaItems!![index].width else mediaItems!![index].width + 1
                            } else 0
                            // Keeps the first clip from startOffset to its end, which is duration
                            // − startOffset long.
                            val cmd = VideoEditManager.cutVideoFrom((mediaItems!![index] as VideoMediaItem).finalPath, tempPath, TimeUtils.format(startOffset.toFloat()), mediaItems!![index].duration.toInt(), null, false, evenWidth)
                            manyCmds.add(cmd)
                            globalSegments.add(TrimSegment(tempPath, mediaItems!![index].duration.toInt() - startOffset))
                            durationMap[tempPath] = mediaItems!![index].duration.toInt() - startOffset
                            // A clone carries the temp piece path, so the shared repository item
                            // stays unchanged.
                            val newItem = mediaItems!![index].clone() as VideoMediaItem
                            newItem.setmutiTrimPath(tempPath)
                            clipItems.add(newItem)
                        } else {
                            tmpPathList.add((mediaItems!![index] as VideoMediaItem).finalPath)
                            durationMap[(mediaItems!![index] as VideoMediaItem).finalPath] = mediaItems!![index].duration.toInt()
                            clipItems.add(mediaItems!![index])
                        }
                    }
                    if (index > startIndex && index < endIndex) {
                        tmpPathList.add((mediaItems!![index] as VideoMediaItem).finalPath)
                        durationMap[(mediaItems!![index] as VideoMediaItem).finalPath] = mediaItems!![index].duration.toInt()
                        clipItems.add(mediaItems!![index])
                    }
                    if (index == endIndex) {
                        // If 100 ms or less remains after the end offset, the whole last clip is
                        // kept; with a duration of 4000 and an end offset of 3950, the 50 ms tail
                        // is not cut away.
                        if (mediaItems!![endIndex].duration - endOffset > 100) {
                            if (!(mediaItems!![index] as VideoMediaItem).finalPath.endsWith(".mp4")) {
                                tempPath = PathUtil.matchExtension((mediaItems!![index] as VideoMediaItem).finalPath, tempPath)
                            }
                            tmpPathList.add(tempPath)
                            val evenWidth = if (!BitmapLoader.isSizeSupported(mediaItems!![index].width, mediaItems!![index].height)) {
                                if (mediaItems!![index].width % 2 == 0) mediaItems!![index].width else mediaItems!![index].width + 1
                            } else 0
                            // Keeps the last clip from its start up to endOffset.
                            val cmd = VideoEditManager.cutVideoTo((mediaItems!![index] as VideoMediaItem).finalPath, tempPath, TimeUtils.format(endOffset.toFloat()), mediaItems!![endIndex].duration.toInt(), null, false, evenWidth)
                            manyCmds.add(cmd)
                            globalSegments.add(TrimSegment(tempPath, endOffset))
                            durationMap[tempPath] = endOffset
                            val newItem = mediaItems!![index].clone() as VideoMediaItem
                            newItem.setmutiTrimPath(tempPath)
                            clipItems.add(newItem)
                        } else {
                            tmpPathList.add((mediaItems!![index] as VideoMediaItem).finalPath)
                            durationMap[(mediaItems!![index] as VideoMediaItem).finalPath] = mediaItems!![index].duration.toInt()
                            clipItems.add(mediaItems!![index])
                        }
                    }
                }
                if (clipItems.size == 0) {
                    ToastUtils.show(this, getString(R.string.cut_video_min_time))
                    return
                }
                // The clipper is told the kept duration and the first kept item's ratio.
                val config =
                    MediaConfig.Builder()
                        .setDuration(duration)
                        .setRatioType(MediaDataRepository.calcRatioType(clipItems[0]))
                        .build()
                clipper = MediaClipper(config)

                clipper!!.setOnEditorListener(object : OnEditorListener {
                    override fun onProgress(percent: Float) {
                        listener?.onProgress(percent.toInt())
                    }

                    override fun onError(msg: String) = Unit
                    override fun onStart() = Unit

                    override fun onFinish() {
                        listener?.onNext()
                        listener?.onStop(0)
                    }
                })

                // The commands produce the temp pieces that the cloned items point to; the clipper
                // then joins all items into fileName.
                clipper!!.start(this, manyCmds, clipItems, fileName)
            }
        } else {
            // startExport already requires 2000 ms, so the short-span case is reached only by
            // direct callers. There, end < start reports an error, and a short forward span
            // returns without any callback.
            if (end < start) {
                listener!!.error(getString(R.string.start_more_than_end))
            }
        }
    }

    /***
     * 多视频片段拆分方式剪切文件
     * - startIndex：起始位置所在的视频片段
     * - startOffset：起始位置相对于该片段开头的偏移，单位：毫秒
     */
    fun exportSplitClips(fileNameLeft: String?, fileNameRight: String?, startTime: Int, listener: SingleCmdListener?) {
        // Total length of all clips, used for the single-clip split and for weighting progress
        // between the two halves.
        var totalDuration: Long = 0
        for (i in mediaItems!!.indices) {
            val duration = mediaItems!![i].duration
            totalDuration += duration
        }

        // One clip is split by splitFirstClip instead of being partitioned.
        if (mediaItems!!.size == 1) {
            splitFirstClip(fileNameLeft, fileNameRight, startTime, totalDuration.toInt(), listener)
            return
        }

        // Finds the clip holding the split point with the same strict > rule as the trim search;
        // with clips 3000 and 4000, a split at 4500 gives index 1 and offset 1500.
        var ttl = 0
        var startIndex = 0
        var startOffset = 0
        run {
            var i = 0
            val n = mediaItems!!.size
            while (i < n) {
                ttl += mediaItems!![i].duration.toInt()
                if (ttl > startTime) {
                    startIndex = i
                    startOffset = (startTime - (ttl - mediaItems!![i].duration)).toInt()
                    break
                }
                i++
            }
        }

        // 准备容器存储合并导出参数
        val cmds: MutableList<Array<String>> = ArrayList()
        val clips: MutableList<MediaItem> = CopyOnWriteArrayList()
        val gap: MutableList<MediaItem> = CopyOnWriteArrayList()
        // Fills clips with the left half's items, gap with the right half's items, and cmds with
        // the cut commands for both pieces of the split clip.
        partitionClips(startIndex, startOffset, clips, gap, cmds)

        ratioType = MediaDataRepository.calcRatioType(clips[0])
        val config =
            MediaConfig.Builder()
                .setDuration(startTime)
                .setRatioType(ratioType)
                .build()
        clipper = MediaClipper(config)
        showExportPop()

        // Progress is weighted by share of length. With total 10000 and a split at 4000, left
        // progress of 50 shows as 20, and right progress of 50 shows as 40 + 30 = 70.
        val firstDuration = startTime / totalDuration.toFloat()
        val progressOffset = (firstDuration * 100).toInt()
        val rightWeight = (totalDuration - startTime) / totalDuration.toFloat()
        val rightClipListener = object : OnEditorListener {
            override fun onStart() = Unit

            override fun onProgress(percent: Float) {
                listener?.onProgress(progressOffset + (percent * rightWeight).toInt())
            }

            override fun onError(msg: String) = Unit

            override fun onFinish() {
                listener?.onNext()
                listener?.onStop(0)
            }
        }

        val leftClipListener = object : OnEditorListener {
            override fun onStart() = Unit

            override fun onProgress(percent: Float) {
                listener?.onProgress((percent * firstDuration).toInt())
            }

            override fun onError(msg: String) = Unit

            // The left clipper has already run the right piece's cut command, so the right half is
            // joined with no further commands, using a new clipper sized to the summed gap
            // duration.
            override fun onFinish() {
                // 左段导出完成后继续导出右段
                val rightConfig = MediaConfig.Builder()
                    .setDuration(gap.sumOf { it.duration }.toInt())
                    .setRatioType(MediaDataRepository.calcRatioType(gap[0]))
                    .build()
                clipper = MediaClipper(rightConfig)
                clipper!!.setOnEditorListener(rightClipListener)
                clipper!!.start(this@VideoTrimDetailsActivity, ArrayList<Array<String>>(), gap, fileNameRight)
            }
        }

        // The left half is exported first; the right half starts only from the left listener's
        // onFinish.
        clipper!!.setOnEditorListener(leftClipListener)
        clipper!!.start(this, cmds, clips, fileNameLeft)
    }

    /***
     * 把视频按照拆分点拆分成两段
     */
    private fun partitionClips(startIndex: Int, startOffset: Int, clips: MutableList<MediaItem>, gap: MutableList<MediaItem>, cmds: MutableList<Array<String>>) {
        // Clips before the split clip go left and clips after it go right. The split clip moves
        // whole to the right when the split is under 500 ms into it, moves whole to the left when
        // under 500 ms remain, and is otherwise cut into two temp pieces. With a 6000 ms clip,
        // offset 300 sends it right, and offset 5700 sends it left.
        for (i in mediaItems!!.indices) {
            if (i < startIndex) {
                clips.add(mediaItems!![i])
            } else if (i == startIndex) {
                if (startOffset < 500) {
                    gap.add(mediaItems!![i])
                } else if ((mediaItems!![i].duration - startOffset) < 500) {
                    clips.add(mediaItems!![i])
                } else {

                    /***
                     * 左段
                     */
                    var leftTempPath = "${PathUtil.getTempDir()}${i}_left.mp4"
                    if (!(mediaItems!![i] as VideoMediaItem).finalPath.endsWith(".mp4")) {
                        leftTempPath = PathUtil.matchExtension((mediaItems!![i] as VideoMediaItem).finalPath, leftTempPath)
                    }
                    val evenWidth = if (!BitmapLoader.isSizeSupported(mediaItems!![i].width, mediaItems!![i].height)) {
                        if (mediaItems!![i].width % 2 == 0) mediaItems!![i].width else mediaItems!![i].width + 1
                    } else 0

                    // The left piece holds the first startOffset ms of the split clip.
                    val leftCmd = VideoEditManager.cutVideoToCopy((mediaItems!![i] as VideoMediaItem).finalPath, leftTempPath, TimeUtils.format(startOffset.toFloat()), startOffset, null, false, evenWidth)
                    cmds.add(leftCmd)

                    val leftItem = mediaItems!![i].clone() as VideoMediaItem
                    leftItem.setmutiTrimPath(leftTempPath)
                    clips.add(leftItem)

                    /***
                     * 右段
                     */
                    var rightTempPath = "${PathUtil.getTempDir()}${i}_right.mp4"
                    if (!(mediaItems!![i] as VideoMediaItem).finalPath.endsWith(".mp4")) {
                        rightTempPath = PathUtil.matchExtension((mediaItems!![i] as VideoMediaItem).finalPath, rightTempPath)
                    }
                    val evenWidth1 = if (!BitmapLoader.isSizeSupported(mediaItems!![i].width, mediaItems!![i].height)) {
                        if (mediaItems!![i].width % 2 == 0) mediaItems!![i].width else mediaItems!![i].width + 1
                    } else 0

                    // The right piece starts at startOffset and runs for duration − startOffset.
                    val rightCmd = VideoEditManager.cutVideoFrom((mediaItems!![i] as VideoMediaItem).finalPath, rightTempPath, TimeUtils.format(startOffset.toFloat()), (mediaItems!![i].duration.toInt() - startOffset), null, false, evenWidth1)
                    cmds.add(rightCmd)

                    val rightItem = mediaItems!![i].clone() as VideoMediaItem
                    rightItem.setmutiTrimPath(rightTempPath)
                    gap.add(rightItem)
                }
            } else {
                gap.add(mediaItems!![i])
            }
        }
    }

    /***
     * 删除 start 到 end 之间的内容（可跨多个片段）
     */
    fun cutRangeAcrossClips(fileName: String?, start: Int, end: Int, listener: SingleCmdListener?) {
        // A reversed range is reported as an error through the listener before any work is done.
        if (end < start) {
            listener!!.error(getString(R.string.start_more_than_end))
            return
        }
        var total = 0
        for (clip in mediaItems!!) {
            total += clip.duration.toInt()
        }
        // A single clip is handled by cutSingleClipMiddle with its own thresholds.
        if (mediaItems!!.size == 1) {
            cutSingleClipMiddle(fileName, start, end, total, listener)
            return
        }

        val firstTarget = start
        var ttl = 0
        var firstIndex = 0
        var firstOffset = 0

        // Uses the same boundary rules as trimRangeAcrossClips: the start uses a strict >, and the
        // end uses >=.
        for (count in mediaItems!!.indices) {
            ttl += mediaItems!![count].duration.toInt()
            if (ttl > firstTarget) {
                firstIndex = count
                firstOffset = firstTarget - (ttl - mediaItems!![count].duration.toInt())
                break
            }
        }

        val lastTarget = end
        var lastTtl = 0
        var lastOffset = 0
        var lastIndex = 0

        for (count in mediaItems!!.indices) {
            lastTtl += mediaItems!![count].duration.toInt()
            if (lastTtl >= lastTarget) {
                lastIndex = count
                lastOffset = lastTarget - (lastTtl - mediaItems!![count].duration.toInt())
                break
            }
        }

        // This is the remaining duration, start plus what follows end. Example: a clip of 3000 ms
        // followed by one of 4000 ms, with start 2000 and end 5000. Then total is 7000, so
        // openTime is 7000 - 5000 + 2000 = 4000.
        val openTime = total - lastTarget + firstTarget
        DebugLog.info("TrimDetailsActivity", "startIndex:${firstIndex},startOffset${firstOffset},endIndex:${lastIndex},endOffset:${lastOffset}")

        val cmds: MutableList<Array<String>> = ArrayList()
        val indexesPath: MutableList<String> = ArrayList()
        val indexList: MutableList<Int> = ArrayList()
        val clips: MutableList<MediaItem> = ArrayList()
        val segment: MutableList<TrimSegment> = ArrayList()

        // Clips wholly outside firstIndex..lastIndex are kept whole, and clips wholly inside are
        // dropped. The first clip keeps its head if firstOffset is at least 500, and the last clip
        // keeps its tail if at least 500 ms remain. With clips 3000, 4000 and 5000 and deletion
        // 2000..8000, this keeps the 2000 ms head of clip 0 and the 4000 ms tail of clip 2 and
        // drops clip 1.
        for (index in mediaItems!!.indices) {
            if (index < firstIndex || index > lastIndex) {
                indexesPath.add((mediaItems!![index] as VideoMediaItem).finalPath)
                indexList.add(index)
                clips.add(mediaItems!![index])
            }
            if (index == firstIndex && firstOffset >= 500) {
                var toTempPath = "${PathUtil.getTempDir()}${index}to.mp4"
                if (!(mediaItems!![index] as VideoMediaItem).finalPath.endsWith(".mp4")) {
                    toTempPath = PathUtil.matchExtension((mediaItems!![index] as VideoMediaItem).finalPath, toTempPath)
                }
                indexesPath.add(toTempPath)
                indexList.add(index)
                val evenWidth = if (!BitmapLoader.isSizeSupported(mediaItems!![index].width, mediaItems!![index].height)) {
                    if (mediaItems!![index].width % 2 == 0) mediaItems!![index].width else mediaItems!![index].width + 1
                } else 0
                // The head piece runs from the clip start to firstOffset.
                val toCmd = VideoEditManager.cutVideoTo((mediaItems!![index] as VideoMediaItem).finalPath, toTempPath, TimeUtils.format(firstOffset.toFloat()), mediaItems!![index].duration.toInt(), null, false, evenWidth)
                cmds.add(toCmd)
                segment.add(TrimSegment(firstOffset))

                val curItem = mediaItems!![index].clone() as VideoMediaItem
                curItem.setmutiTrimPath(toTempPath)
                clips.add(curItem)
            }
            if (index == lastIndex && (mediaItems!![index].duration - lastOffset) >= 500) {
                var fromTempPath = "${PathUtil.getTempDir()}${index}from.mp4"
                if (!(mediaItems!![index] as VideoMediaItem).finalPath.endsWith(".mp4")) {
                    fromTempPath = PathUtil.matchExtension((mediaItems!![index] as VideoMediaItem).finalPath, fromTempPath)
                }
                indexesPath.add(fromTempPath)
                indexList.add(index)
                val evenWidth = if (!BitmapLoader.isSizeSupported(mediaItems!![index].width, mediaItems!![index].height)) {
                    if (mediaItems!![index].width % 2 == 0) mediaItems!![index].width else mediaItems!![index].width + 1
                } else 0
                // The tail piece runs from lastOffset to the clip end.
                val fromCmd = VideoEditManager.cutVideoFrom((mediaItems!![index] as VideoMediaItem).finalPath, fromTempPath, TimeUtils.format(lastOffset.toFloat()), mediaItems!![index].duration.toInt(), null, false, evenWidth)
                cmds.add(fromCmd)

                segment.add(TrimSegment((mediaItems!![index].duration - lastOffset).toInt()))

                val curItem = mediaItems!![index].clone() as VideoMediaItem
                curItem.setmutiTrimPath(fromTempPath)
                clips.add(curItem)
            }
        }

        // If the deletion covers everything, no items remain, and the length message is shown
        // instead.
        if (clips.size == 0) {
            ToastUtils.show(this, getString(R.string.cut_video_min_time))
            return
        }

        ratioType = MediaDataRepository.calcRatioType(clips[0])
        val config =
            MediaConfig.Builder()
                .setDuration(openTime)
                .setRatioType(ratioType)
                .build()
        clipper = MediaClipper(config)
        showExportPop()

        clipper!!.setOnEditorListener(object : OnEditorListener {
            override fun onProgress(percent: Float) {
                listener?.onProgress(percent.toInt())
            }

            override fun onError(msg: String) = Unit
            override fun onStart() = Unit

            override fun onFinish() {
                listener?.onNext()
                listener?.onStop(0)
            }

        })
        // The clipper runs the head and tail commands and joins all items in index order into
        // fileName.
        clipper!!.start(this, cmds, clips, fileName)
    }

    /***
     * 单个视频的拆分
     */
    private fun splitFirstClip(fileNameLeft: String?, fileNameRight: String?, startTime: Int, totalDuration: Int, listener: SingleCmdListener?) {
        // A split within 100 ms of either end makes no new file; both paths point at the source,
        // and success is reported at once.
        if (startTime < 100 || (mediaItems!![0].duration - startTime) < 100) {
            splitLeftPath = (mediaItems!![0] as VideoMediaItem).finalPath
            splitRightPath = (mediaItems!![0] as VideoMediaItem).finalPath
            listener?.onNext()
            listener?.onStop(0)
            return
        }
        // A non-mp4 source gets output names with its own extension.
        if (!(mediaItems!![0] as VideoMediaItem).finalPath.endsWith(".mp4")) {
            splitLeftPath = PathUtil.matchExtension((mediaItems!![0] as VideoMediaItem).finalPath, fileNameLeft)
        }
        if (!(mediaItems!![0] as VideoMediaItem).finalPath.endsWith(".mp4")) {
            splitRightPath = PathUtil.matchExtension((mediaItems!![0] as VideoMediaItem).finalPath, fileNameRight)
        }

        val evenWidth = if (!BitmapLoader.isSizeSupported(mediaItems!![0].width, mediaItems!![0].height)) {
            if (mediaItems!![0].width % 2 == 0) mediaItems!![0].width else mediaItems!![0].width + 1
        } else 0
        // splitVideo returns the commands for both halves, which run as one task sized to the
        // whole clip length.
        val cmds = VideoEditManager.splitVideo((mediaItems!![0] as VideoMediaItem).finalPath, splitLeftPath, splitRightPath, startTime, totalDuration, evenWidth)
        MediaExportManager.getInstance().executeTasks(cmds, totalDuration, object : OnEditorListener {
            override fun onStart() = Unit
            override fun onProgress(percent: Float) {
                listener?.onProgress(percent.toInt())
            }

            override fun onError(msg: String) = Unit

            override fun onFinish() {
                listener?.onNext()
                listener?.onStop(0)
            }
        })
    }

    /***
     * 单个视频保留 start 到 end 之间的内容
     */
    private fun cutSingleClipStart(fileName: String, start: Int, end: Int, totalDuration: Int, listener: SingleCmdListener?) {
        // An end of 0 or less leaves the source file itself as the result.
        if (end <= 0) {
            try {
                outputPath = (mediaItems!![0] as VideoMediaItem).finalPath
                listener?.next()
                listener?.onStop(0)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return
        }

        if (!(mediaItems!![0] as VideoMediaItem).finalPath.endsWith(".mp4")) {
            outputPath = PathUtil.matchExtension((mediaItems!![0] as VideoMediaItem).finalPath, fileName)
        }

        val evenWidth = if (!BitmapLoader.isSizeSupported(mediaItems!![0].width, mediaItems!![0].height)) {
            if (mediaItems!![0].width % 2 == 0) mediaItems!![0].width else mediaItems!![0].width + 1
        } else 0
        // The caller passes end − start as totalDuration, so start 1500 and end 4500 cut 3000 ms
        // beginning at 1500.
        val cmd = VideoEditManager.cutVideoAccurate((mediaItems!![0] as VideoMediaItem).finalPath, outputPath, TimeUtils.format(start.toFloat()), listener, totalDuration, evenWidth, false)
        MediaExportManager.getInstance().executeTask(BackroundTask(cmd, FfmpegTaskType.COMMON_TASK), totalDuration, object : OnEditorListener {
            override fun onStart() = Unit
            override fun onProgress(percent: Float) = Unit
            override fun onError(msg: String) = Unit

            override fun onFinish() {
                listener?.onNext()
                listener?.onStop(0)
            }
        })
    }

    /***
     * 单个视频删除 start 到 end 之间的内容
     */
    private fun cutSingleClipMiddle(fileName: String?, start: Int, end: Int, totalDuration: Int, listener: SingleCmdListener?) {
        // An end of 100 ms or less deletes too little to matter, so the source file itself is the
        // result.
        if (end <= 100) { //结束点不超过0.1秒时不处理
            try {
                outputPath = (mediaItems!![0] as VideoMediaItem).finalPath
                listener!!.next()
                listener.onStop(0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        // A start of 100 ms or more keeps both the head and the tail, so cutVideoDeleteMiddle
        // builds the commands that drop start..end.
        if (start >= 100) {
            outputPath = PathUtil.matchExtension((mediaItems!![0] as VideoMediaItem).finalPath, fileName)
            val evenWidth = if (!BitmapLoader.isSizeSupported(mediaItems!![0].width, mediaItems!![0].height)) {
                if (mediaItems!![0].width % 2 == 0) mediaItems!![0].width else mediaItems!![0].width + 1
            } else 0
            val cmds = VideoEditManager.cutVideoDeleteMiddle((mediaItems!![0] as VideoMediaItem).finalPath, outputPath, start, end, totalDuration, evenWidth)
            MediaExportManager.getInstance().executeTasks(cmds!!, totalDuration, object : OnEditorListener {
                override fun onStart() = Unit
                override fun onProgress(percent: Float) {
                    listener?.onProgress(percent.toInt())
                }

                override fun onError(msg: String) = Unit

                override fun onFinish() {
                    listener?.onNext()
                    listener?.onStop(0)
                }
            })
            return
        }
        // 起点在开头时只保留结束点之后的部分
        val evenWidth = if (!BitmapLoader.isSizeSupported(mediaItems!![0].width, mediaItems!![0].height)) {
            if (mediaItems!![0].width % 2 == 0) mediaItems!![0].width else mediaItems!![0].width + 1
        } else 0

        // With total 10000, start 50 and end 3000, the 7000 ms after the end are kept, starting at
        // 3000.
        val cmd = VideoEditManager.cutVideoAccurate((mediaItems!![0] as VideoMediaItem).finalPath, outputPath, TimeUtils.format(end.toFloat()), listener, totalDuration - end, evenWidth, false)
        MediaExportManager.getInstance().executeTask(BackroundTask(cmd, FfmpegTaskType.COMMON_TASK), totalDuration - end, object : OnEditorListener {
            override fun onStart() = Unit
            override fun onProgress(percent: Float) = Unit
            override fun onError(msg: String) = Unit

            override fun onFinish() {
                listener?.onNext()
                listener?.onStop(0)
            }
        })
    }

    companion object
}
