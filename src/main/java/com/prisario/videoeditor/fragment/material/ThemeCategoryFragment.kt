/*
 * Shows theme categories as tabs over a ViewPager2 whose pages are MaterialThemeFragment
 * instances. Titles hold category keys copied from ThemeCatalogHolder. Each page turns its key
 * into a category id, and each tab turns it into a display name. Both the titles and the adapter
 * are lazy and are built on first use.
 */
package com.prisario.videoeditor.fragment.material

import media.view.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.fragment.app.Fragment
import app.material.ThemeCatalogHolder
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.TransitionSeriesCategoryBinding
import com.prisario.videoeditor.fragment.MaterialThemeFragment
import com.prisario.videoeditor.utils.ViewUtils

class ThemeCategoryFragment : ViewBindingFragment<TransitionSeriesCategoryBinding>() {

    /**
     * Titles are copied once from ThemeCatalogHolder.themeSort; later catalog changes don't reach this
     * list.
     */
    val titles: ArrayList<String> by lazy { createTitles() }

    val adapter: FragmentStateAdapter by lazy {
        object : FragmentStateAdapter(this@ThemeCategoryFragment) {
            override fun createFragment(position: Int): Fragment {
                Analytics.record()
                // A new page fragment is made for each position the adapter asks for. The title at
                // that position is a category key, not display text.
                return MaterialThemeFragment.newInstance(ThemeCatalogHolder.getCategoryId(titles[position]))
            }

            override fun getItemCount(): Int = titles.size
        }
    }

    override fun onInitView(view: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        super.onInitView(view, inflater, savedInstanceState)
        binding.c.adapter = adapter
        // Keeps two pages on each side of the current one alive.
        binding.c.offscreenPageLimit  = 2
        // The mediator needs the adapter set above before attach. Attach then creates one tab per
        // page and names each tab through configureTab.
        TabLayoutMediator(binding.b, binding.c ) { tab, position ->
            configureTab(this, tab, position)
        }.attach()
        // This runs after attach, when the tabs already exist.
        ViewUtils.disableTabLongClick(binding.b)
    }


    private fun createTitles() = ArrayList<String>().apply { addAll(ThemeCatalogHolder.themeSort) }


    override fun createBinding(inflater: LayoutInflater): TransitionSeriesCategoryBinding {
        return TransitionSeriesCategoryBinding.inflate(inflater, null, false)
    }

    companion object {
        /**
         * The fragment is passed in explicitly because this function sits in the companion object
         * and cannot reach instance members directly.
         */
        private fun configureTab(fragment: ThemeCategoryFragment, tab: TabLayout.Tab, position: Int) {
            val categoryKey = fragment.titles[position]
            val resources = fragment.resources
            tab.text = ThemeCatalogHolder.getThemeDisplayName(categoryKey, resources)
            Analytics.record()
        }
    }
}
