/*
 * Shows inner-border materials as a two-column grid page and keeps it filled from a download flow.
 * collectData starts a coroutine in the activity's lifecycle scope that hands each flow emission
 * to a BorderListCollector, which reloads the list for pageTag and scrolls to the top.
 */
package com.prisario.videoeditor.adapter.material

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.material.DownloadDataHelper
import com.prisario.mediasdk.module.opengl.InnerBorder
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.fragment.material.MaterialInnerBorderAdapter
import kotlinx.coroutines.launch

class InnerBorderPageHolder(itemView: View, mActivity: BaseActivity, poll: RecyclerView.RecycledViewPool) :
    MaterialBasePageHolder<InnerBorder, MaterialInnerBorderAdapter>(itemView, mActivity, poll) {
    override fun createAdapter(): MaterialInnerBorderAdapter {
        return MaterialInnerBorderAdapter(activity)
    }

    override fun createLayoutManager(): GridLayoutManager {
        return GridLayoutManager(activity, 2).apply {
            isItemPrefetchEnabled=true;
            initialPrefetchItemCount = 4
        }
    }

    fun collectData() {
        // Cancels any earlier collection, so repeated calls leave only one collector updating this
        // page.
        collectJob?.cancel();
        collectJob = activity.lifecycleScope.launch {
            DownloadDataHelper.getInnerBorderFlow().collect(BorderListCollector(this@InnerBorderPageHolder))
        }
    }
}
