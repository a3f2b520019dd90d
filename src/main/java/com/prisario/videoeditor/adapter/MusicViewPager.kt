/*
 * Serves a list of ready-made fragments as ViewPager2 pages, keyed by the identity of each
 * fragment instance.
 */
package com.prisario.videoeditor.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.prisario.videoeditor.base.BaseFragment

/**
 * Pages of the music screen (recent, online, local). A page may be swapped in the list (search
 * takes the online slot); item ids follow the fragment, so notifyItemChanged shows the new one.
 */
class MusicViewPager(fragment: Fragment, private val fragments: List<BaseFragment>) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]

    /**
     * The id changes when a slot holds a different fragment instance, so the old page is dropped
     * rather than reused; containsItem uses the same key so the two agree.
     */
    override fun getItemId(position: Int): Long = System.identityHashCode(fragments[position]).toLong()

    override fun containsItem(itemId: Long): Boolean = fragments.any { System.identityHashCode(it).toLong() == itemId }
}
