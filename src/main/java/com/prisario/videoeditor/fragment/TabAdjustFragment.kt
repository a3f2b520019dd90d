/*
 * Shows the adjust tools as a horizontal list under EditFilterFragment, which must be the parent
 * or the cast in onInitView throws. The adapter gets two callbacks. A tool pick hides the curve
 * container and forwards the type to the parent's selectFilter. The curve callback inflates the
 * curve panel once and shows it. After setup, the tools the current clip already uses are marked
 * from the parent's mediaItems.
 */
package com.prisario.videoeditor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.prisario.videoeditor.adapter.AdjustFilterAdapter
import com.prisario.videoeditor.base.ViewBindingFragment
import com.prisario.videoeditor.databinding.TabItemAdjustBinding
import com.prisario.videoeditor.databinding.VmLayoutGpuAdjustCurveBinding
import j5.AdjustFilter

/**
 * Adjust tab hosted inside EditFilterFragment: the list of adjust tools. A picked tool is handed to
 * the parent (selectFilter); the curve tool also opens the curve panel. The marks show which tools
 * the current clip has changed.
 */
class TabAdjustFragment : ViewBindingFragment<TabItemAdjustBinding>() {
    var adjustAdapter: AdjustFilterAdapter? = null

    override fun createBinding(inflater: LayoutInflater): TabItemAdjustBinding {
        return TabItemAdjustBinding.inflate(inflater)
    }

    override fun onInitView(view: View?, inflater: LayoutInflater?, savedInstanceState: Bundle?) {
        super.onInitView(view, inflater, savedInstanceState)
        val editFilterFragment = parentFragment as EditFilterFragment
        adjustAdapter = AdjustFilterAdapter({ type ->
            binding.containerLayout.visibility = View.GONE
            editFilterFragment.selectFilter(type)
        }, {
            // The panel is inflated only into an empty container, so repeated curve taps reuse the
            // first one.
            if (binding.containerLayout.childCount == 0) {
                VmLayoutGpuAdjustCurveBinding.inflate(layoutInflater, binding.containerLayout, true)
            }
            binding.containerLayout.visibility = View.VISIBLE
        })
        binding.recyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = adjustAdapter
        // A null mediaItems list or an out-of-range currentIndex yields null, which is passed on
        // unchanged.
        setAdjustFilters(editFilterFragment.mediaItems?.getOrNull(editFilterFragment.currentIndex)?.adjustFilters)
    }

    /** Marks the tools of the given list (the current clip's) and clears the selection. */
    fun setAdjustFilters(filters: List<AdjustFilter>?) {
        adjustAdapter?.updateCheckedTypes(filters)
    }
}
