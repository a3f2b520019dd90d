/*
 * Hosts the slideshow editor screen. It loads the current project's clips, doodles, widgets and
 * audio from MediaDataRepository into a MediaPreviewView. It builds a row of function tabs whose
 * pages come from FunctionsPagerAdapter, and drives playback, seeking, theme and ratio changes and
 * export from them. Playback state is shared through wasPlayingBeforePause and an EditorHandler
 * message 3 that resumes the preview after a delay, so opening a sub-screen, pausing the activity
 * or returning from a picker halts the preview and a later step resumes it. Positions reach the
 * seekbar either through progress() posting MSG_PROGRESS or through the EditorViewModel flows
 * collected while resumed. Ratio, resolution, frame-rate and bitrate choices are stored with
 * SharedPreferencesUtil and copied into AppConfig and the preview's MediaConfig, and onBackPressed
 * unwinds back-stacked sub-editor fragments before the export popup, the export panel and the
 * screen itself.
 */
package com.prisario.videoeditor.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.PersistableBundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import export.ExportGuardHolder
import com.google.android.material.tabs.TabLayout
import com.prisario.mediasdk.module.entity.AudioMediaItem
import com.prisario.mediasdk.module.entity.DoodleItem
import com.prisario.mediasdk.module.entity.FrameType
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.entity.ResolutionType
import com.prisario.mediasdk.module.mediacodec.MediaClipper
import com.prisario.mediasdk.module.mediacodec.MediaCodecManager
import com.prisario.mediasdk.module.opengl.InnerBorder
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles
import com.prisario.mediasdk.module.opengl.theme.ThemeEnum
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.mediasdk.view.MediaPreviewView
import com.prisario.videoeditor.Event.CustomImageEvent
import com.prisario.videoeditor.Event.FloatFlagEvent
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.GLResourceExceptionEvent
import com.prisario.videoeditor.activity.edit.EditStickerActivityContract
import com.prisario.videoeditor.adapter.FunctionsPagerAdapter
import com.prisario.videoeditor.adapter.bottomselect.MediaItemSelectAdapter
import com.prisario.videoeditor.base.ViewBindingActivity
import com.prisario.videoeditor.databinding.VtActivityEditorLayoutBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MenuItem
import com.prisario.videoeditor.entity.Project
import com.prisario.videoeditor.entity.SlideshowEntity
import com.prisario.videoeditor.fragment.BackHandler
import com.prisario.videoeditor.fragment.EditFilterFragment
import com.prisario.videoeditor.fragment.EditMusicFragment
import com.prisario.videoeditor.fragment.EditStickerFragment
import com.prisario.videoeditor.fragment.EditSubTitleFragment
import com.prisario.videoeditor.fragment.editorviewpager.BottomSelectFragment
import com.prisario.videoeditor.fragment.editorviewpager.BottomSelectMusicFragment
import com.prisario.videoeditor.fragment.editorviewpager.EditPhotoFragment
import com.prisario.videoeditor.fragment.editorviewpager.InnerBorderTabFragment
import com.prisario.videoeditor.fragment.editorviewpager.ParticlesCategoryTabFragment
import com.prisario.videoeditor.fragment.editorviewpager.SetRatioFragment
import com.prisario.videoeditor.fragment.editorviewpager.ThemeTabFragment
import com.prisario.videoeditor.fragment.editorviewpager.TransitionSeriesFragment
import com.prisario.videoeditor.model.EditorDefaults
import com.prisario.videoeditor.model.ExportModel
import com.prisario.videoeditor.model.viewmodel.EditorViewModel
import com.prisario.videoeditor.popupwindow.BaseExportPop
import com.prisario.videoeditor.adapter.ThemeAdapter
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.DebugLog
import com.prisario.videoeditor.utils.TimeUtils
import com.prisario.videoeditor.utils.DialogUtils
import com.prisario.videoeditor.utils.ScreenUtil
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import com.prisario.videoeditor.utils.TabStyleUtil
import com.prisario.videoeditor.view.ClipProgressDialog
import com.prisario.videoeditor.view.EditorTouchHelper
import com.prisario.videoeditor.view.dialog.CommonDialog
import com.prisario.videoeditor.view.dialog.DownloadADDialog
import com.prisario.videoeditor.view.seekbar.DialSeekbar
import com.prisario.videoeditor.view.seekbar.MySeekbar
import config.AppConfig
import org.greenrobot.eventbus.Subscribe
import helper.PreviewNotifier
import media.view.CollectionUtils
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.video.maker.music.slideshow.R
import com.prisario.videoeditor.utils.DensityUtil
import util.WindowUtils
import toast.ToastUtils

class EditorActivity : ViewBindingActivity<VtActivityEditorLayoutBinding>(), View.OnClickListener, MediaPreviewView.MediaPreviewCallback {

    /**
     * Asks the base activity to handle window insets; set in the initializer so it is in place
     * from construction, before any lifecycle callback of the base class runs.
     */
    init {
        handleWindowInsets = true
    }

    /**
     * Snapshot of the preview's MediaConfig taken when the export button is pressed, with the
     * dial's bitrate and frame type applied; lateinit, so reading it before the first export click
     * throws.
     */
    lateinit var exportMediaConfig: MediaConfig
    private var touchHelper: EditorTouchHelper? = null
    /**
     * Export resolution, read from the sp_resolution preference in loadMediaData; init and
     * initExportPanel dereference it with !!, so loadMediaData must have run before them.
     */
    private var resolutionType: ResolutionType? = null
    /**
     * Export frame rate chosen on the dial; loaded from sp_frame_type in init and copied into
     * AppConfig only by applyFrameType.
     */
    var frameType: FrameType? = null
    /**
     * While non-null, a single tap on the root view dismisses it (see the touch listener in
     * bindView).
     */
    var dialog: Dialog? = null
        private set
    /**
     * Set by onActivityResult after returning from another activity; onPrepared reloads the
     * preview once when it is set and no restore is pending, then clears it.
     */
    private var needsRefresh = false
    /**
     * True after the activity was recreated from saved state; onPrepared and onActivityResult take
     * their restore paths while it is set, and onPrepared clears it.
     */
    var restored = false

    /**
     * 主题
     */
    private var themeMode = false
    /**
     * Slide animations for the export settings panel, loaded in initExportPanel and started by
     * toggleExportPanel.
     */
    private var slideInAnimation: Animation? = null
    private var slideOutAnimation: Animation? = null
    var pagerAdapter: FunctionsPagerAdapter? = null
        private set
    /**
     * Whether the preview was playing when the editor last halted it for a sub-screen, a picker or
     * onPause; each consumer clears it so playback is resumed only once.
     */
    private var wasPlayingBeforePause = false
    private var alertDialog: AlertDialog? = null
    private var editorFragmentManager: FragmentManager? = null
    private var fragmentTransaction: FragmentTransaction? = null
    private var currentFragment: Fragment? = null
    var viewModel: EditorViewModel? = null
        private set
    /**
     * Tab position of the canvas tab among the menu tabs; a click on it can be vetoed in theme
     * mode by checkThemeRatio.
     */
    private var canvasTabIndex = 0
    var exportPop: BaseExportPop? = null
        private set
    /**
     * A theme chosen while the activity was restoring; onPrepared applies it once the preview is
     * ready and then clears it.
     */
    private var pendingSlideshow: SlideshowEntity? = null
    lateinit var innerBorderLauncher: ActivityResultLauncher<Unit>
    lateinit var particleLauncher: ActivityResultLauncher<Unit>
    lateinit var transitionLauncher: ActivityResultLauncher<Unit>
    /**
     * Set when a video path arrived in the intent; it suppresses default music and makes
     * onBackPressed clear the external-video flag.
     */
    var imported = false
        private set
    val isImported: Boolean
        get() = imported
    lateinit var selectStickerLauncher: ActivityResultLauncher<Pair<MediaConfig?, String?>>
    /**
     * Set when launched with a VIEW or SEND action; onDestroy then calls onDestroyCurrentThread on
     * the repository.
     */
    private var openedByIntent = false
    /**
     * Handler created in init(); message 3 (delayed resume) is cancelled by onPause and
     * openEditorFragment, and onStop drops everything queued on it.
     */
    private var handler: EditorHandler? = null
    private var progressPopup: ClipProgressDialog? = null
    /**
     * The setter is renamed on the JVM so the property's generated setMurging(Boolean) does not
     * clash with the explicit setMurging function below; both only assign the field.
     */
    @set:JvmName("updateMurging")
    var isMurging = false

    fun setMurging(murging: Boolean) {
        isMurging = murging
    }

