/*
 * Holds a bitmap image at an offset, then slides it left under two animated GIF layers. The flow
 * matches MoveLeftAction: init hooks build the motions, adjustImageScaling sizes the quad at twice
 * cover size, and the two layers are created in initGif, drawn in onDraw, re-fitted in
 * onSizeChanged and freed in onDestroy. Here the bottom layer is placed by computing its vertex
 * array, shifting four of its entries, and then applying it.
 */
package com.prisario.mediasdk.module.opengl.theme.themecontent.daily.daily1

import androidx.annotation.Keep
import media.view.VideoGlobal
import com.prisario.mediasdk.module.opengl.filter.GifLayerFilter
import com.prisario.mediasdk.module.opengl.theme.action.ActionAnimation
import com.prisario.mediasdk.module.opengl.theme.action.ThemeAction
import com.prisario.mediasdk.module.opengl.theme.base.AnimateInfo
import com.prisario.mediasdk.module.opengl.theme.action.moveaction.MoveActionBuilder
import gif.Frame
import kotlin.math.max

/**
 * The ThemeAction arguments after the first match the enter, stay and exit builder lengths: 1200,
 * duration - 1200 and 40. duration should be at least 1200; for example, 3000 gives a stay of
 * 1800.
 */
class MoveLeftAction0 @Keep constructor(duration: Int, textDuration: Int, themeType: Int) :
    ThemeAction(duration, 1200, duration - 1200, 40, false) {
    private var firstLayer: GifLayerFilter? = null
    private var secondLayer: GifLayerFilter? = null

    init {
        mTextDuration = textDuration
        mThemeType = themeType
        mStayAction = initStayAction()
        mEnterAction = initEnterAnimation()
        mExitAction = initOutAnimation()
        setZView(initZView())
    }
    override fun adjustImageScaling(screenWidth: Int, screenHeight: Int) {
        val bitmap = bitmap ?: return
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        var bitmapWidth2 = bitmapWidth
        var bitmapHeight2 = bitmapHeight
        if (bitmapAngle % 360 == 90 || bitmapAngle % 360 == 270) {
            bitmapWidth2 = bitmap.height
            bitmapHeight2 = bitmap.width
        }
        val scaleX = screenWidth * 1.0f / (bitmapWidth2 * 1.0f)
        val scaleY = screenHeight * 1.0f / (bitmapHeight2 * 1.0f)

        // The cover-then-double sizing is the same as in MoveLeftAction: the larger axis ratio is
        // chosen, then both sides are doubled before they are normalized against the screen.
        var scale: Float = max(scaleX, scaleY)

        // 按铺满尺寸的两倍计算图片大小
        bitmapWidth2 = Math.round(bitmapWidth2 * scale) * 2
        bitmapHeight2 = Math.round(bitmapHeight2 * scale) * 2
        scale = VideoGlobal.Companion.getScale().toFloat()
        val normalizedX = screenWidth * 1.0f / (bitmapWidth2 * 1.0f)
        val normalizedY = screenHeight * 1.0f / (bitmapHeight2 * 1.0f)
        cube = floatArrayOf(
            pos[0] / normalizedX, pos[1] / normalizedY,
            pos[2] / normalizedX, pos[3] / normalizedY,
            pos[4] / normalizedX, pos[5] / normalizedY,
            pos[6] / normalizedX, pos[7] / normalizedY
        )
        mVerBuffer.clear()
        mVerBuffer.put(cube).position(0)
        setRotation(0)
    }

    override fun initEnterAnimation(): ActionAnimation {
        // Holds at 0.1 for the first 1200. The stay action then moves from 0.1 to -0.5, and the
        // exit holds at 0.0.
        return MoveActionBuilder(1200)
                .setStart(0.1f)
                .setEnd(0.1f)
                .build()
    }
    /**
     * Needs at least two frame lists. The first layer uses factor 1 only when width < height. The
     * second uses 2 when width <= height and 3 otherwise, so a square screen gives 1.5 and 2, and
     * a landscape screen gives 1.5 and 3.
     */
    override fun initGif(gifFrameGroup: List<MutableList<Frame>>, screenWidth: Int, screenHeight: Int) {
        firstLayer = GifLayerFilter().apply {
            onCreate()
            setFrames(gifFrameGroup[0])
        }
        secondLayer = GifLayerFilter().apply {
            onCreate()
            setFrames(gifFrameGroup[1])
        }
        firstLayer?.adjustScaling(
                screenWidth, screenHeight,
                AnimateInfo.ORIENTATION.LEFT_TOP, 0f,
                (if (screenWidth < screenHeight) 1f else 1.5f)
        )
        // If calculateCube returns null, the bottom layer is not re-fitted. Otherwise 0.1 is
        // subtracted from entries 1, 3, 5 and 7, and the result is applied through
        // adjustScalingByCube.
        secondLayer?.let{
            it.calculateCube(
                    screenWidth, screenHeight,
                    AnimateInfo.ORIENTATION.BOTTOM, 0f,
                    if (screenWidth<= screenHeight) 2f else 3f
            )?.let {
                it[1] -= 0.1f
                it[3] -= 0.1f
                it[5] -= 0.1f
                it[7] -= 0.1f
                secondLayer!!.adjustScalingByCube(it) }
        }

    }

    override fun initOutAnimation(): ActionAnimation {
        return MoveActionBuilder(40)
                .setStart(0.0f)
                .setEnd(0.0f)
                .build()
    }

    override fun initStayAction(): ActionAnimation {
        return MoveActionBuilder(duration - 1200)
                .setStart(0.1f)
                .setEnd(-0.5f)
                .build()
    }

    override fun onDestroy() {
        super.onDestroy()
        firstLayer?.onDestroy()
        secondLayer?.onDestroy()
    }

    override fun onDraw() {
        super.onDraw()
        firstLayer?.draw()
        secondLayer?.draw()
    }

    /**
     * Recomputes both layers exactly as initGif does, so they keep their placement after a resize.
     * Before initGif runs, the null layers are skipped.
     */
    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)
        firstLayer?.adjustScaling(
                width, height,
                AnimateInfo.ORIENTATION.LEFT_TOP, 0f,
                (if (width < height) 1f else 1.5f)
        )
        secondLayer?.let{
            it.calculateCube(
                    width, height,
                    AnimateInfo.ORIENTATION.BOTTOM, 0f,
                    if (width<= height) 2f else 3f
            )?.let {
                it[1] -= 0.1f
                it[3] -= 0.1f
                it[5] -= 0.1f
                it[7] -= 0.1f
                secondLayer!!.adjustScalingByCube(it) }
        }
    }
}
