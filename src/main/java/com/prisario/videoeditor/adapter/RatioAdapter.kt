/*
 * Shows the aspect-ratio choices and publishes the tapped one through selectedType. Icons and
 * labels come from one of two sets, picked by AppConfig.isThemeMode(). themeMode records which set
 * is loaded, so onThemeChanged reloads only when the mode has really flipped. The check state
 * compares each holder's RatioType name with ratioName. Callers change ratioName and then call
 * refreshCheckState, which rebinds with a payload that recolours the items and leaves icons and
 * labels alone.
 */
package com.prisario.videoeditor.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.prisario.mediasdk.module.entity.RatioType
import com.prisario.videoeditor.model.EditorConfigProvider
import com.prisario.videoeditor.utils.AndroidUtil2
import com.prisario.videoeditor.utils.AspectRatioIcons
import config.AppConfig
import photo.video.maker.music.slideshow.R

class RatioAdapter(val context: Context, var ratioName: String) :
    RecyclerView.Adapter<RatioAdapter.RatioHolder>() {
    /**
     * isThemeMode is a getter without a backing field, so reading it here works even though it is
     * declared further down.
     */
    private var ratioIcons =
        if (isThemeMode) EditorConfigProvider.getRatioIcons() else AspectRatioIcons.getRatioIcon()
    private var ratioNames =
        if (isThemeMode) context.resources.getStringArray(R.array.ratio_theme_name) else context.resources.getStringArray(R.array.ratio_name)
    /**
     * Holds the ratio the user tapped; setting it changes neither ratioName nor the check marks in
     * this adapter.
     */
    val selectedType = MutableLiveData<RatioType>()
    private var themeMode = isThemeMode

    val isThemeMode: Boolean
        get() = AppConfig.isThemeMode()

    fun refreshCheckState() {
        // The non-empty payload sends each rebind to the partial branch of onBindViewHolder, which
        // only updates colours.
        notifyItemRangeChanged(0, itemCount, "check")
    }

    /**
     * The count follows the icon array, and ratioNames is indexed with the same positions.
     */
    override fun getItemCount(): Int = ratioIcons.size

    fun onThemeChanged() {
        if (themeMode == isThemeMode) return
        themeMode = isThemeMode
        ratioIcons =
            if (isThemeMode) EditorConfigProvider.getRatioIcons() else AspectRatioIcons.getRatioIcon()
        ratioNames =
            if (isThemeMode) context.resources.getStringArray(R.array.ratio_theme_name) else context.resources.getStringArray(R.array.ratio_name)
        // A full rebind is needed because both the icons and the labels may have changed.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RatioHolder, position: Int) {
        holder.bind(position)
    }

    override fun onBindViewHolder(
        holder: RatioHolder,
        position: Int,
        payloads: List<Any>
    ) {
        if (payloads.isEmpty()) {
            // With no payload, the base implementation falls through to the two-argument
            // onBindViewHolder, which does a full bind.
            super.onBindViewHolder(holder, position, payloads)
        } else {
            holder.setSelectedState(holder.getRatioType().getName() == ratioName)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RatioHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.vm_item_ratio, parent, false)
        return RatioHolder(itemView)
    }

    inner class RatioHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private val editRatioIv: ImageView = itemView.findViewById(R.id.iv_ratio)
        private val tvRatio: TextView = itemView.findViewById(R.id.tv_ratio)

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(position: Int) {
            editRatioIv.setImageResource(ratioIcons[position])
            tvRatio.text = ratioNames[position]
            // The selection uses bindingAdapterPosition through getRatioType, not the position
            // argument passed to bind.
            setSelectedState(getRatioType().getName() == ratioName)
        }

        fun getRatioType(): RatioType {
            // In theme mode six fixed positions map to ratios, so position 2 gives _16_9 and any
            // position past 5 throws.
            return if (isThemeMode) {
                when (bindingAdapterPosition) {
                    0 -> RatioType.NONE
                    1 -> RatioType._1_1
                    2 -> RatioType._16_9
                    3 -> RatioType._9_16
                    4 -> RatioType._3_4
                    5 -> RatioType._4_3
                    else -> throw IllegalArgumentException("Position no matched!")
                }
            } else {
                // Outside theme mode RatioType.getRatioType does the mapping, and the !! throws if
                // it returns null.
                RatioType.getRatioType(bindingAdapterPosition)!!
            }
        }

        fun setSelectedState(isSelected: Boolean) {
            if (isSelected) {
                editRatioIv.setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.activity_theme
                    )
                )
                tvRatio.setTextColor(ContextCompat.getColor(context, R.color.activity_theme))
            } else {
                // Unselected items use one fixed colour for both the icon tint and the text.
                editRatioIv.setColorFilter(-10197916)
                tvRatio.setTextColor(-10197916)
            }
        }

        override fun onClick(v: View) {
            if (AndroidUtil2.isFastClick()) return
            // A holder that is being removed reports NO_POSITION, and this check keeps that value
            // out of the mapping below.
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            // Uses the same table as getRatioType, but the non-theme branch posts its result
            // without the null assertion.
            selectedType.value = if (isThemeMode) {
                when (bindingAdapterPosition) {
                    0 -> RatioType.NONE
                    1 -> RatioType._1_1
                    2 -> RatioType._16_9
                    3 -> RatioType._9_16
                    4 -> RatioType._3_4
                    5 -> RatioType._4_3
                    else -> throw IllegalArgumentException("Position no matched!")
                }
            } else {
                RatioType.getRatioType(bindingAdapterPosition)
            }
        }
    }
}
