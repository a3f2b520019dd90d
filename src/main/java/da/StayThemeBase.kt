/*
 * Holds a theme's widget layers and the current item's GIF filter layers, and calls the subclass
 * hooks in a fixed order. setBitmaps clears and rebuilds the widgets, then places them if a view
 * size is already known. onSizeChanged stores the size, places each widget by its list position
 * and resizes the current item's filters. prepare destroys the previous item's filters before the
 * new ones are built and sized. The view size and current item index persist between calls, so
 * every hook sees the latest values.
 */
package da

import android.graphics.Bitmap
import com.prisario.mediasdk.module.entity.ClipSegment
import com.prisario.mediasdk.module.entity.MediaItem
import com.prisario.mediasdk.module.opengl.filter.GifLayerFilter
import com.prisario.mediasdk.module.opengl.theme.action.ActionWidget

/**
 * Base of the widget themes (app/theme/widget; also spelt ea.ScaleThemeBase and eb.CascadeThemeBase
 * by their subclasses): a theme of [getDuration] ms whose layers are the widgets it adds in
 * setupWidgets (each shown during its clip's time) and the GIF filters it puts over a media item in
 * setupFilters. The base drives the hooks: [setBitmaps] builds the widgets, [onSizeChanged] places
 * them (applyAction) and the filters (adjustFilters), [prepare] builds an item's filters.
 */
abstract class StayThemeBase {
    protected val widgets = ArrayList<ActionWidget<*>>()
    var filters: List<GifLayerFilter>? = null
    protected var viewWidth = 0
    protected var viewHeight = 0
    /**
     * The item index last given to prepare; onSizeChanged passes it on to adjustFilters.
     */
    protected var index = 0

    abstract fun getDuration(): Int

    open fun createClip(index: Int): ClipSegment? = null

    open fun setupWidgets(widgetMipmaps: MutableList<Bitmap>): Boolean = false

    open fun applyAction(index: Int, widget: ActionWidget<*>?) {
    }

    open fun setupFilters(mediaItem: MediaItem, index: Int) {
    }

    open fun adjustFilters(index: Int, width: Int, height: Int) {
    }

    open fun isFullScreen(): Boolean = false

    fun addWidget(clip: ClipSegment): ActionWidget<*> {
        val bitmap = clip.bitmap
        // A clip without a bitmap gives a widget sized 0 by 0.
        val widget = ActionWidget(clip, bitmap, bitmap?.width ?: 0, bitmap?.height ?: 0)
        widgets.add(widget)
        return widget
    }

    fun getWidgets(): List<ActionWidget<*>> = widgets

    /** The widget layers showing [time] ms into the theme (it repeats every getDuration()). */
    fun getWidgetsAt(time: Int): List<ActionWidget<*>> {
        // For a 3000 ms theme, time 7200 maps to 1200. A duration of 0 or less uses the time as
        // given, since Int % 0 would throw.
        val t = if (getDuration() > 0) time % getDuration() else time
        return widgets.filter { it.isVisibleAt(t) }
    }

    fun setBitmaps(widgetMipmaps: MutableList<Bitmap>) {
        widgets.clear()
        setupWidgets(widgetMipmaps)
        // Widgets are placed only after a size has arrived; until then, the first onSizeChanged
        // places them.
        if (viewWidth > 0) onSizeChanged(viewWidth, viewHeight)
    }

    fun onSizeChanged(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
        // The index handed to applyAction is the widget's position in the list, i.e. the order in
        // which setupWidgets added them.
        widgets.forEachIndexed { i, widget -> applyAction(i, widget) }
        adjustFilters(index, width, height)
    }

    /** Builds the filter layers of [mediaItem], the [index]th item of the project. */
    fun prepare(mediaItem: MediaItem, index: Int) {
        this.index = index
        // The previous item's filters are destroyed and dropped before setupFilters runs, so a
        // hook that sets no filters leaves none rather than stale ones.
        filters?.forEach { it.onDestroy() }
        filters = null
        setupFilters(mediaItem, index)
        // Sized with the last known view size, which is 0 by 0 until the first onSizeChanged.
        adjustFilters(index, viewWidth, viewHeight)
    }

    fun onDestroy() {
        filters?.forEach { it.onDestroy() }
        filters = null
        widgets.clear()
    }
}
