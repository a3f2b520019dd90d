/*
 * Base for fragments that show one pager page per category title, with tabs linked to the pager.
 * onInitView sets the page adapter, makes a recycled view pool for the pages' inner lists, reads
 * an optional "type" argument, then calls observeData, where subclasses load titles and call
 * attachTabMediator. On each resume every page gets a "state" payload, which the page adapter
 * passes on to the holder's inner adapter instead of rebinding. A recycled page cancels its
 * collect job and empties its inner list.
 */
package com.prisario.videoeditor.fragment.material

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.prisario.videoeditor.adapter.material.MaterialBasePageHolder
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.TransitionSeriesCategoryBinding
import media.view.Analytics

abstract class CategoryFragment: ViewBindingFragment<TransitionSeriesCategoryBinding>() {
    /**
     * Created in onInitView and handed to page holders by subclasses, so inner lists can reuse
     * item views; it is null before that.
     */
    var recycledViewPool: RecyclerView.RecycledViewPool? = null
        private set
    private val rtl by lazy { isLayoutRtl(this@CategoryFragment) }


    abstract fun observeData()
    /**
     * Category to open first, read from the "type" argument and cleared once its tab has been
     * selected.
     */
    var type: String? = null


    abstract val tabLayout: TabLayout
    abstract val viewPager: ViewPager2
    abstract val pageAdapter: CategoryPageAdapter<*>
    abstract val titles: List<String>
    private var tabLayoutMediator: TabLayoutMediator? = null

    /**
     * The old mediator is detached before a new one is made, so only one links tabs and pager;
     * call again whenever titles change.
     */
    fun attachTabMediator() {
        tabLayoutMediator?.detach()
        tabLayoutMediator = TabLayoutMediator(tabLayout, viewPager) { tab: TabLayout.Tab, position: Int ->
            bindTabTitle(this, tab, position)
        }
        tabLayoutMediator!!.attach()
    }

    /**
     * Tab text comes from titles at the same position, and item count is titles.size, so tabs and
     * pages stay aligned.
     */
    private fun bindTabTitle(fragment: CategoryFragment?, tab: TabLayout.Tab?, position: Int) {
        tab!!.text = fragment!!.titles[position]
    }

    private fun isLayoutRtl(fragment: CategoryFragment?): Boolean {
        return fragment!!.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }


    override fun onInitView(view: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        super.onInitView(view, inflater, savedInstanceState)
        // Pages refresh their items' state whenever the fragment resumes
        lifecycle.addObserver(LifecycleEventObserver { source: LifecycleOwner, event: Lifecycle.Event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // The "state" payload sends each page down the partial-refresh path in
                // onBindViewHolder instead of a full rebind.
                pageAdapter?.notifyItemRangeChanged(0, pageAdapter!!.itemCount, "state")
            }
        })
        binding.c.adapter = pageAdapter
        recycledViewPool = RecyclerView.RecycledViewPool()
        // Keeps one page on each side of the current one alive.
        viewPager!!.offscreenPageLimit = 1
        type = arguments?.getString("type")
        // Runs last, after the adapter and pool exist, because its results use both.
        observeData()
    }


    abstract inner class CategoryPageAdapter<H : MaterialBasePageHolder<*, *>> :
        RecyclerView.Adapter<H>() {
        /**
         * A "state" payload refreshes the page's inner list; only a bind with no payloads reaches
         * the full bind, so other payloads change nothing.
         */
        override fun onBindViewHolder(holder: H, position: Int, payloads: MutableList<Any>) {
            if (payloads.contains("state")) {
                holder.adapter.notifyItemRangeChanged(0, holder.adapter.itemCount, "state")
            }
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads)
            }
        }

        /**
         * Stops the page's data collection and clears its items so a reused holder does not show
         * the previous category.
         */
        override fun onViewRecycled(holder: H) {
            super.onViewRecycled(holder)
            Analytics.setPageName()
            if (holder.collectJob != null) {
                holder.collectJob!!.cancel()
            }
            holder.adapter.setItems(emptyList())
        }

        override fun getItemCount(): Int {
            return titles.size
        }
    }
}
