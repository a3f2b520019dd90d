/*
 * Lists the particle effects of one catalog type. onCreate sets the type, the list is built from
 * ParticleCatalog on the first read of items, and an update event carrying bit 8 refills it once
 * the fragment is resumed. The type is written back into saved state for recreation.
 */
package com.prisario.videoeditor.fragment.material

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.material.ParticleCatalog
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles
import com.prisario.videoeditor.Event.LegacyEvent
import org.greenrobot.eventbus.Subscribe
import kotlinx.coroutines.launch
import media.view.Analytics

class TypeParticleFragment : ParticleSystemFragment() {
    lateinit var type: String

    /**
     * The first read of items reads type, so it must come after onCreate.
     */
    private val particles2 by lazy { buildParticles(this) }

    private fun buildParticles(fragment: TypeParticleFragment) = ArrayList(ParticleCatalog.getParticlesOfType(fragment.type))

    override val items: MutableList<GlobalParticles> get() = particles2

    @Subscribe()
    override fun onParticleUpdate(event: LegacyEvent) {
        lifecycleScope.launch {
            lifecycle.withResumed {
                // Reload only when the event carries flag 8
                if ((event.getValue() and 8) == 8) {
                    // A value of 9 reloads (9 and 8 = 8), while 4 gives 0 and leaves the list as
                    // it is.
                    items.clear()
                    items.addAll(ParticleCatalog.getParticlesOfType(type))
                    adapter.notifyDataSetChanged()
                    Analytics.onMaterialsChanged()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when the fragment has no arguments, and !! throws when "type" is
        // missing.
        type = savedInstanceState?.getString("type") ?: requireArguments().getString("type")!!
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving the type lets onCreate take it from saved state when the fragment is recreated.
        outState.putString("type", type)
    }

    companion object {
    }
}
