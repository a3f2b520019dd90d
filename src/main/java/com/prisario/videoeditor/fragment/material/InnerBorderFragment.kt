/*
 * Two-column grid of all inner borders from BorderCatalog, shown in MaterialBaseFragment's
 * recycler. The list is filled when the fragment is constructed. If it is still empty at view
 * setup, loading of the inner border data starts. A later event bus event with bit 4 set refills
 * the same list object in place and refreshes the adapter.
 */
package com.prisario.videoeditor.fragment.material

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.material.BorderCatalog
import app.material.DownloadDataHelper
import com.prisario.mediasdk.module.opengl.InnerBorder
import com.prisario.videoeditor.Event.LegacyEvent
import org.greenrobot.eventbus.Subscribe
import media.view.Analytics
import app.permission.AllMediaPermission

open class InnerBorderFragment :  MaterialBaseFragment<InnerBorder, MaterialInnerBorderAdapter>() {
    /**
     * A mutable copy, so the list can be cleared and refilled in place.
     */
    private val borders: MutableList<InnerBorder> = BorderCatalog.getAllBorders().toMutableList()

    override val items: MutableList<InnerBorder>
        get() = borders

    override fun createAdapter(): MaterialInnerBorderAdapter {
        return MaterialInnerBorderAdapter(mActivity)
    }

    override fun createLayoutManager(): GridLayoutManager {
        val manager: GridLayoutManager = GridLayoutManager(context, 2)
        manager.setItemPrefetchEnabled(true)
        // Number of items to prefetch when this grid sits inside another scrolling list.
        manager.setInitialPrefetchItemCount(4)
        return manager
    }

    /**
     * Lets subclasses run MaterialBaseFragment's setup directly, skipping this class's empty-list
     * load check.
     */
    protected fun superOnViewCreated(
        view: View?,
        inflater: LayoutInflater?,
        savedInstanceState: Bundle?
    ) {
        super.onInitView(view, inflater, savedInstanceState)
    }

    override fun onInitView(view: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        super.onInitView(view, inflater, savedInstanceState)
        if (items.size == 0) {
            // 4 selects the inner border data
            DownloadDataHelper.startLoads(4)
        }
    }

    @Subscribe
    open fun onInnerBorderUpdate(event: LegacyEvent) {
        // A bit test: a value of 5 (bits 4 and 1) matches, while 2 does not.
        if ((event.getValue() and 4) == 4) {
            val list: MutableList<InnerBorder> = items
            list.clear();
            // The same list instance is refilled, so the items property keeps returning one
            // object.
            list.addAll(BorderCatalog.getAllBorders())
            adapter.notifyDataSetChanged();
            Analytics.setPageName()
        }
    }
    private val mediaPermission: AllMediaPermission = AllMediaPermission.create(this)

    companion object {
    }


    override fun onRefresh() {
    }

    override fun onResume() {
        super.onResume()
        // Redraws every item on each resume so they show any state that changed while the fragment
        // was paused.
        if (adapter != null) {
            adapter.notifyDataSetChanged()
        }
    }
}
