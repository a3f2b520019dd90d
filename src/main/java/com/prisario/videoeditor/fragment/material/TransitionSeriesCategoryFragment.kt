/*
 * Shows transition series categories as tabs over a ViewPager2. onInitView reads the "single" and
 * "type" arguments and starts collecting the transition flow. SeriesCategoryCollector then fills
 * the titles, refreshes the pager and consumes the pending type through getType2 and setType2. In
 * single mode the collector leaves the first category out of the titles.
 */
package com.prisario.videoeditor.fragment.material

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.material.DownloadDataHelper
import app.material.TransitionSeriesRegistry
import com.google.android.material.tabs.TabLayout
import com.prisario.videoeditor.adapter.material.TransitionSeriesPageHolder
import com.prisario.videoeditor.databinding.TransitionSeriesCategoryBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import photo.video.maker.music.slideshow.R

class TransitionSeriesCategoryFragment : CategoryFragment() {

    override val viewPager: ViewPager2
        get() = binding.c

    /**
     * Set only from the "single" argument, and false when there are no arguments.
     */
    private var single = false

    /**
     * Holds the pending category to open. The collector clears it after the first jump so that
     * later emissions do not jump again.
     */
    private var type2: String? = null

    fun isSingle(): Boolean = single

    fun getType2(): String? = type2

    fun setType2(type: String?) {
        this.type2 = type
    }

    private var categories = emptyList<String>()
    fun setCategories(list: List<String>) {
        categories = list
    }

    override fun onInitView(view: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        super.onInitView(view, inflater, savedInstanceState)
        // Arguments are read before observeData, so the first emission already sees them.
        single = arguments?.getBoolean("single") ?: false
        type2 = arguments?.getString("type")
        observeData()
    }

    override fun observeData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels an invoke that is still running when a newer value arrives.
            DownloadDataHelper.getTransitionFlow().collectLatest ( SeriesCategoryCollector(this@TransitionSeriesCategoryFragment)::invoke )
        }
    }


    override val pageAdapter =
        object : CategoryPageAdapter<TransitionSeriesPageHolder>() {
            override fun onBindViewHolder(holder: TransitionSeriesPageHolder, position: Int) {
                // The page tag is set before collectData, so the holder loads the type at this
                // position.
                holder.pageTag = TransitionSeriesRegistry.typeNames[position]
                holder.collectData()
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): TransitionSeriesPageHolder {
                val layout =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.material_pager_holder_recycler, parent, false)
                val host = mActivity
                // Holders share the fragment's recycledViewPool, which must be non-null when pages
                // are created.
                return TransitionSeriesPageHolder(layout, host, recycledViewPool!!)
            }
        }

    override fun createBinding(inflater: LayoutInflater): TransitionSeriesCategoryBinding {
        return TransitionSeriesCategoryBinding.inflate(inflater, null, false)
    }

    override val tabLayout: TabLayout get() = binding.b

    override val titles: List<String> get() = categories

}
