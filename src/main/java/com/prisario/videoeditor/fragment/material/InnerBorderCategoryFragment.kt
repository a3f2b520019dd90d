/*
 * Inner border category screen with one page per BorderCatalog type name. observeData collects the
 * inner border flow in the view's lifecycle scope and hands each emission to BorderNamesCollector,
 * which fills titles and attaches the tabs. Each page holder gets its type name as pageTag,
 * collects its own data and shares the base fragment's recycled view pool.
 */
package com.prisario.videoeditor.fragment.material

import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.prisario.videoeditor.adapter.material.InnerBorderPageHolder
import com.prisario.videoeditor.databinding.TransitionSeriesCategoryBinding
import app.material.BorderCatalog
import app.material.DownloadDataHelper
import android.view.ViewGroup
import kotlinx.coroutines.launch
import photo.video.maker.music.slideshow.R

class InnerBorderCategoryFragment : CategoryFragment() {
    /**
     * Starts empty, so the pager shows no pages until the collector replaces it.
     */
    override var titles: List<String> = emptyList();


    override fun observeData() {
        // The view lifecycle scope ends this collection when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            DownloadDataHelper.getInnerBorderFlow().collect(BorderNamesCollector(this@InnerBorderCategoryFragment));
        }
    }


    override val viewPager: ViewPager2
        get() { return  binding.c}
    override val tabLayout: TabLayout
        get() {return   binding.b}
    override val pageAdapter = object :CategoryPageAdapter<InnerBorderPageHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerBorderPageHolder {
            val itemView = mActivity.getLayoutInflater()
                .inflate(R.layout.material_pager_holder_recycler, parent, false)
            // recycledViewPool is set in onInitView before observeData, so it exists by the time
            // pages are created.
            return InnerBorderPageHolder(itemView, mActivity, recycledViewPool!!)
        }
        override fun onBindViewHolder(holder: InnerBorderPageHolder, position: Int) {
            // Position maps to type name by the same index used for the titles, so each page
            // matches its tab.
            holder.pageTag = BorderCatalog.getTypeNames()[position]
            holder.collectData()
        }
    }

    override fun createBinding(inflater: LayoutInflater): TransitionSeriesCategoryBinding {
        return TransitionSeriesCategoryBinding.inflate(inflater,null,false)
    }


}
