/*
 * Shows transition materials as tabbed pages, one tab per transition set reported by
 * TransitionSeriesRegistry. Each tab is titled with that set's string resource and backed by a
 * TransitionFragment that gets the page index as its position. The title list sets the page count,
 * so tabs and pages match in number. The pager needs its adapter before TabLayoutMediator.attach,
 * which reads it to build the tabs.
 */
package com.prisario.videoeditor.fragment.material

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.TransitionSeriesCategoryBinding
import app.material.TransitionSeriesRegistry
import com.prisario.videoeditor.utils.TabLayoutHelper

class TransitionCategoryFragment : ViewBindingFragment<TransitionSeriesCategoryBinding>() {
    /**
     * Resolved through getString, so the fragment must be attached when this is first read; with
     * no sets it stays empty and the pager shows no pages.
     */
    val titles: ArrayList<String> by lazy {
        val titles = ArrayList<String>()
        for (transition in TransitionSeriesRegistry.getTransitionSets()) {
            titles.add(getString(transition.nameId))
        }
        titles
    }
    val pagerAdapter: FragmentStateAdapter by lazy {
        object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return titles.size
            }

            override fun createFragment(position: Int): Fragment {
                return createTransitionFragment(position)
            }

            /**
             * The page index becomes the child's position, which it uses to pick its transition
             * list.
             */
            fun createTransitionFragment(position: Int): TransitionFragment {
                return TransitionFragment().apply {
                    this.position = position
                }
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater): TransitionSeriesCategoryBinding {
        return TransitionSeriesCategoryBinding.inflate(inflater, null, false)
    }

    override fun onInitView(view: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        super.onInitView(view, inflater, savedInstanceState)
        binding.run {
            viewPager.adapter = pagerAdapter
            TabLayoutMediator(tabs, viewPager) { tab, position ->
                tab.text = titles[position]
            }.attach()
            TabLayoutHelper.setupTabLayout(tabs)
        }
    }
}
