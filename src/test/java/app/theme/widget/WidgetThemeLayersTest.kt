/*
 * Checks the widget themes against four portrait test bitmaps. It covers which bitmaps
 * CascadeTheme shows at each point of its 10 s timeline, and how layout sets enter direction and
 * position. It also covers how ScaleTheme and StayTheme place a photo item's GIF frames as a
 * filter layer.
 */
package app.theme.widget

import android.graphics.Bitmap
import com.prisario.mediasdk.module.entity.PhotoMediaItem
import com.prisario.mediasdk.module.opengl.theme.base.AnimateInfo.ORIENTATION
import gif.Frame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WidgetThemeLayersTest {

    /**
     * Widths 40 to 43 against a height of 80 make every bitmap narrower than tall, the case the
     * portrait layout rule acts on.
     */
    private val bitmaps = MutableList(4) { Bitmap.createBitmap(40 + it, 80, Bitmap.Config.ARGB_8888) }

    /**
     * Reduces the widgets live at a time to their source bitmaps, so each timeline point compares
     * as a plain list.
     */
    private fun layersAt(theme: CascadeTheme, time: Int) = theme.getWidgetsAt(time).map { it.source }

    @Test
    fun cascadeThemeShowsItsWidgetsInTheirTimes() {
        val theme = CascadeTheme()
        theme.setBitmaps(bitmaps)
        assertEquals(10000, theme.getDuration())
        assertEquals(listOf(bitmaps[0], bitmaps[1]), layersAt(theme, 1000))
        assertEquals(listOf(bitmaps[0]), layersAt(theme, 3000))
        assertEquals(listOf(bitmaps[0], bitmaps[2]), layersAt(theme, 4000))
        assertEquals(listOf(bitmaps[0], bitmaps[3]), layersAt(theme, 7000))
        assertEquals(listOf(bitmaps[0]), layersAt(theme, 9500))
        // The widget entering from the right fades while it moves.
        val third = theme.getWidgets()[3]
        assertEquals(ORIENTATION.RIGHT, third.enter!!.orientation)
        assertEquals(800, third.enterTime)
        // Portrait widgets (narrower than tall) fall in from the top when laid out.
        theme.onSizeChanged(720, 1280)
        assertEquals(ORIENTATION.TOP, theme.getWidgets()[0].enterOrientation)
        assertEquals(-0.5f, theme.getWidgets()[2].x)
    }

    @Test
    fun stayAndScaleThemesPutTheItemsGifOverIt() {
        // Two frames of 100 ms each make a 200 ms cycle. 150 ms falls in the second frame, and 250
        // ms wraps to 50 ms, back in the first.
        val frames = listOf(Frame(100, bitmaps[0]), Frame(100, bitmaps[1]))
        val item = PhotoMediaItem("/a.jpg").apply { dynamicMitmaps.add(frames) }
        val scale = ScaleTheme()
        scale.onSizeChanged(720, 1280)
        scale.prepare(item, 0)
        // single() also asserts that prepare added exactly one filter layer for the item.
        val layer = scale.filters!!.single()
        assertEquals(0.85f, layer.y)
        assertEquals(1.2f, layer.scaleX)
        assertSame(bitmaps[1], layer.frameAt(150)!!.bitmap)
        assertSame(bitmaps[0], layer.frameAt(250)!!.bitmap)

        val stay = StayTheme()
        stay.setBitmaps(bitmaps)
        assertEquals(3, stay.getWidgetsAt(6399).size)
        stay.onSizeChanged(720, 1280)
        stay.prepare(item, 0)
        assertEquals(1f, stay.filters!!.single().y)
        assertEquals(0.6f, stay.getWidgets()[1].x)
    }
}
