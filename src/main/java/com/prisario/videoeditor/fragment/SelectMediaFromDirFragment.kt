/*
 * Shows one folder's media as a grid inside the picker. onInitView builds a MediaAdapterProxy fed
 * with the view model's type-0 data and wraps it in two adapters: a sectioned MediaRecyclerAdapter
 * with its span lookup, and a flat GridMediaAdapter. Each adapter has its own layout manager, and
 * onPageSelected swaps the pair. Taps on items and dates become AppBus events. The
 * EditActionListener callbacks refresh, reset or reload the shared proxy and the per-date select
 * counts it holds.
 */
package com.prisario.videoeditor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.prisario.videoeditor.entity.MediaEntity
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.model.viewmodel.LoadMediaViewModel
import com.prisario.videoeditor.utils.BottomSheetAlphaDecoration
import com.prisario.videoeditor.view.GridLayoutManagerNoAnimate
import com.prisario.videoeditor.view.selection.HeaderViewHolder
import com.prisario.videoeditor.view.selection.SectionedSpanSizeLookup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.view.CollectionUtils
import photo.video.maker.music.slideshow.R

/**
 * The picker's "all" page: the photos and videos (media type 0) of the chosen folder, by day or as a plain grid,
 * like PhotoFragment and VideoFragment do for one type.
 */
class SelectMediaFromDirFragment : ViewBindingFragment<FragmentVideoLayoutBinding>(), EditActionListener {

    companion object {
        private const val BUCKET_ID = "bucketId"

        fun newInstance(bucketId: Int): SelectMediaFromDirFragment = SelectMediaFromDirFragment().apply {
            arguments = Bundle().apply { putInt(BUCKET_ID, bucketId) }
        }
    }

    /**
     * Set in onInitView; onSave before the view has been created would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: LoadMediaViewModel
    private var sectionLayoutManager: GridLayoutManager? = null
    private var gridLayoutManager: GridLayoutManager? = null
    /**
     * The pair currently attached to the recycler view. onPageSelected keeps the adapter and
     * layout manager in step, and the notify calls go to whichever adapter is current.
     */
    private var currentLayoutManager: GridLayoutManager? = null
    private var recyclerAdapter: MediaRecyclerAdapter? = null
    private var gridAdapter: GridMediaAdapter? = null
    private var currentAdapter: RecyclerView.Adapter<*>? = null
    private var adapterProxy: MediaAdapterProxy? = null
    private var selectMode = false

    /** Like PhotoFragment.markInitialized: called before the view exists, the list shows the picking numbers. */
    fun enableAlpha() {
        selectMode = true
    }

    override fun createBinding(inflater: LayoutInflater): FragmentVideoLayoutBinding =
        FragmentVideoLayoutBinding.inflate(inflater)

    override fun onInitView(rootView: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        // Uses the activity held by SelectClipActivity.ownerRef when it is present, otherwise this
        // fragment's activity, so the view model is shared with other fragments scoped to the same
        // activity.
        viewModel = ViewModelProvider(SelectClipActivity.ownerRef?.get() ?: mActivity)[LoadMediaViewModel::class.java]
        // Both layout managers get the same stored column count.
        val columns = EditorConfigProvider.getStoredIntValue()
        adapterProxy = MediaAdapterProxy(requireContext()).apply { setMediaData(viewModel.getMediaData(0)) }
        recyclerAdapter = MediaRecyclerAdapter(adapterProxy)
        // Both adapters wrap the one proxy, so data set on it is seen by whichever adapter is
        // current.
        gridAdapter = GridMediaAdapter(adapterProxy!!)
        sectionLayoutManager = GridLayoutManagerNoAnimate(context, columns)
        // Only the sectioned manager gets a span lookup; the plain grid keeps the default of one
        // span per cell.
        sectionLayoutManager!!.spanSizeLookup = SectionedSpanSizeLookup(recyclerAdapter, sectionLayoutManager)
        gridLayoutManager = GridLayoutManagerNoAnimate(context, columns)
        currentAdapter = recyclerAdapter
        currentLayoutManager = sectionLayoutManager
        // The decoration is added only when the arguments carry "alpha" as true; a missing key
        // reads as false.
        if (arguments?.getBoolean("alpha") == true) {
            binding.recyclerView.addItemDecoration(BottomSheetAlphaDecoration(resources.getDimension(R.dimen.dp_184).toInt()))
        }
        adapterProxy!!.setItemEventListener(object : MediaAdapterProxy.ItemEventListener {
            override fun onItemSelected(view: View, mediaItem: MediaEntity) {
                // Both item events carry the tapped view's window position, taken by locationOf.
                AppBus.getInstance().post(CropRedirectEvent(mediaItem, locationOf(view)))
            }

            override fun onItemClick(view: View, mediaItem: MediaEntity, type: Int) {
                AppBus.getInstance().post(MediaSelectionEvent(mediaItem, locationOf(view), type))
            }

            override fun onDateSelected(date: String, selected: Boolean) {
                AppBus.getInstance().post(DateSelectEvent(date, selected))
            }

            override fun onRequestPermission() {
                (mActivity as? ValueProvider)?.getDataModel()?.requestPermissions()
            }
        })
        binding.recyclerView.layoutManager = currentLayoutManager
        binding.recyclerView.adapter = currentAdapter
        // selectMode is read only here, so a call to enableAlpha after the view exists does not
        // reach the adapter.
        recyclerAdapter!!.setSelectMode(selectMode)
        // Observed with the fragment as owner; every emission replaces the proxy's data through
        // applyData.
        viewModel.getMediaLiveData().observe(this) { applyData(it) }
    }

