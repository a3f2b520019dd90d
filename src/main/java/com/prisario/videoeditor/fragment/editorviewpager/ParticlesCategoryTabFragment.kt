/*
 * Provides the particle tab of the editor's bottom selector. It feeds the shared base fragment
 * particle items, tab names, id offsets and a NONE default from ParticleCatalog. Tab names are
 * captured once at construction, while items and offsets are reloaded when an event with the 8 bit
 * arrives. Picks from a separate category screen return through a launcher stored on the adapter
 * and are applied by launchSelect after a loading pause. The ivNone view tracks whether NONE is
 * current and resets the selection when clicked.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import config.AppConfig
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles
import com.prisario.videoeditor.Event.LegacyEvent
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.activity.ParticleCategorySelectContract
import com.prisario.videoeditor.adapter.bottomselect.ParticleSystemAdapter
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.databinding.BottomSelectTabLayoutBinding
import com.prisario.videoeditor.model.EditorConfigProvider
import org.greenrobot.eventbus.Subscribe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.view.Analytics
import app.material.DownloadDataHelper
import app.material.ParticleCatalog

class ParticlesCategoryTabFragment :
    BottomTabSelectFragment<BottomSelectTabLayoutBinding, GlobalParticles, ParticleSystemAdapter.ParticleSystemHolder, ParticleSystemAdapter>() {

    init {
        // Uses the same value 8 that onParticleUpdate later tests against event.value.
        DownloadDataHelper.instance.startLoads(8)
    }

    override val isSelectable: Boolean = true

    override val initialIds: IntArray
        get() = ParticleCatalog.getOffsets()
    public override var selectedIds: IntArray = ParticleCatalog.getOffsets()

    override val defaultItem: GlobalParticles = GlobalParticles.NONE

    /**
     * Read once at construction, unlike itemList and selectedIds, so an update event leaves the
     * tab titles unchanged.
     */
    private val tabNames: ArrayList<String> = ParticleCatalog.getTypeNames()

    override suspend fun getTabNames(): List<String> {
        val rawNames = tabNames.map { name ->
            ParticleCatalog.getDisplayName(name, resources)
        }
        // With the editor config locked, every display name is upper-cased before it reaches the
        // tabs.
        return if (EditorConfigProvider.isLocked()) rawNames.map { it.uppercase() } else rawNames
    }

    override fun createAdapter(): ParticleSystemAdapter {
        val adapter = ParticleSystemAdapter(requireActivity() as BaseActivity)
        // AndroidX only allows this registration before the fragment is started. A null result,
        // meaning nothing was picked, clears the selection instead.
        adapter.launcher = registerForActivityResult(ParticleCategorySelectContract()) { selected ->
            onParticlesSelected(adapter, this@ParticlesCategoryTabFragment, selected)
        }
        return adapter
    }

    override fun createBinding(inflater: LayoutInflater): BottomSelectTabLayoutBinding {
        return BottomSelectTabLayoutBinding.inflate(inflater)
    }

    private fun onParticlesSelected(
        adp: ParticleSystemAdapter,
        frag: ParticlesCategoryTabFragment,
        body: GlobalParticles?
    ) {
        if (body != null) {
            // Playback state is captured before launchSelect's one-second delay, not after it.
            frag.launchSelect(body, frag.editorActivity.binding.mediaPreview.isPlaying())
        } else {
            frag.clearSelection()
        }
    }

    private fun onSelectButtonClick(st: ParticlesCategoryTabFragment, v: View) {
        // Ignores clicks while NONE is already shown as selected.
        if (!st.binding.ivNone.isSelected) {
            st.binding.ivNone.isSelected = true
            st.resetSelection()
        }
    }

    override var itemList: List<GlobalParticles> = ParticleCatalog.getAllParticles()

    override fun onViewCreated(
        view: View,
        inflater: LayoutInflater,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, inflater, savedInstanceState)
        binding.ivNone.setOnClickListener { onSelectButtonClick(this, it) }
        // ivNone starts selected only when the saved particle in AppConfig is NONE.
        binding.ivNone.isSelected = AppConfig.globalParticles == GlobalParticles.NONE
    }

    override fun ensureDefaultSelected() {
        // Returns early when an item is already selected. Otherwise a non-default saved particle is
        // selected, and a saved NONE leaves the list as it is.
        if (selectedPosition != -1) return
        if (AppConfig.globalParticles != defaultItem) {
            selectItem(AppConfig.globalParticles)
        }
    }

    fun launchSelect(particles: GlobalParticles, wasPlaying: Boolean) {
        lifecycleScope.launch {
            // The loading indicator is shown before the one-second pause; the selection is applied
            // only after the pause ends.
            editorActivity.showLoading("")
            // Short pause off the main thread before applying the selection.
            withContext(Dispatchers.IO) { delay(1000) }
            adapter.select(particles)
            // ivNone is set directly here as well as through onItemSelected, so it matches the
            // chosen particle right after the adapter select.
            binding.ivNone.isSelected = particles == GlobalParticles.NONE
            notifySelected(particles)
            if (wasPlaying) {
                Analytics.logSelect()
                (activity as EditorActivity).hidePreviewControls()
            }
            adapter.refreshStates()
            // Refreshes both item states and check marks so the adapter redraws the new choice.
            adapter.refreshChecks()
        }
    }

    override fun getPositionOf(entity: GlobalParticles): Int =
        ParticleCatalog.indexForPosition(itemList.indexOf(entity))

    fun resetSelection() {
        binding.ivNone.isSelected = true
        adapter.select(GlobalParticles.NONE)
    }

    @Subscribe
    fun onParticleUpdate(event: LegacyEvent) {
        // Only bit 8 is tested, so 12 (8 | 4) matches while 4 alone does not.
        if ((event.value and 8) == 8) {
            itemList = ParticleCatalog.getAllParticles()
            selectedIds = ParticleCatalog.getOffsets()
            refreshData()
            // The adapter receives the reloaded list after refreshData. Unlike the border tab, no
            // scroll restore is posted afterwards.
            adapter.updateItems(itemList)
            Analytics.logSelect()
        }
    }

    override fun onItemSelected(item: GlobalParticles) {
        super.onItemSelected(item)
        // Keeps ivNone in step with whichever item the base class selected.
        binding.ivNone.isSelected = item == GlobalParticles.NONE
    }


}
