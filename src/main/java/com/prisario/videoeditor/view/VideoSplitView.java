/*
 * Draws a horizontal strip of video thumbnails between fixed side margins, with a draggable split
 * indicator and time labels above it, and converts indicator positions to times within the clip.
 * setTotalTime sets the clip length and edge labels, setDatas supplies the thumbnails, and
 * onSizeChanged computes the track length between the margins and centers the indicator. Touch
 * moves update indicatorX or indicatorOffset through handleSplitDrag and request a redraw. onDraw
 * clamps the indicator to the track, derives the current time from its x, stores that time through
 * setMinRange, and rebuilds the hit rectangles the next touch uses. While playing, a second marker
 * is drawn at indicatorOffset from the left margin.
 */
package com.prisario.videoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.videoeditor.utils.DensityUtil;
import com.prisario.videoeditor.utils.DebugLog;
import com.prisario.videoeditor.utils.TimeUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import photo.video.maker.music.slideshow.R;

public class VideoSplitView extends View {
    private List<Bitmap> thumbnails;
    private Paint suShaderPaint, textPaint, linePaint, dotPaint;
    private String startTimeText = "", endTimeText = "", currentTimeText;
    private long startTime, totalTime, endTime, currentTime;
    private Drawable indicatorDrawable;
    private int indicatorSize, dotRadius;
    private int padding; //左右留白
    private int defaultSpacing = 10;
    private int viewWidth, viewHeight;
    private int segmentWidth;
    private int textHeight;
    private boolean byUser = false;
    private int curLeftX, curRightX;
    private float indicatorX; //指示器坐标
    /**
     * splitRect and touchRect follow the split indicator, and centerRect follows the play marker;
     * onDraw rebuilds them and updateTouchState reads them.
     */
    private Rect leftRect, rightRect, splitRect,touchRect,centerRect,zeroRect;
    /**
     * Times derived from view x positions through distanceToTime.
     */
    private long minRange;
    private long maxRange;
    /**
     * Set on touch-down when the touch hits the split indicator (inStartHandle) or the play marker
     * (inEndHandle).
     */
    private boolean inStartHandle;
    private boolean inEndHandle;
    private float touchRawX;
    private float touchY;
    private float lastX;
    private float lastY;
    /**
     * Pixels of track that one second covers, computed by calculateOffset and used as slack in the
     * margin checks of handleSplitDrag.
     */
    private float pixelOffset;
    /**
     * Width between the two side margins, viewWidth - 2 * padding.
     */
    private int trackLength;
    private boolean playing = false;
    RectF dstRect = new RectF();

    int lastLeftEdge = 0;
    int lastRightEdge = 0;
    float dragOffset = 0;
    /**
     * The play marker's x relative to the left margin, kept in 0..trackLength by handleSplitDrag.
     */
    private float indicatorOffset;

