/*
 * Tabbed material screen in which a ViewPager2 pages through material fragments and a
 * TabLayoutMediator titles each tab from a string array. When
 * EditorConfigProvider.isAutoPlayEnabled() is true, a fixed six-page layout is used; otherwise
 * EditorConfigProvider supplies both the page count and the fragment for each page. Built
 * fragments are kept in fragmentCache by position. Each onResume emits on the view model's shared
 * flow, and onDestroy clears all registered download tasks.
 */
package com.prisario.videoeditor.activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.prisario.videoeditor.base.ViewBindingActivity
import com.prisario.videoeditor.databinding.ActivityMaterialBinding
import com.prisario.videoeditor.fragment.TextFragment
import com.prisario.videoeditor.fragment.material.InnerBorderCategoryFragment
import com.prisario.videoeditor.fragment.material.ParticleCategoryFragment
import com.prisario.videoeditor.fragment.material.StickerFragment
import com.prisario.videoeditor.fragment.material.ThemeCategoryFragment
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.utils.FontManager
import com.prisario.videoeditor.utils.ViewUtils
import com.prisario.videoeditor.view.dialog.DownloadADDialog
import app.permission.AllMediaPermission
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import v4.DownloadRegistry

class MaterialActivity : ViewBindingActivity<ActivityMaterialBinding>(), ConfigProvider {

    class MaterialViewModel : ViewModel() {
        /**
         * With no replay or buffer, an emission made while nothing is collecting is dropped.
         */
        val events = MutableSharedFlow<Unit>()
    }

    companion object

    val viewModel: MaterialViewModel by viewModels()

    private val mediaPermission: AllMediaPermission = AllMediaPermission.getInstance(this)

    override fun getConfigModel(): AllMediaPermission = mediaPermission

    /**
     * Holds created fragments by page position, so a page the adapter asks for again reuses the
     * same instance.
     */
    val fragmentCache = mutableMapOf<Int, Fragment>()

    val fragmentAdapter: FragmentStateAdapter by lazy {
        object : FragmentStateAdapter(this) {
            /**
             * Every position below this count is passed to setTabTitle, so the tab title array
             * needs at least this many entries.
             */
            override fun getItemCount(): Int {
                return if (EditorConfigProvider.isAutoPlayEnabled()) {
                    6
                } else {
                    EditorConfigProvider.getPreviewHeight()
                }
            }

            override fun createFragment(position: Int): androidx.fragment.app.Fragment {
                if (EditorConfigProvider.isAutoPlayEnabled()) {
                    if (fragmentCache[position] == null) {
                        // Fixed order when auto play is on: 0 theme categories, 1 transition, 2
                        // particle categories, 3 inner border categories, 4 stickers, and any
                        // other position text.
                        when (position) {
                            0 -> {
                                fragmentCache[position] = ThemeCategoryFragment()
                            }

                            1 -> {
                                fragmentCache[position] =
                                    EditorConfigProvider.createTransitionFragment()
                            }

                            2 -> {
                                fragmentCache[position] = ParticleCategoryFragment()
                            }

                            3 -> {
                                fragmentCache[position] = InnerBorderCategoryFragment()
                            }

                            4 -> {
                                fragmentCache[position] = StickerFragment()
                            }

                            else -> {
                                fragmentCache[position] = TextFragment()
                            }
                        }
                    }
                    return fragmentCache[position]!!
                } else {
                    // Otherwise the cached fragment is returned; if there is none,
                    // EditorConfigProvider builds one for the position, and it is cached before it
                    // is returned.
                    return fragmentCache[position] ?: EditorConfigProvider
                        .createFragmentForPosition(position)
                        .also { fragmentCache[position] = it }
                }
            }
        }
    }


    override fun getAdDialog(): DownloadADDialog {
        return downloadDialog
    }

    override fun createBinding(): ActivityMaterialBinding {
        return ActivityMaterialBinding.inflate(layoutInflater)
    }

    override fun isLightStatusBar(): Boolean {
        return true
    }

    val downloadDialog: DownloadADDialog by lazy {
        DownloadADDialog(this, null)
    }


    private fun setTabTitle(tab: TabLayout.Tab, position: Int) {
        // Reads the array resource whose id is EditorConfigProvider.getDefaultTabIndex() and takes
        // the entry at position; an array shorter than the page count throws.
        tab.text = resources.getStringArray(EditorConfigProvider.getDefaultTabIndex())[position]
    }


    override fun restoreProject(savedInstanceState: Bundle?) {
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        EditorConfigProvider.getPlaceholderId()?.let {
            binding.title.text = getString(it)
        }
        binding.viewPager.adapter = fragmentAdapter
        // Uses the same value as getItemCount, so every page falls within the offscreen limit and
        // is kept instead of being recreated on swipe.
        binding.viewPager.offscreenPageLimit = if (EditorConfigProvider.isAutoPlayEnabled()) {
            6
        } else {
            EditorConfigProvider.getPreviewHeight()
        }
        // autoRefresh and smoothScroll are both true: tabs are rebuilt when the adapter's data
        // changes, and tapping a tab scrolls the pager smoothly.
        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager, true, true
        ) { tab, position ->
            setTabTitle(tab, position)
        }.attach()
        ViewUtils.disableTabLongClick(binding.tabLayout)
        // Opens on the tab given by the "index" extra, defaulting to 0; for an out-of-range index
        // getTabAt returns null and no tab is selected explicitly.
        binding.tabLayout.getTabAt(intent.getIntExtra("index",0))?.select()
        FontManager.ensureFontCacheReady()
        FontManager.ensureFontsLoaded()
    }


    override fun finish() {
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Download tasks are cleared after the base onDestroy, which also runs when the activity
        // is recreated for a configuration change.
        DownloadRegistry.clearAllDownloadTask()
    }

    override fun onResume() {
        super.onResume()
        // Emits from a lifecycle coroutine; emit returns at once when nothing collects, so that
        // resume signal is lost.
        lifecycleScope.launch {
            viewModel.events.emit(Unit)
        }
    }
}
