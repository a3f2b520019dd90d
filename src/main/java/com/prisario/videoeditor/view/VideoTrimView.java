/*
 * Draws a strip of video thumbnails for a time span and lets the user edit it by touch in one of
 * three modes picked by mode. Mode 0 keeps the range between two handles and masks the rest, mode
 * 1 keeps two edge regions and masks the middle, and mode 2 shows a single split line. A
 * touch-down picks a target in selectTouchTarget, each move clamps a pixel delta in handleDrag and
 * reports a time from getSeekTime, and a touch-up folds that delta into the committed leftOffset
 * or rightOffset. onDraw turns offsets plus live deltas into rectangles, then turns those back
 * into startTime, endTime and the label text. Pixels map to times through trackLength and
 * totalTime, so onSizeChanged and setTimeRange or setTotalTime must both have run before anything
 * is drawn or converted.
 */
package com.prisario.videoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.prisario.videoeditor.utils.DebugLog;
import com.prisario.videoeditor.utils.DensityUtil;
import com.prisario.videoeditor.utils.TimeUtils;

import photo.video.maker.music.slideshow.R;
import timeline.TimelineThumbnails;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class VideoTrimView extends View {
    /**
     * Upper bound on how many thumbnails share the track; the per-thumbnail width in thumbCount
     * divides trackLength by the smaller of this and whole seconds of endTime.
     */
    private final int thumbnailMaxCount;
    /**
     * Drawn in onDraw after the canvas is moved to the top-left of the track, so it works in track
     * coordinates.
     */
    public final TimelineThumbnails thumbnails;
    private String durationText;
    private String endText;
    int gapPx;
    /**
     * Smallest pixel gap the handles or kept regions may shrink to, set by updateMinSpan from
     * minPeriod as a share of totalTime.
     */
    private float minSpanPx;
    private long selectedDuration;
    /**
     * In modes 0 and 1 this marks a drag of the playback indicator; in mode 2 it marks a drag of
     * the split line instead.
     */
    private boolean draggingIndicator;
    /**
     * Used only in mode 2, where it marks a drag of the playback indicator.
     */
    private boolean draggingSplitIndicator;
    /**
     * When true, touch x values are mirrored and the canvas is flipped, so all position logic runs
     * in left-to-right coordinates.
     */
    private boolean rtl;
    private Context context;
    private String startText;
    private Drawable cutLeftDrawable;
    private Drawable cutRightDrawable;
    private Drawable indicatorDrawable;
    /**
     * Clamped horizontal movement of the current drag; folded into leftOffset or rightOffset on
     * touch-up and then reset to zero.
     */
    float dragDeltaX;
    private boolean draggingLeft;
    private boolean draggingRight;
    /**
     * Live drag offsets drawn on top of leftOffset and rightOffset; they are zeroed on touch-up
     * once the offset absorbs them.
     */
    private float leftDeltaX;
    private float rightDeltaX;
    /**
     * Horizontal margin of 30dp on each side; the track runs from padding to viewWidth - padding.
     */
    private int padding;
    private long splitTime;
    private Paint textPaint;
    private Paint maskPaint;
    private Paint linePaint;
    private Paint circlePaint;
    private int bottomMargin;
    private int handleWidth;
    int lineInset;
    /**
     * Playback indicator position in pixels from the start of the track, kept within
     * 0..trackLength by updateProgress.
     */
    private float scrollProgressPx;
    /**
     * Mode 1 regions: cutLeftRect runs from the track start to the left inner edge, cutRightRect
     * from the right inner edge to the track end.
     */
    private Rect cutLeftRect;
    private Rect cutRightRect;
    /**
     * Hit area for the mode 2 split line, 8dp wider on each side than the drawn splitRect.
     */
    private Rect splitTouchRect;
    Rect cutLeftBounds;
    private Rect splitRect;
    private Rect indicateRect;
    private int viewWidth;
    private int viewHeight;
    private int topOffset;
    private int circleRadius;
    /**
     * 0, 1 or 2 as described above; any other value draws only labels and ignores drags.
     */
    private int mode;
    private boolean playing;
    private float dragStartX;
    private float dragStartY;
    /**
     * splitX at touch-down in mode 2; each move offsets from this anchor rather than from the
     * previous position.
     */
    private float splitDownX;
    /**
     * Split line x in view coordinates, reset to the middle of the view on every size change.
     */
    private float splitX;
    /**
     * Committed pixel distance of the left handle from the track start; rightOffset is measured
     * inward from the track end, so both are zero for a full selection.
     */
    private int leftOffset;
    private int rightOffset;
    int indicatorHeight;
    /**
     * Times of the left and right handle positions, refreshed from the drawn handles on every
     * onDraw.
     */
    private long minRange;
    private long maxRange;
    int indicatorWidth;
    float[] matrixValues;
    /**
     * Width available for the thumbnails, viewWidth - 2 * padding; every pixel-to-time ratio
     * divides by it.
     */
    private int trackLength;
    /**
     * Width in pixels of one thumbnail; while it is zero onDraw draws nothing at all.
     */
    private int thumbCount;
    private long startTime;
    private long endTime;
    private long totalTime;
    private float touchX;
    private float touchY;
    /**
     * True while the user drags the playback indicator, so updateProgress does not pull it back to
     * the player position.
     */
    private boolean byUser;
    /**
     * Minimum kept span in the same time unit as totalTime, 2000 by default, turned into
     * minSpanPx.
     */
    private int minPeriod;
    /**
     * Mode 1 inner edges (cutLeftRect.right and cutRightRect.left) captured at touch-down; move
     * clamps are computed against them.
     */
    int dragStartLeft;
    int dragStartRight;
    public OnSeekToProgressListener seekListener;
    RectF tmpRectF;
    private OnSizeReadyListener sizeReadyListener;

    // Maps the currently dragged handle or indicator position to a time on the track.
    private long getSeekTime() {
        float ratio;
        long total;
        long seekTime = 0;
        // Mode 0 left handle: the ratio of its inner edge past the padding, with anything under 2%
        // snapping to 0; with trackLength 1000 an edge 15px in gives 0.015, so 0 is reported.
        if (this.mode == 0) {
            if (this.draggingLeft) {
                double ratio2 = TimeUtils.divide(this.cutLeftDrawable.getBounds().right - this.padding, this.trackLength);
                long candidate = ratio2 >= 0.02d ? (long) (ratio2 * this.totalTime) : 0;
                float ratio3 = TimeUtils.divide(this.cutLeftDrawable.getBounds().right - this.padding, this.trackLength);
                // Moves the indicator to the left handle: ratio * totalTime / totalTime *
                // trackLength reduces to the handle edge minus padding.
                this.scrollProgressPx = TimeUtils.divide(this.totalTime * ratio3, this.totalTime) * this.trackLength;
                seekTime = candidate;
            }
            if (this.draggingRight) {
                double ratio4 = TimeUtils.divide(this.cutRightDrawable.getBounds().left - this.padding, this.trackLength);
                // Mode 0 right handle: above 98% of the track the time snaps to the full
                // totalTime.
                seekTime = ratio4 <= 0.98d ? (long) (ratio4 * this.totalTime) : this.totalTime;
            }
            // An indicator drag overrides any handle result; with no indicator drag the handle
            // time, or 0 when nothing is dragged, is returned.
            if (this.draggingIndicator) {
                ratio = TimeUtils.divide(this.scrollProgressPx, this.trackLength);
                total = this.totalTime;
            } else {
                return seekTime;
            }
        } else if (this.mode == 1) {
            // Mode 1 converts the inner edges of the two regions directly, with no snapping at the
            // ends.
            if (this.draggingLeft) {
                float ratio5 = TimeUtils.divide(this.cutLeftRect.right - this.padding, this.trackLength);
                seekTime = (long) (this.totalTime * ratio5);
            }
            if (this.draggingRight) {
                float ratio6 = TimeUtils.divide(this.cutRightRect.left - this.padding, this.trackLength);
                seekTime = (long) (this.totalTime * ratio6);
            }
            if (this.draggingIndicator) {
                ratio = TimeUtils.divide(this.scrollProgressPx, this.trackLength);
                total = this.totalTime;
            } else {
                return seekTime;
            }
        } else if (this.mode == 2) {
            DebugLog.debug("VideoTrimViw===", "spliteTouchRect.left==" + this.splitTouchRect.left + ", padding==" + this.padding + ", length==" + this.trackLength + ", totalTime==" + this.totalTime);
            if (this.draggingIndicator) {
                // In mode 2 this flag belongs to the split line, whose time comes from the centre
                // of its hit area relative to the track start.
                seekTime = (long) (TimeUtils.divide((long) ((this.splitTouchRect.left + this.splitTouchRect.right) / 2.0f - this.padding), this.trackLength) * this.totalTime);
            }
            if (this.draggingSplitIndicator) {
                // The mode 2 playback indicator uses its pixel position, truncated to a whole
                // pixel before dividing.
                ratio = TimeUtils.divide((long) this.scrollProgressPx, this.trackLength);
                total = this.totalTime;
            } else {
                return seekTime;
            }
        } else {
            return seekTime;
        }
        // Only reached when an indicator branch set ratio and total; the result is the fraction of
        // totalTime the indicator sits at.
        return (long) (total * ratio);
    }

    /**
     * Rounds the share up to two decimals, so minPeriod 2000 over totalTime 30000 is 0.0667,
     * rounds to 0.07, and with trackLength 1000 gives 70px; with totalTime zero the previous
     * minSpanPx is kept.
     */
    private void updateMinSpan() {
        BigDecimal minPeriodBig = new BigDecimal(this.minPeriod);
        BigDecimal totalTimeBig = new BigDecimal(this.totalTime);
        if (!totalTimeBig.equals(BigDecimal.ZERO)) {
            float percent = minPeriodBig.divide(totalTimeBig, 2, RoundingMode.UP).floatValue();
            this.minSpanPx = this.trackLength * percent;
        }
        DebugLog.debug("VideoTrimView", "twoSecondDistance=" + this.minSpanPx);
    }

    /**
     * Chooses the drag target for a touch-down at (x, y) by setting the dragging flags, checking
     * targets in priority order for the current mode.
     */
    private void selectTouchTarget(float x, float y) {
        boolean z = true;
        if (this.seekListener != null) {
            // Runs before the flags below are set; after a completed touch-up all flags are false,
            // so the time reported here comes from that cleared state.
            this.seekListener.onTouchDown(getSeekTime());
        }
        switch (this.mode) {
            case 0:
                Rect cutLeftBounds = this.cutLeftDrawable.getBounds();
                Rect cutRightBounds = this.cutRightDrawable.getBounds();
                // Mode 0 hit tests: the indicator gets 20px of slack either side and wins first,
                // then each handle is widened by half its width on both sides.
                int lrW = cutLeftBounds.width() / 2;
                if (x >= this.indicateRect.left - 20 && x <= this.indicateRect.right + 20 && y >= this.indicateRect.top && y <= this.indicateRect.bottom) {
                    this.draggingIndicator = true;
                    return;
                }
                this.draggingIndicator = false;
                if (x >= cutLeftBounds.left - lrW && x <= cutLeftBounds.right + lrW && y >= cutLeftBounds.top && y <= cutLeftBounds.bottom) {
                    this.draggingLeft = true;
                    return;
                }
                this.draggingLeft = false;
                if (x < cutRightBounds.left - lrW || x > cutRightBounds.right + lrW || y < cutRightBounds.top || y > cutRightBounds.bottom) {
                    z = false;
                }
                this.draggingRight = z;
                return;
            case 1:
                if (x >= this.indicateRect.left - 20 && x <= this.indicateRect.right + 20 && y >= this.indicateRect.top && y <= this.indicateRect.bottom) {
                    this.draggingIndicator = true;
                    return;
                }
                this.draggingIndicator = false;
                // Mode 1 hit areas are centred on the inner edges and reach 2 * handleWidth either
                // way, so they overlap when the regions nearly meet.
                boolean leftHit = x >= this.cutLeftRect.right - (this.handleWidth * 2) && x <= this.cutLeftRect.right + (this.handleWidth * 2) && y >= this.cutLeftRect.top && y < this.cutLeftRect.bottom;
                boolean rightHit = x >= this.cutRightRect.left - (this.handleWidth * 2) && x <= this.cutRightRect.left + (this.handleWidth * 2) && y >= this.cutRightRect.top && y <= this.cutRightRect.bottom;
                if (leftHit && rightHit) {
                    float dx = Math.abs(x - this.cutLeftRect.right);
                    float dy = Math.abs(x - this.cutRightRect.left);
                    // When both areas are hit, a region pinned within 2 * handleWidth of its track
                    // end hands the touch to the other one so the two can separate.
                    boolean overL = this.cutLeftRect.right <= (this.handleWidth * 2) + this.padding;
                    boolean overR = this.cutRightRect.left >= (this.viewWidth - this.padding) - (this.handleWidth * 2);
                    if (overL && !overR) {
                        this.draggingRight = true;
                        this.draggingLeft = false;
                        this.draggingSplitIndicator = false;
                        return;
                    } else if (overR && !overL) {
                        this.draggingLeft = true;
                        this.draggingRight = false;
                        this.draggingIndicator = false;
                        return;
                    } else if (dx <= dy) {
                        this.draggingLeft = true;
                        this.draggingRight = false;
                        this.draggingIndicator = false;
                        return;
                    } else {
                        this.draggingRight = true;
                        this.draggingLeft = false;
                        this.draggingSplitIndicator = false;
                        return;
                    }
                } else if (leftHit) {
                    this.draggingLeft = true;
                    this.draggingRight = false;
                    this.draggingIndicator = false;
                    return;
                } else {
                    this.draggingLeft = false;
                    if (rightHit) {
                        this.draggingRight = true;
                        this.draggingSplitIndicator = false;
                    } else {
                        this.draggingRight = false;
                    }
                    return;
                }
            case 2:
                // In mode 2 the playback indicator, with the same 20px slack, takes priority over
                // the split line.
                this.draggingSplitIndicator = x >= this.indicateRect.left - 20 && x <= this.indicateRect.right + 20 && y >= this.indicateRect.top && y <= this.indicateRect.bottom;
                if (this.draggingSplitIndicator) {
                    this.draggingIndicator = false;
                    return;
                }
                this.draggingIndicator = x >= this.splitTouchRect.left && x <= this.splitTouchRect.right && y >= this.splitTouchRect.top && y <= this.splitTouchRect.bottom;
                return;
            default:
                return;
        }
    }

    /**
     * Converts a pixel distance along the track to a time; 250px on a 1000px track with totalTime
     * 40000 gives 10000.
     */
    private long distanceToProgress(long distance) {
        DebugLog.debug("distance2Progress", "distance===" + distance + ", length==" + this.trackLength);
        float percent = TimeUtils.divide(distance, this.trackLength);
        return (long) (percent * this.totalTime);
    }

    /**
     * Builds the paints, the dp-based sizes and the three drawables used by onDraw; it must run
     * before any drawing or hit test.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setStrokeWidth(DensityUtil.dp2px(context, 3.0f));
        this.textPaint.setColor(context.getResources().getColor(R.color.vm_text_color));
        this.textPaint.setTextSize(DensityUtil.sp2px(context, 12.0f));
        this.maskPaint = new Paint();
        this.maskPaint.setAntiAlias(true);
        this.maskPaint.setColor(getResources().getColor(R.color.rect_color));
        this.linePaint = new Paint();
        this.linePaint.setAntiAlias(true);
        this.linePaint.setColor(getResources().getColor(R.color.tabIndicate_color));
        this.linePaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 2.0f));
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.circlePaint = new Paint();
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setColor(getResources().getColor(R.color.tabIndicate_color));
        // Layout constants: topOffset is the text band above the track, lineInset pulls outlines
        // in by 1dp.
        this.padding = DensityUtil.dp2px(context, 30.0f);
        this.handleWidth = DensityUtil.dp2px(getContext(), 16.0f);
        this.topOffset = (int) (DensityUtil.dp2px(getContext(), 13.0f) + getResources().getDimension(R.dimen.dp_6));
        this.circleRadius = DensityUtil.dp2px(getContext(), 10.0f);
        this.indicatorDrawable = ResourcesCompat.getDrawable(context.getResources(), R.mipmap.indicate, null);
        this.cutLeftDrawable = ResourcesCompat.getDrawable(context.getResources(), R.mipmap.cut_left, null);
        this.cutRightDrawable = ResourcesCompat.getDrawable(context.getResources(), R.mipmap.cut_right, null);
        this.cutLeftRect = new Rect();
        this.cutRightRect = new Rect();
        this.splitRect = new Rect();
        this.splitTouchRect = new Rect();
        this.indicateRect = new Rect();
        this.lineInset = DensityUtil.dp2px(this.context, 1.0f);
        this.gapPx = DensityUtil.dp2px(this.context, 2.0f);
    }

    /**
     * Applies one move to the current target; lastDownX is dragStartX, which stays at the
     * touch-down point for handle drags but is reset on every move for indicator drags, so handle
     * deltas are cumulative and indicator deltas incremental. Every path returns true.
     */
    private boolean handleDrag(float lastDownX) {
        if (this.mode == 0) {
            this.dragDeltaX = this.touchX - lastDownX;
            if (this.draggingLeft) {
                if (this.dragDeltaX > 0.0f) {
                    // Moving the left handle right must leave at least minSpanPx before the right
                    // handle; with trackLength 1000, both offsets 0 and minSpanPx 70, a 950px drag
                    // is cut to 930.
                    if (this.trackLength - this.rightOffset - this.dragDeltaX - this.leftOffset < this.minSpanPx) {
                        this.dragDeltaX = (int) (this.trackLength - this.rightOffset - this.minSpanPx - this.leftOffset);
                    }
                } else if (this.dragDeltaX < 0.0f && (-this.dragDeltaX) > this.leftOffset) {
                    this.dragDeltaX = -this.leftOffset;
                }
                this.leftDeltaX = this.dragDeltaX;
                if (this.seekListener != null) {
                    this.seekListener.onLeftHandleMoved(getSeekTime());
                }
            }
            if (this.draggingRight) {
                if (this.dragDeltaX < 0.0f) {
                    // Mirror rule for the right handle moving left: with the same numbers the
                    // delta stops at -930.
                    if (((this.trackLength - this.rightOffset) + this.dragDeltaX) - this.leftOffset <= this.minSpanPx) {
                        this.dragDeltaX = -((int) (this.trackLength - this.rightOffset - this.minSpanPx - this.leftOffset));
                    }
                } else if (this.dragDeltaX > 0.0f && this.dragDeltaX > this.rightOffset) {
                    this.dragDeltaX = this.rightOffset;
                }
                this.rightDeltaX = this.dragDeltaX;
                if (this.seekListener != null) {
                    this.seekListener.onRightHandleMoved(getSeekTime());
                }
                // Mode 0 returns here after a right-handle drag without checking the indicator
                // flag.
                return true;
            } else if (this.draggingIndicator) {
                // The anchor is moved to the current touch so the next move adds only the new
                // movement to scrollProgressPx.
                this.byUser = true;
                this.dragStartX = this.touchX;
                this.dragStartY = this.touchY;
                this.scrollProgressPx += this.dragDeltaX;
                Log.i("test", "isProgressTouch->scrollProgress:" + this.scrollProgressPx);
                // The indicator is kept between the committed handle offsets, not the live deltas
                // of a drag in progress.
                if (this.scrollProgressPx > this.trackLength - this.rightOffset) {
                    this.scrollProgressPx = this.trackLength - this.rightOffset;
                } else if (this.scrollProgressPx < this.leftOffset) {
                    this.scrollProgressPx = this.leftOffset;
                }
                if (this.seekListener != null) {
                    this.seekListener.onProgressScrollStart();
                    this.seekListener.onSeekTo(getSeekTime());
                    return true;
                }
            }
        } else if (this.mode == 1) {
            this.dragDeltaX = this.touchX - lastDownX;
            if (this.draggingLeft) {
                if (this.dragDeltaX > 0.0f) {
                    // The left region's inner edge may not pass the right region's current inner
                    // edge.
                    if (this.cutRightRect.left <= this.dragStartLeft + this.dragDeltaX) {
                        this.dragDeltaX = this.cutRightRect.left - this.dragStartLeft;
                        DebugLog.debug("pushxxxx", "pushx=" + this.dragDeltaX);
                    }
                } else if (this.dragDeltaX < 0.0f) {
                    // Shrinking stops at cutLeftRect.left, which onDraw sets to the track start.
                    if (this.dragStartLeft + this.dragDeltaX < this.cutLeftRect.left) {
                        this.dragDeltaX = this.cutLeftRect.left - this.dragStartLeft;
                    }
                    // The two kept regions together must stay at least minSpanPx wide; with
                    // minSpanPx 70, a 30px right region and padding 80, the left edge cannot go
                    // below 120.
                    float rightSpace = this.cutRightRect.right - this.dragStartRight;
                    if ((this.dragStartLeft + this.dragDeltaX) - this.cutLeftRect.left + rightSpace < this.minSpanPx) {
                        this.dragDeltaX = this.minSpanPx - rightSpace - this.dragStartLeft + this.cutLeftRect.left;
                    }
                }
                this.leftDeltaX = this.dragDeltaX;
                DebugLog.info("VideoTrimView", "process end X:" + (this.dragStartLeft + this.dragDeltaX));
                if (this.seekListener != null) {
                    this.seekListener.onLeftHandleMoved(getSeekTime());
                }
            }
            if (this.draggingRight) {
                if (this.dragDeltaX < 0.0f) {
                    // The right region's inner edge may not pass the left region's inner edge.
                    if (this.cutLeftRect.right >= this.dragStartRight + this.dragDeltaX) {
                        this.dragDeltaX = this.cutLeftRect.right - this.dragStartRight;
                    }
                } else if (this.dragDeltaX > 0.0f) {
                    // Growing stops when the right region would reach zero width at the track end.
                    if ((this.cutRightRect.right - this.dragStartRight) - this.dragDeltaX < 0.0f) {
                        this.dragDeltaX = this.cutRightRect.right - this.dragStartRight;
                    }
                    // Same combined-width rule as for the left region, using the left region's
                    // width at touch-down.
                    float leftSpace = this.dragStartLeft - this.padding;
                    if (((this.cutRightRect.right - this.dragStartRight) - this.dragDeltaX) + leftSpace < this.minSpanPx) {
                        this.dragDeltaX = (this.cutRightRect.right - this.dragStartRight) - (this.minSpanPx - leftSpace);
                    }
                }
                DebugLog.info("VideoTrimView", "process end X:" + (this.dragStartRight + this.dragDeltaX));
                this.rightDeltaX = this.dragDeltaX;
                if (this.seekListener != null) {
                    this.seekListener.onRightHandleMoved(getSeekTime());
                }
            }
            if (this.draggingIndicator) {
                this.byUser = true;
                this.dragStartX = this.touchX;
                this.dragStartY = this.touchY;
                DebugLog.debug("contains", "cutLeftRect==" + this.cutLeftRect.toString() + ", cutRightRect===" + this.cutRightRect.toString() + ", mIndicateRect==" + this.indicateRect.toString());
                // Mode 1 positions the indicator from the absolute touch x, pinned to 0 or
                // trackLength outside the track.
                if (this.touchX < this.padding) {
                    this.scrollProgressPx = 0.0f;
                } else if (this.touchX > this.viewWidth - this.padding) {
                    this.scrollProgressPx = this.trackLength;
                } else {
                    // Inside the masked middle the indicator snaps to the nearer inner edge; with
                    // edges at 200 and 400 the centre is 300, so a touch at 250 puts it at 200 -
                    // padding.
                    float center = (this.cutLeftRect.right + this.cutRightRect.left) / 2.0f;
                    if (this.cutLeftRect.right < this.touchX && this.touchX <= center) {
                        this.scrollProgressPx = this.cutLeftRect.right - this.padding;
                    } else if (center < this.touchX && this.touchX < this.cutRightRect.left) {
                        this.scrollProgressPx = this.cutRightRect.left - this.padding;
                    } else {
                        this.scrollProgressPx = this.touchX - this.padding;
                    }
                }
                if (this.seekListener != null) {
                    this.seekListener.onProgressScrollStart();
                    this.seekListener.onSeekTo(getSeekTime());
                    return true;
                }
            }
        } else if (this.mode == 2) {
            this.dragDeltaX = this.touchX - lastDownX;
            if (this.draggingIndicator) {
                DebugLog.info("VideoTrimView", "curX = " + this.touchX + ", lastDownX = " + lastDownX + ", pushX = " + this.dragDeltaX);
                if (this.dragDeltaX < 0.0f) {
                    // The split line stays at least minSpanPx from either track end, measured from
                    // its position at touch-down.
                    if (this.dragDeltaX + this.splitDownX < this.padding + this.minSpanPx) {
                        this.dragDeltaX = (this.padding + this.minSpanPx) - this.splitDownX;
                    }
                } else if (this.dragDeltaX > 0.0f) {
                    DebugLog.debug("sc", "splitRect.right==" + this.splitRect.right + ", end==" + (this.viewWidth - this.padding));
                    if (this.dragDeltaX + this.splitDownX > (this.viewWidth - this.padding) - this.minSpanPx) {
                        this.dragDeltaX = ((this.viewWidth - this.padding) - this.minSpanPx) - this.splitDownX;
                    }
                }
                DebugLog.info("VideoTrimView", "process end  pushX=" + this.dragDeltaX);
                // The split drag is stored in leftDeltaX, and splitX moves straight away rather
                // than on touch-up.
                this.leftDeltaX = this.dragDeltaX;
                this.splitX = this.splitDownX + this.leftDeltaX;
                if (this.seekListener != null) {
                    this.seekListener.onLeftHandleMoved(getSeekTime());
                }
            }
            if (this.draggingSplitIndicator) {
                this.byUser = true;
                this.dragStartX = this.touchX;
                this.dragStartY = this.touchY;
                // The mode 2 indicator moves by increments and snaps to 0 or trackLength only once
                // the finger itself reaches a track end.
                this.scrollProgressPx += this.dragDeltaX;
                if (this.dragDeltaX > 0.0f) {
                    if (this.touchX >= this.viewWidth - this.padding) {
                        this.scrollProgressPx = this.trackLength;
                    }
                } else if (this.dragDeltaX < 0.0f && this.touchX <= this.padding) {
                    this.scrollProgressPx = 0.0f;
                }
                if (this.seekListener != null) {
                    this.seekListener.onProgressScrollStart();
                    this.seekListener.onSeekTo(getSeekTime());
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Clears live drag offsets and the indicator and stops the playing state; committed leftOffset
     * and rightOffset are kept.
     */
    public void reset() {
        this.leftDeltaX = 0.0f;
        this.rightDeltaX = 0.0f;
        this.scrollProgressPx = 0.0f;
        this.playing = false;
        invalidate();
    }

    public long getMaxRange() {
        return this.maxRange;
    }

    public long getMinRange() {
        return this.minRange;
    }

    public boolean getPlay() {
        return this.playing;
    }

    public void setByUser(boolean z) {
        this.byUser = z;
    }

    /**
     * Converts a time to the left handle offset; 5000 of totalTime 20000 on a 1000px track gives
     * 250.
     */
    public void setCurLeftX(int progress) {
        this.leftOffset = (int) (TimeUtils.divide(progress, this.totalTime) * this.trackLength);
        invalidate();
    }

    /**
     * rightOffset counts from the track end, so a time of 15000 of 20000 leaves 5000, which is
     * 250px.
     */
    public void setCurRightX(int progress) {
        long remainingTime = this.totalTime - progress;
        this.rightOffset = (int) (TimeUtils.divide(remainingTime, this.totalTime) * this.trackLength);
        invalidate();
    }

    /**
     * Same conversion as setCurLeftX.
     */
    public void setCutLeftX(int progress) {
        this.leftOffset = (int) (TimeUtils.divide(progress, this.totalTime) * this.trackLength);
        invalidate();
    }

    /**
     * Same conversion as setCurRightX.
     */
    public void setCutRightX(int progress) {
        long remainingTime = this.totalTime - progress;
        this.rightOffset = (int) (TimeUtils.divide(remainingTime, this.totalTime) * this.trackLength);
        invalidate();
    }

    /**
     * Takes an x in view coordinates, removes the padding and stores the matching time; onDraw
     * calls this with the drawn handle edge.
     */
    public void setMaxRange(long maxRange) {
        this.maxRange = distanceToProgress(maxRange - this.padding);
    }

    public void setMinPeriod(int minPeriod) {
        this.minPeriod = minPeriod;
    }

    /**
     * Same conversion as setMaxRange, used for the left handle edge or the split line x.
     */
    public void setMinRange(long minRange) {
        this.minRange = distanceToProgress(minRange - this.padding);
    }

    /**
     * Switches mode without touching offsets or deltas; the next draw rebuilds rectangles for the
     * new mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setOnSeekToProgressListener(OnSeekToProgressListener listener) {
        this.seekListener = listener;
    }

    public void setOnSizeReadyListener(OnSizeReadyListener listener) {
        this.sizeReadyListener = listener;
    }

    /**
     * The playback indicator is drawn and hit-testable only while this is true.
     */
    public void setPlay(boolean play) {
        this.playing = play;
        invalidate();
    }

    /**
     * totalTime becomes end - start, the span the track shows, so the handles start at its two
     * ends.
     */
    public void setTimeRange(long start, long end) {
        this.startTime = start;
        this.endTime = end;
        this.totalTime = this.endTime - this.startTime;
        this.selectedDuration = this.totalTime;
        updateMinSpan();
        // Values under 3600000 (an hour in milliseconds, given the HH pattern) are shown as
        // minutes, longer ones with hours.
        if (this.startTime < 3600000) {
            this.startText = TimeUtils.formatMinutes(this.startTime, "mm:ss.S");
        } else {
            this.startText = TimeUtils.formatHours(this.startTime, "HH:mm:ss.S");
        }
        if (this.endTime < 3600000) {
            this.endText = TimeUtils.formatMinutes(this.endTime, "mm:ss.S");
        } else {
            this.endText = TimeUtils.formatHours(this.endTime, "HH:mm:ss.S");
        }
        if (this.selectedDuration < 3600000) {
            this.durationText = TimeUtils.formatMinutes(this.selectedDuration, "mm:ss.S");
        } else {
            this.durationText = TimeUtils.formatHours(this.selectedDuration, "HH:mm:ss.S");
        }
        // One thumbnail per whole second of endTime up to the maximum; endTime 8500 gives 8, so a
        // 1000px track gives 125px each. With trackLength still 0, drawing stays off until
        // onSizeChanged recomputes this.
        this.thumbCount = 0;
        if (this.endTime != 0) {
            int imgCount = (int) (this.endTime / 1000 <= ((long) this.thumbnailMaxCount) ? this.endTime / 1000 : this.thumbnailMaxCount);
            if (imgCount != 0) {
                this.thumbCount = this.trackLength / imgCount;
            }
        }
        // Both offsets are measured within the span, from start.
        float percent = TimeUtils.divide(this.totalTime - (end - start), this.totalTime);
        // With totalTime just set to end - start the ratio is zero, so rightOffset and, below,
        // leftOffset both become 0.
        this.rightOffset = (int) (this.trackLength * percent);
        float percent2 = TimeUtils.divide(start - this.startTime, this.totalTime);
        this.leftOffset = (int) (this.trackLength * percent2);
        invalidate();
    }

    /**
     * Updates only the span length and minSpanPx; labels, thumbCount and offsets are left as they
     * are.
     */
    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
        updateMinSpan();
    }

    /**
     * Moves the indicator to a playback time unless the user is dragging it; 5000 of 20000 on a
     * 1000px track puts it at 250, clamped to the track.
     */
    public void updateProgress(int progress) {
        DebugLog.info("VideoTrimView", "updateProgress" + progress);
        if (this.totalTime != 0) {
            if (!this.draggingIndicator && !this.draggingSplitIndicator && !this.byUser) {
                this.byUser = false;
                float percent = TimeUtils.divide(progress, this.totalTime);
                this.scrollProgressPx = percent * this.trackLength;
                if (this.scrollProgressPx < 0.0f) {
                    this.scrollProgressPx = 0.0f;
                }
                if (this.scrollProgressPx > this.trackLength) {
                    this.scrollProgressPx = this.trackLength;
                }
            }
            // Redraws even while a drag keeps the position unchanged; nothing happens while
            // totalTime is zero.
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until the view has a size and thumbCount is nonzero.
        if (this.viewWidth != 0 && this.viewHeight != 0 && this.thumbCount != 0) {
            if (this.rtl) {
                canvas.save();
                // Mirrors around the view centre for right-to-left layouts; each mode restores
                // this save before drawing its label so text is not mirrored.
                canvas.scale(-1.0f, 1.0f, this.viewWidth / 2.0f, this.viewHeight / 2.0f);
            }
            if (this.mode == 1 || this.mode == 2) {
                this.maskPaint.setColor(getResources().getColor(R.color.white));
            }
            canvas.save();
            // Moves into track coordinates below the text band; the thumbnails fill the height
            // left above bottomMargin.
            canvas.translate(this.padding, this.textPaint.getTextSize() + this.topOffset);
            this.thumbnails.draw(canvas, this.trackLength, (this.viewHeight - this.bottomMargin) - this.textPaint.getTextSize() - this.topOffset);
            canvas.restore();
            if (this.mode == 0) {
                // The left handle sits just left of padding + leftOffset + leftDeltaX and the
                // right handle just right of its edge, so the two inner edges mark the kept range.
                this.cutLeftDrawable.setBounds((int) ((this.padding - this.handleWidth) + this.leftDeltaX + this.leftOffset), (int) (this.textPaint.getTextSize() + this.topOffset), (int) (this.padding + this.leftDeltaX + this.leftOffset), this.viewHeight - this.bottomMargin);
                this.cutRightDrawable.setBounds((int) ((this.viewWidth - this.padding) + this.rightDeltaX + (-this.rightOffset)), (int) (this.textPaint.getTextSize() + this.topOffset), (int) ((this.viewWidth - this.padding) + this.handleWidth + this.rightDeltaX + (-this.rightOffset)), this.viewHeight - this.bottomMargin);
                // Min and max range follow the drawn handle edges on every frame.
                setMinRange(this.cutLeftDrawable.getBounds().right);
                setMaxRange(this.cutRightDrawable.getBounds().left);
                this.maskPaint.setColor(getResources().getColor(R.color.bg_black_alpha_100));
                // Dims the track outside the kept range on both sides.
                canvas.drawRect(this.padding, this.textPaint.getTextSize() + this.topOffset, this.cutLeftDrawable.getBounds().right, this.viewHeight, this.maskPaint);
                canvas.drawRect(this.cutRightDrawable.getBounds().left, this.textPaint.getTextSize() + this.topOffset, this.viewWidth - this.padding, this.viewHeight, this.maskPaint);
                this.cutLeftDrawable.draw(canvas);
                this.cutRightDrawable.draw(canvas);
                // Outlines the kept range between the inner edges, inset by lineInset top and
                // bottom.
                canvas.drawRect(this.cutLeftDrawable.getBounds().right, this.textPaint.getTextSize() + this.topOffset + this.lineInset, this.cutRightDrawable.getBounds().left, (this.viewHeight - this.bottomMargin) - this.lineInset, this.linePaint);
                this.maskPaint.setColor(getResources().getColor(R.color.white));
                // startTime and endTime are overwritten here from the drawn handles, so after the
                // first draw they are times within totalTime rather than the values given to
                // setTimeRange.
                if (this.cutLeftDrawable.getBounds().right <= this.padding) {
                    this.startTime = 0L;
                } else {
                    float percent = TimeUtils.divide(this.cutLeftDrawable.getBounds().right - this.padding, this.trackLength);
                    this.startTime = (long) (percent * this.totalTime);
                }
                if (this.cutRightDrawable.getBounds().left >= this.viewWidth - this.padding) {
                    this.endTime = this.totalTime;
                } else {
                    float percent2 = TimeUtils.divide(this.cutRightDrawable.getBounds().left - this.padding, this.trackLength);
                    this.endTime = (long) (percent2 * this.totalTime);
                }
                if (this.playing) {
                    // The indicator is hidden while a handle is dragged; indicateRect reaches 8px
                    // above the track so selectTouchTarget can hit it there.
                    if (!this.draggingLeft && !this.draggingRight) {
                        this.cutLeftBounds = this.cutLeftDrawable.getBounds();
                        this.indicatorHeight = this.indicatorDrawable.getIntrinsicHeight() - 10;
                        this.indicatorWidth = this.indicatorDrawable.getIntrinsicWidth();
                        DebugLog.debug("indiciteIcon", "scrollProgress===" + this.scrollProgressPx);
                        this.indicatorDrawable.setBounds((int) ((this.padding - (this.indicatorWidth / 2)) + this.scrollProgressPx), (int) ((this.textPaint.getTextSize() + this.topOffset) - 8.0f), (int) ((this.padding + (this.indicatorWidth / 2)) + this.scrollProgressPx), this.viewHeight);
                        this.indicateRect.set((int) ((this.padding - (this.indicatorWidth / 2)) + this.scrollProgressPx), (int) ((this.textPaint.getTextSize() + this.topOffset) - 8.0f), (int) ((this.padding + (this.indicatorWidth / 2)) + this.scrollProgressPx), this.viewHeight);
                        this.indicatorDrawable.draw(canvas);
                    }
                } else if (this.endTime <= this.startTime) {
                    this.durationText = TimeUtils.formatMinutes(0L, "mm:ss.S");
                } else if (this.endTime - this.startTime < 3600000) {
                    this.durationText = TimeUtils.formatMinutes(this.endTime - this.startTime, "mm:ss.S");
                } else {
                    this.durationText = TimeUtils.formatHours(this.endTime - this.startTime, "HH:mm:ss.S");
                }
                if (this.startTime < 3600000) {
                    this.startText = TimeUtils.formatMinutes(this.startTime, "mm:ss.S");
                } else {
                    this.startText = TimeUtils.formatHours(this.startTime, "HH:mm:ss.S");
                }
                if (this.endTime < 3600000) {
                    this.endText = TimeUtils.formatMinutes(this.endTime, "mm:ss.S");
                } else {
                    this.endText = TimeUtils.formatHours(this.endTime, "HH:mm:ss.S");
                }
                // Undoes the mirror before text so the label reads normally.
                if (this.rtl) {
                    canvas.restore();
                }
                // Centres the formatted total label using its measured width.
                canvas.drawText(String.format(getContext().getString(R.string.total), this.durationText), (this.viewWidth / 2) - (this.textPaint.measureText(String.format(getContext().getString(R.string.total), this.durationText)) / 2.0f), this.topOffset, this.textPaint);
            } else if (this.mode == 1) {
                DebugLog.debug("bitmapWidth", "bitmapWidth===" + this.thumbCount);
                // With both offsets at zero each region starts at the larger of 2 * thumbCount and
                // minSpanPx / 2; thumbCount 125 and minSpanPx 70 give 250px each.
                if (this.leftOffset == 0 && this.rightOffset == 0) {
                    if (this.thumbCount * 2 < this.minSpanPx / 2.0f) {
                        this.rightOffset = (int) (this.minSpanPx / 2.0f);
                        this.leftOffset = this.rightOffset;
                    } else {
                        this.rightOffset = this.thumbCount * 2;
                        this.leftOffset = this.rightOffset;
                    }
                }
                if (this.totalTime <= 5000) {
                    // The left region spans from the track start to its inner edge and the right
                    // region from its inner edge to the track end, both outlined with linePaint.
                    this.cutLeftRect.set(this.padding, (int) (this.textPaint.getTextSize() + this.topOffset), (int) ((this.padding + this.leftOffset) + this.leftDeltaX), this.viewHeight - this.lineInset);
                    this.cutRightRect.set((int) (((this.viewWidth - this.padding) - this.rightOffset) + this.rightDeltaX), (int) (this.textPaint.getTextSize() + this.topOffset), this.viewWidth - this.padding, this.viewHeight - this.lineInset);
                    canvas.drawRect(this.cutLeftRect, this.linePaint);
                    canvas.drawRect(this.cutRightRect, this.linePaint);
                } else {
                    this.cutLeftRect.set(this.padding, (int) (this.textPaint.getTextSize() + this.topOffset), (int) ((this.padding + this.leftOffset) + this.leftDeltaX), this.viewHeight - this.lineInset);
                    this.cutRightRect.set((int) (((this.viewWidth - this.padding) - this.rightOffset) + this.rightDeltaX), (int) (this.textPaint.getTextSize() + this.topOffset), this.viewWidth - this.padding, this.viewHeight - this.lineInset);
                    canvas.drawRect(this.cutLeftRect, this.linePaint);
                    canvas.drawRect(this.cutRightRect, this.linePaint);
                }
                this.maskPaint.setColor(getResources().getColor(R.color.bg_black_alpha_100));
                int lineGap = DensityUtil.dp2px(getContext(), 1.0f);
                // The middle between the inner edges is dimmed, with a 1dp gap so the mask stays
                // off the outlines.
                canvas.drawRect(this.cutLeftRect.right + lineGap, this.cutLeftRect.top, this.cutRightRect.left - lineGap, this.cutRightRect.bottom + this.lineInset, this.maskPaint);
                this.maskPaint.setColor(getResources().getColor(R.color.white));
                // Round grips sit on each inner edge, halfway up the region height measured from
                // above bottomMargin.
                canvas.drawCircle(this.cutLeftRect.right, (this.viewHeight - this.bottomMargin) - (((this.cutLeftRect.bottom + this.lineInset) - this.cutLeftRect.top) / 2), this.circleRadius, this.circlePaint);
                canvas.drawCircle(this.cutRightRect.left, (this.viewHeight - this.bottomMargin) - (((this.cutRightRect.bottom + this.lineInset) - this.cutRightRect.top) / 2), this.circleRadius, this.circlePaint);
                setMinRange(this.cutLeftRect.right);
                setMaxRange(this.cutRightRect.left);
                if (this.cutLeftRect.right <= this.padding) {
                    this.startTime = 0L;
                } else {
                    float percent3 = TimeUtils.divide(this.cutLeftRect.right - this.padding, this.trackLength);
                    this.startTime = (long) (percent3 * this.totalTime);
                }
                if (this.cutRightRect.left >= this.viewWidth - this.padding) {
                    this.endTime = this.totalTime;
                } else {
                    float percent4 = TimeUtils.divide(this.cutRightRect.left - this.padding, this.trackLength);
                    this.endTime = (long) (percent4 * this.totalTime);
                }
                // Once the edges come within 5px during a drag, the moving side takes the other's
                // time so startTime never exceeds endTime.
                if (this.draggingLeft && this.cutRightRect.left <= this.cutLeftRect.right + 5) {
                    this.startTime = this.endTime;
                }
                if (this.draggingRight && this.cutRightRect.left <= this.cutLeftRect.right + 5) {
                    this.endTime = this.startTime;
                }
                if (this.startTime < 3600000) {
                    this.startText = TimeUtils.formatMinutes(this.startTime, "mm:ss.S");
                } else {
                    this.startText = TimeUtils.formatHours(this.startTime, "HH:mm:ss.S");
                }
                if (this.endTime < 3600000) {
                    this.endText = TimeUtils.formatMinutes(this.endTime, "mm:ss.S");
                } else {
                    this.endText = TimeUtils.formatHours(this.endTime, "HH:mm:ss.S");
                }
                // The kept time is both edge regions together; totalTime 60000 with startTime
                // 10000 and endTime 50000 gives 20000.
                this.selectedDuration = (this.totalTime - this.endTime) + this.startTime;
                if (this.selectedDuration < 3600000) {
                    this.durationText = TimeUtils.formatMinutes(this.selectedDuration, "mm:ss.S");
                } else {
                    this.durationText = TimeUtils.formatHours(this.selectedDuration, "HH:mm:ss.S");
                }
                if (this.playing) {
                    this.indicatorDrawable.getIntrinsicHeight();
                    int width = this.indicatorDrawable.getIntrinsicWidth();
                    // In mode 1 the indicator spans exactly the region height, while its hit rect
                    // still starts 8px above the track.
                    this.indicatorDrawable.setBounds((int) ((this.padding - (width / 2)) + this.scrollProgressPx), this.cutLeftRect.top, (int) (this.padding + (width / 2) + this.scrollProgressPx), this.cutLeftRect.bottom);
                    this.indicateRect.set((int) ((this.padding - (width / 2)) + this.scrollProgressPx), (int) ((this.textPaint.getTextSize() + this.topOffset) - 8.0f), (int) (this.padding + (width / 2) + this.scrollProgressPx), this.viewHeight);
                    this.indicatorDrawable.draw(canvas);
                }
                if (this.rtl) {
                    canvas.restore();
                }
                canvas.drawText(String.format(getContext().getString(R.string.total), this.durationText), (this.viewWidth / 2) - (this.textPaint.measureText(String.format(getContext().getString(R.string.total), this.durationText)) / 2.0f), this.topOffset, this.textPaint);
            } else if (this.mode == 2) {
                this.indicatorDrawable.getIntrinsicHeight();
                int width2 = this.indicatorDrawable.getIntrinsicWidth();
                // The split line is clamped to the track for drawing; at either end the label
                // shows endTime or startTime instead of a computed split time.
                float curX = this.splitX;
                if (curX >= this.viewWidth - this.padding) {
                    curX = this.viewWidth - this.padding;
                    this.durationText = this.endTime < 3600000 ? TimeUtils.formatMinutes(this.endTime, "mm:ss.S") : TimeUtils.formatHours(this.endTime, "HH:mm:ss.S");
                } else if (curX <= this.padding) {
                    curX = this.padding;
                    this.durationText = this.startTime < 3600000 ? TimeUtils.formatMinutes(this.startTime, "mm:ss.S") : TimeUtils.formatHours(this.startTime, "HH:mm:ss.S");
                } else {
                    float percent5 = TimeUtils.divide(curX - this.padding, this.trackLength);
                    // The split time is the line's fraction of the track times endTime -
                    // startTime; on a 1000px track, 300px in with a 40000 span gives 12000.
                    this.splitTime = (long) (percent5 * (this.endTime - this.startTime));
                    this.durationText = this.splitTime < 3600000 ? TimeUtils.formatMinutes(this.splitTime, "mm:ss.S") : TimeUtils.formatHours(this.splitTime, "HH:mm:ss.S");
                }
                canvas.drawLine(curX, (this.textPaint.getTextSize() + this.topOffset) - 8.0f, curX, this.viewHeight, this.linePaint);
                canvas.drawCircle(curX, this.viewHeight - (((this.viewHeight - this.textPaint.getTextSize()) - this.topOffset) + 8.0f) / 2.0f, this.circleRadius, this.circlePaint);
                this.splitRect.set((int) (curX - (width2 / 2)), (int) ((this.textPaint.getTextSize() + this.topOffset) - 8.0f), (int) ((width2 / 2) + curX), this.viewHeight);
                // The touch area adds 8dp on each side of the drawn line so it is easier to grab.
                this.splitTouchRect.set((int) ((curX - (width2 / 2)) - DensityUtil.dp2px(getContext(), 8.0f)), (int) ((this.textPaint.getTextSize() + this.topOffset) - 8.0f), (int) ((width2 / 2) + curX + DensityUtil.dp2px(getContext(), 8.0f)), this.viewHeight);
                // minRange tracks the split line x each frame.
                setMinRange((long) curX);
                if (this.playing) {
                    this.indicatorDrawable.setBounds((int) ((this.padding - (width2 / 2)) + this.scrollProgressPx), this.splitTouchRect.top, (int) (this.padding + (width2 / 2) + this.scrollProgressPx), this.splitTouchRect.bottom);
                    this.indicateRect.set((int) ((this.padding - (width2 / 2)) + this.scrollProgressPx), (int) ((this.textPaint.getTextSize() + this.topOffset) - 8.0f), (int) (this.padding + (width2 / 2) + this.scrollProgressPx), this.viewHeight);
                    this.indicatorDrawable.draw(canvas);
                }
                if (this.rtl) {
                    canvas.restore();
                }
                canvas.drawText(this.durationText, (this.viewWidth / 2) - (this.textPaint.measureText(this.durationText) / 2.0f), this.topOffset, this.textPaint);
            }
            // In right-to-left layouts the start and end labels swap sides so the start time sits
            // on the right.
            if (this.rtl) {
                canvas.drawText(this.endText, this.padding, this.topOffset, this.textPaint);
                canvas.drawText(this.startText, (this.viewWidth - this.padding) - this.textPaint.measureText(this.startText), this.topOffset, this.textPaint);
                return;
            }
            canvas.drawText(this.startText, this.padding, this.topOffset, this.textPaint);
            canvas.drawText(this.endText, (this.viewWidth - this.padding) - this.textPaint.measureText(this.endText), this.topOffset, this.textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = getMeasuredWidth();
        this.viewHeight = getMeasuredHeight();
        // Layout direction 1 is View.LAYOUT_DIRECTION_RTL.
        this.rtl = getLayoutDirection() == 1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recomputes every size-derived value and centres the split line, then signals listeners
        // that pixel-to-time conversions are now usable.
        this.viewWidth = w;
        this.viewHeight = h;
        this.splitX = w / 2;
        this.trackLength = w - (this.padding * 2);
        this.thumbCount = 0;
        if (this.endTime != 0) {
            // Same thumbnail width rule as in setTimeRange, now with the new trackLength.
            int imgCount = (int) (this.endTime / 1000 <= ((long) this.thumbnailMaxCount) ? this.endTime / 1000 : this.thumbnailMaxCount);
            if (imgCount != 0) {
                this.thumbCount = this.trackLength / imgCount;
            }
        }
        updateMinSpan();
        DebugLog.info("VideoTrimView", "length=" + this.trackLength);
        DebugLog.info("VideoTrimView", "padding=" + this.padding);
        if (this.sizeReadyListener != null) {
            this.sizeReadyListener.onSizeReady();
        }
    }

    /**
     * Action 0 is down, 1 is up and 2 is move; each handled event triggers a redraw and the whole
     * gesture is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float f;
        switch (event.getAction()) {
            case 0:
                // Mirrors x in right-to-left layouts to match the flipped canvas, so hit tests
                // compare against unflipped rectangles.
                if (this.rtl) {
                    f = this.viewWidth - event.getX();
                } else {
                    f = event.getX();
                }
                this.dragStartX = f;
                this.dragStartY = event.getY();
                selectTouchTarget(this.dragStartX, this.dragStartY);
                // Records the drag anchors that handleDrag clamps against: inner edges in mode 1,
                // the split line in mode 2.
                if (this.mode == 1) {
                    this.dragStartLeft = this.cutLeftRect.right;
                    this.dragStartRight = this.cutRightRect.left;
                } else if (this.mode == 2) {
                    this.splitDownX = this.splitX;
                    break;
                }
                break;
            case 1:
                // A positive delta moves the left handle right, so it is added to leftOffset;
                // rightOffset is measured from the end, so the right delta is subtracted, and both
                // stay at or above 0.
                if (this.draggingLeft) {
                    this.leftDeltaX = 0.0f;
                    this.leftOffset = (int) (this.leftOffset + this.dragDeltaX);
                    this.leftOffset = Math.max(this.leftOffset, 0);
                    if (this.seekListener != null) {
                        // The second argument tells the listener which handle was released: false
                        // for left, true for right.
                        this.seekListener.onTouchUp(getSeekTime(), this.draggingRight);
                    }
                } else if (this.draggingRight) {
                    this.rightDeltaX = 0.0f;
                    this.rightOffset = (int) (this.rightOffset - this.dragDeltaX);
                    this.rightOffset = Math.max(this.rightOffset, 0);
                    if (this.seekListener != null) {
                        this.seekListener.onTouchUp(getSeekTime(), this.draggingRight);
                    }
                }
                this.dragDeltaX = 0.0f;
                // Indicator drags report the final time and then release byUser so updateProgress
                // can move the indicator again.
                if (this.draggingSplitIndicator || this.draggingIndicator) {
                    if (this.seekListener != null) {
                        this.seekListener.onTouchUp(getSeekTime(), false);
                    }
                    this.byUser = false;
                }
                this.draggingSplitIndicator = false;
                this.draggingLeft = false;
                this.draggingRight = false;
                this.draggingIndicator = false;
                // Resets anchors for the next gesture; touch-down overwrites dragStartX and
                // dragStartY anyway.
                if (this.mode == 0) {
                    this.dragStartY = this.touchY;
                    this.dragStartX = this.dragStartLeft = this.leftOffset;
                    this.dragStartRight = this.rightOffset;
                    break;
                } else {
                    this.dragStartX = this.touchX;
                    this.dragStartY = this.touchY;
                    this.dragStartLeft = this.cutLeftRect.right;
                    this.dragStartRight = this.cutRightRect.left;
                    break;
                }
            case 2:
                if (this.rtl) {
                    f = this.viewWidth - event.getX();
                } else {
                    f = event.getX();
                }
                this.touchX = f;
                this.touchY = event.getY();
                // Passes the anchor recorded at touch-down or at the previous indicator move.
                if (!handleDrag(this.dragStartX)) {
                    return true;
                }
                break;
        }
        postInvalidate();
        return true;
    }

    /**
     * Called at the end of onSizeChanged, once trackLength and minSpanPx reflect the new size.
     */
    public interface OnSizeReadyListener {
        void onSizeReady();
    }

    /**
     * Receives times in the same unit as totalTime, worked out by getSeekTime from the current
     * drag target.
     */
    public interface OnSeekToProgressListener {
        void onSeekTo(long progress);

        void onLeftHandleMoved(long progress);

        void onProgressScrollStart();

        void onRightHandleMoved(long progress);

        void onTouchDown(long progress);

        /**
         * The boolean is true only when the right handle was released.
         */
        void onTouchUp(long progress, boolean isRightHandlerUp);
    }

    public VideoTrimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets defaults, including mode 0 and minPeriod 2000, before initView builds the paints and
     * drawables.
     */
    public VideoTrimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.thumbnailMaxCount = TimelineThumbnails.Companion.getMaxCount();
        this.thumbnails = new TimelineThumbnails(this);
        this.mode = 0;
        this.byUser = false;
        this.minPeriod = 2000;
        this.playing = false;
        this.rtl = false;
        this.tmpRectF = new RectF();
        this.cutLeftBounds = new Rect();
        this.matrixValues = new float[16];
        this.dragDeltaX = 0.0f;
        this.dragStartLeft = 0;
        this.dragStartRight = 0;
        initView(context, attrs, defStyleAttr);
    }
}
