/*
 * Lists particle effects in a bottom selector backed by a mutable copy of the catalog, and opens a
 * picker screen whose result is applied through launcherSelect. The launcher registered in
 * onViewCreated is given to the adapter in createAdapter. An event subscriber refills the same
 * list instance when the event carries bit 8.
 */
package com.prisario.videoeditor.fragment.editorviewpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles
import com.prisario.videoeditor.Event.LegacyEvent
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.activity.ParticleSelectContract
import com.prisario.videoeditor.adapter.bottomselect.ParticleSystemAdapter
import com.prisario.videoeditor.base.BaseActivity
import com.prisario.videoeditor.databinding.BottomSelectLayoutBinding
import com.prisario.videoeditor.databinding.VtActivityEditorLayoutBinding
import com.prisario.videoeditor.utils.ViewUtils
import com.prisario.videoeditor.utils.hideView
import org.greenrobot.eventbus.Subscribe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.material.DownloadDataHelper
import app.material.ParticleCatalog
import media.view.Analytics

class ParticlesTabFragment : BottomSelectFragment<
        BottomSelectLayoutBinding,
        GlobalParticles,
        ParticleSystemAdapter.ParticleSystemHolder,
        ParticleSystemAdapter>() {

    init {
        // Runs when the fragment object is constructed, before any view exists, and passes the
        // same value 8 that onParticleUpdate tests as a bit.
        DownloadDataHelper.instance.startLoads(8)
    }

    private val particleList = ParticleCatalog.getAllParticles().toMutableList()
    private val keepSelection = true

    override fun getItems(): MutableList<GlobalParticles> = particleList

    lateinit var selectMoreParticlesLauncher: ActivityResultLauncher<Unit>

    override fun createAdapter(): ParticleSystemAdapter {
        val adapter = ParticleSystemAdapter(requireActivity() as BaseActivity)
        adapter.launcher = selectMoreParticlesLauncher
        return adapter
    }

    override fun createBinding(inflater: LayoutInflater): BottomSelectLayoutBinding {
        return BottomSelectLayoutBinding.inflate(inflater)
    }

    private var initialTabIndex = -1

    fun launcherSelect(globalParticles: GlobalParticles, autoPlay: Boolean) {
        lifecycleScope.launch {
            editorActivity.showLoading("")
            withContext(Dispatchers.Default) {
                // The one-second wait runs on the Default dispatcher. The code after it resumes in
                // lifecycleScope on the main thread, so the adapter and RecyclerView calls below
                // stay on the UI thread.
                delay(1000)
            }
            adapter.select(globalParticles)
            val index = adapter.items.indexOf(globalParticles)
            // Scrolls to the position one past the item. If the particle is absent, indexOf
            // returns -1 and the scroll goes to position 0.
            recyclerView.scrollToPosition(index + 1)
            if (autoPlay) {
                Analytics.trackParticles()
                (activity as EditorActivity).hidePreviewControls()
            }
            refreshItemStates()
        }
    }

    override fun onViewCreated(contentView: View, inflater: LayoutInflater, savedInstanceState: Bundle?) {
        // Registered before super.onViewCreated so the lateinit launcher exists before
        // createAdapter reads it. The callback passes the preview's current playing state as
        // autoPlay, and a null result only refreshes item states.
        selectMoreParticlesLauncher = registerForActivityResult(ParticleSelectContract()) { particle ->
            if (particle != null) {
                launcherSelect(particle, (editorActivity.binding as VtActivityEditorLayoutBinding).mediaPreview.isPlaying())
            } else {
                refreshItemStates()
            }
        }
        super.onViewCreated(contentView, inflater, savedInstanceState)
        binding.groupTab.hideView()
        initialTabIndex = adapter.getLayoutId()
        if (initialTabIndex >= 0) {
            ViewUtils.scrollToPositionSafely(binding.bottomRecyclerview, binding.bottomRecyclerview.layoutManager as LinearLayoutManager, initialTabIndex)
            initialTabIndex = -1
        }
    }

    @Subscribe
    fun onParticleUpdate(event: LegacyEvent) {
        // Bit test: a value of 9 gives 9 and 8 = 8, so the list reloads, while 4 gives 0 and is
        // ignored.
        if ((event.value and 8) == 8) {
            getItems().run {
                clear()
                addAll(ParticleCatalog.getAllParticles())
            }
            adapter.notifyDataSetChanged()
            Analytics.trackParticles()
        }
    }
}
