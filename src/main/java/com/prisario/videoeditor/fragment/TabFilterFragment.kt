/*
 * Shows a two-level horizontal filter picker for the parent EditFilterFragment: a row of filter
 * sets, and after a set is picked, a detail row of that set's filters. Picking from either row
 * writes a new AFilter into the parent's current media item, refreshes the parent's video player
 * for that index, and updates the parent's seek bar and filter name. refreshFilterState re-reads
 * the current item's filter and syncs both adapters' highlights and the seek bar, so it runs after
 * each set pick and whenever the detail layout closes. All media state is read through
 * editFilterFragment, so the fragment only works as that parent's child.
 */
package com.prisario.videoeditor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.material.FilterCatalog
import com.prisario.mediasdk.module.opengl.gpufilter.helper.MagicFilterType
import com.prisario.videoeditor.adapter.FilterAdapter
import com.prisario.videoeditor.adapter.FilterSetAdapter
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.TabItemFilterBinding
import com.prisario.videoeditor.entity.FilterEntity
import com.prisario.videoeditor.utils.DensityUtil
import com.prisario.videoeditor.view.SmoothScrollLinnerLayoutManager
import com.prisario.videoeditor.view.recyclerview.SpacesItemDecoration
import helper.FilterFactory
import media.view.Analytics
import j5.AFilter
import photo.video.maker.music.slideshow.R

class TabFilterFragment : ViewBindingFragment<TabItemFilterBinding>(), View.OnClickListener {
    /**
     * Detail-row adapter; it stays null until setupViews runs, and the many !! uses below rely on
     * that having happened.
     */
    @JvmField var filterAdapter: FilterAdapter? = null
    /**
     * Holds the last type chosen in onFilterSelected or read back by refreshFilterState; it is
     * NONE when the current item has no effective filter.
     */
    private var filterType: MagicFilterType? = null

    /**
     * The binding must be ready here, because the back button is wired before both lists are
     * built.
     */
    override fun onInitView(view: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        super.onInitView(view, inflater, savedInstanceState)
        binding.rlBack.setOnClickListener(this)
        setupViews()
    }

    override fun createBinding(inflater: LayoutInflater): TabItemFilterBinding {
        return TabItemFilterBinding.inflate(inflater)
    }

    private var filterSetAdapter: FilterSetAdapter? = null

    private fun setupViews() {
        val filterSetLayoutManager = SmoothScrollLinnerLayoutManager(requireContext())
        filterSetLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.filterSetRecyclerView.layoutManager = filterSetLayoutManager

        // Gap between set cells in dp, converted to pixels by DensityUtil before it is handed to
        // the decoration.
        val filterSetSpacing = 4f
        binding.filterSetRecyclerView.addItemDecoration(SpacesItemDecoration(DensityUtil.dp2px(requireContext(), filterSetSpacing)))

        // Position 0 of this list is treated as the no-filter entry by onFilterSetSelected and
        // refreshFilterState.
        val filterSets = FilterCatalog.buildFilterEntities()
        filterSetAdapter = FilterSetAdapter(requireContext(), filterSets)
        binding.filterSetRecyclerView.adapter = filterSetAdapter
        filterSetAdapter?.setOnItemClickListener { position, filterEntity -> onFilterSetSelected(position, filterEntity) }

        filterAdapter = FilterAdapter(requireContext())
        filterAdapter?.setOnFilterClickListener { filterName, magicFilterType ->
            onFilterSelected(filterName, magicFilterType)
        }
        val filterLayoutManager = SmoothScrollLinnerLayoutManager(requireContext())
        filterLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.filterRecyclerView.layoutManager = filterLayoutManager
        val filterSpacing = 4f
        binding.filterRecyclerView.addItemDecoration(SpacesItemDecoration(DensityUtil.dp2px(requireContext(), filterSpacing)))
        binding.filterRecyclerView.adapter = filterAdapter

        // mediaItems must already be set by the parent or the !! throws; an empty list returns
        // here with no set highlighted.
        val items = this.editFilterFragment.mediaItems!!
        if (items.isEmpty()) return

        // The initial highlight follows item 0, not the parent's currentIndex.
        val item = items[0]
        if (item.afilter == null || item.afilter?.filterType == MagicFilterType.NONE) {
            filterSetAdapter!!.setSelectedPosition(0)
        } else {
            // Sets are matched on their type field; when no set matches, indexOfFirst yields -1
            // and that value goes to setSelectedPosition.
            filterSetAdapter!!.setSelectedPosition(filterSetAdapter!!.filterSets.indexOfFirst { it.type == item.afilter?.filterType?.type })
        }
    }