    public VideoSplitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSplitView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        initPaints(context, attrs, defstyle);
    }


    /**
     * Pixel offset is the one-second span divided by endTime, rounded up to two decimals, times
     * trackLength. With 1000 units per second, endTime 10000 and trackLength 900, the ratio 0.10
     * gives 90 px. An endTime of 30000 gives 0.0333, which rounds up to 0.04 and yields 36 px.
     */
    private void calculateOffset() {
        long oneSecond = TimeUtils.parseTime("00:01.0", "mm:ss.S");
        BigDecimal bigDecimal1 = new BigDecimal(String.valueOf(oneSecond - TimeUtils.parseTime("00:00.0", "mm:ss.S")));
        BigDecimal bigDecimal2 = new BigDecimal(String.valueOf(endTime - TimeUtils.parseTime("00:00.0", "mm:ss.S")));
        // Skips the division when endTime equals the parsed zero, for example before setTotalTime,
        // because BigDecimal division by zero throws; pixelOffset then keeps its previous value.
        if (!bigDecimal2.equals(BigDecimal.ZERO)) {
            BigDecimal divide = bigDecimal1.divide(bigDecimal2, 2, RoundingMode.UP);
            pixelOffset = divide.floatValue() * trackLength;
        }
    }

    /**
     * Runs on touch-down with rectangles from the previous draw. The play marker gets 20 px of
     * extra hit width on each side, and if the markers overlap both flags can be true, so one move
     * drives both.
     */
    private void updateTouchState(float x, float y) {
        if ((x >= touchRect.left) && (x <= touchRect.right) &&
                (y >= touchRect.top) && (y <= touchRect.bottom)) {
            inStartHandle = true;
        } else {
            inStartHandle = false;
        }

        if ((x >= (centerRect.left - 20)) && (x <= centerRect.right + 20) &&
                (y >= centerRect.top) && (y <= centerRect.bottom)) {
            inEndHandle = true;
        } else {
            inEndHandle = false;
        }
    }

    /**
     * Scales totalTime by the fraction of trackLength that the distance covers and truncates the
     * result. For example, 450 px on a 900 px track of a 60000-long clip gives 30000.
     */
    private long distanceToTime(long distance) {
        DebugLog.debug("distance2Progress", "distance===" + distance + ", length==" + trackLength);
        float addProgress = TimeUtils.ratio(distance, trackLength) * totalTime;
        long progress = (long) addProgress;
        return progress;
    }

    /**
     * Runs once from the constructor. padding must be set here, because onSizeChanged uses it to
     * compute trackLength.
     */
    private void initPaints(Context context, AttributeSet attrs, int defstyle) {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(DensityUtil.dp2px(context, 3));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtil.sp2px(context, 10));

        suShaderPaint = new Paint();
        suShaderPaint.setAntiAlias(true);
        suShaderPaint.setColor(getResources().getColor(R.color.rect_color));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(getResources().getColor(R.color.tabIndicate_color));
        linePaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 2));
        linePaint.setStyle(Paint.Style.STROKE);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(getResources().getColor(R.color.tabIndicate_color));

        padding = DensityUtil.dp2px(context, 30);
        indicatorSize = DensityUtil.dp2px(getContext(), 16);
        textHeight = DensityUtil.dp2px(getContext(), 13);
        dotRadius = DensityUtil.dp2px(getContext(), 4);

        indicatorDrawable = context.getResources().getDrawable(R.mipmap.indicate);

        leftRect = new Rect();
        rightRect = new Rect();
        splitRect = new Rect();
        touchRect = new Rect();
        centerRect = new Rect();
        zeroRect = new Rect();

    }

    /**
     * dragOffset is the current x minus the x passed in, so a positive value means the finger
     * moved right. A false result makes onTouchEvent skip the redraw.
     */
    private boolean handleSplitDrag(float x) {
        dragOffset = touchRawX - x;
        if (inStartHandle) {
            // The split indicator follows the finger directly. When splitRect already touches a
            // margin, the move is not redrawn, and onDraw clamps indicatorX to the track in any
            // case.
            indicatorX = touchRawX;

            if (dragOffset < 0) {
                if (splitRect.left <= padding) {
                    dragOffset = padding - x + pixelOffset;
                    return false;
                }
            } else if (dragOffset > 0) {
                DebugLog.debug("sc", "splitRect.right==" + splitRect.right + ", end==" + (viewWidth - padding));
                if (splitRect.right >= viewWidth - padding) {
                    dragOffset = viewWidth - padding - x - pixelOffset;
                    return false;
                }
            }
        }
        if (inEndHandle) {
            byUser = true;
            // Moving lastX to the current point makes dragOffset incremental for the play marker,
            // so each move adds only the new step to indicatorOffset.
            lastX = touchRawX;
            lastY = touchY;

            indicatorOffset = indicatorOffset + dragOffset;
            // Once centerRect reaches a margin, indicatorOffset is pinned to 0 or to trackLength,
            // since viewWidth - 2 * padding equals trackLength.
            if (dragOffset > 0) {
                if (centerRect.right >= viewWidth - padding) {
                    indicatorOffset = viewWidth - padding * 2;
                }
            } else if (dragOffset < 0) {
                if (centerRect.left <= padding) {
                    indicatorOffset = 0;
                }
            }
            return true;
        }
        return true;
    }

    public long getMaxRange() {
        return maxRange;
    }

    public long getMinRange() {
        return minRange;
    }

    public boolean getPlay() {
        return playing;
    }

    /**
     * Besides drawing, this pass rebuilds splitRect, touchRect and centerRect and updates
     * minRange, so touch handling and getMinRange rely on an earlier draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if ((viewWidth == 0) || (viewHeight == 0)) return;
        if (thumbnails == null || thumbnails.isEmpty()) return;

        // drawBitmap uses only the paint's alpha, here taken from the white resource color.
        suShaderPaint.setColor(getResources().getColor(R.color.white));
        int MAX_THUMBNAIL_SIZE = thumbnails.size();
        for (int i = 0; i < MAX_THUMBNAIL_SIZE; i++) {
            Bitmap bitmap = thumbnails.get(i);
            if (bitmap == null || bitmap.isRecycled()) continue;

            zeroRect.set(0, 0, 0, 0);
            int k = i + 1;
            if ((segmentWidth * k) <= trackLength) {
                // The thumbnails share the track equally, but the integer division runs before the
                // float conversion. For example, 900 px over 7 thumbnails gives 128 px each, so
                // the strip ends 4 px before the right margin.
                float width = trackLength / thumbnails.size();
                // Thumbnails sit below the text band: the top is the text size plus textHeight,
                // and the bottom is the view height.
                dstRect.set(padding + (width * i), textPaint.getTextSize() + textHeight, padding + (width * k), viewHeight);
                canvas.drawBitmap(bitmap, null, dstRect, suShaderPaint);
            }
        }

        int w = indicatorDrawable.getIntrinsicWidth();
        float indicatorPos = indicatorX;
        // Clamps the indicator to the track and shows the end or start time at a margin. Inside
        // the track, the time is the fraction of the track times (endTime - startTime). With
        // padding 90, trackLength 900, position 540 and a span of 60000, the time is 30000.
        if (indicatorPos >= viewWidth - padding) {
            indicatorPos = viewWidth - padding;
            long time = endTime;
            // Times under 3,600,000 (one hour in milliseconds) use mm:ss.S, and longer times use
            // TimeUtils.formatHms.
            currentTimeText = time < 1000 * 60 * 60 ? TimeUtils.formatTime(time, "mm:ss.S") : TimeUtils.formatHms(time);
        } else if (indicatorPos <= padding) {
            indicatorPos = padding;
            long time = startTime;
            currentTimeText = time < 1000 * 60 * 60 ? TimeUtils.formatTime(time, "mm:ss.S") : TimeUtils.formatHms(time);
        } else {
            long addTime = (long) (TimeUtils.ratio(indicatorPos - padding, trackLength) * (endTime - startTime));
            currentTime = addTime;
            currentTimeText = currentTime < 1000 * 60 * 60 ? TimeUtils.formatTime(currentTime, "mm:ss.S") : TimeUtils.formatHms(currentTime);

        }
        // Caps the label at seven characters, which fits an mm:ss.S value such as 01:05.3 and cuts
        // anything longer.
        if (currentTimeText.length() > 7) {
            currentTimeText = currentTimeText.substring(0, 7);
        }

        //绘制竖线
        canvas.drawLine(indicatorPos, textPaint.getTextSize() + textHeight - 8, indicatorPos, viewHeight, linePaint);
        //绘制小圆点
        canvas.drawCircle(indicatorPos, viewHeight - (viewHeight - textPaint.getTextSize() - textHeight + 8) / 2, dotRadius, dotPaint);

        //滑动指示器
        float l = indicatorPos - w / 2;
        float t = textPaint.getTextSize() + textHeight - 8;
        float rr = indicatorPos + w / 2;
        float z = viewHeight;
        // splitRect is the drawable's width centered on the line, and touchRect widens it by 8 dp
        // per side as the hit area for the next touch-down.
        splitRect.set((int) l, (int) t, (int) rr, (int) z);
        touchRect.set((int) (l - DensityUtil.dp2px(getContext(), 8)), (int) (textPaint.getTextSize() + textHeight - 8),
                (int) (rr + DensityUtil.dp2px(getContext(), 8)), (int) z);

        // Passes the clamped x to setMinRange, which removes the left margin and converts the
        // distance to a time.
        setMinRange((long) indicatorPos);

        // The play marker is placed from the left margin plus indicatorOffset, independent of
        // indicatorX, and centerRect stays its hit area even when the marker is not drawn.
        float rLeft = padding - (w / 2) + indicatorOffset;
        float rTop = textPaint.getTextSize() + textHeight - 8;
        float rRight = padding + (w / 2) + indicatorOffset;
        float rBottom = viewHeight;

        centerRect.set((int) rLeft, (int) rTop, (int) rRight, (int) rBottom);

        if (playing) {
            indicatorDrawable.setBounds((int) (padding - (w / 2) + indicatorOffset), touchRect.top,
                    (int) (padding + (w / 2) + indicatorOffset), touchRect.bottom);
            indicatorDrawable.draw(canvas);
        }
        // The current time is centered, the start time sits at the left margin, and the end time
        // is right-aligned to the right margin, all on the textHeight baseline.
        canvas.drawText(currentTimeText, ((viewWidth / 2) - (textPaint.measureText(currentTimeText) / 2.0f)), textHeight, textPaint);
        canvas.drawText(startTimeText, padding, textHeight, textPaint);
        canvas.drawText(endTimeText, viewWidth - padding - textPaint.measureText(endTimeText), textHeight, textPaint);

    }


    /**
     * Caches the measured size only; trackLength and pixelOffset change only in onSizeChanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        this.viewWidth = width;
        this.viewHeight = height;

    }

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        this.viewWidth = width;
        this.viewHeight = height;

        // Each resize recenters the split indicator and recomputes trackLength and pixelOffset, so
        // any earlier drag position is lost.
        indicatorX = width / 2;

        trackLength = viewWidth - padding * 2;

        calculateOffset();

        DebugLog.debug("onSizeChanged", "onSizeChanged");
    }


    /**
     * Consumes every event. Touch-down records the point and picks the marker, a move applies the
     * drag, and touch-up clears the flags and moves lastX to the release point. Every path except
     * a rejected move ends in postInvalidate.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                lastLeftEdge = leftRect.right;
                lastRightEdge = rightRect.left;
                updateTouchState(lastX, lastY);
                break;
            case MotionEvent.ACTION_MOVE:
                touchRawX = event.getX();
                touchY = event.getY();
                // The previous point is passed in, and the current point travels in touchRawX.
                boolean isRedraw = handleSplitDrag(lastX);
                if (!isRedraw) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if ((inStartHandle)) {
                    inStartHandle = false;
                }
                if ((inEndHandle)) {
                    inEndHandle = false;
                }
                lastX = touchRawX;
                lastY = touchY;
                lastLeftEdge = leftRect.right;
                lastRightEdge = rightRect.left;
                break;
        }
        postInvalidate();
        return true;
    }


    public void setByUser(boolean byUser) {
        this.byUser = byUser;
    }


    /**
     * Converts a start time to its x offset from the left margin; 15000 of 60000 on a 900 px track
     * gives 225.
     */
    public void setCurLeftX(int startTime) {
        float ratio = TimeUtils.ratio(startTime, totalTime);
        curLeftX = (int) (ratio * trackLength); //视频开始帧的x坐标
        DebugLog.debug("VideoTrimView-test", "curLeftX==" + curLeftX + ", startTime==" + startTime + ", length==" + trackLength + ", totalTime==" + totalTime);
        invalidate();
    }

    /**
     * Gives the offset back from the track's right end: endtime 45000 of 60000 on a 900 px track
     * leaves 15000, which gives 225.
     */
    public void setCurRightX(int endtime) {
        float ratio = TimeUtils.ratio(totalTime - endtime, totalTime);
        curRightX = (int) (ratio * trackLength);
        DebugLog.debug("VideoTrimView-test", "curRightX==" + curRightX + ", endtime==" + endtime + ", length==" + trackLength + ", totalTime==" + totalTime);
        invalidate();
    }

    public void setDatas(List<Bitmap> datas) {
        thumbnails = datas;
        invalidate();
    }

    public void setOnSeekToProgressListener(SeekToProgressListener listener) {


    }

    /**
     * Takes a view x coordinate, removes the left margin and stores the matching time.
     */
    public void setMaxRange(long maxRange) {
        this.maxRange = distanceToTime(maxRange - padding);
    }

    public void setMinRange(long minRange) {
        this.minRange = distanceToTime(minRange - padding);
    }

    public void setOnSizeReadyListener(SizeReadyListener listener) {
        
    }


    public void setPlay(boolean play) {
        playing = play;
        invalidate();
    }

    /**
     * Sets both totalTime and endTime to the new length, refreshes both edge labels, and
     * recomputes pixelOffset, which depends on endTime.
     */
    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
        endTime = totalTime;
        startTimeText = startTime < 1000 * 60 * 60 ? TimeUtils.formatTime(startTime, "mm:ss.S") : TimeUtils.formatHms(startTime);
        endTimeText = endTime < 1000 * 60 * 60 ? TimeUtils.formatTime(endTime, "mm:ss.S") : TimeUtils.formatHms(endTime);
        calculateOffset();
        invalidate();

    }

    public interface SizeReadyListener {


    }

    public interface SeekToProgressListener {


    }
}
