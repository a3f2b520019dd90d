/*
 * Acts as a collage theme whose only real work is drawing and releasing its filter list. Bitmap
 * preparation, layer setup and widget application do nothing, and its four layers use default
 * triples with no action animations.
 */
package app.filter

import android.graphics.Bitmap
import com.prisario.mediasdk.module.opengl.theme.action.ActionAnimation
import com.prisario.mediasdk.module.opengl.theme.action.ThemeWidget
import collage.BaseCollageThemeBase

class FilterGroup : BaseCollageThemeBase() {

    /**
     * This is a constant false, so onDrawLayer below never reaches the base drawing.
     */
    val isEnabled = false

    override fun drawFilters(t: Int) {
        filters?.forEach { it.drawFrame(t) }
    }

    override fun isReady(): Boolean = true

    /**
     * Holds one default triple per layer, four in all, to match getLayerCount.
     */
    private val tripleTable = Array(4) { Triple(defaultTripleFirst(), defaultTripleSecond(), defaultTripleThird()) }

    override fun getTripleTable(): Array<Triple<Int, Int, Int>> = tripleTable

    /**
     * Returns a fresh empty list on every call.
     */
    override fun getActionList() = ArrayList<Array<ActionAnimation?>>()

    override fun prepareBitmaps(bitmapList: MutableList<Bitmap>) {}

    protected override fun setupLayers(i: Int, i2: Int, i3: Int) {}

    override fun getLayerCount(): Int = 4

    private val tripleGrid = arrayOf(
        arrayOf(Triple(defaultTripleFirst(), defaultTripleSecond(), defaultTripleThird())),
        arrayOf(Triple(defaultTripleFirst(), defaultTripleSecond(), defaultTripleThird())),
        arrayOf(Triple(defaultTripleFirst(), defaultTripleSecond(), defaultTripleThird())),
        arrayOf(Triple(defaultTripleFirst(), defaultTripleSecond(), defaultTripleThird()))
    )

    override fun getTripleGrid(): Array<Array<Triple<Int, Int, Int>>> = tripleGrid

    override fun getActionGrid() = emptyList<Array<Array<ActionAnimation?>>>()

    override fun applyWidget(i: Int, i2: Int, widget: ThemeWidget, i3: Int, i4: Int) {}

    override fun onDrawLayer(i: Int) {
        if (isEnabled) {
            super.onDrawLayer(i)
        }
    }

    override fun release() {
        // Each filter is destroyed before the list is cleared, so a second call finds nothing to
        // destroy.
        filters?.forEach { it.onDestroy() }
        filters?.clear()
    }
}