    /**
     * Set-row click handler: playback is paused first and the play icon restored, whichever branch
     * follows.
     */
    private fun onFilterSetSelected(position: Int, filterEntity: FilterEntity) {
        if (this.editFilterFragment.binding.videoPlayer.isPlaying()) {
            this.editFilterFragment.binding.videoPlayer.pause()
            this.editFilterFragment.binding.playButton.setImageResource(R.drawable.vector_preview_play)
        }
        // Position 0 clears the filter: it stores a fresh AFilter rather than null. Any other
        // position opens the detail layout for that set.
        if (position == 0) {
            // Inside apply, get reads from the media item list, so the cleared filter lands on the
            // item at the parent's currentIndex.
            this.editFilterFragment.mediaItems!!.apply {
                get(this@TabFilterFragment.editFilterFragment.currentIndex).afilter = AFilter()
                this@TabFilterFragment.editFilterFragment.binding.videoPlayer
                    .refreshFilter(this@TabFilterFragment.editFilterFragment.currentIndex)
                filterType = MagicFilterType.NONE
                refreshFilterState()
            }
        } else {
            // Fills the detail row with the set's category filters; the set row turns INVISIBLE,
            // so it keeps its layout space, and refreshFilterState then highlights the current
            // filter in the new list.
            filterAdapter!!.setFilters(filterEntity, FilterCatalog.getInstance().getFiltersByCategory(filterEntity.categoryId))
            binding.filterSetCover.setBackgroundResource(filterEntity.drawableId)
            binding.filterSetName.setText(filterEntity.nameId)
            binding.filterSetName.setTextColor(resources.getColor(R.color.white))
            binding.filterSetName.setBackgroundColor(filterEntity.color)
            binding.filterDetailLayout.setVisibility(View.VISIBLE)
            binding.filterSetRecyclerView.setVisibility(View.INVISIBLE)
            refreshFilterState()
        }
    }

    /**
     * Detail-row click handler: it builds a fresh filter, keeps or resets the item's strength,
     * applies it, and then updates the parent's seek bar, name and change flag.
     */
    private fun onFilterSelected(filterName: String?, magicFilterType: MagicFilterType) {
        this.editFilterFragment.binding.videoPlayer.pause()
        this.editFilterFragment.binding.playButton.setImageResource(R.drawable.vector_preview_play)

        // Update the internal state
        this.filterType = magicFilterType
        val displayName = FilterCatalog.toDisplayName(magicFilterType)
        val localFilter = FilterFactory.create(magicFilterType, displayName)

        // Retrieve current media items and filter progress
        val items = this.editFilterFragment.mediaItems
        val currentIndex = this.editFilterFragment.currentIndex
        val afilter = items!![currentIndex].afilter
        // filterType was just set to the clicked type, so this keeps the old strength only when
        // the same type is picked again: an item at 40 with that filter stays at 40 and gets
        // intensity 0.4, while a different type resets it to 100, which gives 1.0.
        val progress = if (afilter != null && afilter.filterType == this.filterType) {
            items!![currentIndex].filterProgress
        } else {
            items!![currentIndex].filterProgress = 100 // Reset progress to 100 for a missing or different filter
            100
        }

        // Set filter progress and apply it to the media item
        localFilter.setIntensity(progress / 100.0f)
        // Each pick stores a new filter object, replacing whatever the item held.
        items!![currentIndex].afilter = localFilter

        // Apply the filter updates to the video player
        this.editFilterFragment.binding.videoPlayer.refreshFilter(currentIndex)

        // Update UI components with the filter progress
        this.editFilterFragment.binding.filterSeekBar.progress = progress
        this.editFilterFragment.binding.filterSeekBar.setCenterIndicate(false)
        this.editFilterFragment.binding.filterProgressText.text = progress.toString()
        this.editFilterFragment.binding.filterSeekBarLayout.visibility = View.VISIBLE

        // Notify that changes have been made
        this.editFilterFragment.setHasChanges(true)
        this.editFilterFragment.setFilterName(filterName)

        // Update the filter set adapter with the selected filter
        filterSetAdapter!!.setSelectedPosition(filterSetAdapter!!.filterSets.indexOfFirst { it.type == localFilter.filterType.type })
    }


