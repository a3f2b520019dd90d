/*
 * Shows online music as one tab per music type and routes the search text to the tab that is open.
 * Once the music flow first emits, setupTabs creates a TypeMusicFragment for each type name,
 * serves them through a ViewPager2 FragmentStateAdapter and titles the tabs with
 * TabLayoutMediator. selectedTab follows the tab listener and the theme's current audio type, and
 * filterTitle uses it as the index into typeFragments. Pull-to-refresh starts a new music load,
 * and onDestroyView drops the fragment list.
 */
package com.prisario.videoeditor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.material.DownloadDataHelper
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.LayoutOnlineMusicBinding
import com.prisario.videoeditor.entity.MediaDataRepository
import com.prisario.videoeditor.model.MusicLibrary
import com.prisario.videoeditor.model.viewmodel.EditorViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import media.view.CollectionUtils
import photo.video.maker.music.slideshow.R
import util.AdEligibilityChecker
import toast.ToastUtils

class OnlineMusicFragment : ViewBindingFragment<LayoutOnlineMusicBinding>(),
    EditMusicFragment.MusicInterface, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Scoped to the activity through ViewModelProvider(mActivity), so the fragments of that
     * activity share it.
     */
    private lateinit var viewModel: EditorViewModel
    private var selectedTab = 0
    var typeFragments: MutableList<TypeMusicFragment> = mutableListOf()
        private set
    /**
     * Given a value at construction and read again in setupTabs.
     */
    var typeNames: List<String> =
        MusicLibrary.getThemeTypes()
        private set

    override fun createBinding(inflater: LayoutInflater): LayoutOnlineMusicBinding =
        LayoutOnlineMusicBinding.inflate(inflater)

    override fun onInitView(view: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(mActivity)
            .get(EditorViewModel::class.java)
        binding.root.isNestedScrollingEnabled = true
        // first() suspends until the music flow emits once, so the tabs are not built before the
        // type list is available. The block is cancelled with the fragment's view lifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            // The tabs are built once the music data has been delivered
            DownloadDataHelper.getMusicFlow().first()
            setupTabs()
        }
        // Shows the network request error toast whenever AdEligibilityChecker reports that the app
        // is not eligible.
        if (!AdEligibilityChecker.isEligible(mActivity.applicationContext)) {
            ToastUtils.showToast(getContext(), R.string.network_request_exception, 500)
        }
    }

    private fun setupTabs() {
        // Read again after the flow has emitted, so the page count and titles use the list as it
        // is at that moment.
        typeNames =
            MusicLibrary.getThemeTypes()
        // The fragments keep the order of typeNames, so pager position i is typeNames[i] and
        // typeFragments[i].
        for (themeName in typeNames) {
            typeFragments.add(TypeMusicFragment.newInstance(themeName))
        }
        // Stops ViewPager2 from saving page state, so its pages come from the instances built here
        // and are not restored from a saved state.
        binding.viewPager.setSaveEnabled(false)
        // Keeps up to 6 pages on each side of the current one alive; from page 0, pages 1 to 6
        // stay created.
        binding.viewPager.setOffscreenPageLimit(6)
        binding.viewPager.setAdapter(object : FragmentStateAdapter(this) {
            // Returns the prebuilt instance, which is what filterTitle later addresses by index.
            override fun createFragment(position: Int): Fragment =
                typeFragments.get(position)

            // Matches typeFragments.size because both come from the same list.
            override fun getItemCount(): Int = typeNames.size
        })
        binding.tabLayout
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    selectedTab = tab!!.position
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.setText(
                MusicLibrary.getLocalizedTypeName(
                    typeNames.get(
                        position
                    ), resources
                )
            )
        }.attach()
        // Open the tab matching the type of the theme's current audio
        if (!CollectionUtils.isNull(MediaDataRepository.getInstance().getThemeAudio())) {
            val musicType =
                MediaDataRepository.getInstance().getThemeAudio()!!.type
            // The audio type is used directly as the page index, so type 2 opens the third tab.
            binding.viewPager.setCurrentItem(musicType)
            // Set directly so that filterTitle targets this tab even before any tab selection
            // callback arrives.
            selectedTab = musicType
            binding.viewPager.setCurrentItem(selectedTab)
        }
        MusicLibrary.reloadIfEmpty()
    }

    fun selectTab(index: Int) {
        // Skips the call when there is no view binding, when the index is negative, or when that
        // page is already shown.
        if (!hasBinding() || index < 0 || binding.viewPager.getCurrentItem() == index) {
            return
        }
        binding.viewPager.setCurrentItem(index, true)
    }

    override fun filterTitle(matchText: String) {
        // Guards against an empty list, as happens before the tabs are built or after
        // onDestroyView, and against an index past the end.
        if (CollectionUtils.isEmpty(typeFragments)
            || selectedTab >= typeFragments.size
        ) {
            return
        }
        typeFragments.get(selectedTab)?.setSearchKeyword(matchText)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next view builds a fresh set in setupTabs, so stale fragments are not added after
        // the new ones.
        typeFragments.clear()
    }

    override fun attachAppBar(appBarLayout: AppBarLayout) {
    }

    override fun onRefresh() {
        // Starts a new load of the music data from DownloadDataHelper.
        DownloadDataHelper.startMusicLoad()
    }
}
