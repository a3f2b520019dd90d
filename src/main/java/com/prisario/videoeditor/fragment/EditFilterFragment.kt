/*
 * Edits the filter and the adjust settings of a working copy of the clip list, and previews the
 * result. onReadArguments loads the config, a copied clip list and the audio from
 * MediaDataRepository into binding.g. onInitView then wires up the clip list, the seek bar, the
 * two child tabs and the bottom sheet. On tab 0 the code writes each clip's afilter and
 * filterProgress. On tab 1 it finds or creates AdjustFilter entries in the current clip's
 * adjustFilters through selectFilter, updateAdjustValue and commitAdjustValue. currentIndex and
 * tabType are shared by every handler, and playback callbacks move currentIndex. Edits set
 * hasChanges, and only overideData on save writes mediaItems back to the repository.
 */
package com.prisario.videoeditor.fragment

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import com.prisario.mediasdk.module.entity.AudioMediaItem
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.opengl.gpufilter.helper.MagicFilterType
import com.prisario.mediasdk.module.playControl.MediaConfig
import com.prisario.mediasdk.view.MediaPreviewView
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.adapter.ChildEditorMediaAdapter
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.DialogAdjustSettingLayoutBinding
import com.prisario.videoeditor.databinding.FragmentEditFilterBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.model.viewmodel.EditorViewModel
import com.prisario.videoeditor.utils.BottomSheetHelper
import com.prisario.videoeditor.utils.DebugLog
import com.prisario.videoeditor.utils.DialogUtils
import com.prisario.videoeditor.view.SmoothScrollLayoutManager
import com.prisario.videoeditor.view.seekbar.MyAudioSeekBar
import h5.ColorAdjustFilter
import h5.EffectAdjustFilter
import h5.CurveAdjustFilter
import j5.AdjustFilter
import app.material.FilterCatalog
import helper.FilterFactory
import toast.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.video.maker.music.slideshow.R

