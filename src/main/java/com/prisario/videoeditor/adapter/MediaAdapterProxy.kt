/*
 * Holds the pickers' media and builds and binds their cells for the adapters that wrap it. It
 * keeps three views of one set of media: the days in order, a map from each day to its media, and
 * a flat list of all media. A wrapping adapter calls setMediaData, then onCreateViewHolder and
 * bindViewHolder with a day and child index, or with -1 and a flat index. Each holder keeps a
 * reference back to this object and, when bound or refreshed, reads its scale type, picked clips,
 * select mode and listener from it.
 */
package com.prisario.videoeditor.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prisario.videoeditor.entity.MediaEntity
import java.util.Locale

/**
 * The media grid of the pickers, shared by the sectioned list (MediaRecyclerAdapter: one section per day) and the
 * plain grid (GridMediaAdapter): the days, the media of each day and all media, the holders showing a thumbnail,
 * a video's duration and the pick number, and the events of a tap (pick), of the preview corner and of a day's
 * check box.
 */
open class MediaAdapterProxy @JvmOverloads constructor(
    @JvmField val context: Context,
    dates: List<String> = emptyList(),
    hashMap: Map<String, List<MediaEntity>> = emptyMap(),
    nativeData: List<MediaEntity> = emptyList(),
) {

    /** What the user does with the grid. Each screen overrides the events it handles. */
    interface ItemEventListener {
        /** Preview corner (or a tap where tapping opens the media). */
        fun onItemClick(view: View, mediaItem: MediaEntity) {}
        fun onItemSelected(view: View, mediaItem: MediaEntity) {}
        /** A tap on a media: pick it. */
        fun onItemClick(view: View, mediaItem: MediaEntity, type: Int) {}
        fun onItemLongClick(view: View, mediaItem: MediaEntity, i: Int) {}
        fun onDateSelected(date: String, selected: Boolean) {}
        fun onPermissionRequired() {}
        fun onRequestPermission() {}
    }

    fun interface SectionListener {
        fun onSectionSelected(section: String, selected: Boolean)
    }

    /**
     * Null when the context is not an Activity, for example an application context.
     */
    @JvmField
    val activity: Activity? = context as? Activity

    private var dates: List<String> = dates

    /** The media of each day (the collapsible list empties a day's list while it is collapsed). */
    @JvmField
    val childrenByHeader: MutableMap<String, List<MediaEntity>> = LinkedHashMap(hashMap)

    /** All media, in the grid's order. */
    var mediaList: List<MediaEntity> = nativeData
        private set

    /** Number of picked media of each day (a day's check box is on when all its media are picked). */
    @JvmField
    val sectionCounts: HashMap<String, Int> = HashMap()

    /**
     * dateCounts, dateSelectCounts and sectionCounts are one map object, so a write through any of
     * them shows in the others.
     */
    val dateCounts: HashMap<String, Int> get() = sectionCounts
    val dateSelectCounts: HashMap<String, Int> get() = sectionCounts
    /**
     * sectionItems and mediaMap are the childrenByHeader object itself, so they follow every
     * setMediaData.
     */
    @JvmField
    val sectionItems: Map<String, List<MediaEntity>> = childrenByHeader
    val mediaMap: Map<String, List<MediaEntity>> get() = childrenByHeader

    /** The picked clips, in picking order; a holder shows its media's number in it. */
    var selectedClip: MutableList<MediaEntity>? = null
    /**
     * When false, cells hide the pick number but picked cells still get the selected outline.
     */
    var selectMode = true
    internal var itemListener: ItemEventListener? = null
        private set
    private var headerEnabled = false
    private var timelineEnabled = false
    private var videoMode = false
    /**
     * Holders copy it onto their thumbnail in updateScaleType, which bind calls.
     */
    internal var scaleType = ImageView.ScaleType.CENTER_CROP
        private set

    // ---- data

    fun setMediaData(dates: List<String>, map: Map<String, List<MediaEntity>>, all: List<MediaEntity>) {
        // The day map is emptied and refilled in place so its aliases stay current, while the day
        // list and flat list are swapped by reference. Nothing here notifies a RecyclerView, so
        // the wrapping adapter must refresh afterwards.
        this.dates = dates
        childrenByHeader.clear()
        childrenByHeader.putAll(map)
        mediaList = all
    }

    fun setMediaData(triple: Triple<List<String>, Map<String, List<MediaEntity>>, List<MediaEntity>>) =
        setMediaData(triple.first, triple.second, triple.third)

    fun setData(triple: Triple<List<String>, Map<String, List<MediaEntity>>, List<MediaEntity>>) = setMediaData(triple)

    fun updateMediaData(dates: List<String>, map: Map<String, List<MediaEntity>>, all: List<MediaEntity>) =
        setMediaData(dates, map, all)

    fun getDates(): List<String>? = dates

    /**
     * After this, taps reach no listener and updateSelection shows every cell as unpicked.
     */
    fun release() {
        itemListener = null
        selectedClip = null
    }

    fun setHeaderEnabled(enabled: Boolean) {
        headerEnabled = enabled
    }

    fun setTimelineEnabled(enabled: Boolean) {
        timelineEnabled = enabled
    }

    fun setVideoMode(enabled: Boolean) {
        videoMode = enabled
    }

    /** The thumbnails' scale type, given as its ordinal (CENTER_CROP fills, else fit). */
    fun setScaleType(ordinal: Int) {
        // The ordinal indexes ImageView.ScaleType.values(), so a value outside that range throws
        // ArrayIndexOutOfBoundsException.
        scaleType = ImageView.ScaleType.values()[ordinal]
    }

    fun setItemListener(listener: ItemEventListener?) {
        itemListener = listener
    }

    fun setItemEventListener(listener: ItemEventListener?) = setItemListener(listener)
    fun setOnItemEventListener(listener: ItemEventListener?) = setItemListener(listener)

    // ---- sections

    fun getSectionCount(): Int = dates.size
    fun getHeaderCount(): Int = dates.size
    fun getSectionTitle(section: Int): String = dates[section]

    /** Number of media shown in the sections. */
    fun getItemCount(): Int = dates.sumOf { childrenByHeader[it]?.size ?: 0 }

    /**
     * Subtracts each day's size in order until the index falls inside a day. Example: day A has 3
     * media and B has 2, index 4: 4-3=1 is not below zero, then 1-2=-1, so the result is section
     * 1. An index past the end gives the last section, and no days gives -1.
     */
    fun getSectionForItem(itemIndex: Int): Int {
        var left = itemIndex
        dates.forEachIndexed { section, date ->
            left -= childrenByHeader[date]?.size ?: 0
            if (left < 0) return section
        }
        return dates.size - 1
    }

    /**
     * Returns false when there is no state array or the position is past its end.
     */
    fun isItemSelected(position: Int, selectionState: BooleanArray?): Boolean =
        selectionState != null && position < selectionState.size && selectionState[position]

    /**
     * Each call builds a new listener that reads itemListener when the event fires, so a listener
     * set later still receives it.
     */
    fun getSectionListener(): SectionListener = SectionListener { section, selected ->
        itemListener?.onDateSelected(section, selected)
    }

    // ---- holders

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder = createViewHolder(parent, viewType)

    fun createViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder = onCreateViewHolder(parent, viewType)

    /**
     * The views are added before MyViewHolder is built because the holder finds them by their
     * generated ids in its constructor.
     */
    open fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MyViewHolder {
        val cell = FrameLayout(context)
        // A square cell from the grid's width (the holder is not attached yet when it is first bound), on a dark
        // placeholder so the cell and its white texts show before the thumbnail loads.
        val span = ((parent as? RecyclerView)?.layoutManager as? androidx.recyclerview.widget.GridLayoutManager)?.spanCount ?: 1
        // Example: a grid 1080 px wide with 4 columns gives cells 270 px high; an unmeasured
        // parent (width 0) gives WRAP_CONTENT.
        val side = (parent?.width ?: 0) / span
        cell.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, if (side > 0) side else ViewGroup.LayoutParams.WRAP_CONTENT)
        cell.setBackgroundColor(Color.DKGRAY)
        // The orange 6 px outline appears only in the selected state, which updateSelection sets
        // on picked cells.
        cell.foreground = android.graphics.drawable.StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_selected), android.graphics.drawable.GradientDrawable().apply { setStroke(6, Color.rgb(0xFF, 0x6D, 0x00)) })
        }
        val image = ImageView(context).apply { id = ID_THUMB }
        cell.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val duration = TextView(context).apply {
            id = ID_DURATION
            setTextColor(Color.WHITE)
            textSize = 11f
        }
        cell.addView(duration, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.END))
        val number = TextView(context).apply {
            id = ID_NUMBER
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
        }
        cell.addView(number, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END))
        return MyViewHolder(cell).also { it.proxy = this }
    }

    fun bindItem(holder: MyViewHolder, section: Int, position: Int) = bindViewHolder(holder, section, position)

    /** Binds the media at [childPosition] of day [groupPosition], or of the whole list for -1. */
    open fun bindViewHolder(holder: MyViewHolder, groupPosition: Int, childPosition: Int) {
        // A negative day index means a flat index into mediaList. Otherwise the day must have an
        // entry in childrenByHeader, or the !! throws NullPointerException.
        val entity = if (groupPosition < 0) mediaList[childPosition]
        else childrenByHeader[dates[groupPosition]]!![childPosition]
        // Set before bind, because bind does nothing while the holder has no proxy.
        holder.proxy = this
        holder.bind(entity, childPosition)
    }

    open class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /** The grid this holder shows a media of. */
        var proxy: MediaAdapterProxy? = null
        /**
         * Nullable because a cell built elsewhere may lack the generated ids; every use below
         * skips a missing view.
         */
        val thumbView: ImageView? = itemView.findViewById(ID_THUMB)
        val durationView: TextView? = itemView.findViewById(ID_DURATION)
        val numberView: TextView? = itemView.findViewById(ID_NUMBER)
        var entity: MediaEntity? = null
            private set

        fun getMediaEntity(): MediaEntity = entity!!
        fun getMediaId(): Int = entity?.id ?: -1
        fun getMediaIndex(): Int = getMediaId()

        fun bind(entity: MediaEntity, position: Int) {
            val proxy = proxy ?: return
            this.entity = entity
            thumbView?.let { Glide.with(proxy.context).load(entity.path).into(it) }
            // Photos get empty text so that a recycled cell drops the previous video's duration.
            durationView?.text = if (entity.isVideo) formatDuration(entity.duration) else ""
            updateScaleType()
            updateSpanCount()
            updateSelection()
            itemView.setOnClickListener { v ->
                proxy.itemListener?.onItemClick(v, entity, bindingAdapterPosition)
                proxy.itemListener?.onItemLongClick(v, entity, bindingAdapterPosition)
            }
            itemView.setOnLongClickListener { v ->
                proxy.itemListener?.onItemClick(v, entity)
                proxy.itemListener?.onItemSelected(v, entity)
                true
            }
        }

        open fun reset() {
            itemView.setOnClickListener(null)
            entity = null
        }

        /** Shows the media's number among the picked clips (nothing when it is not picked). */
        fun updateSelection() {
            // The shown number is the media's place in picking order plus one, so the third clip
            // picked shows 3. Matching uses indexOf, which follows MediaEntity's equals.
            val index = proxy?.selectedClip?.indexOf(entity) ?: -1
            numberView?.text = if (proxy?.selectMode == true && index >= 0) (index + 1).toString() else ""
            itemView.isSelected = index >= 0
        }

        fun updateScaleType() {
            proxy?.let { thumbView?.scaleType = it.scaleType }
        }

        /** Square cells: the height follows the width the grid gives. */
        fun updateSpanCount() {
            // While the cell is detached the width is 0 and the height is left as it is. Example:
            // attached to a 1080 px grid of 3 columns, the cell becomes 360 px high.
            val width = (itemView.parent as? View)?.width ?: 0
            val span = ((itemView.parent as? RecyclerView)?.layoutManager as? androidx.recyclerview.widget.GridLayoutManager)?.spanCount ?: 1
            if (width > 0) {
                itemView.layoutParams = itemView.layoutParams.apply { height = width / span }
            }
        }
    }

    companion object {
        private val ID_THUMB = View.generateViewId()
        private val ID_DURATION = View.generateViewId()
        private val ID_NUMBER = View.generateViewId()

        /** mm:ss of a duration in ms. */
        fun formatDuration(ms: Long): String {
            // Keeps whole seconds only, and minutes never roll over into hours. Example: 75500 ms
            // is 75 s, shown as 01:15; 3725000 ms shows as 62:05. Locale.US keeps the digits
            // ASCII.
            val s = ms / 1000
            return String.format(Locale.US, "%02d:%02d", s / 60, s % 60)
        }
    }
}