    /**
     * Callback used when the preview stops; it rewinds and pauses through onFinish.
     */
    fun onPreviewStopped() = onFinish()
    lateinit var mediaList: List<MediaItem>
    private var doodleItems: List<DoodleItem>? = null
    /**
     * Clip exporter; cancelExport calls cancel on it with !!, so it must be assigned before an
     * export can be cancelled.
     */
    var clipper: MediaClipper? = null
    private var resumed = false
    private var fullScreenOpenCount = 0
    /**
     * Captured when the user starts dragging the seekbar, so the preview resumes after the drag
     * only if it was playing at the start.
     */
    private var previewWasPlaying = false
    /**
     * Canvas ratio in use, where NONE means no fixed ratio; the ratio tab, loadMediaData and
     * changeTheme change it.
     */
    var ratioType: RatioType? = RatioType.NONE
        private set
    /**
     * Index on the bitrate dial: 0 low, 1 recommended (the default), 2 high, matching the order of
     * the dial titles in initExportPanel.
     */
    var bitrateType = 1
    private var needsInit = true
    /**
     * Tab positions filled by loadMenuItems: slot 0 transition, 1 frame, 2 effect, 3 theme; a slot
     * stays -1 when its title is not among the menu items.
     */
    private var tabIndexes = intArrayOf(-1, -1, -1, -1)
    val downloadDialog: DownloadADDialog by lazy { DownloadADDialog(this, "") }
    /**
     * Falls back to a new empty SlideshowEntity when the repository has no current slideshow;
     * changeTheme overwrites it with the repository value, which may be null.
     */
    private var currentSlideshow: SlideshowEntity? = MediaDataRepository.currentSlideShow ?: SlideshowEntity()
    /**
     * Listener given to the canvas tab's SetRatioFragment.
     */
    val ratioListener: SetRatioFragment.OnRatioChangeListener = object : SetRatioFragment.OnRatioChangeListener {

        override fun onRatioChanged(type: RatioType) {
            ratioType = type
            // In theme mode a free ratio is not kept: NONE is replaced by the preview ratio the
            // repository computes from the clips.
            if (ratioType === RatioType.NONE && themeMode) {
                ratioType = MediaDataRepository.getInstance().calcPreviewRatio()
            }
            showLoading("")
            // The preview ratio change and the preference write run on the IO dispatcher, and
            // loading is dismissed back on Main afterwards. The key carries the project ID, e.g.
            // project 7 saves under edit_ratio_select7.
            lifecycleScope.launch(Dispatchers.IO) {
                binding.mediaPreview.changeRatio(ratioType!!)
                SharedPreferencesUtil.putInt(
                        "edit_ratio_select" + MediaDataRepository.getInstance().projectID, ratioType!!.key)
                withContext(Dispatchers.Main) {
                    dismissLoading()
                }
            }
        }
    }

