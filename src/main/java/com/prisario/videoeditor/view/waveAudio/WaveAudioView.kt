/*
 * Draws an audio waveform across a padded strip, lets the user trim a time range with left and
 * right handles, and lets them seek with a draggable progress indicator. A path emitted into
 * parseFlow is decoded off the main thread by the collector that collectWaveSpectrum starts. It is
 * reduced to a bounded list of bar amplitudes and handed back on the main thread for a redraw.
 * Times (start, end, total, progress) map to pixels as fractions of waveLength, the width between
 * the paddings. leftX and rightX are insets from each end, and progressX is measured from the left
 * padding. Touches are hit-tested against the handle bounds and indicator rect from the last
 * onDraw, kept as temporary offsets while moving, committed on release, and reported through
 * ProgressListener as times. updateWaveSpectrum only emits a path; parsing waits for a collector,
 * which gets the latest path through replay.
 */
package com.prisario.videoeditor.view.waveAudio

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.prisario.videoeditor.utils.CancelToken
import com.prisario.videoeditor.utils.DebugLog
import com.prisario.videoeditor.utils.DensityUtil
import com.prisario.videoeditor.utils.TimeUtils
import media.view.Analytics
import media.view.CollectionUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.LinkedList
import kotlin.math.max
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.video.maker.music.slideshow.R
import wavedata.WaveformData
import wavedata.WaveformExtractor

/**
 * Custom view working in left-to-right pixel math; in RTL both the canvas and the touch x are
 * mirrored around the view width, so the same math applies.
 */
