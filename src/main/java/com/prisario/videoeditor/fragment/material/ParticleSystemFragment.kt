/*
 * Lists particle effects in a two-column grid, leaving out GlobalParticles.NONE. The list is built
 * once at construction. It is rebuilt in place when an event with flag 8 arrives, which is the
 * same value passed to startLoads when the fragment is created. The adapter is refreshed after
 * each rebuild and on every resume.
 */
package com.prisario.videoeditor.fragment.material

import media.view.Analytics
import androidx.recyclerview.widget.GridLayoutManager
import app.material.DownloadDataHelper
import app.material.ParticleCatalog
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles
import com.prisario.videoeditor.Event.LegacyEvent
import org.greenrobot.eventbus.Subscribe
import app.permission.AllMediaPermission

open class ParticleSystemFragment : MaterialBaseFragment<GlobalParticles, MaterialParticleSystemAdapter>() {
    init {
        DownloadDataHelper.startLoads(8)
    }

    private val mediaPermission = AllMediaPermission.of(this)

    /**
     * This list is built at construction time from whatever the catalog holds at that moment.
     */
    private val particles: MutableList<GlobalParticles> =
        ParticleCatalog.getAllParticles().toMutableList().apply { remove(GlobalParticles.NONE) }


    override fun onRefresh() {

    }


    override fun createAdapter(): MaterialParticleSystemAdapter = MaterialParticleSystemAdapter(mActivity)


    override fun createLayoutManager(): GridLayoutManager =
        GridLayoutManager(context, 2).apply {
            isItemPrefetchEnabled = true
            initialPrefetchItemCount = 4
        }

    override val items: MutableList<GlobalParticles> get() = particles


    @Subscribe
    open fun onParticleUpdate(event: LegacyEvent) {
        // Only this one bit is tested, and other bits of value may be set too. For example, 12
        // passes because 12 and 8 gives 8, while 4 does not pass.
        if ((event.value and 8) == 8) {
            val currentParticles = items
            currentParticles.clear()
            currentParticles.addAll(ParticleCatalog.getAllParticles())
            currentParticles.remove(GlobalParticles.NONE)
            adapter.notifyDataSetChanged()
            Analytics.record()
        }
    }


    override fun onResume() {
        super.onResume()
        adapter.notifyDataSetChanged()
    }
}
