/*
 * Shows the media list that LoadMediaViewModel returns for key 1 in binding.b and switches between
 * two adapter and layout-manager pairs that share one MediaAdapterProxy. Setters such as
 * setMultiSelect, setBottomMarginEnabled and markInitialized must run before onInitView, which
 * reads them once while it builds the view model, managers, adapters, item listeners, paging and
 * preference collectors. Data enters through the LiveData observer, applyMediaData and onSave, and
 * all of these push it into the proxy before notifying the current adapter. Adapter notifications
 * that could land during scrolling or layout are deferred with post, and selection refreshes use
 * string payloads such as "select" and "sections".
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
import com.prisario.videoeditor.activity.SelectPhotoActivity
import com.prisario.videoeditor.adapter.GridMediaAdapter
import com.prisario.videoeditor.adapter.MediaAdapterProxy
import com.prisario.videoeditor.adapter.MediaRecyclerAdapter
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.FragmentMediaLayoutBinding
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
import media.view.Analytics
import media.view.CollectionUtils.isNotEmpty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.take
import photo.video.maker.music.slideshow.R

class PhotoFragment : ViewBindingFragment<FragmentMediaLayoutBinding>(), EditActionListener {
    /**
     * Paired with mediaRecyclerAdapter and the only manager given the SectionedSpanSizeLookup;
     * currentLayoutManager and currentAdapter always name the pair now set on b.
     */
    private var gridLayoutManager: GridLayoutManager? = null
    /**
     * Paired with gridMediaAdapter; it gets no span size lookup.
     */
    private var alternateGridLayoutManager: GridLayoutManager? = null
    private var currentLayoutManager: GridLayoutManager? = null
    private var gridMediaAdapter: GridMediaAdapter? = null
    private var mediaRecyclerAdapter: MediaRecyclerAdapter? = null
    private var currentAdapter: RecyclerView.Adapter<*>? = null
    var loadMediaViewModel: LoadMediaViewModel? = null
        private set
    private var mediaAdapterProxy: MediaAdapterProxy? = null
    private var multiSelect = false
    private var bottomMarginEnabled = false
    /**
     * Read once in onInitView and passed to mediaRecyclerAdapter.setSelectMode, so markInitialized
     * only takes effect if it is called before the view is built.
     */
    private var initialized = false
    /** Set by SelectPhotoActivity: one photo is picked (its 'select' and 'edit_photo' modes). */
    var singleMode = false
    private var supportGif = false

    override fun createBinding(inflater: LayoutInflater): FragmentMediaLayoutBinding {
        return FragmentMediaLayoutBinding.inflate(inflater)
    }

    /**
     * Position 0 selects the sectioned pair and 1 the grid pair, and a request for the pair
     * already shown returns early; from the grid display any other position also switches back to
     * the sectioned pair.
     */
    override fun onPageSelected(position: Int) {
        val isGridDisplay = currentAdapter === gridMediaAdapter
        if (isGridDisplay) {
            if (position == 1) return
            currentAdapter = mediaRecyclerAdapter
            currentLayoutManager = gridLayoutManager
        } else {
            if (position == 0) return
            currentAdapter = gridMediaAdapter
            currentLayoutManager = alternateGridLayoutManager
        }
        binding.b.setAdapter(currentAdapter)
        binding.b.setLayoutManager(currentLayoutManager)
    }

    /**
     * Coordinates are taken in window space at the moment of the click and are both posted with
     * the CropRedirectEvent and returned to the caller.
     */
    fun postItemClickEvent(view: View, mediaItem: MediaEntity): IntArray {
        val coordinates = IntArray(2)
        view.getLocationInWindow(coordinates)
        AppBus.getInstance().post(CropRedirectEvent(mediaItem, coordinates))
        return coordinates
    }

    /**
     * Read only in onInitView, both to enable the proxy timeline and to decide whether c gets a
     * bottom margin, so set it before the view is created.
     */
    fun setBottomMarginEnabled(enabled: Boolean) {
        bottomMarginEnabled = enabled
    }

    override fun onDismiss() {
        // Clears the per-date selection counts that onItemUpdated maintains, then refreshes
        // section headers through onReset.
        mediaAdapterProxy?.dateCounts?.clear()
        if (hasBinding()) {
            // Notifying while b is scrolling or computing layout can make RecyclerView throw, so
            // the refresh is deferred to the next posted frame.
            if (binding.b.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || binding.b.isComputingLayout) {
                binding.b.post { this.onReset() }
            } else {
                onReset()
            }
        }
    }

    fun setMultiSelect(value: Boolean) {
        multiSelect = value
    }

    fun setSupportGif(value: Boolean) {
        supportGif = value
    }

    fun markInitialized() {
        initialized = true
    }

    /**
     * Pushes the three lists into the proxy on the calling thread, then notifies and toggles c on
     * the UI thread; c is visible only when isNotEmpty reports the first list non-empty, and any
     * exception is printed rather than rethrown.
     */
    fun applyMediaData(triple: Triple<List<String>, Map<String, List<MediaEntity>>, List<MediaEntity>>) {
        try {
            mediaAdapterProxy!!.setMediaData(triple.first, triple.second, triple.third)
            requireActivity().runOnUiThread {
                currentAdapter?.notifyDataSetChanged()
                if (!isNotEmpty(triple.first)) {
                    binding.c.setVisibility(View.GONE)
                } else {
                    binding.c.setVisibility(View.VISIBLE)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReset() {
        // Always targets mediaRecyclerAdapter, even when the grid pair is on screen, with the
        // "sections" payload so bound rows rebind only their section state.
        mediaRecyclerAdapter!!.notifyItemRangeChanged(0, mediaRecyclerAdapter!!.itemCount, "sections")
    }

    /**
     * Loading runs on the IO dispatcher and the results are applied back on the main dispatcher.
     * If the list is scrolling or computing layout when loading finishes, scrolling is stopped and
     * the result is applied on the next frame.
     */
    override fun onSave() {
        lifecycleScope.launch {
            val triple = withContext(Dispatchers.IO) {
                loadMediaViewModel!!.loadMediaData(1)
            }
            // A null adapter means onInitView has not run, so there is nothing to apply the loaded
            // data to.
            if (mediaRecyclerAdapter == null) return@launch
            val apply = {
                mediaAdapterProxy!!.setData(triple)
                currentAdapter!!.notifyDataSetChanged()
                if (!isNotEmpty(triple.first)) {
                    binding.c.setVisibility(View.GONE)
                } else {
                    binding.c.setVisibility(View.VISIBLE)
                }
                mActivity.dismissLoading()
            }
            if (binding.b.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !binding.b.isComputingLayout) {
                apply()
            } else {
                // Scrolling is stopped first so the posted apply runs against a list that is no
                // longer moving.
                binding.b.stopScroll()
                binding.b.post { apply() }
            }
        }
    }

    private fun notifySelectionChanged() {
        // The "select" payload over every item lets bound holders refresh their selection marks
        // without a full rebind.
        currentAdapter?.notifyItemRangeChanged(0, currentAdapter!!.itemCount, "select")
    }

    override fun onCancel() {
        currentAdapter?.notifyDataSetChanged()
    }

    override fun onConfirm() {
        // Keeps every date key but resets its count to zero, calling Analytics.track once per key;
        // with no keys nothing happens.
        for (key in mediaAdapterProxy!!.dateCounts.keys) {
            mediaAdapterProxy!!.dateCounts.put(key, 0)
            Analytics.track()
        }
    }

    override fun onUndo() {
        currentLayoutManager?.scrollToPosition(0)
    }

    /**
     * Only attached children are walked, in layout order: each header met before the match has its
     * selection refreshed, the first media holder whose index equals the argument is notified with
     * "select", and the walk stops there, so later headers are skipped. If nothing matches, every
     * visible header is refreshed.
     */
    fun refreshItemAt(index: Int) {
        if (currentLayoutManager == null) return
        val childCount = currentLayoutManager!!.getChildCount()
        for (i in 0 until childCount) {
            val childAt = currentLayoutManager!!.getChildAt(i)
            val childViewHolder = binding.b.getChildViewHolder(childAt!!)
            if (childViewHolder is HeaderViewHolder) {
                mediaRecyclerAdapter!!.updateHeaderSelection(childViewHolder)
            } else {
                // Any child that is not a header is assumed to be a
                // MediaAdapterProxy.MyViewHolder; another holder type would throw here.
                val myViewHolder = childViewHolder as MediaAdapterProxy.MyViewHolder
                if (myViewHolder.getMediaIndex() == index) {
                    val bindingAdapterPosition = myViewHolder.bindingAdapterPosition
                    requireActivity().runOnUiThread { currentAdapter!!.notifyItemChanged(bindingAdapterPosition, "select") }
                    return
                }
            }
        }
    }

    override fun onInitView(view: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        // Prefers the view model of the owner held by SelectClipActivity.ownerRef so this fragment
        // shares its loaded data; it falls back to the host activity's view model when that owner
        // is absent or cleared.
        val ownerRef = SelectClipActivity.ownerRef
        if (ownerRef != null) {
            val viewModelStoreOwner = ownerRef.get()
            if (viewModelStoreOwner != null) {
                loadMediaViewModel = ViewModelProvider(viewModelStoreOwner).get(LoadMediaViewModel::class.java)
            }
        }
        if (loadMediaViewModel == null) {
            loadMediaViewModel = ViewModelProvider(mActivity).get(LoadMediaViewModel::class.java)
        }

        loadMediaViewModel?.setMultiSelect(multiSelect)
        val spanCount = EditorConfigProvider.getStoredIntValue()

        // Prefetching spanCount * 2 items prepares two rows ahead; with spanCount 4 that is 8
        // items, and the view cache below holds 16.
        gridLayoutManager = GridLayoutManagerNoAnimate(context, spanCount).apply {
            isItemPrefetchEnabled = true
            initialPrefetchItemCount = spanCount * 2
        }
        currentLayoutManager = gridLayoutManager

        alternateGridLayoutManager =
            GridLayoutManagerNoAnimate(context, spanCount).apply {
                isItemPrefetchEnabled = true
                initialPrefetchItemCount = spanCount * 2
            }
        mediaAdapterProxy = MediaAdapterProxy(requireContext())
        mediaAdapterProxy!!.setData(loadMediaViewModel!!.getMediaTriple(1))
        if (activity is SelectClipActivity) {
            mediaAdapterProxy!!.selectedClip = (activity as SelectClipActivity).selectedClip
        }
        mediaAdapterProxy?.setHeaderEnabled(true)
        mediaAdapterProxy?.setTimelineEnabled(bottomMarginEnabled)

        // Without the timeline, c is lifted by 184f converted through floatToPx.
        if (!bottomMarginEnabled) {
            val fl = binding.c.layoutParams as FrameLayout.LayoutParams
            fl.bottomMargin = 184f.floatToPx()
            binding.c.layoutParams = fl
        }

        gridMediaAdapter = GridMediaAdapter(mediaAdapterProxy!!)
        mediaRecyclerAdapter = MediaRecyclerAdapter(mediaAdapterProxy)
        currentAdapter = mediaRecyclerAdapter
        // A stored layout mode of 1 starts on the grid pair; any other value keeps the sectioned
        // pair.
        val flow = SharedPreferencesUtil.getLayoutModeFlow().value
        if (flow == 1) {
            currentAdapter = gridMediaAdapter
            currentLayoutManager = alternateGridLayoutManager
        }
        val lookup = SectionedSpanSizeLookup(mediaRecyclerAdapter, gridLayoutManager)
        gridLayoutManager?.setSpanSizeLookup(lookup)
        binding.b.setLayoutManager(currentLayoutManager)
        binding.b.setItemViewCacheSize(spanCount * 4)

        // The alpha decoration is added only when the arguments carry a true "alpha" flag.
        if (arguments != null && requireArguments().getBoolean("alpha")) {
            binding.b.addItemDecoration(
                BottomSheetAlphaDecoration(resources.getDimension(R.dimen.dp_184).toInt())
            )
        }

        // In SelectPhotoActivity both click and long click post a CropRedirectEvent; other hosts
        // debounce clicks, stash the item in MediaDataRepository, and turn long clicks and date
        // taps into selection events.
        if (mActivity is SelectPhotoActivity) {
            mediaAdapterProxy!!.setItemEventListener(object : MediaAdapterProxy.ItemEventListener {
                override fun onItemClick(view: View, mediaItem: MediaEntity) {
                    postItemClickEvent(view, mediaItem)
                }

                override fun onItemLongClick(view: View, mediaItem: MediaEntity, i: Int) {
                    postItemClickEvent(view, mediaItem)
                }

                override fun onDateSelected(date: String, selected: Boolean) {
                    super.onDateSelected(date, selected)
                }

                override fun onPermissionRequired() {
                    val activity = mActivity
                    if (activity is ValueProvider) {
                        activity.getDataModel()?.requestPermissions()
                    }
                }
            })
        } else {
            mediaAdapterProxy!!.setItemEventListener(object : MediaAdapterProxy.ItemEventListener {
                override fun onItemClick(view: View, mediaItem: MediaEntity) {
                    if (AndroidUtil2.isFastClickShort()) return
                    MediaDataRepository.setTempMediaEntity(mediaItem)
                    postItemClickEvent(view, mediaItem)
                }

                override fun onItemLongClick(view: View, mediaItem: MediaEntity, i: Int) {
                    val coordinates = IntArray(2)
                    view.getLocationInWindow(coordinates)
                    // Unlike a click, the long press also passes the adapter-supplied index i with
                    // the coordinates.
                    AppBus.getInstance().post(MediaSelectionEvent(mediaItem, coordinates, i))
                }

                override fun onDateSelected(selectDate: String, selected: Boolean) {
                    AppBus.getInstance().post(DateSelectEvent(selectDate, selected))
                }

                override fun onPermissionRequired() {
                    val activity = mActivity
                    if (activity is ValueProvider) {
                        activity.getDataModel()?.requestPermissions()
                    }
                }
            })
        }

        (binding.b.getItemAnimator() as SimpleItemAnimator).supportsChangeAnimations = false
        binding.b.setAdapter(currentAdapter)
        mediaRecyclerAdapter!!.setSelectMode(initialized)

        loadMediaViewModel!!.getMediaLiveData().observe(viewLifecycleOwner) {
            val triple = loadMediaViewModel!!.getMediaTriple(1) // the photos of the list loaded
            // Defer the update while the list is scrolling or laying out
            if (binding.b.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || binding.b.isComputingLayout) {
                binding.b.stopScroll()
                binding.b.post { applyMediaData(triple) }
            } else {
                applyMediaData(triple)
            }
        }

        // Pages load when the visible extent plus the offset reaches the full range, for example
        // extent 1000 plus offset 2000 against range 3000, but only while scrolling down, with no
        // loading indicator shown and more data available.
        binding.b.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val scrollY = recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                if (scrollY >= recyclerView.computeVerticalScrollRange() && !mActivity.isLoadingShowing) {
                    if (loadMediaViewModel!!.hasMore() && dy > 0) {
                        loadMediaViewModel!!.loadPage(1)
                    }
                }
            }
        })

        viewLifecycleOwner.lifecycleScope.launch {
            // take(1) applies only the first stored value: a value equal to CENTER_CROP's ordinal
            // keeps cropping, and any other value maps to CENTER_INSIDE's ordinal.
            SharedPreferencesUtil.getScaleTypeFlow().take(1).collect { value ->
                if (mediaAdapterProxy != null) {
                    val type = ImageView.ScaleType.CENTER_CROP
                    mediaAdapterProxy!!.setScaleType(
                        if (value == type.ordinal) type.ordinal else ImageView.ScaleType.CENTER_INSIDE.ordinal
                    )
                }
                currentAdapter?.notifyItemRangeChanged(
                    0, currentAdapter?.itemCount ?: 0, "scale_type"
                )
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Both managers get the stored span count so switching pairs keeps the same column
            // count; this overrides the value read from EditorConfigProvider above, and only the
            // first emission is used.
            SharedPreferencesUtil.getSpanCountFlow().take(1).collect { value ->
                alternateGridLayoutManager?.setSpanCount(value)
                gridLayoutManager?.setSpanCount(value)
                currentAdapter?.notifyItemRangeChanged(
                    0, currentAdapter?.getItemCount() ?: 0, "span_count"
                )
            }
        }
    }

    override fun onClose() {
        // Without a binding there is nothing to refresh; otherwise the "select" refresh is
        // deferred while b is scrolling or laying out.
        if (hasBinding()) {
            if (binding.b.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || binding.b.isComputingLayout) {
                binding.b.post { this.notifySelectionChanged() }
            } else {
                notifySelectionChanged()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (mediaAdapterProxy != null) {
            // The proxy is released with the view while the field keeps its reference; the next
            // onInitView replaces it with a new proxy.
            mediaAdapterProxy!!.release()
        }
    }

    /**
     * Works like refreshItemAt, but matches the media holder by path instead of index, and checks
     * for media holders first, casting any other child to HeaderViewHolder.
     */
    override fun onTitleChanged(path: String) {
        if (currentLayoutManager == null) return
        val childCount = currentLayoutManager!!.getChildCount()
        for (i in 0 until childCount) {
            val childAt = currentLayoutManager!!.getChildAt(i)

            val childViewHolder = binding.b.getChildViewHolder(childAt!!)
            if (childViewHolder is MediaAdapterProxy.MyViewHolder) {
                val holder = childViewHolder
                val mediaEntity = holder.getMediaEntity()
                if (mediaEntity.getPath() == path) {
                    val bindingAdapterPosition = holder.bindingAdapterPosition
                    requireActivity().runOnUiThread { currentAdapter!!.notifyItemChanged(bindingAdapterPosition, "select") }
                    return
                }
            } else {
                val holder = childViewHolder as HeaderViewHolder
                mediaRecyclerAdapter!!.updateHeaderSelection(holder)
            }
        }
    }

    /**
     * Keeps a per-date count of selected items in the proxy; index 2 is ignored, and a missing
     * date counts as 0.
     */
    override fun onItemUpdated(date: String, index: Int, selected: Boolean) {
        var existingCount: Int
        if (index == 2) return
        if (mediaAdapterProxy!!.dateCounts.get(date).also {
                existingCount = it ?: 0 } == null) {
            existingCount = 0
        }
        if (selected) {
            mediaAdapterProxy!!.dateCounts.put(date, existingCount + 1)
            Analytics.track()
        } else {
            // Deselecting never leaves a negative count: deselecting date "d" with no entry stores
            // -1 and then resets it to 0.
            mediaAdapterProxy!!.dateCounts.put(date, existingCount - 1)
            Analytics.track()
            if (mediaAdapterProxy!!.dateCounts.get(date)!! < 0) {
                mediaAdapterProxy!!.dateCounts.put(date, 0)
            }
        }
    }
}
