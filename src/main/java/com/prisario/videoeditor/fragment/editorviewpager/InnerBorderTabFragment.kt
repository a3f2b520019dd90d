/*
 * Provides the inner-border tab of the editor's bottom selector. It feeds the shared base fragment
 * a border list, tab names, id offsets and a NONE default, all read from BorderCatalog. A border
 * picked on a separate category screen comes back through an activity-result launcher stored on
 * the adapter, and launchSelect applies it after a loading pause. The ivNone view shows whether
 * NONE is current and, when clicked, resets the selection to it. An event carrying the 4 bit
 * reloads the list and offsets and posts a pending scroll restore.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import config.AppConfig
import com.prisario.mediasdk.module.opengl.InnerBorder
import com.prisario.videoeditor.Event.LegacyEvent
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.activity.InnerBorderCategorySelectContract
import com.prisario.videoeditor.adapter.bottomselect.InnerBorderAdapter
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.databinding.BottomSelectTabLayoutBinding
import com.prisario.videoeditor.model.EditorConfigProvider
import org.greenrobot.eventbus.Subscribe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.view.Analytics
import app.material.BorderCatalog
import app.material.DownloadDataHelper

class InnerBorderTabFragment :
    BottomTabSelectFragment<BottomSelectTabLayoutBinding, InnerBorder, InnerBorderAdapter.InnerBorderHolder, InnerBorderAdapter>() {

    init {
        // Uses the same value 4 that onInnerBorderUpdate later tests against event.value.
        DownloadDataHelper.instance.startLoads(4)
    }

    override val isSelectable: Boolean = true

    override val initialIds: IntArray
        get() = BorderCatalog.getOffsets()
    /**
     * Starts from the catalog offsets and is replaced with fresh ones on each matching update
     * event.
     */
    public override var selectedIds: IntArray = BorderCatalog.getOffsets()

    override val defaultItem: InnerBorder = InnerBorder.NONE

    override suspend fun getTabNames(): List<String> {
        val rawNames = BorderCatalog.getTypeNames().map { name ->
            BorderCatalog.getDisplayName(name, resources)
        }
        // When the editor config is locked, each tab title is upper-cased, so Neon becomes NEON;
        // otherwise names pass through unchanged.
        return if (EditorConfigProvider.isLocked()) rawNames.map { it.uppercase() } else rawNames
    }

    override fun createAdapter(): InnerBorderAdapter {
        val adapter = InnerBorderAdapter(requireActivity() as BaseActivity)
        // AndroidX only allows this registration before the fragment is started. The callback
        // sends a non-null result to launchSelect and a null result to clearSelection.
        adapter.launcher =
            registerForActivityResult(InnerBorderCategorySelectContract()) { onBorderSelected(adapter, this, it) }
        return adapter
    }

    override fun createBinding(inflater: LayoutInflater): BottomSelectTabLayoutBinding {
        return BottomSelectTabLayoutBinding.inflate(inflater)
    }

    private fun onBorderSelected(
        adp: InnerBorderAdapter,
        frag: InnerBorderTabFragment,
        border: InnerBorder?
    ) {
        if (border != null) {
            // Playback state is read here, before launchSelect's delay, so the later branch
            // reflects whether the preview was playing when the result arrived.
            frag.launchSelect(border, frag.editorActivity.binding.mediaPreview.isPlaying())
        } else {
            frag.clearSelection()
        }
    }

    private fun onSelectButtonClick(st: InnerBorderTabFragment, v: View) {
        // A click while ivNone is already selected does nothing, so NONE is not reselected.
        if (!st.binding.ivNone.isSelected) {
            st.binding.ivNone.isSelected = true
            st.resetSelection()
        }
    }

    override var itemList: List<InnerBorder> = BorderCatalog.getAllBorders()

    override fun onViewCreated(
        view: View,
        inflater: LayoutInflater,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, inflater, savedInstanceState)
        binding.ivNone.setOnClickListener { onSelectButtonClick(this, it) }
        // ivNone starts selected only when the saved border in AppConfig is NONE.
        binding.ivNone.isSelected = AppConfig.innerBorder == InnerBorder.NONE
        // If the adapter has no items yet, the position stays pending for the post in
        // onInnerBorderUpdate.
        restoreScrollTask.run()
    }

    // Scrolls to the pending position once items are present, then clears it.
    private val restoreScrollTask = Runnable {
        if (selectedPosition >= 0 && adapter.items.isNotEmpty()) {
            scrollToPosition(selectedPosition)
            this.selectedPosition = -1
        }
    }

    fun launchSelect(border: InnerBorder, wasPlaying: Boolean) {
        lifecycleScope.launch {
            // The loading indicator stays up across the one-second pause and is dismissed only
            // after the selection, scroll and notification are applied.
            editorActivity.showLoading("")
            // Short pause off the main thread before applying the selection.
            withContext(Dispatchers.IO) { delay(1000) }
            adapter.select(border)
            // Scrolls one past the item's list index, so a border at index 3 asks the RecyclerView
            // for position 4.
            recyclerView.scrollToPosition(adapter.items.indexOf(border) + 1)
            notifySelected(border)
            if (wasPlaying) {
                Analytics.logSelect()
                (activity as EditorActivity).hidePreviewControls()
            }
            editorActivity.dismissLoading()
            adapter.refreshStates()
        }
    }

    override fun getPositionOf(entity: InnerBorder): Int =
        BorderCatalog.indexForPosition(itemList.indexOf(entity))

    @Subscribe
    fun onInnerBorderUpdate(event: LegacyEvent) {
        // Only bit 4 is tested, so a value of 12 (8 | 4) matches while 8 alone does not.
        if ((event.value and 4) == 4) {
            itemList = BorderCatalog.getAllBorders()
            selectedIds = BorderCatalog.getOffsets()
            refreshData()
            adapter.updateItems(itemList)
            // Posting defers the scroll until the RecyclerView processes its queue after the item
            // update, when the new items are present.
            binding.bottomRecyclerview.post(restoreScrollTask)
            Analytics.logSelect()
        }
    }

    override fun onItemSelected(item: InnerBorder) {
        super.onItemSelected(item)
        // Keeps ivNone in step with whichever item the base class selected.
        binding.ivNone.isSelected = item == InnerBorder.NONE
    }

    fun resetSelection() {
        binding.ivNone.isSelected = true
        adapter.select(InnerBorder.NONE)
    }

    fun selectBorder(border: InnerBorder) {
        selectItem(border)
    }

}
