/*
 * Edits the transitions between clips of a slideshow project and previews them. loadMediaData
 * pulls the working clip list, an untouched copy and a MediaConfig from MediaDataRepository and
 * feeds them to the preview view; onBeforeInit then builds the tabs, the transition list and the
 * clip list. A transition belongs to the clip after the one tapped, so currentClipIndex is always
 * the edited clip and selectedClipIndex the highlighted one. Picks, bulk settings and the duration
 * bar write into the working list, which is written back to the repository on save; discarding
 * writes back the copy instead.
 */
package com.prisario.videoeditor.activity.edit

import media.view.Analytics
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.prisario.mediasdk.module.entity.AudioMediaItem
import com.prisario.mediasdk.module.entity.DoodleItem
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.mediasdk.module.entity.ResolutionType
import com.prisario.mediasdk.module.opengl.transition.TransitionFilterFactory
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries
import com.prisario.mediasdk.module.opengl.transition.TransitionType
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.mediasdk.view.MediaPreviewView
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.activity.TransitionTypeSelectContract
import com.prisario.videoeditor.adapter.TransitionAdapter
import com.prisario.videoeditor.adapter.TransitionClipAdapter
import com.prisario.videoeditor.base.ViewBindingActivity
import com.prisario.videoeditor.databinding.ActivityEditTransitionLayoutBinding
import com.prisario.videoeditor.entity.FilterEntity
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.ThemeUtils
import com.prisario.videoeditor.utils.BottomSheetHelper
import com.prisario.videoeditor.utils.DebugLog
import com.prisario.videoeditor.utils.DensityUtil
import com.prisario.videoeditor.utils.DialogUtils
import com.prisario.videoeditor.utils.DurationFormatter
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import com.prisario.videoeditor.view.SmoothScrollLayoutManager
import com.prisario.videoeditor.view.guide.model.HighLight
import com.prisario.videoeditor.view.guide.model.HighLightHelper
import com.prisario.videoeditor.view.guide.model.HighLightOptions
import com.prisario.videoeditor.view.seekbar.RangeDurationSeekBar
import config.AppConfig
import guidecore.GuideController
import guideentry.GuideFactory
import guidelayout.GuideViewConfig
import photo.video.maker.music.slideshow.R
import ratio.RatioOption
import toast.ToastUtils
import app.material.TransitionSeriesRegistry
import java.util.ArrayList
import java.util.Locale
import kotlin.math.max

/**
 * Shared state: currentClipIndex, transitionType and tabPosition drive refreshTransitionState,
 * which pushes them into the adapter, tabs, None button and duration bar; playing gates the
 * playback callbacks so they only move the selection during a preview started here.
 */