class WaveAudioView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(
    context, attrs, defStyleAttr
) {
    /**
     * Stroke paint that outlines the currently selected range.
     */
    private lateinit var progressPaint: Paint

    /**
     * Colour for bars to the right of the progress position.
     */
    private lateinit var unplayedPaint: Paint
    /**
     * Colour for bars at or left of the progress position.
     */
    private lateinit var playedPaint: Paint
    private var playing = false

    /**
     * Setting this only triggers a redraw; resetData clears the backing flag without invalidating.
     */
    var play: Boolean
        get() = playing
        set(mPlay) {
            this.playing = mPlay
            invalidate()
        }

    /**
     * Dims the parts outside the selection; onDraw overwrites its colour on every frame.
     */
    private lateinit var maskPaint: Paint

    private lateinit var backgroundPaint: Paint
    /**
     * Hit area of the progress indicator, refreshed in onDraw only while no handle is dragged, so
     * hit tests use the last drawn position.
     */
    private val centerRect: Rect = Rect()
    /**
     * Bar amplitudes, each drawn as one vertical line scaled by viewHeight; setInputBuffer can
     * swap in another list object.
     */
    private var waveform: MutableList<Float> = ArrayList(1000)
    /**
     * Horizontal pixels per bar: waveLength divided by the bar count, or by 1000 when the list is
     * empty.
     */
    private var barSpacing = 0f
    private var amplitudeScale = 0f

    /**
     * Set in onMeasure from the layout direction.
     */
    private var rtl = false
    private var seekListener: ProgressListener? = null

    fun setOnSeekToProgressListener(listener: ProgressListener?) {
        seekListener = listener
    }

    var mOnSeekToProgressListener: ProgressListener?
        get() = seekListener
        set(value) {
            seekListener = value
        }

    /**
     * Every position passed here comes from getSelectedTime, so it is in the same unit as
     * totalTime.
     */
    interface ProgressListener {
        fun onSeekTo(position: Long)

        fun onLeftHandleChanged(position: Long)

        fun onRightHandleChanged(position: Long)

        fun onProgressDragging()
        fun onProgressDragEnd(position: Long)

        fun onHandleTouchEnd(left: Boolean)
    }

    interface SizeReadyListener

    /**
     * 更新波谱
     */
    val parseFlow = MutableSharedFlow<String?>(replay = 1)

    /**
     * collectLatest cancels an in-flight parse when a new path arrives, so only the newest path
     * reaches the view. Each call adds another collector on the given scope.
     */
    fun collectWaveSpectrum(scope: CoroutineScope) {
        scope.launch(Dispatchers.Default) {
            parseFlow.collectLatest { path ->
                val list: List<Float> = withContext(Dispatchers.IO) {
                    // A null path yields an empty list, which clears the waveform on the main
                    // thread below.
                    if (path == null) {
                        return@withContext emptyList()
                    }
                    val total = totalTime
                    Analytics.log()
                    Analytics.log()
                    Analytics.log()
                    // Bridges coroutine cancellation into the decoder's progress callback, which
                    // cannot see the coroutine itself.
                    val cancelToken = CancelToken()
                    val soundFile: SoundFile?
                    try {
                        soundFile = async {
                            // The callback runs during decoding; once the token is cancelled it
                            // throws, and this aborts the decode early.
                            SoundFile.create(path) {
                                if (cancelToken.isCancelled()) {
                                    Analytics.log()
                                    throw CancellationException()
                                }
                                false
                            }
                        }.await()
                    } catch (e: CancellationException) {
                        // Reached when a newer path or scope cancellation interrupts the await;
                        // marking the token stops the decoder loop, and the rethrow lets the
                        // coroutine finish as cancelled.
                        cancelToken.cancel(true)
                        throw e
                    }
                    if (soundFile == null) {
                        return@withContext emptyList()
                    }

                    // Per-frame gains; null or empty gains give an empty waveform rather than an
                    // error.
                    val gains = WaveformExtractor.extract(soundFile)
                    if (gains == null || gains.isEmpty()) {
                        return@withContext emptyList()
                    }

                    // Target number of bars.
                    val waveformSize = 1000
                    val resultList = ArrayList<Float>(waveformSize)

                    val waveformData = WaveformData(soundFile, gains)
                    val outBuf: FloatArray = waveformData.samples
                    if (CollectionUtils.isEmptyArray(outBuf)) {
                        return@withContext emptyList()
                    }
                    // Samples are grouped only when the integer ratio size/1000 is at least 2. For
                    // example, 1999 samples give ratio 1 and are copied as they are. 5500 samples
                    // give ratio 5 and 1100 averages.
                    if (outBuf.size >= waveformSize && outBuf.size / waveformSize != 1) {
                        val ratio: Int = outBuf.size / waveformSize
                        Analytics.log()
                        // 按比例取平均值
                        var sampleI = 0
                        // Each pass averages ratio consecutive samples. The last group may be
                        // short; slots past the end add nothing to the sum.
                        while (sampleI < outBuf.size) {
                            var sum = 0f
                            for (j in 0 until ratio) {
                                if (sampleI + j < outBuf.size) {
                                    sum += outBuf[sampleI + j]
                                } else {
                                    Analytics.log()
                                }
                            }
                            resultList.add(sum / ratio)
                            sampleI += ratio
                        }

                        // 超过两倍时再按区间取最大值压缩到waveformSize个
                        if (resultList.size >= waveformSize * 2) {
                            // Spreads the values over 1000 buckets by fractional cursor. With 2400
                            // values the spacing is 2.4: bar 0 takes indices 0–1, bar 1 takes 2–3,
                            // bar 2 takes 4–6, and each keeps the bucket maximum.
                            val barSpacing = resultList.size / waveformSize.toFloat()
                            var cursor = 0f
                            val _resultList = ArrayList<Float>(waveformSize)
                            for (i in 0 until waveformSize) {
                                val start = (cursor).toInt()
                                cursor += barSpacing
                                val end = (cursor).toInt()

                                var max = 0f
                                for (j in start until end) {
                                    if (j < resultList.size) {
                                        max = max(max.toDouble(), (resultList[j]).toDouble()).toFloat()
                                    }
                                }
                                _resultList.add(max)
                            }
                            resultList.clear()
                            resultList.addAll(_resultList)
                        }

                    } else {
                        // Below the grouping threshold every sample becomes its own bar.
                        for (i in outBuf.indices) {
                            resultList.add(outBuf[i])
                        }
                    }
                    resultList
                }
                // The list is swapped and barSpacing recomputed on the main thread. If the view is
                // not sized yet, waveLength is 0, so spacing stays 0 until onSizeChanged
                // recomputes it.
                withContext(Dispatchers.Main) {
                    waveform.clear();
                    waveform.addAll(list)
                    val boundLength = (waveLength).toFloat()
                    val waveSize =
                        if (CollectionUtils.isEmpty(waveform)) 1000F else waveform.size.toFloat()
                    barSpacing = boundLength / waveSize
                    invalidate()
                }
                Analytics.log()
            }
        }
    }

    fun updateWaveSpectrum(lifecycleOwner: LifecycleOwner, path: String?) {
        updateWaveSpectrum(lifecycleOwner.lifecycleScope, path)
    }

    /**
     * Emits from a launched coroutine; with replay 1, the latest path is kept for a collector that
     * starts later.
     */
    fun updateWaveSpectrum(scope: CoroutineScope, path: String?) {
        scope.launch {
            parseFlow.emit(path)
        }
    }


    private var sampleRate = 44100
    fun setOnSizeReadyListener(listener: SizeReadyListener?) {

    }


    /**
     * Replaces the list reference; barSpacing is not recomputed here, so it keeps the value from
     * the previous list size.
     */
    fun setInputBuffer(inBuf: LinkedList<Float>) {
        waveform = inBuf
    }

    /**
     * 屏幕宽度的处理
     */
    private val defaultPadding = 16
    /**
     * Horizontal inset on each side, set to 16dp in initView; the wave area lies between the two
     * insets.
     */
    private var padding = 0
    private var defaultGap = 2

    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * Width of each trim handle, 16dp.
     */
    private var handleWidth = 0
    /**
     * viewWidth minus both paddings. It is zero until the first onSizeChanged, and several methods
     * use that as a not-laid-out guard.
     */
    private var waveLength = 0

    /**
     * Stored range and total, in the caller's time unit, so onSizeChanged can map them to pixels
     * again after a resize.
     */
    private var startTime = 0L
    private var endTime = 0L
    private var totalTime = 0L

    private lateinit var indicatorDrawable: Drawable
    private lateinit var leftHandle: Drawable
    private lateinit var rightHandle: Drawable

    /**
     * 触摸坐标
     */
    private var downX = 0f
    /**
     * Anchor of the current gesture. Handle drags keep it fixed, so their offsets are cumulative;
     * an indicator drag rebases it on every move, so its delta is incremental.
     */
    private var downY = 0f
    /**
     * Latest move position, already mirrored in RTL.
     */
    private var touchX = 0f
    private var touchY = 0f
    /**
     * Committed inset of the left handle from the start of the wave area, in pixels.
     */
    private var leftX = 0
    /**
     * Committed inset of the right handle from the end of the wave area, in pixels.
     */
    private var rightX = 0
    /**
     * Live drag delta added to leftX until release; positive moves right.
     */
    private var leftOffset = 0
    /**
     * Live drag delta for the right handle; positive moves right, and on release it is subtracted
     * from rightX.
     */
    private var rightOffset = 0

    /**
     * 触摸测试
     */
    private var touchingLeft = false
    /**
     * hitTestTouch checks the left handle, then the right, then the indicator, and sets the first
     * one that matches.
     */
    private var touchingRight = false
    private var touchingCenter = false

    /**
     * 最小宽度
     */
    private var minWidth = 0f

    //进度坐标
    private var progressX = 0f


    init {
        initView(context, attrs, defStyleAttr)
    }

    /**
     * The one-second span ("00:01.0" minus "00:00.0" as parseTime measures it), divided by i minus
     * the same zero, rounded up to two decimals and multiplied by waveLength. If the span parsed
     * as 1000 and i were 20000, the ratio would be 0.05, and waveLength 984 would give 49.2 px.
     */
    private fun updateMinWidth(i: Int) {
        val bd1 =
            TimeUtils.parseTime("00:01.0", "mm:ss.S")
        val bd2 = BigDecimal(
            "" + (bd1 - TimeUtils.parseTime(
                "00:00.0",
                "mm:ss.S"
            ))
        )
        val bd3 = BigDecimal(
            "" + (i - TimeUtils.parseTime(
                "00:00.0",
                "mm:ss.S"
            ))
        )
        // A zero duration leaves minWidth as it was instead of dividing by zero.
        if (bd3 != BigDecimal.ZERO) {
            val div = bd2.divide(
                bd3,
                2,
                RoundingMode.UP
            )
            minWidth = div.toFloat() * waveLength
        }
    }

    /**
     * Converts the active drag into a time; if several touch flags are set, the later branches
     * overwrite the earlier result.
     */
    private fun getSelectedTime(): Long {
        var time = 0L
        if (touchingLeft) {
            val percent: Double = TimeUtils.divide((leftX + leftOffset).toDouble(), waveLength.toDouble()).toDouble()
            // Positions in the first 2% snap to 0. With waveLength 984, anything under 19.68 px
            // reports 0.
            if (percent >= 0.02) {
                time = (percent * totalTime).toLong()
            }
            // Dragging the left handle also moves the progress indicator to the handle.
            progressX = leftX + leftOffset.toFloat()
        }
        if (touchingRight) {
            // The numerator equals waveLength − rightX + rightOffset, which is the right edge's
            // distance from the wave start.
            val percent: Double =
                TimeUtils.divide(
                    (viewWidth.toFloat() - padding * 2 - rightX + rightOffset).toDouble(),
                    waveLength.toDouble()
                ).toDouble()
            // Positions past 98% snap to exactly totalTime.
            time = if (percent <= 0.98) {
                (percent * totalTime).toLong()
            } else totalTime
        }
        if (touchingCenter) {
            // Time of the indicator from progressX plus half of centerRect's width.
            time = (TimeUtils.divide(
                (progressX + (centerRect.right - centerRect.left) / 2f).toDouble(),
                waveLength.toDouble()
            ) * totalTime).toLong()
        }
        return time
    }

    /**
     * 是否触摸
     */
    private fun hitTestTouch(x: Float, y: Float) {
        // Uses the bounds set in the previous onDraw. Handles are widened by half a handle width
        // on each side and the indicator by 20 px, to make them easier to grab.
        val leftBounds = leftHandle.bounds
        val rightBounds = rightHandle.bounds
        val halfWidth = leftBounds.width() / 2
        if ((x >= leftBounds.left - halfWidth && x <= leftBounds.right + halfWidth) && (y >= leftBounds.top && y <= leftBounds.bottom)
        ) {
            touchingLeft = true
        } else {
            touchingLeft = false
            if ((x >= rightBounds.left - halfWidth && x <= rightBounds.right + halfWidth) && (y >= rightBounds.top && y <= rightBounds.bottom)) {
                touchingRight = true
            } else {
                touchingRight = false
                if ((x >= centerRect.left - 20 && x <= centerRect.right + 20) && (y >= centerRect.top && y <= centerRect.bottom)) {
                    touchingCenter = true
                } else {
                    touchingCenter = false
                }
            }
        }
    }

    /**
     * x is the gesture anchor, so an offset is the current position minus the anchor.
     */
    private fun handleTouchMove(x: Float): Boolean {
        val leftBounds = leftHandle.bounds
        val rightBounds = rightHandle.bounds
        if (touchingLeft) {
            leftOffset = (touchX - x).toInt()
            if (leftOffset > 0) { //向右移动
                // Keeps the selection (waveLength − leftX − rightX − leftOffset) at least
                // minWidth. With waveLength 984, leftX 100, rightX 200 and minWidth 49, leftOffset
                // stops at 635.
                if (waveLength - rightX - leftOffset - leftX < minWidth) {
                    leftOffset = (waveLength - rightX - minWidth - leftX).toInt()
                }
            } else if (leftOffset < 0) { //向左移动
                // The left handle cannot pass the start of the wave area.
                if (-leftOffset > leftX) {
                    leftOffset = -leftX
                }
            }
            seekListener?.onLeftHandleChanged(getSelectedTime())
        }
        if (touchingRight) {
            rightOffset = (touchX - x).toInt();
            if (rightOffset < 0) { //向左移动
                // Mirror of the left rule: moving left shrinks the selection, so the offset is
                // capped where the width reaches minWidth.
                if (waveLength - rightX + rightOffset - leftX <= minWidth) {
                    rightOffset = -(waveLength - rightX - minWidth - leftX).toInt()
                }
            } else if (rightOffset > 0) { //向右移动
                // The right handle cannot pass the end of the wave area: the offset is capped at
                // rightX.
                if (rightOffset > rightX) {
                    rightOffset = rightX
                }
            }

            seekListener?.onRightHandleChanged(getSelectedTime())
            // Returns straight after reporting, so the bound resets and indicator logic below are
            // skipped while the right handle moves.
            return true
        }
        // Discards a left offset if the last drawn handle already sits beyond its leftmost allowed
        // position.
        if (leftBounds.left < padding - handleWidth) {
            leftOffset = 0
        }
        if (rightBounds.right > (viewWidth - padding + handleWidth)) {
            rightOffset = 0
        }
        if (touchingCenter) {
            // Applies the step since the last move, then rebases the anchor so the next move adds
            // only its own step.
            progressX += touchX - x
            downX = touchX
            downY = touchY

            Log.i("test", "isProgressTouch->scrollProgress:" + progressX)
            // Keeps the indicator between the two handles' inner edges.
            if (progressX + padding > rightHandle.bounds.left) {
                progressX = (rightHandle.bounds.left - padding).toFloat()
            } else if (progressX + padding < leftHandle.bounds.right) {
                progressX = (leftHandle.bounds.right - padding).toFloat()
            }

            seekListener?.onProgressDragging()
            seekListener?.onSeekTo(getSelectedTime())
        }
        return true
    }

    /**
     * Bar i sits at padding + barSpacing·i; its height is viewHeight·value, at least 1 px, centred
     * vertically.
     */
    private fun drawWaveform(canvas: Canvas) {
        val waveSize = waveform.size
        for (i in 0 until waveSize) {
            if (waveform[i] == null) {
                continue
            }
            val value = waveform[i]
            val startY = max(1.0f, viewHeight * value)
            val endY = startY
            val startX = padding + barSpacing * i
            val waveYstart = (viewHeight - startY) / 2
            val waveYend = waveYstart + endY
            // Bars within a handle width of either view edge are skipped.
            if ((startX < handleWidth) || (startX > (viewWidth - handleWidth))) {
                continue
            }
            // Bars past the indicator use the unplayed colour; the rest use the played colour.
            if (startX > padding + progressX) {
                canvas.drawLine(
                    startX,
                    waveYstart,
                    startX,
                    waveYend,
                    unplayedPaint
                )
            } else {
                canvas.drawLine(startX, waveYstart, startX, waveYend, playedPaint)
            }
        }
    }


    /**
     * dp sizes are converted to pixels here. The indicator is tinted with the primary colour; the
     * handles keep their own colours.
     */
    private fun initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        padding = DensityUtil.dp2px(context, 16f)
        handleWidth = DensityUtil.dp2px(getContext(), 16f)
        val mDrawable = context.resources.getDrawable(R.mipmap.indicate)
        mDrawable.setTint(ResourcesCompat.getColor(resources, R.color.colorPrimary, null))
        indicatorDrawable = mDrawable
        leftHandle = context.resources.getDrawable(R.mipmap.cut_left)
        rightHandle = context.resources.getDrawable(R.mipmap.cut_right)

        maskPaint = Paint()
        maskPaint.isAntiAlias = true
        maskPaint.color = resources.getColor(R.color.rect_color)

        unplayedPaint = Paint()
        unplayedPaint.isAntiAlias = true
        unplayedPaint.color = resources.getColor(R.color.text_color_alpha20)

        backgroundPaint = Paint()
        backgroundPaint.isAntiAlias = true
        backgroundPaint.color = resources.getColor(R.color.text_color_alpha1a)
        playedPaint = Paint()
        playedPaint.isAntiAlias = true
        playedPaint.color = resources.getColor(R.color.tabIndicate_color)

        progressPaint = Paint()
        progressPaint.isAntiAlias = true
        progressPaint.color = resources.getColor(R.color.tabIndicate_color)
        progressPaint.strokeWidth = DensityUtil.dp2px(getContext(), 2f).toFloat()
        progressPaint.style = Paint.Style.STROKE


    }

    /**
     * Maps times to insets. With total 60000, s 6000, e 48000 and waveLength 984, leftX is 98 and
     * rightX is 196 (0.2 × 984 = 196.8, truncated). The indicator moves to the selection start.
     */
    private fun applyTimeRange(s: Long, e: Long, total: Long) {

        Analytics.log()
        rightX = (TimeUtils.divide((total - e).toDouble(), total.toDouble()) * waveLength).toInt()
        leftX = (TimeUtils.divide(s.toDouble(), total.toDouble()) * waveLength).toInt()
        progressX = leftX.toFloat()
        // 更新最小宽度
        updateMinWidth(total.toInt())
        invalidate()
    }

    /**
     * Clears progress and bars but keeps the trim range.
     */
    private fun resetData() {
        progressX = 0f
        playing = false

        waveform.clear()
    }

    fun reset() {
        resetData()
        invalidate()
    }


    /**
     * Paint order matters: background, bars, selection outline, dimming masks over the bars, then
     * handles and indicator on top.
     */
    override fun onDraw(canvas: Canvas) {

        if (viewWidth == 0 || viewHeight == 0) {
            //viewWidth,ViewHeight 为0不需要绘制
            return
        }

        // Mirrors horizontally around the centre for RTL; restored at the end.
        if (rtl) {
            canvas.save()
            canvas.scale(-1f, 1f, viewWidth / 2f, viewHeight / 2f)
        }


        canvas.drawRect(
            padding.toFloat(),
            0F,
            (viewWidth - padding).toFloat(),
            viewHeight.toFloat(),
            backgroundPaint
        )

        drawWaveform(canvas)

        // Outline spans the live handle positions, including offsets still being dragged.
        canvas.drawRect(
            (padding + leftX + leftOffset).toFloat(),
            0f,
            (viewWidth - padding - rightX + rightOffset).toFloat(),
            viewHeight.toFloat(),
            progressPaint
        )


        // Handle bounds are set only here, and hitTestTouch and handleTouchMove read them, so
        // touch handling follows the last frame.
        leftHandle.setBounds(
            padding - handleWidth + leftX + leftOffset,
            0,
            padding + leftX + leftOffset,
            viewHeight
        )

        // The right handle sits just outside the selection's right edge, mirroring the left
        // handle.
        rightHandle.setBounds(
            viewWidth - padding - rightX + rightOffset, 0,
            viewWidth - padding - rightX + handleWidth + rightOffset,
            viewHeight
        )

        // 遮罩
        maskPaint.color = resources.getColor(R.color.bg_black_alpha_100)


        // Dims the region from the left padding to the left handle's inner edge.
        canvas.drawRect(
            padding.toFloat(),
            0f,
            leftHandle.bounds.right.toFloat(),
            viewHeight.toFloat(),
            maskPaint
        )

        // Dims the region from the right handle's inner edge to the right padding.
        canvas.drawRect(
            rightHandle.bounds.left.toFloat(), 0f,
            (viewWidth - padding).toFloat(), viewHeight.toFloat(),
            maskPaint
        )


        leftHandle.draw(canvas)
        rightHandle.draw(canvas)

        // The indicator is hidden while a handle is dragged, and centerRect keeps its last drawn
        // value.
        if (!touchingLeft && !touchingRight) {
            indicatorDrawable.setBounds(
                (padding - indicatorDrawable.intrinsicWidth / 2 + progressX).toInt(),
                0,
                (padding + indicatorDrawable.intrinsicWidth / 2 + progressX).toInt(),
                viewHeight
            )
            centerRect.set(
                (padding - indicatorDrawable.intrinsicWidth / 2 + progressX).toInt(),
                0,
                (padding + indicatorDrawable.intrinsicWidth / 2 + progressX).toInt(),
                viewHeight
            )
            indicatorDrawable.draw(canvas)
        }
        if (rtl) {
            canvas.restore()
        }
    }

    /**
     * Caches the measured size and whether to mirror for RTL.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = measuredWidth
        viewHeight = measuredHeight

        // 是否反向偏移
        rtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * Recomputes every pixel-derived value, then reapplies the stored time range, because leftX
     * and rightX depend on waveLength.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        viewWidth = w
        viewHeight = h
        waveLength = viewWidth - padding * 2
        updateMinWidth(endTime.toInt())

        DebugLog.debug("onSizeChanged", "onSizeChanged:'+length")
        updatePlayRange(startTime, endTime)
        val boundLength = (viewWidth - 2 * padding).toFloat()
        val waveSize = if (CollectionUtils.isEmpty(waveform)) 1000F else waveform.size.toFloat()
        barSpacing = boundLength / waveSize
        amplitudeScale = (Short.MAX_VALUE / viewHeight).toFloat()
    }

    /**
     * Consumes every event; in RTL, x is mirrored so the hit tests match the mirrored drawing.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = if (rtl) {
                    viewWidth - event.x
                } else {
                    event.x
                }
                downY = event.y
                //触摸测试
                hitTestTouch(downX, downY)
            }

            MotionEvent.ACTION_MOVE -> {
                touchX = if (rtl)
                    viewWidth - event.x
                else
                    event.x
                touchY = event.y
                // handleTouchMove returns true on every path, so moves always fall through to the
                // redraw.
                if (!handleTouchMove(downX)) {
                    return true
                }
            }

            MotionEvent.ACTION_UP -> {
                // Reports the final indicator time once on release.
                if (touchingCenter) {
                    touchingCenter = false
                    seekListener?.onProgressDragEnd(getSelectedTime())
                }
                downX = touchX
                downY = touchY
                //松开判断triming数据是否合法
                if (touchingLeft) {
                    // Commits the left drag, clamped so the inset is never negative.
                    leftX = if ((leftX + leftOffset) > 0) {
                        (leftX + leftOffset)
                    } else {
                        0
                    }
                    seekListener?.onHandleTouchEnd(true)
                }
                if (touchingRight) {
                    // Commits the right drag; a positive inset is capped so the right handle
                    // cannot run past the limit set by minWidth and the handle width.
                    rightX -= rightOffset
                    if (rightX > 0) {
                        rightX = if (rightX < viewWidth - handleWidth - minWidth.toInt() - padding) {
                            rightX
                        } else {
                            viewWidth - handleWidth - minWidth.toInt() - padding
                        }
                    }
                    seekListener?.onHandleTouchEnd(false)
                }
                // Offsets are folded into leftX and rightX, so they reset for the next gesture.
                leftOffset = 0
                rightOffset = 0
                touchingLeft = false
                touchingRight = false
            }
        }

        // Redraws after every event.
        postInvalidate()
        return true
    }

    /**
     * Ignored while the user drags the indicator. Progress 30000 of 60000 with waveLength 984 puts
     * progressX at 492.
     */
    fun setProgress(progress: Int) {
        if (totalTime == 0L) {
            return
        }
        if (!touchingCenter) {
            progressX =
                ((TimeUtils.divide(progress.toDouble(), totalTime.toDouble())) * waveLength).toFloat()
        }
        invalidate()
    }

    /**
     * Depends on totalTime and waveLength being set first; the value is an inset from the wave
     * start.
     */
    fun setCurLeftX(startTime: Int) {
        leftX =
            (TimeUtils.divide(startTime.toDouble(), totalTime.toDouble()) * waveLength).toInt()

        DebugLog.debug(
            "setCurLeftX",
            "curLeftX==" + leftX + ", startTime==" + startTime + ", length==" + waveLength + ", totalTime==" + totalTime
        )
        invalidate()
    }

    /**
     * Stores the distance from the end, so a later endTime gives a smaller rightX.
     */
    fun setCurRightX(endTime: Int) {
        rightX = (TimeUtils.divide(
            (totalTime - endTime).toDouble(),
            totalTime.toDouble()
        ) * waveLength).toInt()

        DebugLog.debug(
            "setCurRightX",
            "curRightX==" + rightX + ", endtime==" + endTime + ", length==" + waveLength + ", totalTime==" + totalTime
        )
        invalidate()
    }

    /**
     * Stores the total without remapping existing handle or progress positions.
     */
    fun setTotalTime(total: Long) {
        totalTime = total
        invalidate()
    }

    /**
     * Stores the times before the size check, so onSizeChanged can map them once the view is laid
     * out.
     */
    fun updatePlayRange(s: Long, e: Long) {
        this.startTime = s
        this.endTime = e
        if (waveLength == 0) {
            return
        }
        leftX =
            (TimeUtils.divide(s.toDouble(), totalTime.toDouble()) * waveLength).toInt()
        rightX = (TimeUtils.divide(
            (totalTime - e).toDouble(), totalTime.toDouble()
        ) * waveLength).toInt()

        postInvalidate()
    }

    /**
     * An end of 0 means the whole duration.
     */
    fun setTimeRange(start: Long, end: Long, total: Long) {
        totalTime = total
        startTime = start
        endTime = end
        if (end == 0L) {
            endTime = total
        }

        if (waveLength == 0) {
            // Before layout, waveLength is 0, so the mapping is posted to run after the view is
            // sized.
            post { applyTimeRange(start, endTime, total) }
        } else {
            applyTimeRange(start, endTime, total)
        }
    }

    companion object
}
