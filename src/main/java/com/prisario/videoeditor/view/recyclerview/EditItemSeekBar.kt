/*
 * Draws a horizontal timeline strip. Media entries sit at positions derived from their time
 * ranges, and a fixed vertical line at the view's centre marks the current position. setEntityList
 * stores the entries and derives the total strip width through timeToWidth. layoutEntries, called
 * there and from onMeasure, gives every entry a content-space rect that starts at half the view
 * width. onDraw clamps the horizontal offset mCurrentX (driven by the scroller or, in play mode,
 * by progressScroll) and draws the entries whose track matches priority. It then draws trim
 * handles on selectEntity. bitmapWidth must be nonzero before entries are set, because every
 * time-to-pixel conversion scales by it.
 */
package com.prisario.videoeditor.view.recyclerview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.OverScroller
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import com.prisario.videoeditor.model.floatToPx
import com.prisario.videoeditor.utils.DensityUtil
import com.prisario.videoeditor.utils.TimeUtils
import media.view.Analytics
import media.MediaConstants
import photo.video.maker.music.slideshow.R
import kotlin.math.max
import kotlin.math.min

/**
 * The four-argument View constructor is used, so defStyleRes is passed through to the framework.
 */
class EditItemSeekBar @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    View(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * When true, a selected MultiBitmapEntity gets the disabled handle drawables instead of the
     * normal ones.
     */
    var disableTouch = false
    /**
     * Visible window in content coordinates, recomputed on each draw as -mCurrentX up to drawWidth
     * - mCurrentX. Entry rects are compared against it before the offset is added.
     */
    private var visibleLeft = 0
    private var visibleRight = 0
    /**
     * remainder and wholeCount are scratch values reused inside onDraw. For thumbnails they hold
     * the partial and whole DURATION_UNIT counts, and for color blocks the inset and icon extent
     * in pixels.
     */
    private var remainder = 0
    private var wholeCount = 0
    private var entryDuration = 0
    private var entryGap = 0
    /**
     * Only entries whose track equals this value are drawn; the others only advance the running x
     * position.
     */
    var priority = 0

    /**
     * 页面view的宽度
     */
    protected var drawWidth = 0
    /**
     * Height used for entry rects and color blocks. onMeasure keeps it equal to heightWhole.
     */
    protected var drawHeight = 0

    /**
     * 全部帧数的高度
     */
    protected var heightWhole = 0

    /**
     * 预览的长度
     */
    protected var previewLength = 0

    /**
     * Entries in timeline order. onDraw places thumbnail tiles by a running x, so list order
     * decides where tiles appear.
     */
    protected var seekBarLists: List<SeekEntry>? = null

    /**
     * 是否是播放模式
     */
    protected var play = false

    /********* 一些基础的参数 */
    protected var paddingVertical = 0
    protected var progress = 0

    // 文字描述
    var selectEntityDuration = ""

    // 编辑的目标 clip
    var selectEntity: SeekEntry? = null
        set(value) {
            // The label shows the entry's length from getLength. Lengths above 60000 ms use the
            // minutes pattern. For example, IntRange(0, 75000) gives 75000 ms, which is formatted
            // with minutes.
            field = value
            selectEntityDuration = if (value != null) {
                val playTime = getLength(value.range).toLong()
                TimeUtils.formatTime(
                    playTime,
                    if (playTime > 60 * 1000) "mm:ss.S" else "ss.S"
                )
            } else {
                ""
            }
        }

    // 为 true 时由高度计算 bitmapWidth
    var bitmapWidthProvider = false

    // BitmapEntry 的宽度
    var bitmapWidth = 0


    // 一些实时更新的参数
    protected var startX = 0

    // 每一个seekbar的总视频时间，单元为ms
    var totalTime = 0L

    // 总共滑动距离
    protected var mTotalScrollX = 0f

    // 当前的位移
    protected var mCurrentX = 0f

    // bitmap最大的左移
    protected var mMaxLeftScrollDis = 0f

    // 播放时候滑动刻度
    protected var progressScroll = 0f


    // 画笔
    protected var bitmapPaint: Paint
    private val textPaint: Paint
    private val labelPaint: Paint
    protected var selectRecPaint: Paint // 笔触

    /** 惯性滚动相关变量  */
    private val scroller: OverScroller

    // 线条的宽度
    protected val indicateWidth: Int
    /**
     * Reused every frame to clip the canvas to the full strip area, so no Rect is allocated while
     * drawing.
     */
    private val clipRect = Rect()

    private val tempRect = Rect()
    private val cutLeftDrawable: Drawable
    private val cutRightDrawable: Drawable
    private val cutLeftDisabledDrawable: Drawable
    private val cutRightDisabledDrawable: Drawable
    /**
     * Hold the last drawn screen bounds of the left and right trim handles, just outside the
     * selected rect, each handleWidth wide.
     */
    private val leftRect = Rect()
    private val rightRect = Rect()
    /**
     * Width of each trim handle, 16dp, drawn outside the selected entry's left and right edges.
     */
    private val handleWidth: Int

    // 时长文字的纵向偏移
    val _16_dp = 16f.floatToPx()

    // bitmap与外边界的距离
    protected var paddingRatio = 0.1f // 10%

    // 选中框颜色
    @ColorInt
    protected var selectRectColor: Int

    // 选中框圆角
    val roundedRectCorner = FloatArray(8).also { it.fill(DensityUtil.dpToPx(context, 4f).toFloat()) }

    /**
     * Rounded clip for the current entry. It is reset after each entry because addRoundRect
     * appends to the existing path.
     */
    private val roundedRectPath = Path()
    private val tempRectF = RectF()

    /**
     * Compares an unshifted content rect with the visible window. The right edge must be past
     * visibleLeft and the left edge before visibleRight, so a rect that only touches an edge
     * counts as hidden.
     */
    private fun isVisible(rect: Rect): Boolean {
        Analytics.logDraw()
        return rect.right > visibleLeft && rect.left < visibleRight
    }

    /**
     * Same overlap test, but for rects already shifted by mCurrentX into screen coordinates
     * against 0 and drawWidth.
     */
    private fun isInDrawBounds(rect: Rect): Boolean {
        Analytics.logDraw()
        return rect.right > 0 && rect.left < drawWidth
    }

    // center line
    private val centerLinePaint: Paint

    /**
     * Draws the duration label and the two trim handles for selectEntity, with every x shifted by
     * mCurrentX. It does nothing when no entity is selected. onDraw calls it after all entries, so
     * the handles paint over them.
     */
    fun drawSelectionHandles(canvas: Canvas) {
        selectEntity?.let {
            // The selected entity must already have been laid out, or this throws. setEntityList
            // clears the selection before it lays out the new list.
            val rect = it.rect!!
            // draw text
            val x =
                rect.right + mCurrentX - textPaint.measureText(selectEntityDuration) - paddingVertical
            val y = rect.top + _16_dp
            canvas.drawText(selectEntityDuration, x, y.toFloat(), textPaint)

            // Disabled drawables are used only for a MultiBitmapEntity while touch is off. The
            // early return skips the normal pair, but the handle rects are still recorded.
            if (disableTouch && it is MultiBitmapEntity) {
                cutLeftDisabledDrawable.setBounds(
                    (rect.left - handleWidth + mCurrentX).toInt(),
                    rect.top,
                    (rect.left + mCurrentX).toInt(),
                    rect.bottom
                )
                cutRightDisabledDrawable.setBounds(
                    (rect.right + mCurrentX).toInt(),
                    rect.top,
                    (rect.right + handleWidth + mCurrentX).toInt(),
                    rect.bottom
                )
                // Same bounds as the drawable, stored so the handle positions stay available after
                // drawing.
                leftRect.set(
                    (rect.left - handleWidth + mCurrentX).toInt(),
                    rect.top,
                    (rect.left + mCurrentX).toInt(),
                    rect.bottom
                )
                rightRect.set(
                    (rect.right + mCurrentX).toInt(),
                    rect.top,
                    (rect.right + handleWidth + mCurrentX).toInt(),
                    rect.bottom
                )
                Analytics.logDraw()
                cutLeftDisabledDrawable.draw(canvas)
                cutRightDisabledDrawable.draw(canvas)
                return
            }
            // Normal handles: the left one ends at the rect's left edge and the right one starts
            // at its right edge.
            cutLeftDrawable.setBounds(
                (rect.left - handleWidth + mCurrentX).toInt(),
                rect.top,
                (rect.left + mCurrentX).toInt(),
                rect.bottom
            )
            cutRightDrawable.setBounds(
                (rect.right + mCurrentX).toInt(),
                rect.top,
                (rect.right + handleWidth + mCurrentX).toInt(),
                rect.bottom
            )
            leftRect.set(
                (rect.left - handleWidth + mCurrentX).toInt(),
                rect.top,
                (rect.left + mCurrentX).toInt(),
                rect.bottom
            )
            rightRect.set(
                (rect.right + mCurrentX).toInt(),
                rect.top,
                (rect.right + handleWidth + mCurrentX).toInt(),
                rect.bottom
            )
            Analytics.logDraw()
            cutLeftDrawable.draw(canvas)
            cutRightDrawable.draw(canvas)
        }
    }

    /**
     * One bitmapWidth of pixels per DURATION_UNIT ms, using integer math with the multiplication
     * done first. For example, with bitmapWidth 40, a time of two and a half units gives 100 px.
     * It returns 0 while bitmapWidth is 0.
     */
    fun timeToWidth(time: Int): Int {
        return bitmapWidth * time / MediaConstants.DURATION_UNIT
    }

    /**
     * 准备预览数据，编辑模式下生成示例数据
     *
     */
    open fun prepareSeekData(): Boolean {
        // Nothing can be drawn before measurement has given the view a size.
        if (drawWidth == 0 || drawHeight == 0) {
            return false
        }

        // With no entries at runtime, onDraw falls back to drawing only the centre line. The
        // layout editor instead gets three sample entries of 2000 ms each: white, dark gray and
        // black.
        if (seekBarLists.isNullOrEmpty()) {
            if (isInEditMode) {
                seekBarLists = listOf(
                    BitmapEntry(
                        range = IntRange(0, 2000),
                        bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                            .apply {
                                Canvas(this).drawColor(Color.WHITE)
                            }
                    ),

                    BitmapEntry(
                        range = IntRange(2000, 4000),
                        bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                            .apply {
                                Canvas(this).drawColor(Color.DKGRAY)
                            }
                    ),

                    BitmapEntry(
                        range = IntRange(4000, 6000),
                        bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                            .apply {
                                Canvas(this).drawColor(Color.BLACK)
                            }
                    )
                )

                // totalTime must be set before setEntityList, which derives previewLength from it.
                totalTime = 6000
                setEntityList(seekBarLists!!)
            } else {
                return false
            }
        }

        // A zero strip width, for example when bitmapWidth or totalTime is still 0, also means
        // there is nothing to draw.
        return previewLength != 0
    }

    /**
     * 更新BitmapResource的内容，并进行下一次的绘制
     *
     */
    fun setEntityList(list: List<SeekEntry>) {
        // Clears the selection first, so a stale entry from the old list never keeps its handles.
        selectEntity = null
        seekBarLists = list
        // previewLength is the full strip width. It is negated into the furthest left offset, so
        // that at the limit the timeline's end sits under the centre line.
        previewLength = timeToWidth(totalTime.toInt())

        if (drawHeight > 0) {
            layoutEntries()
        }

        // Scrolling is clamped to the range from -previewLength to 0. For example, with
        // previewLength 600, mCurrentX stays between -600 and 0.
        mMaxLeftScrollDis = -previewLength.toFloat()
        Analytics.logDraw()
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Rects span from the start to the end time of each range, inset vertically by
     * paddingVertical. An entry with range 2000..4000 starts at drawWidth/2 + timeToWidth(2000).
     */
    fun layoutEntries() {
        // Content starts at half the width, so with offset 0 the timeline's start lies under the
        // centre line.
        startX = drawWidth / 2
        seekBarLists?.forEach {
            it.rect = Rect(
                startX + timeToWidth(it.range.first),
                paddingVertical,
                startX + timeToWidth(it.range.last),
                drawHeight - paddingVertical
            )
        }
    }

    /**
     * Returns an empty list when no entries are set.
     */
    fun getRanges(): List<IntRange> {
        return seekBarLists?.map { it.range } ?: emptyList()
    }


    /**
     * Each frame clamps the offset, then walks all entries. It draws the visible ones on the
     * current track clipped to a rounded rect, adds the selection frame, and finally draws the
     * handles and the centre line.
     */
    override fun onDraw(canvas: Canvas) {
        // Without size or data, only the centre line is drawn, at the last startX.
        if (drawWidth == 0 || !prepareSeekData()) {
            canvas.drawLine(
                startX.toFloat(),
                0f,
                startX.toFloat(),
                heightWhole.toFloat(),
                centerLinePaint
            )
            return
        }

        // Everything drawn this frame is clipped to the full view area.
        clipRect.set(0, 0, drawWidth, heightWhole)
        canvas.clipRect(clipRect)

        /*********** 直接滑动的部分 **/
        if (play) {
            // In play mode, progressScroll alone sets the offset and is held at the left limit.
            if (progressScroll <= mMaxLeftScrollDis) {
                progressScroll = mMaxLeftScrollDis
            }
            mCurrentX = progressScroll
            // Rebases the touch scroll total so that mTotalScrollX plus scroller.currX equals the
            // current offset. Scrolling after playback then resumes from the same place.
            mTotalScrollX = mCurrentX - scroller.currX
        } else {
            // Clamps the combined offset into the range from mMaxLeftScrollDis to 0 by adjusting
            // mTotalScrollX, not the scroller's own position.
            if (mTotalScrollX + scroller.currX <= mMaxLeftScrollDis) {
                mTotalScrollX = mMaxLeftScrollDis - scroller.currX
            } else if (mTotalScrollX + scroller.currX >= 0) {
                mTotalScrollX = -scroller.currX.toFloat()
            }
            mCurrentX = mTotalScrollX + scroller.currX
        }
        startX = drawWidth / 2
        // The visible window in content coordinates. For example, with mCurrentX -300 and
        // drawWidth 1000 it spans 300 to 1300.
        visibleLeft = -mCurrentX.toInt()
        visibleRight = (drawWidth - mCurrentX).toInt()

        Analytics.logDraw()
        val seekBarLists = seekBarLists!!
        /*********** 按照数据类型绘制内容 **/
        for (entry in seekBarLists) {
            // Entries on other tracks or out of view skip drawing but still advance startX in the
            // else branch.
            if (entry.track == priority && isVisible(entry.rect!!)) {
                tempRectF.set(entry.rect!!)
                tempRectF.left += mCurrentX
                tempRectF.right += mCurrentX
                // The entry's rect, shifted to screen space, becomes a rounded clip with 4dp
                // corners that is applied around the content.
                roundedRectPath.addRoundRect(tempRectF, roundedRectCorner, Path.Direction.CW)

                canvas.save()
                canvas.clipPath(roundedRectPath)

                // The length comes from getLength as range.last minus range.first.
                entryDuration = getLength(entry.range)
                if (entry is BitmapEntry || entry is MultiBitmapEntity) {//图片
                    remainder = entryDuration % MediaConstants.DURATION_UNIT
                    wholeCount = entryDuration / MediaConstants.DURATION_UNIT
                    // Thumbnail tiles are placed by the running startX, not by entry.rect. Each
                    // whole DURATION_UNIT gets one tile bitmapWidth wide, and startX advances even
                    // for tiles that are skipped as off screen.
                    for (index in 0 until wholeCount) {
                        tempRect.set(
                            (startX + mCurrentX).toInt(),
                            paddingVertical,
                            (startX + mCurrentX + bitmapWidth).toInt(),
                            height - paddingVertical
                        )

                        // Tiles outside the screen are skipped, but their width still counts
                        // toward the running position.
                        if (isInDrawBounds(tempRect)) {
                            if (entry is BitmapEntry) {
                                val bitmap: Bitmap = entry.bitmap
                                canvas.drawBitmap(bitmap, null, tempRect, bitmapPaint)
                            } else {
                                // A MultiBitmapEntity needs at least wholeCount bitmaps, one per
                                // whole unit, taken in order.
                                val bitmaps = (entry as MultiBitmapEntity).bitmaps
                                val bitmap = bitmaps[index]
                                canvas.drawBitmap(bitmap, null, tempRect, bitmapPaint)
                            }
                        }
                        startX += bitmapWidth
                    }
                    // A leftover part of a unit gets a narrower tile. For example, with
                    // bitmapWidth 40 and a remainder of half a unit, the tile is 20 px wide.
                    if (remainder > 0) {
                        // This local shadows the field, so the partial width is used only for this
                        // tile and for advancing startX.
                        val bitmapWidth = bitmapWidth * remainder / MediaConstants.DURATION_UNIT
                        tempRect.set(
                            (startX + mCurrentX).toInt(),
                            paddingVertical,
                            (startX + mCurrentX + bitmapWidth).toInt(),
                            height - paddingVertical
                        )

                        if (isInDrawBounds(tempRect)) {
                            if (entry is BitmapEntry) {
                                val bitmap: Bitmap = entry.bitmap
                                canvas.drawBitmap(bitmap, null, tempRect, bitmapPaint)
                            } else {
                                val bitmaps = (entry as MultiBitmapEntity).bitmaps
                                // The partial tile reuses the last bitmap of the list.
                                val bitmap = bitmaps[bitmaps.size - 1]
                                canvas.drawBitmap(bitmap, null, tempRect, bitmapPaint)
                            }
                        }
                        startX += bitmapWidth
                    }
                } else if (entry is ColorTextEntry) {//纯色
                    // A color block is clipped to the part of its rect inside the visible window
                    // before it is shifted to screen space. This keeps the fill within the screen.
                    tempRect.set(
                        (max(entry.rect!!.left, visibleLeft) + mCurrentX).toInt(),
                        paddingVertical,
                        (min(entry.rect!!.right, visibleRight) + mCurrentX).toInt(),
                        drawHeight - paddingVertical
                    )

                    // An empty span, left at or past right, draws nothing. The nested save and
                    // restore limit the fill, icon and text to this block.
                    if (tempRect.left < tempRect.right && isInDrawBounds(tempRect)) {
                        canvas.save()
                        canvas.clipRect(tempRect)
                        canvas.drawColor(entry.color)

                        // For a 100 px block, the inset is 10 px, the icon's right edge lands 90
                        // px from the entry's left, and the label text size is 60 px.
                        remainder = (tempRect.height() * 0.1).toInt()
                        wholeCount = tempRect.height() - remainder
                        labelPaint.textSize = tempRect.height() * 0.6f


                        // The icon is placed from the entry's true left edge, not from the clipped
                        // one, so it scrolls away with the block's start.
                        tempRect.set(
                            entry.rect!!.left + mCurrentX.toInt() + remainder,
                            tempRect.top + remainder,
                            entry.rect!!.left + mCurrentX.toInt() + wholeCount,
                            tempRect.bottom - remainder
                        )
                        if (isInDrawBounds(tempRect)) {
                            entry.icon.bounds = tempRect
                            entry.icon.draw(canvas)
                        }

                        // The label starts one inset to the right of the icon, and its width is
                        // measured with the size just set.
                        tempRect.set(
                            tempRect.right + remainder,
                            paddingVertical,
                            tempRect.right + remainder + labelPaint.measureText(entry.text).toInt(),
                            drawHeight - paddingVertical
                        )

                        if (isInDrawBounds(tempRect)) {
                            // The baseline sits at 90% of the block height below the top padding.
                            canvas.drawText(
                                entry.text,
                                tempRect.left.toFloat(),
                                paddingVertical + tempRect.height() * 0.9f,
                                labelPaint
                            )
                        }
                        canvas.restore()
                    }
                }
                canvas.restore()
                // Clears the path so the next entry's rounded rect is not added to this one.
                roundedRectPath.reset()
                /** 设置选中态 */
                if (selectEntity == entry) {
                    // The selection frame is drawn after the clip is restored, so its stroke is
                    // not cut by the rounded corners.
                    selectRecPaint.color = selectRectColor
                    canvas.drawRect(
                        (entry.rect!!.left + mCurrentX).toInt().toFloat(),
                        entry.rect!!.top.toFloat(),
                        (entry.rect!!.right + mCurrentX).toInt().toFloat(),
                        entry.rect!!.bottom.toFloat(),
                        selectRecPaint
                    )
                }
            } else {
                // An entry that is not drawn still advances startX by the width it would have
                // taken, plus entryGap, so later tiles stay in place.
                entryDuration = getLength(entry.range)
                if (entry is BitmapEntry || entry is MultiBitmapEntity) {//图片
                    remainder = entryDuration % MediaConstants.DURATION_UNIT
                    wholeCount = entryDuration / MediaConstants.DURATION_UNIT
                    startX += wholeCount * bitmapWidth + bitmapWidth * remainder / MediaConstants.DURATION_UNIT + entryGap
                }
            }
        }
        // Resets startX after the per-entry advances, so the centre line and the next frame start
        // at the view's middle again.
        startX = drawWidth / 2
        /******center line************/
        drawSelectionHandles(canvas)
        canvas.drawLine(
            startX.toFloat(),
            0f,
            startX.toFloat(),
            heightWhole.toFloat(),
            centerLinePaint
        )
    }

    /**
     * Base timeline item. range holds start and end times in ms, and rect is filled by
     * layoutEntries in content coordinates.
     */
    open class SeekEntry(val range: IntRange = IntRange(0, 0)) {
        /**
         * Compared with priority in onDraw to decide which entries are drawn.
         */
        val track: Int = 0

        var rect: Rect? = null
    }

    /**
     * A clip shown as a series of thumbnails, one per whole DURATION_UNIT, with the last one
     * reused for any partial unit. bitmaps must be set before the first draw.
     */
    class MultiBitmapEntity : SeekEntry() {
        lateinit var bitmaps: List<Bitmap>
    }

    /**
     * A solid block with an icon and a label. text and icon must be set before it is drawn, and
     * color can only be set from within the class.
     */
    class ColorTextEntry : SeekEntry() {
        var color: Int = 0
            protected set

        lateinit var text: String
        lateinit var icon: Drawable
    }

    /**
     * A clip whose single bitmap is repeated for every tile across its range.
     */
    class BitmapEntry(
        range: IntRange,
        /**
         * 媒体文件对应的bitmap
         */
        val bitmap: Bitmap,
    ) : SeekEntry(range)

    interface Marker

    /** Told of seeks on the bar (the group takes one). */
    interface OnSeekToProgressListener

    /**
     * Derives all sizes from the measured size, then re-lays out the entries. The padding is 10%
     * of the height, so a 100 px view gets 10 px top and bottom and an 80 px tile height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (isInEditMode) {
            drawWidth = measuredWidth
            startX = drawWidth / 2
            // The layout editor uses a fixed 50dp strip with six seconds of content.
            heightWhole = DensityUtil.dpToPx(context, 50f)
            drawHeight = heightWhole
            paddingVertical = (drawHeight * paddingRatio).toInt()
            // In the editor, tiles are always square. At runtime this happens only when
            // bitmapWidthProvider is set; otherwise bitmapWidth keeps its assigned value.
            bitmapWidth = heightWhole - paddingVertical * 2
            previewLength = timeToWidth(1000 * 6)
        } else {
            drawWidth = measuredWidth
            startX = drawWidth / 2
            heightWhole = measuredHeight
            drawHeight = measuredHeight
            paddingVertical = (drawHeight * paddingRatio).toInt()
            if (bitmapWidthProvider) {
                bitmapWidth = heightWhole - paddingVertical * 2
            }
            // Recomputed here because bitmapWidth may have just changed.
            previewLength = timeToWidth(totalTime.toInt())
        }
        // Rects depend on drawWidth and paddingVertical, so entries are laid out again after each
        // measure.
        layoutEntries()
    }

    init {
        // The scroller's currX is added to mTotalScrollX in onDraw to get the scroll offset.
        scroller = OverScroller(context, AccelerateDecelerateInterpolator())
        indicateWidth = DensityUtil.dpToPx(context, 2f)
        bitmapPaint = Paint()
        bitmapPaint.isAntiAlias = true
        bitmapPaint.strokeWidth = indicateWidth.toFloat()
        bitmapPaint.color = Color.WHITE
        bitmapPaint.textSize = DensityUtil.spToPx(context, 10f).toFloat()


        textPaint = Paint()
        textPaint.isAntiAlias = true
        textPaint.strokeWidth = 3f //画笔刷子粗细，也可以说写字的粗细
        textPaint.color = Color.WHITE
        textPaint.textSize = DensityUtil.spToPx(context, 10f).toFloat() //字体大小
        textPaint.setShadowLayer(
            3F,
            2F,
            2F,
            ResourcesCompat.getColor(resources, R.color.black_alpha_30, null)
        )

        // The label paint copies textPaint, including its shadow. Its text size is later replaced
        // on each color block.
        labelPaint = Paint(textPaint)

        selectRecPaint = Paint()
        selectRecPaint.isAntiAlias = true
        selectRecPaint.style = Paint.Style.STROKE // 设置空心效果
        selectRecPaint.strokeWidth = 4f
        selectRecPaint.color = ResourcesCompat.getColor(resources, R.color.activity_theme, null)

        cutLeftDrawable =
            ResourcesCompat.getDrawable(resources, R.mipmap.cut_left, null)!!
        cutRightDrawable =
            ResourcesCompat.getDrawable(resources, R.mipmap.cut_right, null)!!
        cutLeftDisabledDrawable =
            ResourcesCompat.getDrawable(resources, R.mipmap.cut_left_disable, null)!!
        cutRightDisabledDrawable =
            ResourcesCompat.getDrawable(resources, R.mipmap.cut_right_disable, null)!!
        // Handle width matches the 16dp used for the label's vertical offset.
        handleWidth = DensityUtil.dpToPx(context, 16f)
        selectRectColor = ResourcesCompat.getColor(resources, R.color.activity_theme, null)

        // The centre line is as wide as indicateWidth (2dp), white, and casts the same shadow as
        // the text.
        centerLinePaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = indicateWidth.toFloat()
            color = Color.WHITE
            setShadowLayer(3F, 2F, 2F, context!!.resources.getColor(R.color.black_alpha_30))
        }
    }
}

/** The length in ms of a time range, from its start to its end. */
private fun getLength(range: IntRange): Int = range.last - range.first