class EditTransitionActivity : ViewBindingActivity<ActivityEditTransitionLayoutBinding>(),
    MediaPreviewView.MediaPreviewCallback, MediaPreviewView.MediaPreviewChangeCallback, View.OnClickListener {
    var bottomSheetHelper: BottomSheetHelper<LinearLayout>? = null
        private set
    /**
     * Kept so the tab listener can tell a tab change caused by the user dragging the list from one
     * the user made directly.
     */
    var scrollListener: StateOnScrollListener? = null
        private set
    private lateinit var tranSetList: ArrayList<FilterEntity>
    var layoutManager: LinearLayoutManager? = null
        private set
    private var playing = false
    /**
     * Tab index, which is the registry set index minus one because setupTabs drops the first set;
     * -1 means no tab should be selected.
     */
    private var tabPosition = 0
    private var currentClipIndex = 0
    /**
     * Index of the highlighted clip in the clip list; normally one less than currentClipIndex,
     * since a clip's transition is stored on the following clip.
     */
    private var selectedClipIndex = 0
    private lateinit var mMediaConfig: MediaConfig
    private var clipAdapter: TransitionClipAdapter? = null
    private var transitionAdapter: TransitionAdapter? = null
    private var mediaItems: List<MediaItem>? = null
    /**
     * Snapshot taken before editing, written back to the repository when the user discards
     * changes.
     */
    private var originalMediaItems: List<MediaItem>? = null
    private var audioItems: List<AudioMediaItem>? = null
    /**
     * Set by any edit that changes transitions; when true, back press asks whether to save instead
     * of leaving.
     */
    private var modified = false
    /**
     * True when launched with the material_create extra; every exit path then opens EditorActivity
     * with request code 16.
     */
    private var materialCreate = false
    private var transitionType: TransitionType? = TransitionType.NONE
    /**
     * Registered in a property initializer so it exists before the activity is started, as the
     * result API requires; the contract's series result goes to onTransitionSelected.
     */
    val transitionSelectLauncher: ActivityResultLauncher<Unit> = registerForActivityResult(
        TransitionTypeSelectContract()
    ) { selectedSeries: TransitionSeries? ->
        onTransitionSelected(selectedSeries)
    }
    private var defaultDuration: Int = 3000
    private var guide: GuideController? = null


    /**
     * Tracks whether the transition list is being moved by the user and keeps the selected tab in
     * step with what is on screen.
     */
    inner class StateOnScrollListener() : RecyclerView.OnScrollListener() {
        var isScrolling: Boolean = false
            private set

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Only DRAGGING and IDLE change the flag, so a fling that follows a drag still counts
            // as scrolling until it comes to rest.
            when (newState) {
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    isScrolling = true
                }

                RecyclerView.SCROLL_STATE_IDLE -> {
                    isScrolling = false
                }
            }
            Analytics.track()
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // 用户拖动转场列表时，让标签页跟随当前可见的转场系列
            if (this.isScrolling) {
                val firstVisibleItem = layoutManager!!.findFirstCompletelyVisibleItemPosition()
                // The registry offset converts list positions to registry positions; below the
                // boundary stored at index 2 the first tab is chosen, at or past it the tab is the
                // registry set index minus one, matching the dropped first set.
                if (TransitionSeriesRegistry.getListOffset() + firstVisibleItem >=
                    TransitionSeriesRegistry.getSetBoundaries()[2]
                ) {
                    val index =
                        TransitionSeriesRegistry.getSetIndexAt(firstVisibleItem + TransitionSeriesRegistry.getListOffset()) - 1
                    // Only reselects when the tab differs, and the tab listener ignores the event
                    // while isScrolling is true, so the list is not jumped back.
                    if (index != tabPosition) {
                        binding.transitionTabs.getTabAt(index)!!.select()
                    }
                } else if (tabPosition != 0) {
                    binding.transitionTabs.getTabAt(0)!!.select()
                }
            }
        }
    }

    override fun createBinding(): ActivityEditTransitionLayoutBinding {
        return ActivityEditTransitionLayoutBinding.inflate(layoutInflater)
    }

    /**
     * Relies on loadMediaData having filled mediaItems and currentClipIndex earlier, through
     * handleIntent or onProjectRestored.
     */
    override fun onBeforeInit(savedInstance: Bundle?) {
        binding.play.setOnClickListener(this)
        binding.setting.setOnClickListener(this)
        binding.rlVideo.setOnClickListener(this)
        binding.btNone.setOnClickListener(this)
        binding.titleBar.setup(this, resources.getString(R.string.transition_title), R.drawable.vector_close)

        // An edit index past the last clip has no clip to hold the transition, so the screen
        // closes at once.
        if (currentClipIndex >= mediaItems!!.size) {
            finish()
            return
        }
        binding.clipCount.text = mediaItems!!.size.toString()
        // Order matters: initClipList dereferences transitionAdapter and layoutManager, which
        // setupTransitionList creates.
        setupTabs()
        setupTransitionList()
        initClipList()
        val defaultHalfHeight = resources.getDimension(R.dimen.dp_135).toInt()

        bottomSheetHelper =
            BottomSheetHelper<LinearLayout>(binding.clipRecycler, binding.dragView, defaultHalfHeight, 0.8156f, null)
        // The listener runs on every layout pass until applyHeightRatio reports success, then
        // removes itself so the sheet is sized once.
        binding.clipRecycler.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (bottomSheetHelper!!.applyHeightRatio()) {
                        binding.clipRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    }
                }
            })

        // 存在待应用的转场系列时，设置默认音乐并应用该系列的第一个转场
        if (AppConfig.pendingTransitionSeries != null && AppConfig.pendingTransitionSeries != TransitionSeries.NONE) {
            MediaDataRepository.getInstance().setDefaultMusic()
            val audioItems = MediaDataRepository.getInstance().getAudioList()

            binding.mediaPreview.setAudioSource(audioItems, emptyList())

            // Posted so it runs after the current layout pass; resetting the pending series to
            // NONE stops it being applied again on a later launch.
            binding.transitionRecycler.post(Runnable {
                val type = AppConfig.pendingTransitionSeries.getTransitionTypes()[0]!!
                applyTransition(type, true)
                AppConfig.pendingTransitionSeries = TransitionSeries.NONE
            })
        }
        binding.durationSeekBar.setOnProgressListener(object : RangeDurationSeekBar.OnProgressListener {
            // Shows the time while dragging without storing it; only onStopTracking writes to the
            // clip.
            override fun onProgressChanged(timex: Long) {
                binding.durationText.text =
                    DurationFormatter.INSTANCE.format((timex.toInt())) + "s"
            }

            override fun onStopTracking(timex: Long) {
                // Rounds down to a whole 100 ms before storing, e.g. 1,250 becomes 1,200.
                mediaItems!![currentClipIndex].pagDuration = (timex / 100 * 100)
                binding.durationText.text =
                    DurationFormatter.INSTANCE.format((timex.toInt())) + "s"
            }

            override fun onStartTracking() {
            }
        })
        binding.durationSeekBar.setCenterIndicate(true)
        binding.durationSeekBar.setExpectTime(1200)
    }

    override fun shouldSaveDataOnSave(): Boolean {
        return true
    }


    /**
     * Builds the clip strip, marks the highlighted clip and then loads the current clip's
     * transition into the list, tabs, None button and duration bar, scrolling the list to it.
     */
    private fun initClipList() {
        val layoutManager = SmoothScrollLayoutManager(this, 3)
        binding.clipRecycler.setLayoutManager(layoutManager)
        mediaItems!![selectedClipIndex].isSelected = true

        clipAdapter = TransitionClipAdapter(this, mediaItems)
        binding.clipRecycler.setAdapter(clipAdapter)
        clipAdapter!!.setOnItemClickListener { view: View?, position: Int -> this.onClipItemClick(view, position) }
        layoutManager.onLayoutCompleted = (Runnable {
            this.showGuideWhenLaidOut(
                layoutManager
            )
        })
        val filter = mediaItems!![currentClipIndex].transitionFilter
        // A clip with no filter, or a filter without a type, is shown as NONE.
        transitionType = if (filter != null && filter.transitionType != null)
            filter.transitionType
        else
            TransitionType.NONE
        transitionAdapter!!.updateSelectedTransition(transitionType)
        // Skipped when tabPosition is -1, which syncTabWithTransition yields for a type in the
        // first set that has no tab.
        if (tabPosition != binding.transitionTabs.getSelectedTabPosition() && tabPosition != -1) {
            binding.transitionTabs.getTabAt(tabPosition)!!.select()
        }
        binding.btNone.setSelected(transitionType == TransitionType.NONE)
        updateDurationControls(mediaItems!![currentClipIndex])
        if (transitionType != TransitionType.NONE) {
            // List position is the index in the adapter's transitions plus one; results under 2
            // scroll to the start, e.g. index 0 gives 1 and scrolls to 0, and a missing type gives
            // 0.
            val i =
                transitionAdapter!!.transitions.indexOf(transitionType) + 1
            this.layoutManager!!.scrollToPositionWithOffset(if (i < 2) 0 else i, 0)
        }
    }

    /**
     * Pauses any preview first so playback callbacks do not move the selection after the tap.
     */
    private fun onClipItemClick(view: View?, position: Int) {
        if (binding.mediaPreview.isPlaying()) binding.mediaPreview.pause()
        selectedClipIndex = position
        // 转场属于后一个片段
        currentClipIndex = position + 1
        updateDurationControls(mediaItems!![currentClipIndex])
        refreshCurrentClip()
    }

    /**
     * Called after each clip-list layout; once the first child is attached it shows the guide and
     * clears the callback so this happens only once.
     */
    private fun showGuideWhenLaidOut(layoutManager: SmoothScrollLayoutManager?) {
        if (binding.clipRecycler.adapter!!.itemCount > 0) {
            val view = binding.clipRecycler.getChildAt(0)
            if (view != null && view.parent != null) {
                this.showTransitionGuide()
                if (layoutManager != null) layoutManager.onLayoutCompleted = null
            }
        }
    }

    /**
     * Highlights the icon of the first clip with a rectangle and attaches the guide layout below
     * it, moved up by 65 dp; the controller with the same label is reused and decides via canShow
     * whether the guide appears.
     */
    private fun showTransitionGuide() {
        if (isDestroyed) return
        val tryClickView = binding.clipRecycler.getChildAt(0)
        if (tryClickView != null) {
            guide = if (null == guide) GuideFactory.with(this).setLabel("tansition_guide")
                .build() else guide
            if (!guide!!.canShow()) {
                Analytics.track()
                return
            }
            val builderFact = GuideFactory.with(this)
            val option = HighLightOptions.Builder()
            // Tapping the highlight closes the guide held in the guide field.
            option.setOnClickListener({ view: View ->
                DebugLog.log("highltBuilder", "onClick")
                if (null != guide) guide!!.dismiss()
            })
            option.setRelativeGuide(
                GuideViewConfig(
                    R.layout.guide_transition_layout, Gravity.BOTTOM,
                    -1 * (DensityUtil.dp2px(this, 65f))
                )
            )
            builderFact
                .setLabel("tansition_guide")
                .addPage(
                    HighLightHelper.newInstance()
                        .addHighLight(tryClickView.findViewById(R.id.image_tran_icon), HighLight.Shape.RECTANGLE, option.build())
                        .setBackgroundColor(resources.getColor(R.color.bg_black_80)).setCancelable(
                            true
                        )
                )
            builderFact.show()
        }
    }

    /**
     * Also wires the play icon and the preview callbacks, so it must run before any preview events
     * are expected.
     */
    private fun setupTabs() {
        tranSetList = ArrayList(TransitionSeriesRegistry.getTransitionSets())
        // The first registry set gets no tab, which is why tab index and set index differ by one
        // throughout.
        tranSetList.removeAt(0)
        binding.play.setImageResource(R.drawable.vector_preview_play)
        binding.mediaPreview.setMediaPreviewCallback(this)
        binding.mediaPreview.setMediaPreviewChangeCallback(this)
        for (i in tranSetList.indices) {
            val tab = binding.transitionTabs.newTab()
            val str = ThemeUtils.replaceYearWithCurrent(getString(tranSetList[i].nameId))
            // Tab titles are upper-cased in the root locale only when
            // EditorConfigProvider.isLocked() returns true.
            tab.setText(if (EditorConfigProvider.isLocked()) str.uppercase(Locale.ROOT) else str)
            binding.transitionTabs.addTab(tab)
        }
        binding.transitionTabs.setTabTextColors(
            resources.getColor(R.color.white_alpha_60),
            resources.getColor(R.color.activity_theme)
        )
    }

    /**
     * Creates the horizontal transition list, its selection listener and the tab-to-list link; the
     * scroll listener is created last, so it must exist before any tab is selected.
     */
    private fun setupTransitionList() {
        transitionAdapter = TransitionAdapter(this)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.transitionRecycler.setLayoutManager(layoutManager)
        binding.transitionRecycler.setAdapter(transitionAdapter)
        transitionAdapter!!.setListener(object : TransitionAdapter.OnTransitionSelectedListener {
            // A null pick comes from the entry that opens the series selection page; the result
            // comes back through transitionSelectLauncher.
            override fun onTransitionSelected(transition: TransitionType?) {
                // 为空时打开转场选择页
                if (transition == null) {
                    transitionSelectLauncher.launch(Unit)
                } else {
                    this@EditTransitionActivity.applyTransition(transition, false)
                }
            }
        })
        binding.transitionTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tabPosition = tab.position
                // During a user drag the tab was changed by the scroll listener, so scrolling the
                // list here would fight the gesture.
                if (scrollListener!!.isScrolling) return
                try {
                    var index: Int
                    if (tabPosition == 0) {
                        index = 0
                    } else {
                        // Maps tab to registry set tabPosition + 1 and converts to a list
                        // position; e.g. a set starting at 20 with offset 1 scrolls to 19.
                        index =
                            TransitionSeriesRegistry.getSetStartPosition(tabPosition + 1) -
                                TransitionSeriesRegistry.getListOffset()
                    }
                    layoutManager!!.scrollToPositionWithOffset(if (index < 2) 0 else index, 0)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        scrollListener = StateOnScrollListener()
        binding.transitionRecycler.addOnScrollListener((scrollListener)!!)
    }

    /**
     * Loads data from the intent: the config extra, the edit_index extra and the material_create
     * flag.
     */
    override fun handleIntent(intent: Intent) {
        loadMediaData(intent, null)
        materialCreate = intent.getBooleanExtra("material_create", false)
    }

    /**
     * Reloads data with the config saved in onSaveInstanceState, then queues a surface setup on
     * the preview using the sizes stored in AppConfig.
     */
    override fun onProjectRestored(savedInstanceState: Bundle?) {
        loadMediaData(null, savedInstanceState)
        binding.mediaPreview.queueEvent(Runnable {
            binding.mediaPreview.onSurfaceCreated(null, null)
            binding.mediaPreview.onSurfaceChanged(null, AppConfig.surfaceWidth, AppConfig.surfaceHeight)
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back under the same key by loadMediaData when the project is restored.
        outState.putParcelable("key_media_config", mMediaConfig)
    }

    override fun onDestroy() {
        super.onDestroy()
        clipAdapter?.resetSelection()
        if (binding != null) {
            binding.mediaPreview.release()
        }
    }

    /**
     * With unsaved edits a save-or-discard dialog decides; otherwise the clip selection is cleared
     * before leaving.
     */
    override fun onBackPressed() {
        if (modified) {
            showSaveDraftDialog()
        } else {
            clipAdapter!!.resetSelection()
            if (materialCreate) {
                startActivityForResult(Intent(this, EditorActivity::class.java), 16)
                finish()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.play) {
            if (binding.mediaPreview.isPlaying()) {
                binding.mediaPreview.pause()
                binding.play.visibility = View.VISIBLE
            } else {
                startPreview()
            }
        } else if (id == R.id.bt_none) {
            transitionType = TransitionType.NONE
            mediaItems!![currentClipIndex].transitionFilter =
                TransitionFilterFactory.create(
                    transitionType
                )
            refreshTransitionState(false)
            binding.durationSeekBar.setEnabled(false)
            binding.durationText.text = ""
        } else if (id == R.id.rl_video) {
            binding.play.visibility = View.VISIBLE
            if (binding.mediaPreview.isPlaying()) binding.mediaPreview.pause()
        } else if (id == R.id.setting) {
            binding.mediaPreview.pause()
            binding.play.visibility = View.VISIBLE
            showSettingDialog()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.subtitle_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Save writes the working list back to the repository, shows a toast and closes, opening the
     * editor first when material_create was set.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.agree_save) {
            for (i in mediaItems!!.indices) {
                mediaItems!![i].duration = mediaItems!![i].duration
            }
            MediaDataRepository.getInstance()
                .overideData(mediaItems as ArrayList<MediaItem>)
            ToastUtils.show(this, getString(R.string.save_success))
            if (materialCreate) {
                startActivityForResult(Intent(this, EditorActivity::class.java), 16)
            }
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super<ViewBindingActivity>.onPause()
        binding.mediaPreview.pause()
        binding.play.visibility = View.VISIBLE
    }

    override fun onPrepared() {
    }

    override fun progress(p: Int) {
    }

    override fun start() {
    }

    /**
     * Ignored unless a preview was started with the play button; index 0 is mapped to 1 because
     * the first clip never holds a transition.
     */
    override fun onPlaybackItemChanged(i: Int) {
        if (!playing) return
        var index = i
        if (index == 0) index = 1
        DebugLog.log("play--onChange", "change-index===" + index)
        currentClipIndex = index
        val currentItem = mediaItems!![currentClipIndex]
        if (currentItem.transitionFilter != null) {
            transitionType = currentItem.transitionFilter.transitionType
            syncTabWithTransition()
        }
        // View updates are wrapped in runOnUiThread so they run on the main thread whichever
        // thread reports the change.
        runOnUiThread { onPlaybackItemChangedInternal(currentItem) }
    }

    /**
     * At the end of a preview the edited clip returns to 1 and the highlight to clip 0, then the
     * UI is reset on the main thread.
     */
    override fun onFinish() {
        if (!playing) return
        binding.mediaPreview.pause()
        binding.mediaPreview.reset()
        currentClipIndex = 1
        selectedClipIndex = 0
        if (mediaItems!![currentClipIndex].transitionFilter != null) {
            transitionType = mediaItems!![currentClipIndex].transitionFilter.transitionType
            syncTabWithTransition()
        }

        runOnUiThread { onPlaybackFinishedInternal() }
    }

    override fun onPlaybackStopped() {
    }

    /**
     * Clip 0 or a clip without a filter only seeks the preview; otherwise the transition is shown
     * in the preview and playing is cleared so later playback callbacks are ignored.
     */
    private fun refreshCurrentClip() {
        binding.play.visibility = View.VISIBLE
        val currentItem = mediaItems!![currentClipIndex]
        if (currentClipIndex == 0 || currentItem.transitionFilter == null) {
            binding.mediaPreview.seekToIndex(currentClipIndex)
            transitionType = TransitionType.NONE
            refreshTransitionState(false)
        } else {
            transitionType = currentItem.transitionFilter.transitionType
            syncTabWithTransition()
            refreshTransitionState(true)
            binding.mediaPreview.showTransition(currentClipIndex, currentItem.transitionFilter)
            playing = false
        }
    }

    /**
     * Set index minus one gives the tab index; a type in the dropped first set yields -1, which
     * refreshTransitionState skips.
     */
    private fun syncTabWithTransition() {
        tabPosition = TransitionSeriesRegistry.getSetIndexOfType(transitionType!!) - 1
    }

    private fun onPlaybackItemChangedInternal(currentItem: MediaItem) {
        updateDurationControls(currentItem)
        clipAdapter!!.resetSelection()
        clipAdapter!!.setSelectedPosition(currentClipIndex)
        // Scrolls only at clip indices 3, 6, 9 and so on, to follow playback without scrolling on
        // every clip.
        if (currentClipIndex % 3 == 0) {
            binding.clipRecycler.smoothScrollToPosition(currentClipIndex)
        }
    }

    private fun onPlaybackFinishedInternal() {
        clipAdapter!!.resetSelection()
        clipAdapter!!.setSelectedPosition(selectedClipIndex)
        binding.clipRecycler.smoothScrollToPosition(selectedClipIndex)
        binding.play.visibility = View.VISIBLE
        transitionType = TransitionType.NONE
        transitionAdapter!!.updateSelectedTransition(transitionType)
        refreshTransitionState(false)
    }

    /**
     * Reloads the preview before playing so edits made since the last preview are included.
     */
    private fun startPreview() {
        playing = true
        binding.mediaPreview.reload(false)
        binding.play.visibility = View.INVISIBLE
        binding.mediaPreview.play()
    }

    /**
     * mediaItems is the repository's working list and is edited in place; originalMediaItems is a
     * copy kept for discard.
     */
    private fun loadMediaData(intent: Intent?, savedInstance: Bundle?) {
        originalMediaItems = MediaDataRepository.getInstance().getDataOperateCopy()
        mediaItems = MediaDataRepository.getInstance().getDataOperate()
        var config: MediaConfig? = null
        if (intent != null) {
            config = intent.getParcelableExtra<MediaConfig?>("mediaConfig")
            // edit_index defaults to 1 and is clamped to at least 1; e.g. 0 gives current 1 and
            // selected 0.
            currentClipIndex = max(intent.getIntExtra("edit_index", 1), 1)
            selectedClipIndex = currentClipIndex - 1
        }
        // A saved bundle wins over the intent's config, since it is read after it.
        if (savedInstance != null) {
            config = savedInstance.getParcelable<Parcelable>("key_media_config")!! as MediaConfig
        }
        // With no config, ratio and resolution are read per project ID from preferences,
        // defaulting to RatioOption.DEFAULT and the _720p_ name, and music fade from a global
        // preference.
        if (config == null) {
            val ratioType = RatioType.getRatioType(
                SharedPreferencesUtil.getString(
                    "edit_ratio_select" + MediaDataRepository.getInstance()
                        .getProjectID(), RatioOption.DEFAULT.getKey()
                )
            )
            val fade = SharedPreferencesUtil.getBoolean("tag_music_fade", false)
            mMediaConfig =
                MediaConfig.Builder().setMusicFade(fade).setRatioType(ratioType).build()
            val resolutionType =
                ResolutionType
                    .getResolutionByName(
                        SharedPreferencesUtil.getString(
                            "sp_resolution" + MediaDataRepository.getInstance()
                                .getProjectID(), "_720p_"
                        )
                    )
            mMediaConfig.setVideoQuality(AppConfig.defaultVideoQuality)
            mMediaConfig.setResolutionType(resolutionType)
            mMediaConfig.setFrameRate(AppConfig.defaultFrameRate)
        } else {
            mMediaConfig = config
        }
        mMediaConfig.setBackgroundInfo(MediaDataRepository.getInstance().getBackroundInfoCopy())
        // The config is set up for preview rather than export before being handed to the preview
        // view.
        mMediaConfig.setExportMode(false)
        binding.mediaPreview.setDataSource(
            mediaItems!!,
            MediaDataRepository.getInstance().getAllDoodle() ?: emptyList<DoodleItem>(),
            mMediaConfig
        )
        binding.mediaPreview.setWidgetDataSource(MediaDataRepository.getInstance().getWidgetMimaps())
        audioItems = MediaDataRepository.getInstance().getAudioList()
        binding.mediaPreview.setAudioSource(audioItems, MediaDataRepository.getInstance().getRecordList())
    }

    /**
     * Save writes the working list to the repository; discard writes the untouched copy back; both
     * close the screen and open the editor when material_create was set.
     */
    private fun showSaveDraftDialog() {
        val layout = layoutInflater.inflate(R.layout.dialog_save_draft_layout, null)
        val dialog = DialogUtils.createViewDialog(this, layout)
        val save = layout.findViewById<TextView>(R.id.ok)
        val discard = layout.findViewById<TextView>(R.id.cancel)
        val message = layout.findViewById<TextView>(R.id.message)
        save.setText(R.string.save)
        discard.setText(R.string.discard)
        message.setText(R.string.subActivity_dialog_message)

        save.setOnClickListener({ view: View? ->
            dialog.dismiss()
            for (i in mediaItems!!.indices) {
                mediaItems!![i].duration = mediaItems!![i].duration
            }
            MediaDataRepository.getInstance().overideData(mediaItems as ArrayList<MediaItem>)
            ToastUtils.show(this, getString(R.string.save_success))
            if (materialCreate) {
                startActivityForResult(Intent(this, EditorActivity::class.java), 16)
            }
            finish()
        })
        discard.setOnClickListener({ view: View? ->
            dialog.dismiss()
            MediaDataRepository.getInstance()
                .overideData(originalMediaItems as ArrayList<MediaItem>)
            if (materialCreate) {
                startActivityForResult(Intent(this, EditorActivity::class.java), 16)
            }
            finish()
        })
        DialogUtils.prepareDialog(dialog)
        dialog.show()
        DialogUtils.hideNavigationBar(dialog.getWindow()!!.decorView)
        DialogUtils.applyDialogSize(this, dialog)
    }

    /**
     * Three bulk actions over every clip but the first: random transitions, the current transition
     * with its duration, or none; the second row is hidden when the current clip has no
     * transition.
     */
    private fun showSettingDialog() {
        val layout = LayoutInflater.from(this).inflate(R.layout.dialog_setting_layout, null)
        val dialog = DialogUtils.createViewDialog(this, layout)
        val oneRl = layout.findViewById<RelativeLayout>(R.id.rl_one)
        val twoRl = layout.findViewById<RelativeLayout>(R.id.rl_two)
        val thirdRl = layout.findViewById<RelativeLayout>(R.id.rl_three)
        val oneText = layout.findViewById<TextView>(R.id.text_one)
        val twoText = layout.findViewById<TextView>(R.id.text_two)
        val thirdText = layout.findViewById<TextView>(R.id.text_three)
        val name = layout.findViewById<TextView>(R.id.single_fliter_name_txt)
        oneText.setText(R.string.transition_setting_one)
        twoText.setText(R.string.transition_setting_two)
        thirdText.setText(R.string.transition_setting_three)

        if (transitionType == null || transitionType == TransitionType.NONE) twoRl.visibility =
            View.GONE
        else if (transitionType!!.nameid == 0) transitionType!!.sortName
        else name.text = "\"" + getString(transitionType!!.nameid) + "\":"

        // 为除第一个片段外的所有片段应用随机转场
        oneRl.setOnClickListener({ view: View? ->
            for (i in mediaItems!!.indices) {
                if (i == 0) continue
                mediaItems!![i].transitionFilter =
                    TransitionFilterFactory.create(
                        TransitionType.randomType()
                    )
                // A clip whose tempDuration is under 200 gets a duration of 200 when it now has a
                // transition, matching applyTransition.
                if (mediaItems!![i].tempDuration < 200 && mediaItems!![i].transitionFilter.transitionType != TransitionType.NONE
                ) {
                    mediaItems!![i].duration = 200
                }
            }
            clipAdapter!!.notifyDataSetChanged()
            // Refreshes only when a clip that can hold a transition is being edited.
            if (currentClipIndex > 0) {
                transitionType =
                    mediaItems!![currentClipIndex].transitionFilter.transitionType
                refreshTransitionState(false)
            }
            dialog.dismiss()
            modified = true
        })
        // 为除第一个片段外的所有片段应用当前转场及其时长
        twoRl.setOnClickListener({ view: View? ->
            for (i in mediaItems!!.indices) {
                if (i == 0) continue
                mediaItems!![i].transitionFilter =
                    TransitionFilterFactory.create(
                        transitionType
                    )
                if (mediaItems!![i].tempDuration < 200 && mediaItems!![i].transitionFilter.transitionType != TransitionType.NONE
                ) {
                    mediaItems!![i].duration = 200
                }
                // Copies the current clip's transition duration but caps it at each clip's
                // finalDuration; e.g. 1,500 on a clip with finalDuration 1,000 stores 1,000.
                val op = mediaItems!![currentClipIndex].pagDuration
                if (mediaItems!![i]
                        .finalDuration < op
                ) mediaItems!![i].pagDuration = mediaItems!![i]
                    .finalDuration
                else mediaItems!![i].pagDuration = op
            }
            clipAdapter!!.notifyDataSetChanged()
            transitionType =
                mediaItems!![currentClipIndex].transitionFilter.transitionType
            refreshTransitionState(true)
            dialog.dismiss()
            modified = true
        })
        // 清除除第一个片段外的所有片段的转场
        thirdRl.setOnClickListener({ view: View? ->
            for (i in mediaItems!!.indices) {
                if (i == 0) continue
                mediaItems!![i].transitionFilter =
                    TransitionFilterFactory.create(
                        TransitionType.NONE
                    )
                if (mediaItems!![i].tempDuration < 200 && mediaItems!![i].transitionFilter.transitionType != TransitionType.NONE
                ) {
                    mediaItems!![i].duration = 200
                }
            }
            clipAdapter!!.notifyDataSetChanged()
            transitionType = TransitionType.NONE
            refreshTransitionState(false)
            dialog.dismiss()
            modified = true
        })
        dialog.show()
    }

    /**
     * A null result means no series was chosen, so all list items are redrawn with the check and
     * state payloads to restore their marks.
     */
    private fun onTransitionSelected(selectedSeries: TransitionSeries?) {
        if (selectedSeries != null) {
            applyTransition(selectedSeries.getTransitionTypes()[0], false)
        } else {
            transitionAdapter!!.notifyItemRangeChanged(0, transitionAdapter!!.itemCount, "check")
            transitionAdapter!!.notifyItemRangeChanged(0, transitionAdapter!!.itemCount, "state")
        }
    }

    /**
     * Public so other code can apply a type; also used for the pending series at start-up with
     * scrolling enabled.
     */
    fun applyTransition(transition: TransitionType, scrollToTransition: Boolean) {
        binding.durationSeekBar.setEnabled(true)
        binding.durationText.text = DurationFormatter.INSTANCE.format((mediaItems!![currentClipIndex].pagDuration.toInt())) + "s"
        if (binding.mediaPreview.isPlaying()) {
            binding.mediaPreview.pause()
        }
        transitionType = transition
        val currentItem = mediaItems!![currentClipIndex]
        currentItem.transitionFilter =
            TransitionFilterFactory.create(transitionType)
        // A clip with a transition needs a duration of at least 200; e.g. tempDuration 150 sets
        // duration to 200.
        if (currentItem.tempDuration < 200 && currentItem.transitionFilter.transitionType != TransitionType.NONE) {
            currentItem.duration = 200
        }
        // The transition cannot outlast its clip; e.g. duration 200 and pagDuration 500 leaves
        // pagDuration at 200.
        if (currentItem.pagDuration > currentItem.duration) {
            currentItem.pagDuration = currentItem.duration
        }
        binding.mediaPreview.showTransition(currentClipIndex, currentItem.transitionFilter)
        binding.play.visibility = View.VISIBLE
        modified = true
        refreshTransitionState(scrollToTransition)
        // Cleared so playback callbacks are ignored until the next preview started with the play
        // button.
        playing = false
    }

    /**
     * Without a transition the bar is disabled and reads 0.1s; with one, the range runs from 100
     * to the preview's shortest item duration and the bar shows the clip's pagDuration.
     */
    private fun updateDurationControls(currentItem: MediaItem) {
        if (currentItem.transitionFilter == null || currentItem.transitionFilter.transitionType == TransitionType.NONE) {
            binding.durationText.text = "0.1s"
            binding.durationSeekBar.setEnabled(false)
        } else {
            binding.durationSeekBar.setEnabled(true)
            binding.durationSeekBar.setRange(100, binding.mediaPreview.getMinItemDuration())
            binding.durationSeekBar.setCurrentTime(currentItem.pagDuration.toInt())
            binding.durationText.text = DurationFormatter.INSTANCE.format(currentItem.pagDuration.toInt()) + "s"
        }
    }

    /**
     * Pushes transitionType and tabPosition into the list, tabs, None button and duration bar; the
     * list scrolls only when asked and a transition is set, using the same position rule as
     * initClipList.
     */
    private fun refreshTransitionState(scrollToTransition: Boolean) {
        transitionAdapter!!.updateSelectedTransition(transitionType)
        if (tabPosition != binding.transitionTabs.getSelectedTabPosition() && tabPosition != -1) {
            binding.transitionTabs.getTabAt(tabPosition)!!.select()
        }
        binding.btNone.setSelected(transitionType == TransitionType.NONE)
        updateDurationControls(mediaItems!![currentClipIndex])
        if (scrollToTransition && transitionType != TransitionType.NONE) {
            val i = transitionAdapter!!.transitions
                .indexOf(transitionType) + 1
            layoutManager!!.scrollToPositionWithOffset(if (i < 2) 0 else i, 0)
        }
    }
}