    /**
     * Derives filterType and the parent's filter name from the current item, then syncs both
     * adapters; the seek bar is shown only when a real filter is set and the parent's tabType is
     * 0.
     */
    fun refreshFilterState() {
        if (this.editFilterFragment.mediaItems!![this.editFilterFragment.currentIndex].afilter != null && this.editFilterFragment.mediaItems!![this.editFilterFragment.currentIndex].afilter.filterType != MagicFilterType.NONE) {
            filterType = this.editFilterFragment.mediaItems!![this.editFilterFragment.currentIndex].afilter.filterType
            if (filterType != null) {
                this.editFilterFragment.setFilterName(this.editFilterFragment.getString(filterType!!.nameId))
            }
        } else {
            filterType = MagicFilterType.NONE
            this.editFilterFragment.setFilterName(this.editFilterFragment.getString(R.string.slideshow_filter_none))
        }
        filterAdapter!!.setSelectedType(filterType)
        val filter = this.editFilterFragment.mediaItems!![this.editFilterFragment.currentIndex].afilter
        Analytics.instance.track()
        if (filter != null && filter.filterType !== MagicFilterType.NONE) {
            val index = filterSetAdapter!!.filterSets.indexOfFirst { it.type == filter.filterType.type }
            filterSetAdapter!!.setSelectedPosition(index)
            setFilterSeekBarVisible(this.editFilterFragment.tabType == 0)
        } else {
            filterSetAdapter!!.setSelectedPosition(0)
            setFilterSeekBarVisible(false)
        }
        // A position of -1 from the detail adapter means nothing is selected, so no scroll is
        // made.
        if (filterAdapter!!.getSelectedPosition() != -1) {
            binding.filterRecyclerView.scrollToPosition(filterAdapter!!.getSelectedPosition())
        }
    }

    /**
     * Only stores the type; no adapter or view is updated.
     */
    fun setCurrentFilterType(filterType: MagicFilterType?) {
        this.filterType = filterType
    }

    /**
     * Showing reloads the seek bar and its text from the current item's filterProgress; hiding
     * uses INVISIBLE, so the layout keeps its space.
     */
    fun setFilterSeekBarVisible(visible: Boolean) {
        if (visible) {
            this.editFilterFragment.binding.filterSeekBarLayout.visibility = View.VISIBLE
            this.editFilterFragment.binding.filterSeekBar.progress =
                this.editFilterFragment.mediaItems!![this.editFilterFragment.currentIndex].filterProgress
            this.editFilterFragment.binding.filterSeekBar.setCenterIndicate(false)
            this.editFilterFragment.binding.filterProgressText.text =
                this.editFilterFragment.mediaItems!![this.editFilterFragment.currentIndex].filterProgress.toString()
        } else {
            this.editFilterFragment.binding.filterSeekBarLayout.visibility = View.INVISIBLE
        }
    }


    /**
     * Back first closes the detail row and refreshes state; only when the detail row is already
     * hidden is the press passed to the parent's handleBack.
     */
    override fun onClick(v: View?) {
        val id = v?.getId()
        if (id != null && id == R.id.rl_back) {
            if (binding.filterDetailLayout.getVisibility() == View.VISIBLE) {
                binding.filterDetailLayout.setVisibility(View.INVISIBLE)
                binding.filterSetRecyclerView.setVisibility(View.VISIBLE)
                refreshFilterState()
            } else {
                this.editFilterFragment.handleBack()
            }
        }
    }

    /**
     * Changes only the detail adapter's highlight and leaves the filterType field as it is.
     */
    fun setFilterType(type: MagicFilterType) {
        filterAdapter!!.setSelectedType(type)
    }

    fun getFilterType(): MagicFilterType? {
        return filterType
    }

    /**
     * Throws if there is no parent or the parent is of another type.
     */
    val editFilterFragment: EditFilterFragment
        get() = parentFragment as EditFilterFragment

    fun getFilterAdapter(): FilterAdapter? {
        return filterAdapter
    }
}