    /**
     * Wires the three dials of the export settings panel. Each dial change is written to its
     * preference and re-estimates the total-size label; the resolution dial also updates the tip,
     * the title-bar label and the preview. Requires resolutionType and frameType to be set.
     */
    private fun initExportPanel() {
        binding.exportSettings.ivResolutionHelp.setOnClickListener { showMaxQualityDialog() }
        binding.exportSettings.tvTotalSize.text = getString(R.string.export_total_size, "" + estimateExportSize())
        binding.exportSettings.dialResolution.setSelectedIndex(resolutionType!!.index)
        updateExportTip(binding.exportSettings.tvExportResolutionTip)
        binding.exportSettings.dialResolution.setTitles(resources.getStringArray(R.array.export_ratio))
        binding.exportSettings.dialResolution.setOnSeekBarChangeListener(object : DialSeekbar.OnSeekBarChangeListener {
            override fun onSeekBarChange(seekBar: SeekBar, progress: Int) {
                // The dial position maps to a ResolutionType, whose index updateExportTip turns
                // into one of four tips.
                resolutionType = ResolutionType.getResolution(progress)
                updateExportTip(binding.exportSettings.tvExportResolutionTip)
                SharedPreferencesUtil.putString("sp_resolution", resolutionType!!.name)
                binding.tvResolution.text = resolutionType!!.getName()
                binding.exportSettings.tvTotalSize.text = getString(R.string.export_total_size, "" + estimateExportSize())
                binding.mediaPreview.setResolutionType(resolutionType)
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
        })
        binding.exportSettings.dialFrameRate.setTitles(resources.getStringArray(R.array.export_frame))
        binding.exportSettings.dialFrameRate.setSelectedIndex(frameType!!.ordinal)
        binding.exportSettings.dialFrameRate.setOnSeekBarChangeListener(object : DialSeekbar.OnSeekBarChangeListener {
            override fun onSeekBarChange(seekBar: SeekBar, progress: Int) {
                frameType = FrameType.getFameType(progress)
                SharedPreferencesUtil.putString("sp_frame_type", frameType!!.name)
                binding.exportSettings.tvTotalSize.text = getString(R.string.export_total_size, "" + estimateExportSize())
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
        })
        // fillAfter is off so the panel does not keep the animation's end transform; its
        // visibility alone decides whether it is seen.
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_top).apply {
            fillAfter = false
        }
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_top).apply {
            fillAfter = false
        }
        // Titles are in index order, so bitrateType 0, 1 and 2 line up with low, recommended and
        // high.
        binding.exportSettings.dialBitrate.setTitles(arrayOf<String>(getString(R.string.low), getString(R.string.recommend), getString(R.string.hight)))
        binding.exportSettings.dialBitrate.setSelectedIndex(bitrateType)
        binding.exportSettings.dialBitrate.setOnSeekBarChangeListener(object : DialSeekbar.OnSeekBarChangeListener {
            override fun onSeekBarChange(seekBar: SeekBar, progress: Int) {
                bitrateType = progress
                SharedPreferencesUtil.putInt("sp_bitrate_type", progress)
                binding.exportSettings.tvTotalSize.text = getString(R.string.export_total_size, "" + estimateExportSize())
                updateBitrateTip()
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /**
     * Starts one collector per EditorViewModel flow. launchWhenResumed suspends each collector
     * while the activity is below RESUMED, so flow events are acted on only while the editor is in
     * front. viewModel must be assigned first, as bindView does, or each ?. yields null and the
     * block ends.
     */
    private fun viewModelObserver() {
        lifecycleScope.launchWhenResumed {
            viewModel?.exportingFlow?.collect { showExportPop() }
        }
        lifecycleScope.launchWhenResumed {
            // true resumes the preview and hides the play indicator (hidePreviewControls); false
            // pauses it and shows the indicator (resumePreviewPlayback).
            viewModel?.playingFlow?.collect { playing ->
                if (playing) hidePreviewControls() else resumePreviewPlayback()
            }
        }
        lifecycleScope.launchWhenResumed {
            viewModel?.seekingFlow?.collect { syncTimeFromPreview() }
        }
        lifecycleScope.launchWhenResumed {
            viewModel?.progressFlow?.collect { position -> updateProgress(position) }
        }
        lifecycleScope.launchWhenResumed {
            // cutMusicFlow has two collectors: this one re-fits the music to the total time, the
            // next hands each value to a CutMusicCollector.
            viewModel?.cutMusicFlow?.collect { updateMusicWithTotalTime() }
        }
        lifecycleScope.launchWhenResumed {
            viewModel?.cutMusicFlow?.collect(CutMusicCollector(this@EditorActivity))
        }
    }

    /**
     * 设置画布边框完毕
     *
     * @param innerBorder 边框
     */
    private fun applyInnerBorder(innerBorder: InnerBorder?) {
        // A non-null border is applied by the frame tab, which receives the saved playing state;
        // the flag is cleared here so restorePlaybackIfNeeded will not resume a second time. A
        // null result only restores playback. The tab's selection is reset in both cases.
        if (innerBorder != null) {
            val wasPlaying = wasPlayingBeforePause
            wasPlayingBeforePause = false
            (pagerAdapter!!.fragmentMap["activity_editor_frame"] as InnerBorderTabFragment).launchSelect(innerBorder, wasPlaying)
        } else {
            restorePlaybackIfNeeded()
        }
        (pagerAdapter!!.fragmentMap["activity_editor_frame"] as InnerBorderTabFragment).resetSelection()
    }

    /**
     * 设置画布粒子效果完毕
     *
     * @param particles 粒子效果
     */
    private fun applyParticles(particles: GlobalParticles?) {
        // Same flow as applyInnerBorder, for particles and the effect tab.
        if (particles != null) {
            val wasPlaying = wasPlayingBeforePause
            wasPlayingBeforePause = false
            (pagerAdapter!!.fragmentMap["activity_editor_effect"] as ParticlesCategoryTabFragment).launchSelect(particles, wasPlaying)
        } else {
            restorePlaybackIfNeeded()
        }
        (pagerAdapter!!.fragmentMap["activity_editor_effect"] as ParticlesCategoryTabFragment).resetSelection()
    }

    /**
     * A series is passed to the transition tab and the playing flag is cleared; null only resumes
     * playback. Every pager item then gets a check and a state payload so bound pages redraw their
     * selection.
     */
    private fun onTransitionSeriesChanged(transitionSeries: TransitionSeries?) {
        if (transitionSeries != null) {
            val wasPlaying = wasPlayingBeforePause
            wasPlayingBeforePause = false
            (pagerAdapter!!.fragmentMap["transition"] as TransitionSeriesFragment).launchSelectMore(transitionSeries)
        } else {
            restorePlaybackIfNeeded()
        }
        val adapter = pagerAdapter
        if (adapter != null) {
            adapter.notifyItemRangeChanged(0, adapter.itemCount, "check")
            adapter.notifyItemRangeChanged(0, adapter.itemCount, "state")
        }
    }

    /**
     * 刷新图片预览界面
     *
     * @param fragment 图片预览界面
     */
    private fun refreshPhotoFragment(fragment: EditPhotoFragment) {
        // Acts only once the page has its adapter; the clip list is reloaded from the repository's
        // current data after the preview is notified.
        if (fragment.hasAdapter()) {
            PreviewNotifier.notifyChanged()
            (fragment.getAdapter() as MediaItemSelectAdapter).setItems(MediaDataRepository.getInstance().dataOperate)
        }
    }

    /**
     * Builds the function tabs from the saved menu order merged with the resource list, and
     * returns the items the pager uses. Example: saved [B, X, A] and resource titles [A, B, C]
     * give [B, A, C]: X is no longer in the resources and is dropped, C is new and appended.
     */
    private fun loadMenuItems(): MutableList<MenuItem> {
        val menuItems: MutableList<MenuItem> = if (themeMode) SharedPreferencesUtil.getList("save_local_menu_sort_theme", MenuItem::class.java) else SharedPreferencesUtil.getList("save_local_menu_sort", MenuItem::class.java)
        val titleId: Int = if (themeMode) R.array.vmt_theme_title else R.array.vmt_edit_title
        val iconId: Int = if (themeMode) R.array.vmt_theme_icon else R.array.vmt_edit_icon
        val titleIdArr: Array<String> = resources.getStringArray(titleId)
        val iconArr: Array<String> = resources.getStringArray(iconId)
        val originalList: MutableList<String> = ArrayList(listOf(*titleIdArr))
        // Removes each saved title from originalList; a title that is not there, gone from the
        // resources or a duplicate, is dropped from menuItems, and i advances only when the item
        // stays.
        var i = 0
        while (i < menuItems.size) {
            if (!originalList.remove(menuItems[i].title)) {
                menuItems.removeAt(i)
            } else {
                i++
            }
        }
        // Titles still in originalList have no saved position; they are appended in resource order
        // with the icon at the same index.
        for (title in originalList) {
            val pos = titleIdArr.indexOf(title)
            menuItems.add(MenuItem(titleIdArr[pos], iconArr[pos]))
        }
        for (index in menuItems.indices) {
            val tab: TabLayout.Tab = binding.functionTabs.newTab()
            // Titles and icons are stored as resource names and resolved by getIdentifier at
            // runtime.
            val titleRes: Int = resources.getIdentifier(menuItems[index].title, "string", packageName)
            val iconRes: Int = resources.getIdentifier(menuItems[index].drawableId, "drawable", packageName)
            if (titleRes == R.string.canvas) {
                canvasTabIndex = index
            }
            tab.setCustomView(R.layout.tab_item_edit)
            tab.customView!!.findViewById<TextView>(R.id.tab_text).setText(titleRes)
            tab.customView!!.findViewById<AppCompatImageView>(R.id.icon).setImageResource(iconRes)
            // Records where the tabs needed by bindView landed, e.g. a transition tab at index 2
            // sets tabIndexes[0] = 2.
            when (titleRes) {
                R.string.activity_editor_effect -> tabIndexes[2] = index
                R.string.activity_editor_frame -> tabIndexes[1] = index
                R.string.theme -> tabIndexes[3] = index
                R.string.transition -> tabIndexes[0] = index
            }
            binding.functionTabs.addTab(tab)
        }
        // An extra sort tab goes after the menu tabs, at position menuItems.size; the pager
        // listener ignores it because that position is not below menuItems.size.
        val sortTab = binding.functionTabs.newTab()
        sortTab.setCustomView(R.layout.tab_item_edit)
        sortTab.customView!!.findViewById<TextView>(R.id.tab_text).setText(R.string.sort_by)
        sortTab.customView!!.findViewById<AppCompatImageView>(R.id.icon).setImageResource(R.drawable.vector_main_sort)
        binding.functionTabs.addTab(sortTab)
        return menuItems
    }

    /**
     * Imports a video by path: marks the editor imported, flags the export as external and adds
     * the clip; path must be non-null.
     */
    private fun addVideoFromPath(path: String?) {
        imported = true
        ExportModel.setExternalVideo(true)
        MediaDataRepository.getInstance().addMediaItemVideo(path!!)
        PreviewNotifier.notifyChanged()
    }

    /**
     * Opens or closes the export settings panel depending on its visibility. Opening hides the
     * title bar and shows hiddenPress, whose tap closes the panel again. Closing brings the title
     * bar back after 300 ms, the time the arrow takes to rotate back.
     */
    private fun toggleExportPanel() {
        if (binding.exportSettings.root.visibility == View.GONE) {
            binding.titleBar.visibility = View.INVISIBLE
            binding.titleBar.isClickable = false
            binding.ivExportArrow.animate().setDuration(300L).rotation(180f).start()
            binding.exportSettings.exportContainer.startAnimation(slideInAnimation)
            binding.root.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.edit_bg, null))
            binding.exportSettings.root.visibility = View.VISIBLE
            binding.hiddenPress.visibility = View.VISIBLE
        } else {
            binding.ivExportArrow.animate().setDuration(300L).rotation(0f).start()
            binding.exportSettings.exportContainer.startAnimation(slideOutAnimation)
            // -0x1000000 is the ARGB int 0xFF000000, opaque black.
            binding.root.setBackgroundColor(-0x1000000)
            binding.exportSettings.root.visibility = View.GONE
            binding.hiddenPress.visibility = View.GONE
            handler!!.postDelayed({ restoreBottomBar() }, 300L)
        }
    }

    private fun restoreBottomBar() {
        binding.titleBar.isClickable = true
        binding.titleBar.visibility = View.VISIBLE
    }

    /**
     * Estimate for the total-size label: the resolution's rate for the chosen bitrate and frame
     * type, times the preview's total time, divided by 8388608000 through TimeUtils.divide.
     */
    private fun estimateExportSize(): Float {
        return TimeUtils.divide(resolutionType!!.getMatchRate(bitrateType, frameType).toLong() * binding.mediaPreview.totalTime, 8388608000L)
    }

    fun setVideoVolumeFull() {
        binding.mediaPreview.setVideoVolume(100f)
    }

    /**
     * Drives the preview's surface callbacks by hand with the preview size from AppConfig;
     * onProjectRestored queues it with the preview's queueEvent.
     */
    private fun initPreviewSurface() {
        binding.mediaPreview.onSurfaceCreated(null, null)
        binding.mediaPreview.onSurfaceChanged(null, AppConfig.previewWidth, AppConfig.previewHeight)
    }

    /**
     * 刷新全部fragment
     */
    private fun refreshFragments() {
        // Each tab page is refreshed only when it exists and its view is created, since pages not
        // yet shown have no adapter to update.
        binding.seekbar.setTime(binding.mediaPreview.totalTime)
        val themeFragment = pagerAdapter?.fragmentMap?.get("theme") as ThemeTabFragment?
        if (themeFragment != null && themeFragment.isViewCreated()) {
            themeFragment.getAdapter().refreshStates()
        }
        val transitionFragment = pagerAdapter?.fragmentMap?.get("transition") as TransitionSeriesFragment?
        if (transitionFragment != null && transitionFragment.isViewCreated()) {
            transitionFragment.getSeriesAdapter().notifyItemRangeChanged(0, transitionFragment.getSeriesAdapter().itemCount, "state")
        }
        val borderFragment = pagerAdapter?.fragmentMap?.get("activity_editor_frame") as InnerBorderTabFragment?
        if (borderFragment != null && borderFragment.isViewCreated()) {
            borderFragment.getAdapter().refreshStates()
        }
        val particlesFragment = pagerAdapter?.fragmentMap?.get("activity_editor_effect") as ParticlesCategoryTabFragment?
        if (particlesFragment != null && particlesFragment.isViewCreated()) {
            particlesFragment.getAdapter().refreshStates()
        }
    }

    fun setVideoVolumeZero() {
        binding.mediaPreview.setVideoVolume(0f)
    }

    /**
     * Marks the export as running on both the activity and the preview before SaveLauncher.save;
     * from then on progress() keeps the preview paused.
     */
    private fun startExport() {
        isMurging = true
        binding.mediaPreview.setMurging(isMurging)
        SaveLauncher.save(this)
    }

    /**
     * Sets up playback controls and the handler. Frame type and bitrate are read from preferences
     * on the Default dispatcher, and the export panel is wired only after they are loaded, since
     * initExportPanel dereferences frameType.
     */
    private fun init() {
        binding.tvResolution.text = resolutionType!!.getName()
        lifecycleScope.launch {
            withContext(Dispatchers.Default) {
                frameType = FrameType.valueOf(SharedPreferencesUtil.getString("sp_frame_type", FrameType._25F.name))
                bitrateType = SharedPreferencesUtil.getInt("sp_bitrate_type", 1)
            }
            initExportPanel()
            updateBitrateTip()
        }
        // The session always starts at 25 fps. The saved frame type only reaches AppConfig when
        // applyFrameType is called.
        AppConfig.setFrameType(FrameType._25F)
        // Created here on the main thread, so its messages are handled on the main looper.
        handler = EditorHandler(this)
        DebugLog.debug("editor-height", "height==" + ScreenUtil.getScreenHeight(this))
        binding.mediaPreview.setMediaPreviewCallback(this)
        binding.seekbar.setTime(binding.mediaPreview.totalTime)
        // Dragging previews frames; on release the preview seeks, and it resumes only if it was
        // playing at drag start and the release point is not the very end.
        binding.seekbar.setOnProgressListener(object : MySeekbar.OnProgressListener {
            override fun onStartTrackingTouch() {
                previewWasPlaying = binding.mediaPreview.isPlaying()
            }

            override fun onStopTrackingTouch(progress: Long) {
                DebugLog.info(AndroidUtil2.of(this), "onStopTrackingTouch1:$progress")
                binding.mediaPreview.seekTo(progress.toInt())
                // Example: total 60000, playing at drag start and released at 60000, so the
                // preview seeks to the end and stays paused.
                if (previewWasPlaying && progress != binding.mediaPreview.totalTime.toLong()) {
                    DebugLog.info(AndroidUtil2.of(this), "onStopTrackingTouch2:$progress")
                    binding.mediaPreview.resume()
                    binding.playIndicator.visibility = View.INVISIBLE
                }
            }

            override fun onProgress(current: Long) {
                DebugLog.info(AndroidUtil2.of(this), "onProgress:$current")
                binding.mediaPreview.seekPreview(current.toInt())
            }
        })
        binding.previewPlay.setOnClickListener(this)
        binding.ivSeekForward.setOnClickListener(this)
        binding.ivSeekBack.setOnClickListener(this)
        binding.mediaPreview.setOnClickListener(this)
        binding.previewScreen.setOnClickListener(this)
        binding.llMenuRatio.setOnClickListener(this)
    }

    /**
     * Index 1, 2 and 3 pick tips 2, 3 and 4; index 0 or any other value falls back to tip 1.
     */
    private fun updateExportTip(view: TextView) {
        val tipId = when (resolutionType!!.index) {
            1 -> R.string.export_resolution_tip2
            2 -> R.string.export_resolution_tip3
            3 -> R.string.export_resolution_tip4
            else -> R.string.export_resolution_tip1
        }
        view.setText(tipId)
    }

    /**
     * Shows the max-quality help. The window is not focusable while shown, with the navigation bar
     * hidden, and becomes focusable again right after show; the message view is found in the decor
     * view to dim its text.
     */
    private fun showMaxQualityDialog() {
        val commonDialog: CommonDialog = DialogUtils.createCommonDialog(this)
        commonDialog.setTitle(R.string.way_to_obtain_max_defination)
        commonDialog.setMessageText(R.string.consistency_better_raw_low_unavailble)
        commonDialog.setPositiveButton(R.string.ok, DialogInterface.OnClickListener { dialog1, _ -> dialog1.dismiss() })
        val window = commonDialog.window!!
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        WindowUtils.hideNavigationBar(window)
        commonDialog.show()
        commonDialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        val message: TextView? = commonDialog.window!!.decorView.findViewById(android.R.id.message)
        message?.setTextColor(resources.getColor(R.color.white_alpha_50))
    }

    /**
     * bitrateType 0 picks tip 1, 2 picks tip 3, and anything else, including the default 1, picks
     * tip 2.
     */
    private fun updateBitrateTip() {
        val tipId = when (bitrateType) {
            0 -> R.string.export_bitrate_tip1
            2 -> R.string.export_bitrate_tip3
            else -> R.string.export_bitrate_tip2
        }
        binding.exportSettings.tvBitrateTip.setText(tipId)
    }

    /**
     * Called on each music cut: sets the seekbar's total from the preview, resets the music, fits
     * a single track to the preview's total time and hands the audio back. Differs from
     * updateMusicWithTime only by calling setTotalTime instead of setTime.
     */
    fun updateMusicWithTotalTime() {
        setTotalTimeFromPreview()
        MediaDataRepository.getInstance().resetMusic()
        MediaDataRepository.getInstance().updateSingleAudioDurationInterval(binding.mediaPreview.totalTime.toInt())
        binding.mediaPreview.setAudioSource(MediaDataRepository.getInstance().audioList, emptyList())
    }

    /**
     * Pushes ratioType into every SetRatioFragment that has reached CREATED; ratioType must be
     * non-null.
     */
    fun updateRatioSelection() {
        val fragments = pagerAdapter!!.fragments!!
        for (fragment in fragments) {
            if (fragment is SetRatioFragment && fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                fragment.updateRatioType(ratioType!!)
            }
        }
    }

    /**
     * Moves the seekbar to position; called by the handler for MSG_PROGRESS and by the progress
     * flow.
     */
    fun updateProgress(position: Int) {
        binding.seekbar.setProgressTime(position)
        val popup = progressPopup
        if (popup != null) {
            popup.getPopupWindow().isShowing
        }
    }

    fun syncTimeFromPreview() {
        binding.seekbar.setTime(binding.mediaPreview.calculateDuration())
    }

    fun setTotalTimeFromPreview() {
        binding.seekbar.setTotalTime(binding.mediaPreview.calculateDuration())
    }

    /**
     * Registers the four result launchers; bindView calls this during creation, before any of them
     * is launched. The sticker result only reloads every doodle into the preview.
     */
    fun registerLaunchers() {
        innerBorderLauncher = registerResultLauncher(InnerBorderSelectContract()) { border -> applyInnerBorder(border) }
        particleLauncher = registerResultLauncher(ParticleSelectContract()) { particles -> applyParticles(particles) }
        transitionLauncher = registerResultLauncher(TransitionSelectContract()) { series -> onTransitionSeriesChanged(series) }
        selectStickerLauncher = registerResultLauncher(EditStickerActivityContract()) {
            binding.mediaPreview.setDoodle(MediaDataRepository.allDoodle)
        }
    }

    /**
     * Reads the launch intent: an EXTRA_PATH video is imported, default music is set only when
     * nothing was imported, and a VIEW or SEND action also starts openByEtraMedia on the lifecycle
     * scope. loadMediaData then loads what the repository holds into the preview.
     */
    override fun getIntentExtras(intent: Intent?) {
        if (intent != null) {
            if (!CollectionUtils.isEmpty(intent.getStringExtra(EXTRA_PATH))) {
                addVideoFromPath(intent.getStringExtra(EXTRA_PATH))
            }
        }
        if (!imported) {
            MediaDataRepository.getInstance().setDefaultMusic()
        }
        if (intent != null && (intent.action == "android.intent.action.VIEW" || intent.action == "android.intent.action.SEND")) {
            openedByIntent = true
            lifecycleScope.launch {
                MediaDataRepository.openByEtraMedia(this@EditorActivity, intent)
            }
        }
        loadMediaData()
    }

    override fun getAdDialog(): DownloadADDialog {
        return downloadDialog
    }

    /**
     * Called when the preview is ready; the current video size is kept as the last one. A restore
     * refreshes the clip page once it exists; a theme queued during restore is applied through the
     * handler and ends the method; otherwise a pending refresh reloads the preview. restored and
     * needsRefresh are cleared on every path.
     */
    override fun onPrepared() {
        AppConfig.lastVideoWidth = AppConfig.videoWidth
        AppConfig.lastVideoHeight = AppConfig.videoHeight
        if (restored) {
            val fragment = pagerAdapter!!.fragmentMap["clip_edit"] as EditPhotoFragment?
            PreviewNotifier.notifyChanged()
            if (fragment != null) {
                PreviewNotifier.notifyChanged()
                runOnUiThread { refreshPhotoFragment(fragment) }
                restored = false
                needsRefresh = false
            }
        }
        if (pendingSlideshow != null) {
            // Posted rather than called, so the theme change runs after this callback returns;
            // resumePlay is true, so playback resumes if the theme differs.
            handler!!.post {
                changeTheme(pendingSlideshow, true)
                pendingSlideshow = null
            }
            restored = false
            needsRefresh = false
            return
        }
        if (needsRefresh && !restored) {
            binding.mediaPreview.reload(false)
        }
        restored = false
        needsRefresh = false
    }

    /**
     * Registers for AppBus events (a failed registration only prints its trace), sets up the title
     * bar and controls, and shows the fragment container again when a sub-editor fragment came
     * back with recreation.
     */
    @SuppressLint("InvalidWakeLockTag")
    override fun initView(savedInstanceState: Bundle?) {
        try {
            AppBus.getInstance().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        binding.titleBar.setup(this, "", R.drawable.vector_editor_back)
        init()
        binding.rlExprot.setOnClickListener(this)
        binding.hiddenPress.setOnClickListener(this)
        editorFragmentManager = supportFragmentManager
        if (savedInstanceState != null && editorFragmentManager?.findFragmentById(R.id.fl_containner) != null) {
            binding.flContainner.visibility = View.VISIBLE
        }
    }

    /**
     * Loads the project into the preview. The ratio comes from the per-project preference,
     * defaulting to the theme default in theme mode and NONE otherwise, and a theme with its own
     * ratio overrides it. Resolution falls back to the name _720p_, and the results go to
     * AppConfig and to a MediaConfig built here.
     */
    fun loadMediaData() {
        mediaList = MediaDataRepository.getInstance().dataOperate
        doodleItems = MediaDataRepository.getInstance().allDoodle
        val musicFade: Boolean = SharedPreferencesUtil.getBoolean("tag_music_fade", false)
        ratioType = RatioType.getRatioType(
                SharedPreferencesUtil.getInt(
                        "edit_ratio_select" + MediaDataRepository.getInstance().projectID,
                        if (themeMode) EditorDefaults.defaultThemeRatio(true).key else RatioType.NONE.key))
        val themeType: ThemeEnum? = AppConfig.themeType
        if (themeType != null) {
            val themeRatio = themeType.ratioType
            if (themeRatio != null) {
                ratioType = themeRatio
            }
        }
        resolutionType = ResolutionType.getResolutionByName(SharedPreferencesUtil.getString("sp_resolution", "_720p_"))
        AppConfig.ratioType = ratioType
        val config: MediaConfig = MediaConfig.Builder()
                .setMusicFade(musicFade)
                .setRatioType(ratioType)
                .build()
        config.setResolutionType(resolutionType)
        config.setInnerBorder(AppConfig.innerBorder)
        config.setParticles(AppConfig.globalParticles)
        val project: Project? = MediaDataRepository.getInstance().currentProject
        if (project != null) {
            config.setAdapterSize(project.adapterW, project.adapterH)
        }
        config.setEditMode(true)
        config.setBgInfo(MediaDataRepository.getInstance().backroundInfoCopy)
        // The background zoom is copied into the config only when it differs from 1.
        val zoomScale: Float = MediaDataRepository.currentBackgroundInfo.zoomScale
        if (zoomScale != 1f) {
            val info = config.getBgInfo()
            info.zoomScale = zoomScale
            config.setBgInfo(info)
        }
        // doodleItems must be non-null here.
        binding.mediaPreview.setDataSource(mediaList, doodleItems!!, config)
        binding.mediaPreview.setWidgetDataSource(MediaDataRepository.getInstance().widgetMimaps)
        val audioList: List<AudioMediaItem> = MediaDataRepository.getInstance().audioList
        binding.mediaPreview.setAudioSource(audioList, emptyList())
    }

    override fun keepScreenOn(): Boolean {
        return true
    }

    override fun isImmersive(): Boolean {
        return ScreenUtil.isImmersive
    }

    /**
     * 暂停播放
     */
    fun pausePreview() {
        binding.mediaPreview.pauseRendering()
    }

    /** The export renders the project from its start: the preview goes back to its first frame. */
    fun setInitialTheme() {
        runOnUiThread { binding.mediaPreview.rewind() }
    }

    fun onEditorIdle() {}

    /** The picker for a replacement clip opens over the editor: the preview is paused first. */
    fun prepareReplace() = resumePreviewPlayback()

    /** Width / height of the canvas: the chosen ratio, else the nearest theme ratio of the first clip. */
    fun getCanvasRatio(): Float =
        ratioType?.value?.takeIf { it > 0f } ?: MediaDataRepository.getInstance().calcPreviewRatio().value

    /**
     * Pauses the preview and shows the play indicator; used wherever the editor needs playback
     * halted.
     */
    fun resumePreviewPlayback() {
        binding.mediaPreview.pause()
        binding.playIndicator.visibility = View.VISIBLE
    }

    /**
     * Stops rather than pauses the preview, with the play indicator shown.
     */
    fun stopPreviewPlayback() {
        binding.mediaPreview.stop()
        binding.playIndicator.visibility = View.VISIBLE
    }

    /**
     * Opens the sticker picker with the preview's current config; its result reloads the doodles
     * (see registerLaunchers).
     */
    fun launchSelectSticker() {
        selectStickerLauncher.launch(Pair(binding.mediaPreview.mediaConfig, null))
    }

    /**
     * Resumes the preview and hides the play indicator; the handler's message 3 and a true value
     * on the playing flow both end here.
     */
    fun hidePreviewControls() {
        binding.mediaPreview.resume()
        binding.playIndicator.visibility = View.INVISIBLE
    }

    /**
     * The only place in this class that copies the chosen frame type into AppConfig.
     */
    fun applyFrameType() {
        AppConfig.setFrameType(frameType)
    }

    /**
     * Cancels a running export: the codec manager and clipper are told to cancel and the preview
     * leaves export mode, then the export guard is asked to stop on IO. isMurging is cleared only
     * if awaitRelease returns true; otherwise it stays set and the export button keeps refusing a
     * new export. Loading is dismissed and onCancelled runs either way.
     */
    fun cancelExport(onCancelled: (() -> Unit)? = null) {
        showLoading("")
        MediaCodecManager.getInstance().setCancelled(true)
        binding.mediaPreview.setMurging(false)
        clipper!!.cancel()
        lifecycleScope.launch(Dispatchers.IO) {
            ExportGuardHolder.getInstance().signalStop()
            if (ExportGuardHolder.getInstance().awaitRelease(10L)) {
                ExportGuardHolder.getInstance().reset()
                withContext(Dispatchers.Main) {
                    isMurging = false
                }
            }
            withContext(Dispatchers.Main) {
                dismissLoading()
                onCancelled?.invoke()
            }
        }
    }

    /**
     * After a project restore: pauses, reloads the data, re-initialises the preview surface
     * through the preview's queue and refreshes the tab pages on the UI thread.
     */
    override fun onProjectRestored(bundle: Bundle?) {
        binding.mediaPreview.pause()
        loadMediaData()
        binding.mediaPreview.queueEvent { initPreviewSurface() }
        runOnUiThread { refreshFragments() }
    }

    /**
     * Switches to entity's theme. The isThemeChanging flag makes overlapping calls do nothing
     * until the current change ends. On IO the ratio is settled first, then the repository changes
     * theme, pending work is awaited and the preview data is updated; its callback clears the flag
     * and dismisses loading on the UI thread. entity must be non-null.
     */
    fun changeTheme(entity: SlideshowEntity?, resumePlay: Boolean = false) {
        currentSlideshow = MediaDataRepository.currentSlideShow
        val previousTheme = AppConfig.themeType
        binding.mediaPreview.pause()
        if (!binding.mediaPreview.isThemeChanging()) {
            showLoading("")
            binding.mediaPreview.setThemeChanging(true)
            lifecycleScope.launch(Dispatchers.IO) {
                if (ExportGuardHolder.getInstance(application).isEnabled()) {
                    ExportGuardHolder.getInstance().release()
                }
                // The saved ratio is read with the preview's current ratio as the default.
                val savedRatio = RatioType.getRatioType(SharedPreferencesUtil.getInt("edit_ratio_select"
                        + MediaDataRepository.getInstance().projectID,
                        binding.mediaPreview.mediaConfig.getRatioType().key))
                // Unless the saved ratio is a theme ratio other than NONE, the ratio is recomputed
                // from the clips and saved under both the per-project and the global key.
                if (!(savedRatio.isThemeRatio && savedRatio != RatioType.NONE)) {
                    ratioType = MediaDataRepository.getInstance().calcPreviewRatio()
                    AppConfig.ratioType = ratioType
                    binding.mediaPreview.changeRatio(ratioType!!)
                    SharedPreferencesUtil.putInt("edit_ratio_select" + MediaDataRepository.getInstance().projectID, ratioType!!.key)
                    SharedPreferencesUtil.putInt("edit_ratio_select", ratioType!!.key)
                    updateRatioSelection()
                }
                // A theme with its own ratio overrides that; the preview is told only when the
                // ratio changes, but preferences and ratio tabs are updated either way.
                val themeRatio = entity?.themeEnum?.ratioType
                if (themeRatio != null) {
                    if (ratioType != themeRatio) {
                        ratioType = themeRatio
                        AppConfig.ratioType = ratioType
                        binding.mediaPreview.changeRatio(ratioType!!)
                    }
                    SharedPreferencesUtil.putInt("edit_ratio_select" + MediaDataRepository.getInstance().projectID, ratioType!!.key)
                    SharedPreferencesUtil.putInt("edit_ratio_select", ratioType!!.key)
                    updateRatioSelection()
                }
                val pending = MediaDataRepository.getInstance().changeTheme(entity!!)
                if (pending != null) {
                    pending.awaitAll()
                }
                binding.mediaPreview.updateData(MediaDataRepository.getInstance().dataOperate,
                        MediaDataRepository.getInstance().widgetMimaps,
                        MediaDataRepository.getInstance().audioList) {
                    runOnUiThread {
                        binding.mediaPreview.setThemeChanging(false)
                        dismissLoading()
                        // Playback resumes only when asked and the theme differs from the one
                        // before the call; reselecting the current theme leaves the preview
                        // paused.
                        if (resumePlay && previousTheme != entity.themeEnum) {
                            hidePreviewControls()
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the tab and pager UI after the layout is bound. The pager height is the larger of 150
     * dp and dp_140. On recreation the adapter's cached fragments are reset. The first page shown
     * follows what is applied: border, then particles, then transition, then the theme tab in
     * theme mode.
     */
    override fun bindView(contentView: View, bundle: Bundle?) {
        super.bindView(contentView, bundle)
        if (!ScreenUtil.isImmersive) {
            binding.root.setAllowNavigationBarPaddingBottom(true)
        }
        binding.functionsViewPager.updateLayoutParams<ViewGroup.LayoutParams> {
            height = max(DensityUtil.dp2px(this@EditorActivity, 150f), resources.getDimensionPixelSize(R.dimen.dp_140))
        }
        touchHelper = EditorTouchHelper(this)
        // With a dialog showing, a single tap anywhere on the root dismisses it; with none,
        // touches are not consumed here.
        binding.root.setOnTouchListener(object : View.OnTouchListener {
            private val gestureDetector = GestureDetector(this@EditorActivity, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    dialog?.dismiss()
                    return true
                }
            })

            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                return if (dialog != null) gestureDetector.onTouchEvent(event!!) else false
            }
        })
        registerLaunchers()
        val menuItems: MutableList<MenuItem> = loadMenuItems()
        TabStyleUtil.apply(binding.functionTabs)
        val adapter = FunctionsPagerAdapter(this, menuItems)
        pagerAdapter = adapter
        if (bundle != null) {
            adapter.resetFragments(supportFragmentManager)
        }
        binding.functionsViewPager.adapter = pagerAdapter
        // Swiping and state saving are off, so the page changes only through the tabs and is set
        // anew after recreation.
        binding.functionsViewPager.isSaveEnabled = false
        binding.functionsViewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        binding.functionsViewPager.isUserInputEnabled = false
        // A click on the canvas tab in theme mode is allowed only when checkThemeRatio agrees;
        // other tabs are always allowed.
        binding.functionTabs.setDisableClickPositionListener { t, position ->
            if (position == canvasTabIndex && AppConfig.isThemeMode()) checkThemeRatio(t.getTabAt(position)) else true
        }
        binding.functionTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position < menuItems.size) {
                    binding.functionsViewPager.setCurrentItem(tab.position, false)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // The sort tab after the menu tabs opens the sort screen.
        binding.functionTabs.addOnTabSelectedListener(TabSelectedListener(menuItems, this))
        // Identity comparisons: any border other than the default instance, any particles other
        // than NONE, any transition series other than NONE.
        val selectedKey: String? = if (AppConfig.innerBorder !== InnerBorder.getDefault()) {
            "activity_editor_frame"
        } else if (AppConfig.globalParticles !== GlobalParticles.NONE) {
            "activity_editor_effect"
        } else if (MediaDataRepository.getInstance().currentTransitionSeries !== TransitionSeries.NONE) {
            "transition"
        } else {
            null
        }
        val fragments = pagerAdapter!!.fragments
        if (selectedKey != null) {
            when (selectedKey) {
                "activity_editor_effect" -> binding.functionsViewPager.currentItem = tabIndexes[2]
                "activity_editor_frame" -> binding.functionsViewPager.currentItem = tabIndexes[1]
                "transition" -> binding.functionsViewPager.currentItem = tabIndexes[0]
            }
        } else if (themeMode) {
            binding.functionsViewPager.currentItem = tabIndexes[3]
        }
        // Preselects the applied item on the pages that show it; these casts index fragments by
        // tabIndexes, so the matching tabs must be among the menu items.
        if (themeMode) {
            val themeFragment = fragments!![tabIndexes[3]] as ThemeTabFragment
            val currentSlideShow = MediaDataRepository.getInstance().currentSlideShow
            if (currentSlideShow != null) {
                themeFragment.selectItem(currentSlideShow)
            } else {
                themeFragment.selectTheme(AppConfig.themeType)
            }
        } else {
            val transitionFragment = fragments!![tabIndexes[0]] as TransitionSeriesFragment
            transitionFragment.selectSeries(MediaDataRepository.getInstance().currentTransitionSeries)
            val particlesFragment = fragments[tabIndexes[2]] as ParticlesCategoryTabFragment
            particlesFragment.selectItem(AppConfig.globalParticles)
            val borderFragment = fragments[tabIndexes[1]] as InnerBorderTabFragment
            borderFragment.selectBorder(AppConfig.innerBorder)
        }
        // The export panel consumes every touch so taps do not reach the views beneath it.
        binding.exportSettings.root.setOnTouchListener { view, event ->
            view.onTouchEvent(event)
            true
        }
        viewModel = ViewModelProvider(this)[EditorViewModel::class.java]
        viewModelObserver()
        val photoFragment = pagerAdapter!!.fragmentMap["clip_edit"] as EditPhotoFragment
        // The clip page is refreshed on each page change, but the callback is registered only when
        // the project has clips, checked on IO.
        lifecycleScope.launch {
            val hasMedia = withContext(Dispatchers.IO) {
                MediaDataRepository.getInstance().dataOperate.isNotEmpty()
            }
            if (hasMedia) {
                binding.functionsViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        refreshPhotoFragment(photoFragment)
                    }
                })
            }
        }
    }

    /**
     * If the preview was playing before it was halted, resumes it now and again through message 3
     * after 200 ms, then clears the flag so later calls do nothing.
     */
    fun restorePlaybackIfNeeded() {
        if (wasPlayingBeforePause) {
            handler!!.sendEmptyMessageDelayed(3, 200L)
            hidePreviewControls()
            wasPlayingBeforePause = false
            PreviewNotifier.notifyChanged()
        }
    }

    /**
     * Returns false with a toast when the current theme has its own ratio, otherwise true.
     */
    fun checkThemeRatio(tab: TabLayout.Tab?): Boolean {
        val themeType = AppConfig.themeType
        if (themeType != null && themeType.ratioType != null) {
            ToastUtils.show(this, R.string.theme_not_support_ratio)
            return false
        }
        return true
    }

    fun refreshClip() {
        val fragment = pagerAdapter!!.fragmentMap["clip_edit"] as EditPhotoFragment?
        fragment?.refreshIfVisible()
    }

    fun markNeedsRefresh(value: Boolean) {
        needsRefresh = value
    }

    /**
     * Theme mode comes from AppConfig or from the project's themeTab. After recreation the saved
     * flag wins and restored is set, which onPrepared and onActivityResult use.
     */
    override fun onPreCreate(bundle: Bundle?): Boolean {
        val isTheme: Boolean = if (!AppConfig.isThemeMode()) {
            val project: Project? = MediaDataRepository.getInstance().currentProject
            project != null && project.themeTab == 1
        } else {
            true
        }
        themeMode = isTheme
        if (bundle != null) {
            themeMode = bundle.getBoolean("isTheme", isTheme)
            restored = true
        }
        return super.onPreCreate(bundle)
    }

    /**
     * Removes the applied theme and returns at once when none is set. The theme and slideshow are
     * cleared on IO, with music reset if asked, then the widgets, music page and ratio adapter are
     * refreshed back in the caller's context. The music page must exist in the pager.
     */
    suspend fun clearTheme(resetMusic: Boolean = false) {
        if (AppConfig.themeType == ThemeEnum.NONE) {
            return
        }
        showLoading("")
        binding.mediaPreview.pause()
        binding.playIndicator.visibility = View.VISIBLE
        withContext(Dispatchers.IO) {
            AppConfig.themeType = ThemeEnum.NONE
            MediaDataRepository.setCurrentSlideEntity(null) // the project's theme, as ClearThemeLambda's clearThemeNone drops it
            if (resetMusic) {
                MediaDataRepository.getInstance().resetMusic()
            }
        }
        binding.mediaPreview.setWidgetDataSource(MediaDataRepository.getInstance().widgetMimaps)
        binding.playIndicator.visibility = View.INVISIBLE
        (pagerAdapter!!.fragmentMap["music"] as BottomSelectMusicFragment).refreshMusicView()
        val ratioFragment = pagerAdapter?.fragmentMap?.get("canvas") as SetRatioFragment?
        if (ratioFragment != null && ratioFragment.isViewCreated()) {
            ratioFragment.ratioAdapter.onThemeChanged()
        }
        dismissLoading()
    }

    override fun createBinding(): VtActivityEditorLayoutBinding {
        return VtActivityEditorLayoutBinding.inflate(layoutInflater)
    }

    /**
     * 显示编辑子界面
     *
     * @param type 类型
     */
    fun openEditorFragment(type: Int, position: Int = 0) {
        // Saves whether the preview is playing; a pending message 3 means a resume was already
        // scheduled, so it is cancelled and counted as playing. onBackPressed replays the resume
        // when the fragment closes.
        wasPlayingBeforePause = binding.mediaPreview.isPlaying()
        PreviewNotifier.notifyChanged()
        if (handler!!.hasMessages(3)) {
            handler!!.removeMessages(3)
            wasPlayingBeforePause = true
            PreviewNotifier.notifyChanged()
        }
        resumePreviewPlayback()
        binding.flContainner.visibility = View.VISIBLE
        binding.mediaPreview.visibility = View.INVISIBLE
        binding.bottomLayout.visibility = View.GONE
        // FILTER_TYPE gets the config and the tab position, STICKER_TYPE and SUBTITLE_TYPE the
        // config only, MUSIC_TYPE nothing; any other type throws NoSuchElementException.
        val fragment: Fragment = when (type) {
            FILTER_TYPE -> EditFilterFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("mediaConfig", this@EditorActivity.binding.mediaPreview.mediaConfig)
                    putInt("tab_type", position)
                }
            }
            STICKER_TYPE -> {
                val mediaConfig: MediaConfig = binding.mediaPreview.mediaConfig
                EditStickerFragment::class.java.newInstance().apply {
                    arguments = Bundle().apply { putParcelable("mediaConfig", mediaConfig) }
                }
            }
            SUBTITLE_TYPE -> {
                val mediaConfig: MediaConfig = binding.mediaPreview.mediaConfig
                EditSubTitleFragment::class.java.newInstance().apply {
                    arguments = Bundle().apply { putParcelable("mediaConfig", mediaConfig) }
                }
            }
            MUSIC_TYPE -> EditMusicFragment()
            else -> throw NoSuchElementException()
        }
        currentFragment = fragment
        // Added to the back stack so onBackPressed finds an entry and closes it;
        // commitAllowingStateLoss lets the commit go through even after state was saved.
        fragmentTransaction = editorFragmentManager?.beginTransaction()
        fragmentTransaction?.replace(R.id.fl_containner, currentFragment!!)
        fragmentTransaction!!.addToBackStack(null)
        fragmentTransaction!!.commitAllowingStateLoss()
    }

    /**
     * Hides only the play indicator; playback is not touched.
     */
    fun hideLoading() {
        binding.playIndicator.visibility = View.INVISIBLE
    }

    fun markRestored(value: Boolean) {
        restored = value
    }

    /**
     * Every result marks the preview for a reload in onPrepared, and unless restoring, the clip
     * list is pushed to the preview at once. The request code then decides what else is reloaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (!needsRefresh) {
            needsRefresh = true
        }
        if (!restored) {
            mediaList = MediaDataRepository.getInstance().dataOperate!!
            binding.mediaPreview.updateMediaList(mediaList)
        }
        when (requestCode) {
            0 -> {
                doodleItems = MediaDataRepository.getInstance().allDoodle
                binding.mediaPreview.setDoodle(doodleItems)
            }
            // On a cancelled code 1 the audio is reloaded and the preview refreshed at its current
            // position before the music is re-fitted.
            1 -> if (resultCode == RESULT_CANCELED) {
                binding.mediaPreview.setAudioSource(MediaDataRepository.getInstance().audioList, emptyList())
                binding.mediaPreview.refreshPosition(binding.mediaPreview.curPosition)
                updateMusicWithTime()
            }
            // Codes 2, 3 and 7 only re-fit the music to the preview's time.
            2, 3, 7 -> updateMusicWithTime()
            // 菜单排序返回
            9 -> if (resultCode == RESULT_OK) {
                // Tabs are rebuilt in the new order and the adapter is reattached so pages follow
                // it; in theme mode with a ratio-fixing theme, the theme tab is selected.
                binding.functionTabs.removeAllTabs()
                val menuItems: MutableList<MenuItem> = loadMenuItems()
                pagerAdapter!!.menuItems = menuItems
                if (MediaDataRepository.checkIsTheme()) {
                    val themeType = AppConfig.themeType
                    if (themeType != null && themeType.ratioType != null) {
                        menuItems.forEachIndexed { index, item ->
                            if ("theme" == item.title) {
                                binding.functionTabs.getTabAt(index)?.select()
                            }
                        }
                    }
                }
                binding.functionsViewPager.adapter = pagerAdapter
                TabStyleUtil.apply(binding.functionTabs)
            }
            13 -> {
                PreviewNotifier.notifyChanged()
                // The theme picker returns its choice with RESULT_CANCELED. A different theme is
                // applied after 500 ms with the saved playing state, or kept in pendingSlideshow
                // for onPrepared while restoring.
                if (resultCode == RESULT_CANCELED && data != null) {
                    val selected = data.getSerializableExtra("select_theme") as SlideshowEntity?
                    if (selected!!.themeEnum != AppConfig.themeType) {
                        binding.mediaPreview.pause()
                        showLoading("")
                        if (restored) {
                            pendingSlideshow = selected
                        } else {
                            val wasPlaying = wasPlayingBeforePause
                            wasPlayingBeforePause = false
                            handler!!.postDelayed({ changeTheme(selected, wasPlaying) }, 500L)
                        }
                    }
                }
                // The theme page's list is redrawn after any code 13 result, whatever was chosen.
                val themeFragment: BottomSelectFragment<*, *, *, *>? = pagerAdapter!!.fragmentMap["theme"] as ThemeTabFragment?
                if (themeFragment != null && themeFragment.hasAdapter()) {
                    (themeFragment.getAdapter() as ThemeAdapter).notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Unwinds in order: an open sub-editor fragment, the export popup, the export settings panel,
     * a return to the clip picker for local multi-edit or externally opened media, and last the
     * screen itself.
     */
    override fun onBackPressed() {
        DebugLog.debug("onBackPressed", "onBackPressed")
        if (editorFragmentManager!!.backStackEntryCount > 0) {
            val fragment = currentFragment
            // A fragment that is a BackHandler and returns true from handleBack stays open.
            if (fragment != null && fragment is BackHandler && fragment.handleBack()) {
                return
            }
            if (wasPlayingBeforePause) {
                PreviewNotifier.notifyChanged()
                handler!!.sendEmptyMessageDelayed(3, 200L)
                wasPlayingBeforePause = false
            }
            binding.flContainner.visibility = View.INVISIBLE
            val manager = editorFragmentManager
            // popBackStack is skipped once state is saved, since the fragment manager throws then.
            if (manager != null && !manager.isStateSaved) {
                manager.popBackStack()
            }
            binding.bottomLayout.visibility = View.VISIBLE
            if (binding.mediaPreview.visibility == View.INVISIBLE) {
                binding.mediaPreview.visibility = View.VISIBLE
            }
            return
        }
        val pop = exportPop
        if (pop != null && pop.isShowing()) {
            // A back press in quick succession is consumed without dismissing the popup.
            if (!AndroidUtil2.isFastClick()) {
                pop.dismiss()
            }
            return
        }
        if (binding.exportSettings.root.visibility != View.GONE) {
            toggleExportPanel()
            return
        }
        if (MediaDataRepository.getInstance().isLocal && MediaDataRepository.getInstance().isLocalMultiEdit) {
            backToSelectClip()
            return
        }
        if (MediaDataRepository.openEtra) {
            backToSelectClip()
            return
        }
        if (imported) {
            // The external-video flag set on import is cleared on leaving, and default music is
            // removed from the repository.
            ExportModel.setExternalVideo(false)
        }
        MediaDataRepository.removeDefaultMusic()
        // The draft is saved (on the IO dispatcher) before the editor is left.
        lifecycleScope.launch {
            ViewModelObserverCoroutine()
            super.onBackPressed()
        }
    }

    /**
     * 返回选择素材界面
     */
    private fun backToSelectClip() {
        // Clears multi-edit and restarts the clip picker with CLEAR_TOP, so activities above an
        // existing picker are closed, then finishes this one.
        MediaDataRepository.getInstance().setLocalMultiEdit(false)
        val intent2Select = Intent(this, SelectClipActivity::class.java)
        intent2Select.putExtra("draft_edit_to_clip", true)
        intent2Select.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent2Select)
        finish()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.hidden_press, R.id.ll_menu_ratio -> toggleExportPanel()
            R.id.iv_seek_back -> {
                // Jumps 3000 back, clamped at 0: position 2000 gives 0.
                val position = max(binding.mediaPreview.curPosition - 3000, 0)
                binding.mediaPreview.seekTo(position)
                binding.mediaPreview.requestRender()
            }
            R.id.iv_seek_forward -> {
                // Jumps 3000 forward, clamped at the total: 58000 of 60000 gives 60000.
                val position = min(binding.mediaPreview.curPosition + 3000, binding.mediaPreview.totalTime)
                binding.mediaPreview.seekTo(position)
                binding.mediaPreview.requestRender()
            }
            // Tapping the preview only pauses; play goes through preview_play.
            R.id.media_preview -> if (binding.mediaPreview.isPlaying()) {
                binding.mediaPreview.pause()
                binding.playIndicator.visibility = View.VISIBLE
            }
            R.id.preview_play -> if (!binding.mediaPreview.isPlaying()) {
                binding.mediaPreview.play()
                binding.playIndicator.visibility = View.INVISIBLE
            }
            R.id.preview_screen -> {
                val intent = Intent(this, FullScreenActivity::class.java)
                intent.putExtra("media_config", binding.mediaPreview.mediaConfig)
                // Request code 15 has no branch in onActivityResult, so the return only runs its
                // common refresh.
                startActivityForResult(intent, 15)
                fullScreenOpenCount++
            }
            // Freezes the current config with the dial choices, then lets ExportModel run its
            // pre-export step; the export starts only if it is not a fast repeat click and no
            // export is running.
            R.id.rl_exprot -> {
                binding.mediaPreview.pause()
                binding.playIndicator.visibility = View.VISIBLE
                exportMediaConfig = binding.mediaPreview.mediaConfig
                exportMediaConfig.setBitrateType(bitrateType)
                exportMediaConfig.setFrameType(frameType)
                ExportModel.runBeforeExport(this, Runnable {
                    if (!AndroidUtil2.isFastClick() && !isMurging) {
                        startExport()
                    }
                })
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        DebugLog.info(AndroidUtil2.of(this), "onConfigurationChanged----" + newConfig.orientation)
    }

    /**
     * Progress messages are removed before super; the bus, preview, popups, export guard and pager
     * cache are released after it.
     */
    override fun onDestroy() {
        handler!!.removeMessages(MSG_PROGRESS)
        super.onDestroy()
        AppBus.getInstance().unregister(this)
        binding.mediaPreview.stopPlayer()
        binding.mediaPreview.release()
        DebugLog.debug("onDestroy", "onDestroy")
        clipper?.setCallback(null)
        val pop = exportPop
        if (pop != null && pop.isShowing()) {
            pop.dismiss()
        }
        val alert = alertDialog
        if (alert != null && alert.isShowing) {
            alert.dismiss()
        }
        ExportGuardHolder.clear()
        pagerAdapter!!.clearCache()
        if (openedByIntent) {
            MediaDataRepository.getInstance().onDestroyCurrentThread()
        }
        // Left for good (back, or back to the picker): the draft is kept and the export worker ends.
        if (isFinishing) kotlinx.coroutines.GlobalScope.launch(Dispatchers.IO) { saveLocalWithTimeout() }
    }

    /**
     * Posted to the handler so the controls are reset on the main thread.
     */
    override fun onFinish() {
        handler!!.post { showPlayerControls() }
    }

    private fun showPlayerControls() {
        binding.playIndicator.visibility = View.VISIBLE
        binding.mediaPreview.rewind()
        binding.mediaPreview.pause()
    }

    @Subscribe
    fun onGLResourceException(exceptionEvent: GLResourceExceptionEvent) {
        throw NullPointerException()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    /**
     * Records the playing state for onResume, counting a scheduled resume (message 3) as playing,
     * then pauses. While exporting, the preview stays in export mode and the editor and success
     * pages are registered with MediaCodecManager.
     */
    override fun onPause() {
        binding.playIndicator.visibility = View.VISIBLE
        wasPlayingBeforePause = binding.mediaPreview.isPlaying()
        if (handler!!.hasMessages(3)) {
            handler!!.removeMessages(3)
            wasPlayingBeforePause = true
        }
        binding.mediaPreview.pause()
        resumed = false
        if (isMurging) {
            binding.mediaPreview.setMurging(true)
            MediaCodecManager.getInstance().registerExportPages(EditorActivity::class.java, ExportSuccessActivity::class.java)
        }
        super<ViewBindingActivity>.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        binding.playIndicator.visibility = View.VISIBLE
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onRestoreInstanceState(savedInstanceState, persistentState)
    }

    /**
     * Reselects the tab matching the pager page, resumes playback that onPause interrupted and
     * resumes the codec manager.
     */
    override fun onResume() {
        super.onResume()
        resumed = true
        val position: Int = binding.functionsViewPager.currentItem
        binding.functionTabs.getTabAt(position)!!.select()
        restorePlaybackIfNeeded()
        MediaCodecManager.getInstance().resume()
    }

    /**
     * Saves themeMode so onPreCreate restores the same mode.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isTheme", themeMode)
    }

    /**
     * Drops every pending message and posted runnable, including a scheduled resume, a delayed
     * theme change or the title-bar restore.
     */
    override fun onStop() {
        super.onStop()
        handler!!.removeCallbacksAndMessages(null)
    }

    /**
     * While the export progress popup is showing, immersive mode is turned back on at each focus
     * change.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val pop = exportPop
        if (pop != null) {
            val popup: ClipProgressDialog? = pop.getProgressDialog()
            if (popup != null) {
                val window = popup.getPopupWindow()
                if (window != null && window.isShowing) {
                    WindowUtils.setImmersive(this, true)
                }
            }
        }
    }

    /**
     * Preview position callback. During export the preview is paused instead; otherwise, only
     * while resumed, the position is posted as MSG_PROGRESS so the seekbar is updated on the main
     * thread.
     */
    public override fun progress(position: Int) {
        if (isMurging) {
            binding.mediaPreview.pause()
            return
        }
        if (resumed) {
            handler!!.sendMessage(handler!!.obtainMessage(MSG_PROGRESS, Integer.valueOf(position)))
        }
    }

    public override fun onPlayPaused() {
    }

    /**
     * A zoomScale of -1 means no zoom change and is ignored; otherwise playback is halted, the
     * zoom stored in the repository's background info and applied with the image path.
     */
    @Subscribe
    fun setCustomBackground(eventCustomImage: CustomImageEvent) {
        if (eventCustomImage.zoomScale != -1f) {
            PreviewNotifier.notifyChanged()
            if (binding.mediaPreview.isPlaying()) {
                resumePreviewPlayback()
            }
            val scale = eventCustomImage.zoomScale
            MediaDataRepository.currentBackgroundInfo.zoomScale = scale
            binding.mediaPreview.setBackgroundZoom(scale, eventCustomImage.imagePath)
        }
    }

    /** The canvas tab's zoom slider: the clips' zoom, on the current background. */
    @Subscribe
    fun setBackgroundZoom(event: FloatFlagEvent) {
        setCustomBackground(CustomImageEvent(MediaDataRepository.currentBackgroundInfo.path, event.value))
    }

    /**
     * Sends MSG_START, for which EditorHandler takes no action.
     */
    public override fun start() {
        handler!!.sendEmptyMessage(MSG_START)
    }

    /**
     * Each activity started for a result pauses the preview for navigation right after it is
     * started.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        super.startActivityForResult(intent, requestCode, options)
        if (binding.mediaPreview != null) {
            binding.mediaPreview.pauseForNavigation()
        }
    }

    fun launcherPlaceholder(): ActivityResultLauncher<Unit> {
        TODO()
    }

    /**
     * Shows a new export popup anchored at rlContent, whose cancel runs cancelExport, and passes a
     * callback that turns immersive mode off.
     */
    fun showExportPop() {
        val pop = EditorDefaults.createExportPop(this, null) { cancelExport() }
        exportPop = pop
        pop!!.show(binding.rlContent) { WindowUtils.setImmersive(this, false) }
    }

    fun anchorViewPlaceholder(): View {
        TODO()
    }

    val mediaPreview: MediaPreviewView
        get() = binding.mediaPreview

    fun selectLauncherPlaceholder(): ActivityResultLauncher<Unit> {
        TODO()
    }

    /**
     * Same steps as updateMusicWithTotalTime, but the seekbar's time is set with setTime.
     */
    fun updateMusicWithTime() {
        syncTimeFromPreview()
        MediaDataRepository.getInstance().resetMusic()
        MediaDataRepository.getInstance().updateSingleAudioDurationInterval(binding.mediaPreview.totalTime.toInt())
        binding.mediaPreview.setAudioSource(MediaDataRepository.getInstance().audioList, emptyList())
    }

    /**
     * Holds the activity weakly, so a queued message does not keep a destroyed editor alive;
     * messages arriving after it is collected are dropped.
     */
    class EditorHandler(editorActivity: EditorActivity) : Handler() {
        private val ref: WeakReference<EditorActivity> = WeakReference<EditorActivity>(editorActivity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val editor: EditorActivity? = ref.get()
            if (editor != null) {
                val what = msg.what
                // MSG_PROGRESS carries the position as a boxed Int; 3 is the delayed resume.
                if (what != MSG_START) {
                    if (what == MSG_PROGRESS) {
                        editor.updateProgress(msg.obj as Int)
                    } else if (what == 3) {
                        // 延迟恢复播放
                        editor.hidePreviewControls()
                    }
                }
            }
        }
    }

    /**
     * MSG_PROGRESS and 3 are the only handler codes acted on; the type codes pick the sub-editor
     * in openEditorFragment.
     */
    companion object {
        private val MSG_START: Int = 0
        private val TAG: String = "EditorActivity"
        private val EXTRA_PATH: String = "photovideomaker_extra_path"
        private val MSG_PROGRESS: Int = 2
        private val FILTER_TYPE: Int = 1
        private val STICKER_TYPE: Int = 2
        private val SUBTITLE_TYPE: Int = 3
        private val MUSIC_TYPE: Int = 4

        /**
         * Key of the intent extra read by getIntentExtras; resultPathKey returns the same key.
         */
        fun getExtraPathKey(): String {
            return EXTRA_PATH
        }

        fun resultPathKey(): String = EXTRA_PATH

        fun getSubtitleTypeKey(): Int {
            return SUBTITLE_TYPE
        }
    }
}
