/*
 * Shows the video items of the loaded media in one RecyclerView that switches between two
 * adapters. Both adapters share a single MediaAdapterProxy, and each has its own
 * GridLayoutManager. initView builds everything and then listens for several things: item taps,
 * which check on IO that the file exists and then post AppBus events on Main; view-model data,
 * which is applied to the proxy; scrolling to the bottom, which loads the next page; and
 * preference changes. The EditActionListener callbacks refresh rows with payloads or reload data,
 * and they defer through recyclerView.post while the list is scrolling or computing layout.
 * Per-date selection counts live in adapterProxy.dateSelectCounts.
 */
package com.prisario.videoeditor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.prisario.videoeditor.Event.AppBus
import com.prisario.videoeditor.Event.CropRedirectEvent
import com.prisario.videoeditor.Event.DateSelectEvent
import com.prisario.videoeditor.Event.MediaSelectionEvent
import com.prisario.videoeditor.activity.ValueProvider
import com.prisario.videoeditor.activity.SelectClipActivity
import com.prisario.videoeditor.adapter.GridMediaAdapter
import com.prisario.videoeditor.adapter.MediaAdapterProxy
import com.prisario.videoeditor.adapter.MediaRecyclerAdapter
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.FragmentVideoLayoutBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.floatToPx
import com.prisario.videoeditor.model.viewmodel.LoadMediaViewModel
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.BottomSheetAlphaDecoration
import com.prisario.videoeditor.utils.SharedPreferencesUtil
import com.prisario.videoeditor.view.GridLayoutManagerNoAnimate
import com.prisario.videoeditor.view.selection.HeaderViewHolder
import com.prisario.videoeditor.view.selection.SectionedSpanSizeLookup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.view.Analytics
import media.view.CollectionUtils
import com.prisario.videoeditor.utils.FileUtils
import toast.ToastUtils