class EditFilterFragment : ViewBindingFragment<FragmentEditFilterBinding>(), View.OnClickListener,
    MediaPreviewView.MediaPreviewCallback, MediaPreviewView.MediaPreviewChangeCallback,
    View.OnTouchListener {
    /**
     * Seek bar progress captured on ACTION_DOWN over binding.j. UP, CANCEL and OUTSIDE hand it
     * back to updateAdjustValue so the adjust value returns to where it was before the press.
     */
    private var savedProgress = 0
    private var mediaAdapter: ChildEditorMediaAdapter? = null
    private var vibrator: Vibrator? = null
    /**
     * Index into mediaItems of the clip being edited. It is set from the config's clip index, from
     * clip clicks and from onChange, and onFinish resets it to 0. Most handlers index mediaItems
     * with it directly, so it has to stay within the list.
     */
    @JvmField var currentIndex = 0
    /**
     * Copy taken from getDataOperateCopy. Every edit in this class goes here, and the repository
     * only sees it when overideData runs on save, so discarding simply drops the copy.
     */
    @JvmField var mediaItems: ArrayList<MediaItem>? = null
    /**
     * List returned by getDataOperate, kept apart from the working copy in mediaItems.
     */
    private var originalItems: MutableList<MediaItem>? = null
    private var mediaConfig: MediaConfig? = null

    //判断是否有更改
    private var hasChanges: Boolean = false
    /**
     * Compared with the slideshow_filter_none string in showSettingDialog to decide whether the
     * apply-current-filter row is shown. onInitView sets it to that string, and selectFilter
     * overwrites it with the adjust type's name, or with null.
     */
    private var filterName: String? = null
    private var audioItems: MutableList<AudioMediaItem>? = null
    /**
     * Built once on the first showSettingDialog call and reused afterwards. onDestroy dismisses it
     * if it is still showing.
     */
    private var settingDialog: AlertDialog? = null

    /**
     * Scoped to the activity, so the loadingFlow emitted on save is the same flow the host
     * activity's other users see.
     */
    private var viewModel: EditorViewModel? = null

    /**
     * Both child tabs are created and added in onInitView. TabSelectionListener keeps only one of
     * them visible at a time.
     */
    private var filterTab: TabFilterFragment? = null
    private var adjustTab: TabAdjustFragment? = null

    /**
     * Adjust type chosen on tab 1. While it is null, updateAdjustValue, commitAdjustValue and
     * applyPressedPreview return without doing anything.
     */
    private var selectedFilter: MagicFilterType? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }



    /**
     * 获取传入的参数
     */
    override fun onReadArguments(arguments: Bundle?) {
        // A config stored under key_media_config in the passed bundle is read first. When
        // getArguments() is non-null, the read under mediaConfig replaces it, even with null if
        // that key is absent; in that case the default builder below supplies one.
        if (arguments != null) {
            mediaConfig =
                arguments.getParcelable<MediaConfig>("key_media_config")
        }
        if (getArguments() != null) {
            mediaConfig =
                getArguments()!!.getParcelable<MediaConfig>("mediaConfig")
            // A missing tab_type key gives 0, which opens on the filter tab.
            tabType = getArguments()!!.getInt("tab_type")
        }
        // The repository's background info is put on the config before setData, so the preview is
        // built with it.
        mediaConfig?.setBackgroundInfo(MediaDataRepository.getInstance().backroundInfoCopy)
        originalItems = MediaDataRepository.getInstance().getDataOperate()
        // Only the clip list is copied. The audio list below is the repository's own list.
        mediaItems = MediaDataRepository.getInstance().getDataOperateCopy()
        audioItems = MediaDataRepository.getInstance().getAudioList()

        // The fallback guarantees a config, which the non-null assertions in setData and
        // getClipIndex below depend on.
        if (null == mediaConfig) {
            mediaConfig = MediaConfig.Builder().build()
        }
        // A null doodle list is passed as an empty list. mediaItems must be non-null here, or the
        // assertion throws.
        binding.g.setData(
            this.mediaItems!!,
            MediaDataRepository.getInstance().getDoodleList().orEmpty(),
            this.mediaConfig!!,
            mediaConfig!!.getRatio()
        )
        binding.g.setWidgetDataSource(MediaDataRepository.getInstance().getWidgetMimaps())
        binding.g.setAudio(
            audioItems,
            MediaDataRepository.getInstance().getRecordList()
        )


        binding.b.setOnClickListener(this)
        // setupRecycler reads currentIndex to pre-select a clip, so this value must be set before
        // it runs.
        currentIndex = mediaConfig!!.getClipIndex()
    }

    /**
     * 0 means the filter tab and 1 the adjust tab. It decides what the seek bar listener, the
     * setting button and the touch handler write, and TabSelectionListener updates it.
     */
    @JvmField var tabType = 0

    fun getTabType() = tabType

    fun getCurrentIndex() = currentIndex

    /**
     * Throws if called before onReadArguments has assigned mediaItems.
     */
    fun getMediaItems() = mediaItems!!

    /**
     * Created in onInitView and null until then. getBottomSheetHelper is asserted non-null inside
     * the layout listener registered after it.
     */
    private var bottomSheetHelper: BottomSheetHelper<LinearLayout>? = null

    //获取BottomSheet的帮助类实例
    fun getBottomSheetHelper() = bottomSheetHelper


    fun setCurrentIndex(currentIndex: Int) {
        this.currentIndex = currentIndex
    }


    fun setTabType(tabType: Int) {
        this.tabType = tabType
    }


    fun setHasChanges(hasChanges: Boolean) {
        this.hasChanges = hasChanges
    }

    fun setFilterName(filterName: String?) {
        this.filterName = filterName
    }

    /**
     * 初始化片段列表
     */
    private fun setupRecycler() {
        // The non-null cast throws if mActivity is null. The service is used only for the
        // drag-start buzz.
        vibrator = mActivity?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        val linearLayoutManager =
            SmoothScrollLayoutManager(requireContext(), 4)
        binding.c.layoutManager = linearLayoutManager
        // The starting clip is marked selected only when the index is in range. For example, a
        // clip index of 5 with 3 clips leaves no item selected.
        if (currentIndex < mediaItems!!.size) {
            mediaItems!![currentIndex]!!.isSelected = true
        }
        this.mediaAdapter = ChildEditorMediaAdapter(requireContext(), mediaItems)
        binding.c.adapter = this.mediaAdapter
        mediaAdapter?.setListener(object  :ChildEditorMediaAdapter.OnMediaActionListener{
            override fun onItemMoved(fromPosition: Int, toPosition: Int) {
                setHasChanges(true)
                DebugLog.info("test", "from:$fromPosition,to:$toPosition")
                // When a move involves position 0, whatever item is at index 0 at that moment
                // gives its transition filter to the item at the other position and then has it
                // cleared. For example, a move from 0 to 3 gives item 3 the transition held by
                // item 0.
                if (fromPosition == 0 || toPosition == 0) {
                    val startItem = getMediaItems()!![0]
                    val endItem =
                        getMediaItems()!![if (fromPosition == 0) toPosition else fromPosition]
                    if (startItem!!.getTransitionFilter() != null) endItem!!.setTransitionFilter(
                        startItem.getTransitionFilter()
                    )
                    if (startItem.getTransitionFilter() != null) {
                        startItem.setTransitionFilter(null)
                    }
                }
            }

            override fun onItemClicked(
                view: View,
                position: Int
            ) {
                // Pausing first keeps the play icon consistent with the playback state before
                // jumping to the clicked clip.
                if (binding.g.isPlaying()) {
                    binding.g.pause()
                    binding.l.setImageResource(R.drawable.vector_preview_play)
                }
                setCurrentIndex(position)
                binding.g.refreshClip(getCurrentIndex())
                filterTab?.refreshFilterState()
                // A clip without afilter is reported to the filter tab as NONE. The adjust tab
                // receives that clip's own list, which may be null.
                val afilter = mediaAdapter!!.getItems()[position].afilter
                val filterType: MagicFilterType? =
                    if (afilter == null) MagicFilterType.NONE else afilter.filterType
                filterTab?.setFilterType(filterType!!)
                adjustTab?.setAdjustFilters(mediaAdapter!!.getItems()[position].getAdjustFilters())

            }

            override fun onDragStarted() {
                // Vibrates for 100 ms when a drag starts.
                vibrator?.vibrate(100)
            }

            override fun onDragFinished(itemMoved: Boolean) {
            }


        })
        // The clip count comes from the adapter, so it shows the number of items in mediaItems.
        updateClipCount(mediaAdapter!!.itemCount)

        // 如果有传入的片段索引，选中该位置
        if (arguments != null) {
            // The default value 0 means no override, so an edit_clip_index of 0 never reaches
            // selectItem here.
            val clipIndex = arguments!!.getInt("edit_clip_index", 0)
            if (clipIndex != 0) {
                mediaAdapter!!.selectItem(clipIndex)
            }
        }
    }

    /**
     * 更新片段数量
     */
    fun updateClipCount(count: Int) {
        // Concatenating with an empty string turns the count into text.
        binding.s.text = "" + count
    }

    /**
     * Searches the list in order and returns the first filter whose filterType matches, so with
     * duplicates the earliest one wins. A null list or no match gives (false, null).
     */
    fun findFilter(
        type: MagicFilterType,
        list: List<AdjustFilter>?
    ): Pair <Boolean, AdjustFilter?>{
        if (list == null) {
            return Pair(false, null)
        }
        for (b: AdjustFilter in list) {
            if (b.filterType == type) {
                return Pair(true, b)
            }
        }
        return Pair(false, null)
    }

    /**
     * Used while binding.j is held. Colour and effect filters are set to their origin progress,
     * and a curve filter is marked changed and applied. setValue is not called, so the stored
     * value is untouched and the release can restore the old view from savedProgress.
     */
    private fun applyPressedPreview() {
        val current = selectedFilter ?: return
        val filters = mediaItems?.get(currentIndex)?.adjustFilters
        val (_, filter) = findFilter(current, filters)

        if (filter != null) {
            when (filter) {
                is ColorAdjustFilter -> {
                    filter.setProgress(filter.origin)
                }

                is EffectAdjustFilter -> {
                    filter.setProgress(filter.origin)
                }

                is CurveAdjustFilter -> {
                    filter.setChanged(true)
                    filter.apply()
                }
            }
        }
    }

    /**
     * Writes a seek bar value into the current clip's filter of the selected type. Colour and
     * effect filters take it as progress; a curve filter is only marked unchanged and applied
     * again. setValue then stores it for every type, and for example 30 becomes progress 30 and
     * value 30.
     */
    fun updateAdjustValue(value: Long) {
        val current = selectedFilter ?: return
        val filters = mediaItems?.get(currentIndex)?.adjustFilters
        val (_, filter) = findFilter(current, filters)

        if (filter != null) {
            when (filter) {
                is ColorAdjustFilter -> {
                    filter.setProgress(value.toInt())
                }

                is EffectAdjustFilter -> {
                    filter.setProgress(value.toInt())
                }

                is CurveAdjustFilter -> {
                    filter.setChanged(false)
                    filter.apply()
                }
            }

            // 更新通用 value
            filter.setValue(value)

            // 更新UI（如果偏色/特效被 reset，则去除选中标记）
            if (filter is ColorAdjustFilter) {
                // The adapter's check mark stays on only while the filter is not in its reset
                // state.
                adjustTab?.adjustAdapter
                    ?.setTypeChecked(!filter.isReset, filter.filterType)
            }
            if (filter is EffectAdjustFilter) {
                adjustTab?.adjustAdapter
                    ?.setTypeChecked(!filter.isReset, filter.filterType)
            }
        }
    }

    /**
     * Makes type the active adjust filter on the current clip and loads its value into the seek
     * bar. A null type hides binding.k and stops. A curve type hides binding.k, adds a curve
     * filter if the clip has none, refreshes and stops. Any other type reuses the clip's existing
     * filter or creates one from FilterFactory, adds it, refreshes binding.g and shows its value.
     */
    fun selectFilter(type: MagicFilterType?) {
        var filter: AdjustFilter?
        selectedFilter = type
        filterName =
            if (type != null) getString(type.nameId) else null
        if (type == null) {
            binding.k.visibility = View.INVISIBLE
            return
        } else {
            binding.k.visibility = View.VISIBLE
        }
        // Creates an empty adjustFilters list the first time an adjust type is chosen on this
        // clip, so the add calls below have a target.
        if (mediaItems?.get(currentIndex) == null || mediaItems?.get(currentIndex)!!
                .adjustFilters == null
        ) {
            mediaItems?.get(currentIndex)!!.adjustFilters = java.util.ArrayList()
        }
        //曲线单独处理,不需要调节进度值
        if (type == MagicFilterType.AdjustCurve) {
            binding.k.visibility = View.INVISIBLE
            val (result, _) = findFilter(
                type,
                mediaItems?.get(currentIndex)?.adjustFilters
            )
            if (!result) {
                mediaItems?.get(currentIndex)!!.adjustFilters?.add(FilterFactory.createFilter(type))
            }
            binding.g.refreshClip(currentIndex)
            return
        }
        val (result, adjustFilter) = findFilter(
            type,
            mediaItems?.get(currentIndex)?.adjustFilters
        )
        if (result) {
            filter = adjustFilter
        } else {
            filter = FilterFactory.createFilter(type)
            mediaItems?.get(currentIndex)!!.adjustFilters?.add(filter)
        }
        binding.g.refreshClip(currentIndex)
        // The generic value is shown first, and colour or effect filters then replace it with
        // their progress.
        binding.o.progress = filter?.value!!.toInt()
        binding.t.text = filter?.value.toString()
        if (filter is ColorAdjustFilter) {
            // This yields filter.progress in every case, because the 50 branch is taken only when
            // progress is already 50. For example, origin 0 and progress 30 gives 30.
            binding.o.setProgress(if ((filter.progress == filter.origin && filter.origin == 50)) 50 else filter.progress)
            binding.t.text = "" + binding.o.getProgress()
            // The centre mark is shown only for filters whose origin is 50.
            binding.o.setCenterIndicate(filter.origin == 50)
        } else if (filter is EffectAdjustFilter) {
            binding.o.setProgress(if ((filter.progress == filter.origin && filter.origin == 50)) 50 else filter.progress)
            binding.t.text = "" + binding.o.getProgress()
            binding.o.setCenterIndicate(filter.origin == 50)
        }
    }

    /**
     * Runs right after updateAdjustValue while the bar is dragged. It repeats the progress write
     * for colour and effect filters without touching the value or the check marks. For a curve
     * filter it applies and then saves it.
     */
    fun commitAdjustValue(value: Long) {
        val current = selectedFilter ?: return
        val filters = mediaItems?.get(currentIndex)?.adjustFilters
        val (_, filter) = findFilter(current, filters)

        filter?.run {
            when (this) {
                is ColorAdjustFilter -> {
                    setProgress(value.toInt())
                    isReset()
                }

                is EffectAdjustFilter -> {
                    setProgress(value.toInt())
                    isReset()
                }

                is CurveAdjustFilter -> {
                    // 曲线：应用并保存
                    setChanged(false)
                    apply()
                    save()
                }
            }
        }
    }

    /**
     * Dialog that applies the current clip's adjust filters to all clips. Option b rebuilds the
     * list on every other clip from that clip. Option c clears adjust filters on every clip, the
     * current one included.
     */
    private fun showAdjustDialog() { //弹出设置对话框
        val dialogAdjustSettingLayoutBinding =
            DialogAdjustSettingLayoutBinding.inflate(LayoutInflater.from(this.requireContext()), null, false)
        dialogAdjustSettingLayoutBinding.e.text =
            getString(R.string.p_adjust) + ": " +
                getString(R.string.apply_to_all_clips)
        val dialog = DialogUtils.createViewDialog(
            this.requireContext(),
            dialogAdjustSettingLayoutBinding.getRoot()
        )
        dialogAdjustSettingLayoutBinding.b.setOnClickListener(
            { view: View? ->
                val clipFilters: MutableList<AdjustFilter>? =
                    mediaItems?.get(currentIndex)?.adjustFilters
                // Each other clip gets new filter instances, so later edits on one clip do not
                // change another. A null list on the current clip sets the others to null as well.
                mediaItems?.forEachIndexed(
                    { index, item: MediaItem? ->
                        if (currentIndex != index) {
                            val filters: MutableList<AdjustFilter?>?
                            if (clipFilters != null) {
                                filters = ArrayList<AdjustFilter?>()
                                for (b in clipFilters) {
                                    val filter: AdjustFilter =
                                        FilterFactory.createFilter(
                                            b.filterType
                                        )
                                    // The casts rely on FilterFactory returning the same subclass
                                    // for a type as the source filter has.
                                    if (b is ColorAdjustFilter) {
                                        (filter as ColorAdjustFilter).setProgress(b.getProgress())
                                    } else if (b is EffectAdjustFilter) {
                                        (filter as EffectAdjustFilter).setProgress(b.getProgress())
                                    } else if (b is CurveAdjustFilter) {
                                        (filter as CurveAdjustFilter).setRgbCurve(b.getRgbCurve().clone())
                                        filter.setRCurve(b.getRCurve().clone())
                                        filter.setGCurve(b.getGCurve().clone())
                                        filter.setBCurve(b.getBCurve().clone())
                                    }
                                    filters.add(filter)
                                }
                            } else {
                                filters = null
                            }
                            // The target clip's previous adjustments are replaced, not merged.
                            item!!.adjustFilters = filters
                        }
                    })
                dialog.dismiss()
            })
        dialogAdjustSettingLayoutBinding.c.setOnClickListener(
            { view: View? ->
                mediaItems?.forEach { item ->
                    item!!.adjustFilters = null
                }
                if (adjustTab != null) {
                    // After clearing, the adjust tab receives null for the current clip.
                    adjustTab?.setAdjustFilters(mediaItems?.get(currentIndex)?.adjustFilters)
                }

                // Only the current clip is refreshed in binding.g, and the seek area is hidden
                // because no adjust filter remains.
                binding.g.refreshClip(currentIndex)
                dialog.dismiss()
                binding.k.visibility = View.INVISIBLE
            })
        dialog.show()
    }

    /**
     * 弹出对话框
     */

    private fun showSaveDraftDialog() {
        // Asks whether to keep the edits before leaving. Save shows the loading state, writes
        // mediaItems to the repository on the IO dispatcher, then clears hasChanges, shows a toast
        // and goes back. Discard clears hasChanges and goes back without writing. In both paths
        // hasChanges is false before onBackPressed runs.
        val holder: View = layoutInflater.inflate(
            R.layout.dialog_save_draft_layout,
            null
        )
        val dialog = DialogUtils.createViewDialog(requireContext(), holder)
        val save = holder.findViewById<TextView>(R.id.ok)
        val cancel = holder.findViewById<TextView>(R.id.cancel)
        val message = holder.findViewById<TextView>(R.id.message)
        save.setText(R.string.save)
        cancel.setText(R.string.discard)
        message.setText(R.string.subActivity_dialog_message)
        save.setOnClickListener(
            View.OnClickListener { view: View? ->
                lifecycleScope.launch {
                    dialog.dismiss()
                    viewModel?.loadingFlow?.emit(true)
                    withContext(Dispatchers.IO) {
                        MediaDataRepository.getInstance().overideData(getMediaItems())
                    }

                    hasChanges = false
                    ToastUtils.show(
                        requireContext(),
                        getString(R.string.save_success)
                    )
                    mActivity.onBackPressed()
                }
            })
        cancel.setOnClickListener(
            View.OnClickListener { view: View? ->
                dialog.dismiss()
                hasChanges = false
                mActivity.onBackPressed()
            })
        // Focus is turned off before show and on again after it, with DialogUtils.noop applied to
        // the decor view in between. window is asserted non-null at that point.
        DialogUtils.disableFocus(dialog)
        dialog.show()
        val window = dialog.window
        DialogUtils.noop(window!!.decorView)
        DialogUtils.enableFocus(dialog)
    }

    /**
     * Kept as fields because settingDialog is inflated only once; later calls just update this
     * row's visibility and text.
     */
    private var twoOptionLayout: RelativeLayout? = null
    private var filterNameText: TextView? = null

    /**
     * 设置对话框
     */
    private fun showSettingDialog() { //弹出设置对话框
        // The first call inflates the dialog and routes rl_one, rl_two and rl_three to onClick:
        // random filter per clip, current filter on every clip, and no filter on any clip.
        if (settingDialog == null) {
            val contentView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_setting_layout, null)
            settingDialog = DialogUtils.createViewDialog(requireContext(), contentView)
            val oneOptionLayout = contentView.findViewById<RelativeLayout>(R.id.rl_one)
            val threeOptionLayout = contentView.findViewById<RelativeLayout>(R.id.rl_three)
            twoOptionLayout = contentView.findViewById<RelativeLayout>(R.id.rl_two)
            oneOptionLayout.setOnClickListener(this)
            twoOptionLayout?.setOnClickListener(this)
            threeOptionLayout.setOnClickListener(this)
            filterNameText = contentView.findViewById<TextView>(R.id.single_fliter_name_txt)
        }
        // When the current name is the none filter, the apply-current-filter row is hidden.
        // Otherwise it shows the name in quotes.
        if (getString(R.string.slideshow_filter_none) == filterName) {
            //只显示none
            twoOptionLayout!!.visibility = View.GONE
        } else {
            twoOptionLayout!!.visibility = View.VISIBLE
            filterNameText!!.text = "\"" + filterName + "\":"
        }
        settingDialog!!.show()
    }


    override fun onInitView(
        rootView: View?,
        layoutInflater: LayoutInflater?,
        savedInstanceState: Bundle?
    ) {
        // setupRecycler needs mediaItems and currentIndex from onReadArguments, and runs before
        // the listeners that read the adapter.
        super.onInitView(rootView, layoutInflater, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(EditorViewModel::class.java)
        this.setupRecycler()
        binding.l.setImageResource(R.drawable.vector_preview_play)
        binding.l.setOnClickListener(this)
        binding.p.setOnClickListener(this)       //设置
        binding.g.setMediaPreviewCallback(this)
        binding.g.setMediaPreviewChangeCallback(this)
        filterName =
            getString(R.string.slideshow_filter_none)
        // onProgressChanged and onProgressFinished both call binding.g.seekTo with the progress,
        // passing true while dragging and false at the end. On tab 0 they store filterProgress on
        // the current clip. On tab 1 a drag step both updates and commits the adjust value, while
        // the final call only updates it.
        binding.o.setOnProgressListener(object : MyAudioSeekBar.OnProgressListener {
            override fun onStartTracking() {
                setHasChanges(true)
            }

            override fun onProgressChanged(progress: Long) {
                binding.g.seekTo(progress.toInt(), true, tabType == 0)
                binding.t.text = "" + progress
                if (tabType == 0) {
                    mediaItems!!.get(currentIndex)!!.filterProgress = progress.toInt()
                }else{
                    updateAdjustValue(progress)
                    commitAdjustValue(progress)
                }

            }

            override fun onProgressFinished(progress: Long) {
                binding.g.seekTo(progress.toInt(), false, tabType == 0)
                binding.t.text = "" + progress
                if (tabType == 0) {
                    mediaItems!!.get(currentIndex)!!.filterProgress = progress.toInt()
                }else{
                    updateAdjustValue(progress)
                }
            }
        })

        // The bar's total is 100. The filterProgress values written by the listener come from this
        // bar.
        binding.o.setTotaltime(100f)
        // Posted so the value is set after the bar is laid out. If the current clip is null, 100
        // is used.
        binding.o.post {
            val progress = mediaItems?.get(currentIndex)?.filterProgress ?: 100
            binding.o.progress = progress
            binding.t.text = "$progress"
        }
        // Presses on binding.j go to onTouch, which previews the clip at 0 while held.
        binding.j.setOnTouchListener(this)
        // 初始化BottomSheet帮助类
        bottomSheetHelper = BottomSheetHelper(
            binding.c,
            binding.f,
            resources.getDimension(R.dimen.dp_135).toInt(),
            0.8156f,
            null
        )

        // The listener stays registered and retries on every layout pass until applyHeightRatio
        // reports success, and only then removes itself.
        binding.c.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 应用高度比例并移除监听器
                if (getBottomSheetHelper()!!.applyHeightRatio()) {
                    binding.c.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })

        binding.e.setNavigationOnClickListener { v -> handleBack() }

        // The order in fragments has to match the tab positions, 0 for filter and 1 for adjust,
        // because TabSelectionListener indexes it by position. Both tabs are added, with the
        // adjust tab hidden.
        filterTab = TabFilterFragment()
        adjustTab = TabAdjustFragment()
        val fragments = listOf<Fragment?>(filterTab, adjustTab)
        childFragmentManager.beginTransaction().add(R.id.fl_containner, filterTab!!).commit()
        childFragmentManager.beginTransaction().add(R.id.fl_containner, adjustTab!!)
            .hide(adjustTab!!).commit()
        binding.r.addTab(binding.r.newTab().setText(getString(R.string.filter)))
        binding.r.addTab(binding.r.newTab().setText(getString(R.string.p_adjust)))
        binding.r.addOnTabSelectedListener(TabSelectionListener(fragments, this))
        // The first addTab already selects tab 0 before the listener exists, so a tabType of 0
        // triggers only a reselect and the listener's work is skipped. A tabType of 1 runs
        // onTabSelected.
        binding.r.getTabAt(tabType)?.select()
    }

    //点击事件
    override fun onClick(v: View) {
        when (v.id) {
            // Same save path as the draft dialog, without asking first.
            R.id.bt_save -> {
                lifecycleScope.launch {
                    viewModel?.loadingFlow?.emit(true)
                    withContext(Dispatchers.IO) {
                        MediaDataRepository.getInstance().overideData(getMediaItems())
                    }
                    setHasChanges(false)
                    ToastUtils.show(requireContext(), getString(R.string.save_success))
                    mActivity.onBackPressed()
                }
            }


            R.id.play -> {
                togglePlay()
            }

            R.id.rl_back -> {
                handleBack()
            }

            // The setting button opens the filter options on tab 0 and the apply-to-all adjust
            // dialog on tab 1.
            R.id.setting -> if (tabType == 0) {
                showSettingDialog()
            } else {
                showAdjustDialog()
            }

            // Each clip draws its own random type through filterTab, so clips usually differ, and
            // each gets a new filter at progress 100.
            R.id.rl_one -> {
                for (i in mediaItems!!.indices) {
                    val mediaItem = mediaItems!![i]
                    filterTab?.setCurrentFilterType(MagicFilterType.randomMagic())
                    mediaItem!!.afilter = FilterFactory.createFilter(
                        filterTab?.getFilterType(),
                        FilterCatalog.toDisplayName(filterTab?.getFilterType())
                    )
                    mediaItem.filterProgress = 100
                }
                filterTab?.refreshFilterState()
                binding.g.refreshClip(currentIndex)
                settingDialog!!.dismiss()
                hasChanges = true
            }

            // Removes the filter from every clip and sets its progress to 0. binding.k is hidden
            // because there is nothing left to adjust.
            R.id.rl_three -> {
                for (i in mediaItems!!.indices) {
                    mediaItems!![i]!!.afilter = null
                    mediaItems!![i]!!.filterProgress = 0
                }
                filterTab?.refreshFilterState()
                binding.g.refreshClip(currentIndex)
                settingDialog!!.dismiss()
                hasChanges = true
                binding.k.visibility = View.INVISIBLE
            }

            // Copies the current clip's progress and the filter type selected in filterTab to
            // every clip. For example, with progress 70 on clip 2, every clip gets that type at
            // 70.
            R.id.rl_two -> {
                val progress = mediaItems!![currentIndex]!!.filterProgress
                for (i in mediaItems!!.indices) {
                    mediaItems!![i]!!.afilter = FilterFactory.createFilter(
                        filterTab?.getFilterType(), FilterCatalog.toDisplayName(
                            filterTab?.getFilterType()
                        )
                    )
                    mediaItems!![i]!!.filterProgress = progress
                }
                filterTab?.refreshFilterState()
                binding.g.refreshClip(currentIndex)
                settingDialog!!.dismiss()
                hasChanges = true
            }


            else -> {}
        }
    }

    /**
     * Holding binding.j shows the clip without its adjustment, and releasing it restores the
     * adjustment. True is returned for every event on every view, so the touched view never
     * receives a normal click.
     */
    override fun onTouch(
        view: View,
        motionEvent: MotionEvent
    ): Boolean {
        if (view.id == R.id.iv_filter_none) {
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> run {
                    binding.j.isPressed = true
                    savedProgress = binding.o.getProgress()
                    // With no selected filter, updateAdjustValue returns immediately, so only the
                    // seek to 0 takes effect. The return exits onTouch itself.
                    if(selectedFilter == null)
                    {
                        updateAdjustValue(0)
                        binding.g.seekTo(0, true, tabType == 0)
                        return true;
                    }
                    applyPressedPreview()
                    binding.g.seekTo(0, true, tabType == 0)
                }

                MotionEvent.ACTION_UP -> run {
                    binding.j.isPressed = false
                    // On UP, CANCEL and OUTSIDE the preview seeks back to the clip's stored
                    // filterProgress, and the adjust value is restored from savedProgress.
                    binding.g.seekTo(
                        mediaItems!![currentIndex]!!.filterProgress,
                        true,
                        tabType == 0
                    )
                   updateAdjustValue(savedProgress.toLong())
                }

                MotionEvent.ACTION_CANCEL -> run {
                    binding.j.isPressed = false
                    binding.g.seekTo(
                        mediaItems!![currentIndex]!!.filterProgress,
                        true,
                        tabType == 0
                    )
                    updateAdjustValue(savedProgress.toLong())
                }
                MotionEvent.ACTION_OUTSIDE -> run {
                    binding.j.isPressed = false
                    binding.g.seekTo(
                        mediaItems!![currentIndex]!!.filterProgress,
                        true,
                        tabType == 0
                    )
                    updateAdjustValue(savedProgress.toLong())
                }
            }
        }
        return true
    }

    /**
     * 切换播放状态
     */
    fun togglePlay() {
        // The icon always shows the action the next tap will take: play while paused, pause while
        // playing.
        if (binding.g.isPlaying()) {
            binding.g.pause()
            binding.l.setImageResource(R.drawable.vector_preview_play)
        } else {
            binding.l.setImageResource(R.drawable.vector_pause)
            binding.g.play()
        }
    }

    //播放切换片段时同步列表和面板
    override fun onChange(index: Int) {
        // The same index arrives repeatedly during a clip, so only a change does any work.
        DebugLog.debug("play--onChange", "change-index===$index")
        if (currentIndex == index) {
            return
        }
        // currentIndex is assigned on the calling thread, and the views are updated through
        // runOnUiThread.
        currentIndex = index
        mActivity.runOnUiThread {
            filterTab?.refreshFilterState()
            adjustTab?.setAdjustFilters(mediaItems?.get(currentIndex)?.adjustFilters)
            mediaAdapter!!.deselectAll()
            mediaAdapter!!.selectItem(currentIndex)
            // The list scrolls only at indices that are multiples of 4, such as 0, 4 and 8; in
            // between, selection moves without scrolling.
            if (currentIndex % 4 == 0) {
                binding.c.smoothScrollToPosition(currentIndex)
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater): FragmentEditFilterBinding {
        return FragmentEditFilterBinding.inflate(inflater)
    }

    //播放完成自动暂停播放
    override fun onFinish() {
        // When playback ends, the screen resets to the first clip, and the tabs, the list and the
        // play icon are synced to it.
        binding.g.pause()
        currentIndex = 0
        binding.g.stop()
        mActivity.runOnUiThread {
            filterTab?.refreshFilterState()
            adjustTab?.setAdjustFilters(mediaItems?.get(currentIndex)?.adjustFilters)
            mediaAdapter!!.deselectAll()
            mediaAdapter!!.selectItem(currentIndex)
            binding.c.smoothScrollToPosition(currentIndex)
            binding.l.setImageResource(R.drawable.vector_preview_play)
        }
    }

    override fun onPause() {
        // The parent is named explicitly because more than one supertype declares onPause.
        super<ViewBindingFragment>.onPause()
        if (binding.g.isPlaying()) {
            binding.g.pause()
            binding.l.setImageResource(R.drawable.vector_preview_play)
        }
    }

    override fun onDestroy() {
        // The dialog is closed before super.onDestroy runs. binding.g.release comes after the
        // adapter is cleared.
        if (settingDialog != null && settingDialog!!.isShowing()) {
            settingDialog!!.dismiss()
        }
        super.onDestroy()
        mediaAdapter?.deselectAll()
        if (binding != null) {
            binding.g.release()
        }

    }

    /**
     * If there are unsaved edits, the user is asked what to do. Otherwise selection marks are
     * cleared, and the code leaves through the activity's back handling, or by finishing the
     * activity when it is not an EditorActivity.
     */
    override fun handleBack() {
        if (hasChanges) {
            showSaveDraftDialog()
        } else {
            mediaAdapter!!.deselectAll()
            if (mActivity is EditorActivity) mActivity.onBackPressed()
            else mActivity.finish()
        }
    }

    /**
     * Shows the chosen tab's child fragment and hides the other one, updates tabType, then replays
     * the tab's current selection so binding.k matches it. (position + 1) % 2 picks the other tab,
     * 1 for 0 and 0 for 1, so the code assumes exactly two tabs.
     */
    private class TabSelectionListener(
        private val tabs: List<Fragment?>,
        private val fragment: EditFilterFragment
    ) :
        TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            val fragment1: Fragment? = tabs.get(tab.position)
            if (fragment1 != null) fragment.getChildFragmentManager().beginTransaction()
                .show(fragment1).commit()
            val fragment2: Fragment? = tabs.get((tab.position + 1) % 2)
            if (fragment2 != null) fragment.getChildFragmentManager().beginTransaction()
                .hide(fragment2).commit()

            fragment.setTabType(tab.position)

            // On the filter tab, the selected filter is reported again through onFilterSelected.
            // On the adjust tab, selectFilter reloads the selected type into the seek bar. A
            // selected position of -1 hides binding.k.
            if (tab.position == 0) {
                val filterAdapter = fragment.filterTab?.filterAdapter
                if (filterAdapter != null) {
                    if (filterAdapter.getSelectedPosition() != -1) {
                        val type: MagicFilterType =
                            (filterAdapter.filterTypes.get(filterAdapter.getSelectedPosition()) as MagicFilterType)
                        filterAdapter.itemClickListener
                            .onFilterSelected(type.name, type)
                    } else {
                        fragment.binding.k.setVisibility(View.INVISIBLE)
                    }
                }
            } else {
                val adjustAdapter = fragment.adjustTab?.adjustAdapter
                if (adjustAdapter != null) {
                    if (adjustAdapter.selectedPosition != -1) {
                        fragment.selectFilter(adjustAdapter.filterTypes.get(adjustAdapter.selectedPosition))
                    } else {
                        fragment.binding.k.setVisibility(View.INVISIBLE)
                    }
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
        }
    }

    companion object


}
