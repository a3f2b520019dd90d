/*
 * Supplies the editor's bottom pages to a ViewPager2, mapping each MenuItem title to one fragment
 * kept in fragmentMap under that title. createFragment builds a fragment only the first time a
 * title is requested, so later calls for the same title return the same instance. The fragments
 * property calls createFragment for every position, then collects the instances in menu order. It
 * caches that list until menuItems is replaced or clearCache runs.
 */
package com.prisario.videoeditor.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import media.view.Analytics
import com.prisario.videoeditor.activity.EditorActivity
import com.prisario.videoeditor.base.BaseFragment
import com.prisario.videoeditor.entity.MenuItem
import com.prisario.videoeditor.fragment.editorviewpager.BottomSelectMusicFragment
import com.prisario.videoeditor.fragment.editorviewpager.EditPhotoFragment
import com.prisario.videoeditor.fragment.editorviewpager.InnerBorderTabFragment
import com.prisario.videoeditor.fragment.editorviewpager.ParticlesCategoryTabFragment
import com.prisario.videoeditor.fragment.editorviewpager.SetRatioFragment
import com.prisario.videoeditor.fragment.editorviewpager.SingleButtonFragment
import com.prisario.videoeditor.fragment.editorviewpager.ThemeTabFragment
import com.prisario.videoeditor.fragment.editorviewpager.TransitionSeriesFragment
import com.prisario.videoeditor.fragment.editorviewpager.VolumeFragment

class FunctionsPagerAdapter(private val activity: EditorActivity, menuList: List<MenuItem>) : FragmentStateAdapter(activity) {
    var menuItems: List<MenuItem> = menuList
        set(value) {
            field = value
            // Reading the fragment list builds the fragments for the new items before the cache is dropped.
            if (fragments != null) {
                fragmentCache = null
            }
        }

    private var fragmentCache: ArrayList<BaseFragment>? = null

    /**
     * The initial capacity comes from itemCount, which reads menuItems; this works because
     * menuItems is declared and set above.
     */
    val fragmentMap: MutableMap<String, BaseFragment> = HashMap(itemCount)

    fun clearCache() {
        // Reading fragments here may first build them all; the cached list is emptied and then
        // dropped, so the next read builds a new list.
        this.fragments.clear()
        fragmentMap.clear()
        fragmentCache = null
    }

    val fragments: ArrayList<BaseFragment>
        get() {
            if (fragmentCache != null) return fragmentCache!!
            val result: ArrayList<BaseFragment> = ArrayList(menuItems.size)
            // Each title must be one that createFragment handles for the current menu size;
            // otherwise its map entry stays null and the !! below throws.
            for (i in menuItems.indices) createFragment(i)
            for (menuItem in menuItems) {
                result.add(fragmentMap[menuItem.title]!!)
            }
            fragmentCache = result
            return result
        }

    override fun createFragment(position: Int): Fragment {
        val menuItemTile = menuItems[position].title
        if (menuItems.size == 7) {
            if (fragmentMap[menuItemTile] == null)
                when (menuItemTile) {
                    "canvas" -> fragmentMap["canvas"] = SetRatioFragment(activity.ratioListener)
                    "edit", "clip_edit" -> fragmentMap[menuItemTile] = EditPhotoFragment()
                    "music" -> fragmentMap["music"] = BottomSelectMusicFragment()
                    "theme" -> fragmentMap["theme"] = ThemeTabFragment()
                    "text" -> fragmentMap["text"] = SingleButtonFragment.newInstance(1)
                    "volume" -> fragmentMap["volume"] = VolumeFragment()
                    "sticker" -> fragmentMap["sticker"] = SingleButtonFragment.newInstance(2)
                }
        } else {
            if (fragmentMap[menuItemTile] == null) {
                when (menuItemTile) {
                    "canvas" -> fragmentMap["canvas"] = SetRatioFragment(activity.ratioListener)
                    "activity_editor_effect" -> fragmentMap["activity_editor_effect"] = ParticlesCategoryTabFragment()

                    "transition" -> fragmentMap["transition"] = TransitionSeriesFragment()
                    "edit", "clip_edit" -> fragmentMap[menuItemTile] = EditPhotoFragment()
                    "activity_editor_frame" -> fragmentMap["activity_editor_frame"] = InnerBorderTabFragment()
                    "music" -> fragmentMap["music"] = BottomSelectMusicFragment()
                    "text" -> fragmentMap["text"] = SingleButtonFragment.newInstance(1)
                    "volume" -> fragmentMap["volume"] = VolumeFragment()
                    "sticker" -> fragmentMap["sticker"] = SingleButtonFragment.newInstance(2)
                }
            }
        }
        return fragmentMap[menuItemTile]!!
    }

    /**
     * Only the title map is cleared. fragmentCache keeps the old list, so fragments goes on
     * returning the earlier instances while createFragment builds new ones.
     */
    fun resetFragments(fragmentManager: FragmentManager) {
        fragmentMap.clear()

        Analytics.reset()
    }

    override fun getItemCount(): Int {
        return menuItems.size
    }

    public override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Keeping as many offscreen item views as there are pages lets the pager switch tabs
        // without RecyclerView recycling and rebinding page containers.
        recyclerView.setItemViewCacheSize(itemCount)
    }

}
