/*
 * Shows particle categories as tabs over a ViewPager2, with one page per catalog type. The tab
 * titles start empty and are filled by CategoryCollector whenever the particle download flow
 * emits. Each page holder gets its type name by position and loads its own items.
 */
package com.prisario.videoeditor.fragment.material

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.material.DownloadDataHelper
import app.material.ParticleCatalog
import com.prisario.videoeditor.adapter.material.ParticlePageHolder
import com.prisario.videoeditor.databinding.TransitionSeriesCategoryBinding
import com.google.android.material.tabs.TabLayout
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.launch
import photo.video.maker.music.slideshow.R

class ParticleCategoryFragment : CategoryFragment() {

    override val viewPager: ViewPager2
        get() = binding.c

    private var categories = emptyList<String>()

    override fun observeData() {
        // Collection runs in the view lifecycle scope, so it is cancelled when the fragment's view
        // is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            DownloadDataHelper
                .getParticleFlow()
                .collect(CategoryCollector(this@ParticleCategoryFragment))
        }
    }

    private val particlePageAdapter =
        object : CategoryPageAdapter<ParticlePageHolder>() {
            override fun onBindViewHolder(holder: ParticlePageHolder, position: Int) {
                // The tag is set before collectData, so the holder loads the type at this
                // position.
                holder.pageTag = ParticleCatalog.getTypeNames()[position]
                holder.collectData()
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): ParticlePageHolder {
                val layout =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.material_pager_holder_recycler, parent, false)
                val host = mActivity
                // All page holders share the fragment's recycledViewPool, which must be non-null
                // by the time pages are created.
                return ParticlePageHolder(layout, host, recycledViewPool!!)
            }
        }

    override fun createBinding(inflater: LayoutInflater): TransitionSeriesCategoryBinding {
        return TransitionSeriesCategoryBinding.inflate(inflater, null, false)
    }

    override val tabLayout: TabLayout
        get() = binding.b

    override val titles: List<String>
        get() = categories

    /**
     * CategoryCollector calls this, and titles returns the list it stores.
     */
    fun setCategories(list: List<String>) {
        categories = list
    }

    override val pageAdapter: CategoryPageAdapter<*>
        get() = particlePageAdapter
}