class VideoFragment : ViewBindingFragment<FragmentVideoLayoutBinding>(),
    EditActionListener {

    /**
     * gridLayoutManager pairs with recyclerAdapter and secondGridLayoutManager pairs with
     * gridAdapter. currentLayoutManager is whichever one is attached, and it must always change
     * together with currentAdapter.
     */
    private var gridLayoutManager: GridLayoutManager ?= null
    private var secondGridLayoutManager: GridLayoutManager ?= null
    private var currentLayoutManager: GridLayoutManager ?= null

    private var gridAdapter: GridMediaAdapter ?= null

    private var recyclerAdapter: MediaRecyclerAdapter ?= null

    /**
     * Always either recyclerAdapter or gridAdapter once initView has run, and null before that.
     * onSave uses the null case to detect an uninitialised view.
     */
    private var currentAdapter: RecyclerView.Adapter<*> ?= null

    /**
     * Holds the media data, select mode, scale type and dateSelectCounts for both adapters. It is
     * released in onDestroyView.
     */
    private var adapterProxy: MediaAdapterProxy ?= null

    /**
     * Obtained with the activity as owner, so every fragment of the same activity gets the same
     * instance and the same loaded data.
     */
    lateinit var viewModel: LoadMediaViewModel

    /**
     * Needs the binding and is run from onInitView. All the !! uses of the adapters and proxy
     * elsewhere rely on it having run.
     */
    private fun initView() {
        viewModel = ViewModelProvider(mActivity)[LoadMediaViewModel::class.java]
        // The column count sizes the spans, prefetch and cache. For example, 3 columns gives a
        // prefetch of 6 items (two rows) and a view cache of 12 (four rows).
        val columnsCount = EditorConfigProvider.getStoredIntValue()
        gridLayoutManager = GridLayoutManagerNoAnimate(context, columnsCount).apply {
            isItemPrefetchEnabled = true
            initialPrefetchItemCount = columnsCount * 2
        }
        currentLayoutManager = gridLayoutManager
        secondGridLayoutManager = GridLayoutManagerNoAnimate(context, columnsCount).apply {
            isItemPrefetchEnabled = true
            initialPrefetchItemCount = columnsCount * 2
        }
        adapterProxy = MediaAdapterProxy(requireContext()).apply {
            setMediaData(viewModel.getMediaData(2))
            if (activity is SelectClipActivity) {
                // The select mode is copied only when the host is SelectClipActivity. Other hosts
                // keep the proxy's default.
                selectMode = (activity as SelectClipActivity).getSelectMode()
            }
            setVideoMode(true)
        }
        // The emptyView gets a 184f.floatToPx() bottom margin unless the host set
        // bottomMarginApplied to true before the view was created.
        if (!bottomMarginApplied) {
            binding.emptyView.apply {
                layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                    bottomMargin = 184f.floatToPx()
                }
            }
        }
        recyclerAdapter = MediaRecyclerAdapter(adapterProxy)
        currentAdapter = recyclerAdapter
        gridAdapter = GridMediaAdapter(adapterProxy!!)
        // A stored layout mode of 1 starts on gridAdapter with secondGridLayoutManager. Any other
        // value starts on the sectioned recyclerAdapter.
        if (SharedPreferencesUtil.getLayoutMode().value == 1) {
            currentAdapter = gridAdapter
            currentLayoutManager = secondGridLayoutManager
        }
        // The sectioned span lookup goes only on the manager paired with recyclerAdapter.
        // secondGridLayoutManager keeps the default span size of one per item.
        gridLayoutManager!!.spanSizeLookup = SectionedSpanSizeLookup(recyclerAdapter, gridLayoutManager)
        binding.recyclerView.apply {
            layoutManager = currentLayoutManager
            setItemViewCacheSize(columnsCount * 4)
        }
        // The decoration is added only when the fragment arguments carry alpha set to true.
        if (arguments?.getBoolean("alpha") == true) {
            binding.recyclerView.addItemDecoration(
                BottomSheetAlphaDecoration(
                    resources.getDimension(photo.video.maker.music.slideshow.R.dimen.dp_184).toInt()
                )
            )
        }
        // Registered on the proxy, so taps from either adapter reach the same handlers.
        adapterProxy!!.setOnItemEventListener(object : MediaAdapterProxy.ItemEventListener {
            override fun onItemSelected(
                view: View,
                mediaItem: MediaEntity
            ) {
                // Only this handler ignores rapid repeated taps; onItemClick has no such guard.
                if (AndroidUtil2.isFastClickShort()) return
                // The existence check runs on IO. A missing file shows a toast, and no event is
                // posted.
                lifecycleScope.launch(Dispatchers.IO) {
                    if (!FileUtils.isFileExists(mediaItem.path)) {
                        ToastUtils.show(
                            mActivity, getString(photo.video.maker.music.slideshow.R.string.can_not_import)
                        )
                        return@launch
                    }
                    // The view's window coordinates are read on Main and sent with the event.
                    withContext(Dispatchers.Main) {
                        val location = IntArray(2)
                        view.getLocationInWindow(location)
                        AppBus.getInstance().post(CropRedirectEvent(mediaItem , location))
                    }
                }
            }

            override fun onItemClick(
                view: View,
                mediaItem: MediaEntity,
                type: Int
            ) {
                lifecycleScope.launch(Dispatchers.IO) {
                    if (!FileUtils.isFileExists(mediaItem.path)) {
                        ToastUtils.show(
                            mActivity, getString(photo.video.maker.music.slideshow.R.string.can_not_import)
                        )
                        return@launch
                    }
                    withContext(Dispatchers.Main) {
                        val location = IntArray(2)
                        view.getLocationInWindow(location)
                        // Unlike onItemSelected, this stores the item as
                        // MediaDataRepository.tempMediaEntity and loads its rotation before
                        // posting MediaSelectionEvent with the click type.
                        MediaDataRepository.tempMediaEntity = mediaItem
                        mediaItem.let { item ->
                            MediaDataRepository.tempMediaEntity?.apply {
                                loadRotation()
                            }
                        }
                        AppBus.getInstance().post(MediaSelectionEvent(mediaItem, location, type))
                    }
                }
            }

            override fun onDateSelected(
                selectDate: String,
                check: Boolean
            ) {
                AppBus.getInstance().post(DateSelectEvent(selectDate, check))
            }

            // Permissions are requested only if the activity implements ValueProvider and
            // getDataModel returns non-null.
            override fun onRequestPermission() {
                if (mActivity is ValueProvider) {
                    val supplier = (mActivity as ValueProvider).getDataModel()
                    supplier?.requestPermissions()
                }
            }
        })
        // With change animations off, the payload-based notifyItemRangeChanged calls rebind rows
        // in place without a crossfade.
        val itemAnimator = binding.recyclerView.itemAnimator as SimpleItemAnimator?
        itemAnimator!!.supportsChangeAnimations = false
        binding.recyclerView.adapter = currentAdapter
        // refreshPending is read only here, so markRefreshPending has an effect only if it is
        // called before the view is created.
        recyclerAdapter!!.setSelectMode(refreshPending)
        // The emitted value is ignored and getMediaData(2) is reread. While scrolling or laying
        // out, the scroll is stopped and the update is posted, so the adapter is not notified
        // mid-layout.
        viewModel.getMediaLiveData().observe(viewLifecycleOwner) { _ ->
            val it = viewModel.getMediaData(2) // the videos of the list loaded
            if (binding.recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE && !binding.recyclerView.isComputingLayout) {
                applyLoadedData(it!!)
            } else {
                binding.recyclerView.stopScroll()
                binding.recyclerView.post {
                    applyLoadedData(it!!)
                }
            }
        }
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The list counts as at the bottom when extent plus offset reaches the range. For
                // example, 1000 + 2000 >= 3000 triggers a load, but only for a downward scroll
                // with no loading dialog and no load already running.
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange() && !mActivity.isLoadingShowing && !viewModel.isLoading()) {
                    if (dy > 0) {
                        viewModel.loadNextPage(2)
                    }
                }
            }
        })
        // Skip the current preference value and react only to later changes
        viewLifecycleOwner.lifecycleScope.launch {
            // Any stored value other than the CENTER_CROP ordinal becomes CENTER_INSIDE. The
            // "scale_type" payload lets the adapters rebind only what that change touches.
            SharedPreferencesUtil.getScaleType().drop(1).collect { type ->
                adapterProxy?.setScaleType(
                    if (type == ImageView.ScaleType.CENTER_CROP.ordinal) ImageView.ScaleType.CENTER_CROP.ordinal else ImageView.ScaleType.CENTER_INSIDE.ordinal
                )
                currentAdapter?.notifyItemRangeChanged(0, currentAdapter?.itemCount ?: 0, "scale_type")
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Both managers get the new count, so switching pages later keeps the same column
            // count.
            SharedPreferencesUtil.getSpanCount().drop(1).collect { count ->
                secondGridLayoutManager?.spanCount = count
                gridLayoutManager?.spanCount = count
                currentAdapter?.notifyItemRangeChanged(0, currentAdapter?.itemCount ?: 0, "span_count")
            }
        }
    }

    private var refreshPending = false

    var bottomMarginApplied = false

    fun markRefreshPending() {
        refreshPending = true
    }

    /**
     * Keeps every date key but resets its count to 0, and calls Analytics.track once per key.
     */
    override fun onConfirm() {
        for (key in adapterProxy!!.dateSelectCounts.keys) {
            adapterProxy!!.dateSelectCounts.put(key, 0)
            Analytics.track()
        }
    }

    /**
     * Unlike onConfirm, this removes all date keys. It then refreshes the sections, but only while
     * a binding exists.
     */
    override fun onDismiss() {
        adapterProxy?.dateSelectCounts?.clear()
        if (hasBinding()) {
            if (binding.recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE &&
                !binding.recyclerView.isComputingLayout
            ) {
                onReset()
            } else {
                binding.recyclerView.post { onReset() }
            }
        }
    }

    /**
     * An empty first list shows emptyView. Any exception is printed and skips the remaining steps,
     * including dismissLoading.
     */
    fun applyLoadedData(it: Triple<List<String>, Map<String, List<MediaEntity>>, List<MediaEntity>>) {
        try {
            adapterProxy!!.updateMediaData(it.first, it.second, it.third)
            currentAdapter!!.notifyDataSetChanged()
            if (!CollectionUtils.isEmpty(it.first)) {
                binding.emptyView.visibility = View.GONE
            } else {
                binding.emptyView.visibility = View.VISIBLE
            }
            mActivity.dismissLoading()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSave() {
        lifecycleScope.launch {
            // Loading runs on IO and the result is applied on Main. If the view was never
            // initialised, currentAdapter is null and nothing is applied. If the list is not idle,
            // scrolling is stopped and the data is applied after the current layout pass.
            val it = withContext(Dispatchers.IO) { viewModel.loadMediaData(2) }
            if (currentAdapter == null) return@launch
            if (binding.recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE &&
                !binding.recyclerView.isComputingLayout) {
                // The idle path passes the whole triple to setMediaData and still posts the
                // notify. The busy path goes through applyLoadedData, which calls updateMediaData
                // with the three parts.
                adapterProxy!!.setMediaData(it)
                binding.recyclerView.post {
                    currentAdapter!!.notifyDataSetChanged()
                }
                if (!CollectionUtils.isEmpty(it.first)) {
                    binding.emptyView.visibility = View.GONE
                } else {
                    binding.emptyView.visibility = View.VISIBLE
                }
                mActivity.dismissLoading()
            } else {
                binding.recyclerView.stopScroll()
                binding.recyclerView.post {
                    applyLoadedData(it)
                }
            }
        }
    }

    /**
     * Sends the "sections" payload to every recyclerAdapter item, even while gridAdapter is the
     * attached adapter.
     */
    override fun onReset() {
        recyclerAdapter!!.notifyItemRangeChanged(
            0, recyclerAdapter!!.itemCount, "sections"
        )
    }

    /**
     * Rebinds the selection state of every item in the attached adapter, deferred while the list
     * is busy.
     */
    override fun onClose() {
        if (hasBinding()) {
            if (binding.recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE &&
                !binding.recyclerView.isComputingLayout) {
                notifyAllSelectionChanged()
            } else {
                binding.recyclerView.post { notifyAllSelectionChanged() }
            }
        }
    }

    /**
     * Position 0 means recyclerAdapter and position 1 means gridAdapter. Any other position
     * toggles: while on gridAdapter, position 0 or 2 switches to recyclerAdapter.
     */
    override fun onPageSelected(position: Int) {
        if (currentAdapter == gridAdapter) {
            if (position == 1) return
            currentAdapter = recyclerAdapter
            currentLayoutManager = gridLayoutManager
        } else {
            if (position == 0) return
            currentAdapter = gridAdapter
            currentLayoutManager = secondGridLayoutManager
        }
        // The adapter and layout manager are swapped together so the sectioned span lookup always
        // stays with recyclerAdapter.
        binding.recyclerView.apply {
            adapter = currentAdapter
            layoutManager = currentLayoutManager
        }
    }

    private fun notifyAllSelectionChanged() {
        currentAdapter?.notifyItemRangeChanged(0, currentAdapter!!.itemCount, "select")
    }

    /**
     * Mode 1 is ignored. A date with no entry starts at 0, so adding gives 1 and then removing
     * gives 0 again. Each change calls Analytics.track.
     */
    override fun onItemUpdated(
        date: String,
        mode: Int,
        add: Boolean
    ) {
        if (mode == 1) return
        val count = adapterProxy!!.dateSelectCounts?.get(date) ?: 0
        if (add) {
            adapterProxy!!.dateSelectCounts?.put(date, count + 1)
            Analytics.track()
        } else {
            adapterProxy!!.dateSelectCounts?.put(date, count - 1)
            Analytics.track()
        }
    }


    /**
     * A full rebind of the attached adapter with no payload.
     */
    override fun onCancel() {
        currentAdapter?.notifyDataSetChanged()

    }

    /**
     * Walks only the attached children. Header holders are refreshed along the way until the first
     * media holder with a matching path is found; that holder is notified with "select" and the
     * walk stops, so later headers are not refreshed.
     */
    override fun onTitleChanged(path: String) {
        currentLayoutManager?.apply {
            for (i in 0 until childCount) {
                val view = getChildAt(i)
                val viewHolder = binding.recyclerView.getChildViewHolder(view!!)
                if (viewHolder is MediaAdapterProxy.MyViewHolder) {
                    if (viewHolder.getMediaEntity().path == path) {
                        val adapterPosition = viewHolder.bindingAdapterPosition
                        requireActivity().runOnUiThread {
                            currentAdapter!!.notifyItemChanged(adapterPosition, "select")
                        }
                        return
                    }
                } else {
                    recyclerAdapter!!.updateHeaderSelection(viewHolder as HeaderViewHolder)
                }
            }

        }

    }

    /**
     * Scrolls the attached layout to the first item.
     */
    override fun onUndo() {
        currentLayoutManager?.scrollToPosition(0)
    }

    override fun createBinding(inflater: LayoutInflater): FragmentVideoLayoutBinding {
        return FragmentVideoLayoutBinding.inflate(inflater)
    }

    override fun onInitView(
        view: View?,
        inflater: LayoutInflater?,
        savedInstanceState: Bundle?
    ) {
        initView()
    }

    /**
     * The proxy is released with the view; the next view creation builds a new one in initView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adapterProxy?.release()
    }

    /**
     * Matches the Int argument against getMediaId() of each attached non-header holder, treating
     * every non-header child as a MyViewHolder. Headers passed before the match are refreshed. The
     * first match gets a full notifyItemChanged with no payload, and the walk stops.
     */
    fun refreshHolderAt(holderClassName: Int) {
        currentLayoutManager ?: return
        for (i in 0 until currentLayoutManager?.childCount!!) {
            val view = currentLayoutManager?.getChildAt(i)
            if (binding.recyclerView.getChildViewHolder(view!!) is HeaderViewHolder) {
                recyclerAdapter!!.updateHeaderSelection(binding.recyclerView.getChildViewHolder(view) as HeaderViewHolder)
            } else {
                val viewHolder = binding.recyclerView.getChildViewHolder(view) as MediaAdapterProxy.MyViewHolder
                if (viewHolder.getMediaId() == holderClassName) {
                    val adapterPosition = viewHolder.bindingAdapterPosition
                    requireActivity()!!.runOnUiThread {
                        currentAdapter!!.notifyItemChanged(adapterPosition)
                    }
                    return
                }
            }
        }
    }

}
