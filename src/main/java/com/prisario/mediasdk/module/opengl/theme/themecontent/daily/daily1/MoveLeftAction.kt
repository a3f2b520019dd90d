/*
 * Moves a bitmap image to the left under two animated GIF layers for a theme segment. The
 * constructor builds the stay, enter and exit motions and the z view. adjustImageScaling sizes the
 * image quad. initGif creates the two GifLayerFilter layers, which onDraw paints after the base,
 * onSizeChanged re-fits and onDestroy frees.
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
 * The ThemeAction arguments after the first match, in order, the enter, stay and exit builder
 * lengths below: duration, 40 and 40.
 */
class MoveLeftAction @Keep constructor(duration: Int, textDuration: Int, themeType: Int) :
    ThemeAction(duration, duration, 40, 40, false) {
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
        // The sides swap only when the remainder is exactly 90 or 270, so the quad fits the image
        // after a quarter turn.
        if (bitmapAngle % 360 == 90 || bitmapAngle % 360 == 270) {
            bitmapWidth2 = bitmap.height
            bitmapHeight2 = bitmap.width
        }
        val scaleX = screenWidth * 1.0f / (bitmapWidth2 * 1.0f)
        val scaleY = screenHeight * 1.0f / (bitmapHeight2 * 1.0f)

        // The larger ratio makes the image cover both axes. For example, a 1000x500 bitmap on a
        // 720x1280 screen gives 0.72 and 2.56, so 2.56 is used and the doubled size becomes
        // 5120x2560.
        var scale: Float = max(scaleX, scaleY)

        // 按铺满尺寸的两倍计算图片大小
        bitmapWidth2 = Math.round(bitmapWidth2 * scale) * 2
        bitmapHeight2 = Math.round(bitmapHeight2 * scale) * 2
        scale = VideoGlobal.Companion.getScale().toFloat()
        // Continuing the example, normalizedX is 720/5120 = 0.140625 and normalizedY is 0.5, so
        // pos x values grow about 7.1 times and y values double.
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
        // Moves from 0.5 to -0.5 over the whole duration, and the stay and exit motions then hold
        // -0.5 where the entry ended.
        return MoveActionBuilder(duration)
            .setStart(0.5f)
            .setEnd(-0.5f)
            .build()
    }
    /**
     * gifFrameGroup needs at least two lists or indexing throws. The first layer uses factor 2 on
     * a square screen and 1.5 otherwise.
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
            (if (screenWidth == screenHeight) 2f else 1.5f)
        )
        secondLayer?.adjustScaling(
            screenWidth, screenHeight,
            AnimateInfo.ORIENTATION.BOTTOM, 0f,
            2f
        )

    }

    override fun initOutAnimation(): ActionAnimation {
        return MoveActionBuilder(40)
            .setStart(-0.5f)
            .setEnd(-0.5f)
            .build()
    }

    override fun initStayAction(): ActionAnimation {
        return MoveActionBuilder(40)
            .setStart(-0.5f)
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
     * Repeats the initGif sizing so the layers keep their placement after a resize. Before initGif
     * runs, both layers are null and are skipped.
     */
    override fun onSizeChanged(width: Int, height: Int) {
        super.onSizeChanged(width, height)
        firstLayer?.adjustScaling(
            width, height,
            AnimateInfo.ORIENTATION.LEFT_TOP, 0f,
            (if (width == height) 2f else 1.5f)
        )
        secondLayer?.adjustScaling(
            width, height,
            AnimateInfo.ORIENTATION.BOTTOM, 0f,
            2f
        )
    }
}
