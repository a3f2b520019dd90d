/*
 * Shows one page of particle materials in a two-column grid. collectData collects the particle
 * flow in the activity's lifecycleScope. On each emission it reloads the particles for pageTag
 * into the adapter and scrolls the page back to the top.
 */
package com.prisario.videoeditor.adapter.material

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.fragment.material.MaterialParticleSystemAdapter
import kotlinx.coroutines.launch
import app.material.DownloadDataHelper
import app.material.ParticleCatalog

open class ParticlePageHolder(
    itemView: View,
    mActivity: BaseActivity,
    sharedViewPool: RecyclerView.RecycledViewPool
) : MaterialBasePageHolder<GlobalParticles, MaterialParticleSystemAdapter>(
    itemView,
    mActivity,
    sharedViewPool
) {

    open fun collectData() {
        // Cancels the previous collection so that repeated calls do not leave several collectors
        // updating the same adapter.
        collectJob?.cancel()
        collectJob = activity.lifecycleScope.launch {
            DownloadDataHelper.instance.getParticleFlow().collect {
                val data = ParticleCatalog.getParticlesOfType(pageTag)
                adapter.setItems(data)
                // The scroll is posted instead of being run inline, so it happens after the new
                // items have been handed to the adapter.
                binding.root.post {
                    binding.root.scrollTo(0, 0)
                }
            }
        }
    }

    override fun createAdapter() = MaterialParticleSystemAdapter(activity)

    override fun createLayoutManager(): GridLayoutManager {
        // Two columns; when this grid is nested in another list, four items are prefetched.
        return GridLayoutManager(activity, 2).apply {
            isItemPrefetchEnabled = true
            initialPrefetchItemCount = 4
        }
    }
}