    /**
     * getLocationInWindow fills the array with the x and y of the view's top-left corner in window
     * coordinates.
     */
    private fun locationOf(view: View): IntArray = IntArray(2).also { view.getLocationInWindow(it) }

    private fun applyData(triple: Triple<List<String>, Map<String, List<MediaEntity>>, List<MediaEntity>>) {
        adapterProxy!!.setMediaData(triple)
        currentAdapter!!.notifyDataSetChanged()
        // The empty view depends only on the triple's first list, whatever the other two hold.
        // dismissLoading runs on every update.
        binding.emptyView.visibility = if (CollectionUtils.isEmpty(triple.first)) View.VISIBLE else View.GONE
        mActivity.dismissLoading()
    }

    override fun onCancel() {
        currentAdapter?.notifyDataSetChanged()
    }

    override fun onConfirm() {
        // Zeroes each date's count but keeps its key, whereas onDismiss clears the map entirely.
        for (key in adapterProxy!!.dateSelectCounts.keys) adapterProxy!!.dateSelectCounts[key] = 0
    }

    /** 0: by day, 1: plain grid. */
    override fun onPageSelected(index: Int) {
        // Any index other than 1 selects the sectioned view, so 0 and 2 both give the day
        // grouping.
        currentAdapter = if (index == 1) gridAdapter else recyclerAdapter
        currentLayoutManager = if (index == 1) gridLayoutManager else sectionLayoutManager
        binding.recyclerView.layoutManager = currentLayoutManager
        binding.recyclerView.adapter = currentAdapter
    }

    override fun onDismiss() {
        adapterProxy?.dateSelectCounts?.clear()
        // Posted so the reset runs on a later pass of the view's message queue. It is skipped when
        // the binding is already gone.
        if (hasBinding()) binding.recyclerView.post { onReset() }
    }

    override fun onReset() {
        // The "sections" payload is handed to the adapter's partial rebind instead of a plain full
        // rebind.
        recyclerAdapter?.notifyItemRangeChanged(0, recyclerAdapter!!.itemCount, "sections")
    }

    override fun onSave() {
        lifecycleScope.launch {
            // Reloads the type-0 data on IO and applies it only while an adapter exists.
            val triple = withContext(Dispatchers.IO) { viewModel.loadMediaData(0) }
            if (currentAdapter != null) applyData(triple)
        }
    }

    override fun onUndo() {
        currentLayoutManager?.scrollToPosition(0)
    }

    override fun onClose() {
        if (hasBinding()) binding.recyclerView.post {
            // Every item of the current adapter is rebound with the "select" payload.
            currentAdapter?.notifyItemRangeChanged(0, currentAdapter!!.itemCount, "select")
        }
    }

    override fun onTitleChanged(title: String) {
        val manager = currentLayoutManager ?: return
        // Walks only the attached children. Headers always refresh their selection state. The
        // first media cell whose path equals title is rebound and ends the walk, and off-screen
        // items are not touched.
        for (i in 0 until manager.childCount) {
            val holder = binding.recyclerView.getChildViewHolder(manager.getChildAt(i)!!)
            if (holder is HeaderViewHolder) {
                recyclerAdapter!!.updateHeaderSelection(holder)
            } else if ((holder as MediaAdapterProxy.MyViewHolder).getMediaEntity().path == title) {
                currentAdapter!!.notifyItemChanged(holder.bindingAdapterPosition, "select")
                return
            }
        }
    }

    override fun onItemUpdated(layerId: String, configId: Int, updateTitle: Boolean) {
        val count = adapterProxy!!.dateSelectCounts[layerId] ?: 0
        // updateTitle true adds one selection to the date and false removes one. A date not yet in
        // the map starts at 0, so a first removal stores -1.
        adapterProxy!!.dateSelectCounts[layerId] = if (updateTitle) count + 1 else count - 1
    }
}
