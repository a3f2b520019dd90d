/*
 * Shows a fixed row of adjustment and effect entries, taking each row's icon, label and filter
 * type from three parallel arrays indexed by adapter position. A tap reports the row's
 * MagicFilterType to itemClickListener and moves selectedPosition; tapping the selected row again
 * reports null and clears it, while row 0 also calls curveClickListener and never toggles off.
 * Separately, checkedTypes records which types count as applied, rebuilt from a filter item list
 * or changed one type at a time, and it decides each row's indicator visibility. Every state
 * change redraws all rows with the "state" payload, so only highlight and indicator are refreshed,
 * never icons or titles.
 */
package com.prisario.videoeditor.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.prisario.mediasdk.module.opengl.gpufilter.helper.MagicFilterType
import com.prisario.videoeditor.databinding.VmItemAdjustFilterBinding

import adjust.ColorAdjustItem
import adjust.SimpleAdjustItem
import adjust.ToneAdjustItem

import filter.FilterItem

import photo.video.maker.music.slideshow.R

class AdjustFilterAdapter(
    val itemClickListener: (MagicFilterType?) -> Unit,
    val curveClickListener: () -> Unit
) : RecyclerView.Adapter<AdjustFilterAdapter.AdjustHolder>() {

    /**
     * Index of the highlighted row, or -1 for none; set by onClick and cleared by resetSelection
     * and updateCheckedTypes.
     */
    var selectedPosition = -1

    /**
     * iconResIds, nameResIds and filterTypes are parallel: index i in each describes the same row,
     * so all three must keep the same length and order, and getItemCount uses only this array's
     * size.
     */
    val iconResIds = intArrayOf(
        R.drawable.vector_adjust_curve,
        R.drawable.vector_adjust_brightness,
        R.drawable.vector_adjust_contrast,
        R.drawable.vector_adjust_hue,
        R.drawable.vector_adjust_saturation,
        R.drawable.vector_adjust_exposure,
        R.drawable.vector_adjust_shadow,
        R.drawable.vector_adjust_temperature,
        R.drawable.vector_effect_vignette,
        R.drawable.vector_effect_sharpness,
        R.drawable.vector_effect_grain,
        R.drawable.vector_effect_fisheye,
        R.drawable.vector_effect_color_separation,
        R.drawable.vector_effect_edge_glow
    )

    val nameResIds = intArrayOf(
        R.string.p_curve,
        R.string.p_brightness,
        R.string.p_contrast,
        R.string.p_hue,
        R.string.p_saturation,
        R.string.p_exposure,
        R.string.p_shadow,
        R.string.p_temperature,
        R.string.p_vignette,
        R.string.p_sharpen,
        R.string.p_grain,
        R.string.p_fisheye,
        R.string.p_separation,
        R.string.filter_glow,
    )

    /**
     * Indexed by adapter position in updateSelectionState and onClick; index 0 is AdjustCurve,
     * which onClick handles separately.
     */
    val filterTypes = listOf(
        MagicFilterType.AdjustCurve,
        MagicFilterType.AdjustBrightness,
        MagicFilterType.AdjustContrast,
        MagicFilterType.AdjustHue,
        MagicFilterType.AdjustSaturation,
        MagicFilterType.AdjustExposure,
        MagicFilterType.AdjustHighlight,
        MagicFilterType.AdjustWhiteBalance,
        MagicFilterType.AdjustVignette,
        MagicFilterType.AdjustSharpen,
        MagicFilterType.AdjustGrain,
        MagicFilterType.AdjustBulge,
        MagicFilterType.AdjustSeparation,
        MagicFilterType.AdjustEdgeGlow,
    )

    /**
     * Types treated as applied; a row shows its indicator whenever its filter type is in this set,
     * whether or not it is selected.
     */
    val checkedTypes = mutableSetOf<MagicFilterType>()


    override fun getItemCount(): Int {
        return iconResIds.size
    }

    override fun onBindViewHolder(holder: AdjustHolder, position: Int) {
        holder.bind(position)
    }

    override fun onBindViewHolder(
        holder: AdjustHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only a lone "state" payload takes the partial path; an empty payload list, or "state"
        // merged with other payloads, goes to super, which does the full bind.
        if (payloads.contains("state") && payloads.size == 1) {
            holder.updateSelectionState(position)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdjustHolder {
        val binding = VmItemAdjustFilterBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return AdjustHolder(binding)
    }

    fun resetSelection() {
        selectedPosition = -1
        notifyItemRangeChanged(0, itemCount, "state")
    }

    /**
     * Replaces the whole set: a SimpleAdjustItem or ToneAdjustItem counts when not hidden, a
     * ColorAdjustItem when not locked, and any other FilterItem always counts; a null list leaves
     * the set empty. The selection is cleared as well.
     */
    fun updateCheckedTypes(newAdjustItems: List<FilterItem>?) {
        checkedTypes.clear()
        selectedPosition = -1
        newAdjustItems?.let {
            val iterator = it.iterator()
            while (iterator.hasNext()) {
                val adjustItem = iterator.next()
                val isChecked = when(adjustItem) {
                    is SimpleAdjustItem -> !adjustItem.isHidden
                    is ToneAdjustItem -> !adjustItem.isHidden
                    is ColorAdjustItem -> !adjustItem.isLocked
                    else -> true
                }
                if (isChecked) {
                    checkedTypes.add(adjustItem.getmFilterType())
                }
            }
        }
        notifyItemRangeChanged(0, itemCount, "state")
    }

    /**
     * Notifies only when the set really changes, so repeating the same call redraws nothing.
     */
    fun setTypeChecked(checked: Boolean, magicFilterType: MagicFilterType) {
        if (checked) {
            if (!checkedTypes.contains(magicFilterType)) {
                checkedTypes.add(magicFilterType)
                notifyItemRangeChanged(0, itemCount, "state")
            }
        } else if (checkedTypes.contains(magicFilterType)) {
            checkedTypes.remove(magicFilterType)
            notifyItemRangeChanged(0, itemCount, "state")
        }
    }

    inner class AdjustHolder(private val binding: VmItemAdjustFilterBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        init {
            binding.root.setOnClickListener(this)
        }

        fun bind(position: Int) {
            binding.apply {
                icon.setImageResource(iconResIds[position])
                title.setText(nameResIds[position])
            }
            updateSelectionState(position)
        }

        fun updateSelectionState(position: Int) {
            // The selected row gets the accent tint on its icon and the selected state on title
            // and indicator; every other row has both cleared, which matters because holders are
            // reused.
            if (position == selectedPosition) {
                binding.apply {
                    icon.setColorFilter(
                        ResourcesCompat.getColor(
                            root.context.resources,
                            R.color.colorAccent,
                            null
                        )
                    )
                    title.setSelected(true)
                    indicator.setSelected(true)
                }
            } else {
                binding.apply {
                    icon.setColorFilter(null)
                    title.setSelected(false)
                    indicator.setSelected(false)
                }
            }
            // INVISIBLE rather than GONE keeps the indicator's space, so rows keep the same layout
            // whether or not their type is checked.
            if (checkedTypes.contains(filterTypes[position])) {
                binding.indicator.visibility = View.VISIBLE
            } else {
                binding.indicator.visibility = View.INVISIBLE
            }
        }

        override fun onClick(v: View?) {
            // The curve row always reports AdjustCurve and selects row 0, even when it is already
            // selected, so a second tap does not deselect it.
            if (bindingAdapterPosition == 0) {
                itemClickListener.invoke(filterTypes[this@AdjustHolder.bindingAdapterPosition])
                curveClickListener.invoke()
                selectedPosition = 0
                notifyItemRangeChanged(0, itemCount, "state")
            } else {
                // Other rows toggle: with selectedPosition 3, tapping row 3 reports null and sets
                // -1, while tapping row 5 reports AdjustExposure and sets 5.
                if (selectedPosition == bindingAdapterPosition) {
                    itemClickListener.invoke(null)
                    selectedPosition = -1
                } else {
                    itemClickListener.invoke(filterTypes[bindingAdapterPosition])
                    selectedPosition = bindingAdapterPosition
                }
                notifyItemRangeChanged(0, itemCount, "state")
            }
        }
    }
}
