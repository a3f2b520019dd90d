/*
 * Keeps the playhead time, a list of frames indexed by second and a list of [start, end] ranges,
 * and maps times to x so that the playhead stays at the view's centre. Setters and touch both go
 * through setProgress, which clamps the time; checkInside then reports when the range under the
 * playhead changes. Every range edit also ends in checkInside, and dragging an end of the selected
 * range keeps a minimum length. Most public methods are overloads or second names that forward to
 * one implementation.
 */
package com.prisario.videoeditor.view.recyclerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Timeline of the sticker, subtitle and doodle editors: the video's frames (one per second) scroll
 * under a fixed playhead in the middle, and each item's time range is a bar over them. Dragging the
 * strip seeks; dragging an end of the selected bar changes its range. Times are in ms.
 */
public class MyPlayPreviewView extends View {

    /** Seek and range callbacks; a listener overrides the ones it needs. */
    public interface OnSeekToProgressListener {
        /**
         * The three start callbacks fire together, in this order, when a touch begins a scroll
         * rather than an end drag.
         */
        default void onSeekStart() {
        }

        default void onScrollStart() {
        }

        default void onStartSeek() {
        }

        /** While dragging: the playhead time. */
        default void onSeeking(long time) {
        }

        /**
         * Fired together with onSeeking on every move of a scroll drag.
         */
        default void onSeekToStart(long time) {
        }

        /** Drag released at this time. */
        default void onSeekTo(long time) {
        }

        /**
         * Fired right after onSeekTo, with the same time.
         */
        default void onSeekEnd(long time) {
        }

        /**
         * Left-end drag: gives the new start and the unchanged end; onRecMoved follows with the
         * start.
         */
        default void onLeftProgress(int position, long start, long end) {
        }

        /**
         * Right-end drag: gives the new end; onRecMoved follows with the end.
         */
        default void onRightProgress(int position, long end) {
        }

        /**
         * Fired after either end moves, with the full range.
         */
        default void onRecTimeChanged(int position, long start, long end) {
        }

        default void onRecMoved(int position, long time) {
        }
    }

    public interface AddRecInfoListener {
        /**
         * Fired once for each range added from the playhead, after that range is selected.
         */
        void onAddRecInfo(int position, long start, long end);
    }

    /** The playhead entered (show = true, with the range's index) or left every range. */
    public interface ScrollToRecListener {
        void onScrollToRec(boolean show, int position);
    }

    /**
     * Shortest range, in ms, that an end drag keeps.
     */
    private static final long MIN_RANGE = 500;

    /**
     * Each entry is {start, end} in ms, with 0 <= start <= end as set by addRect and updateRect.
     * The list index is the range's position in every callback.
     */
    private final List<long[]> ranges = new ArrayList<>();
    /**
     * Index i holds the frame for second i; null entries are skipped when drawing.
     */
    private final List<Bitmap> frames = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint playheadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect src = new Rect();
    private final RectF dst = new RectF();
    private final float density;
    /**
     * Pixels per second of video: 50 dp, e.g. 100 px at density 2.
     */
    private final float pxPerSecond;
    private long totalTime;
    /**
     * Playhead time, kept within [0, totalTime].
     */
    private long time;
    /**
     * Index of the selected range, or -1 when none is selected.
     */
    private int selected = -1;
    /**
     * Last index reported to ScrollToRecListener. -2 matches no result of getCurrentRectPosition,
     * so the first check always reports.
     */
    private int lastInside = -2;
    private OnSeekToProgressListener seekListener;
    private AddRecInfoListener addRecInfoListener;
    private ScrollToRecListener scrollToRecListener;

    /** Touch: 0 none, 1 scrolling, 2 left end of the selected range, 3 right end. */
    private int dragMode;
    private float lastX;

    public MyPlayPreviewView(Context context) {
        this(context, null);
    }

    public MyPlayPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        pxPerSecond = 50 * density;
        rangePaint.setColor(0x66FFC107);
        selectedPaint.setColor(0xFFFFC107);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(2 * density);
        playheadPaint.setColor(Color.WHITE);
        playheadPaint.setStrokeWidth(2 * density);
    }

    public void setOnSeekToProgressListener(OnSeekToProgressListener listener) {
        seekListener = listener;
    }

    public void setAddRecInfoListener(AddRecInfoListener listener) {
        addRecInfoListener = listener;
    }

    public void setScrollToRecListener(ScrollToRecListener listener) {
        scrollToRecListener = listener;
    }

    public void setTotalTime(long totalTime) {
        // Negative totals become 0, and the playhead is pulled back if it lies past the new end.
        this.totalTime = Math.max(0, totalTime);
        time = Math.min(time, this.totalTime);
        invalidate();
    }

    // ---- playhead ----

    /** Playhead time. */
    public long getStarTime() {
        return time;
    }

    public void setProgress(long time) {
        // With totalTime 0, the playhead stays at 0.
        this.time = Math.max(0, Math.min(totalTime, time));
        invalidate();
        checkInside();
    }

    public void setProgress(int time) {
        setProgress((long) time);
    }

    public void scrollToTime(long time) {
        setProgress(time);
    }

    public void scrollToTime(int time) {
        setProgress((long) time);
    }

    public void seekToTime(long time) {
        setProgress(time);
    }

    public void seekToTime(int time) {
        setProgress((long) time);
    }

    // ---- frames ----

    /** Fills the strip with one cover frame for each of the given seconds. */
    public void setCoverFrame(Bitmap bitmap, int seconds) {
        // Refills the strip with the same bitmap for every second; updateBitmap then replaces
        // frames one by one.
        frames.clear();
        for (int i = 0; i < seconds; i++) {
            frames.add(bitmap);
        }
        invalidate();
    }

    public void setCoverBitmap(Bitmap bitmap, int seconds) {
        setCoverFrame(bitmap, seconds);
    }

    /** The frame of this second. */
    public void setFrameBitmap(int second, Bitmap bitmap) {
        updateBitmap(second, bitmap);
    }

    public void addThumbnail(int second, Bitmap bitmap) {
        updateBitmap(second, bitmap);
    }

    public void addBitmap(Bitmap bitmap, int position) {
        // Inserts the frame and shifts later frames one second on; the position is clamped into
        // 0..size.
        frames.add(Math.max(0, Math.min(frames.size(), position)), bitmap);
        invalidate();
    }

    public void updateBitmap(int position, Bitmap bitmap) {
        // A position inside the list replaces a frame, a position just past the end appends one,
        // and any other position is ignored. Frames therefore have to arrive in order, or after a
        // cover fill.
        if (position >= 0 && position < frames.size()) {
            frames.set(position, bitmap);
        } else if (position == frames.size()) {
            frames.add(bitmap);
        }
        invalidate();
    }

    public int getBitmapSize() {
        return frames.size();
    }

    // ---- ranges ----

    /** Adds a range; returns its index. */
    public int addRect(long start, long end) {
        // Start is clamped to at least 0 and end to at least start; neither is capped at
        // totalTime.
        long s = Math.max(0, start);
        ranges.add(new long[]{s, Math.max(s, end)});
        invalidate();
        return ranges.size() - 1;
    }

    public int addRec(long start, long end) {
        return addRect(start, end);
    }

    /** Adds a range of this length from the playhead (cut at the end), selects it and reports it. */
    public void addRectFromCurrent(long duration) {
        long start = time;
        // Cut at totalTime when one is known. E.g. playhead 3000, total 5000 and duration 4000
        // give 3000–5000.
        long end = totalTime > 0 ? Math.min(totalTime, start + duration) : start + duration;
        int index = addRect(start, end);
        selectRect(index, true);
        if (addRecInfoListener != null) {
            addRecInfoListener.onAddRecInfo(index, start, end);
        }
        // The new range holds the playhead: the host hears it as when the playhead enters a range.
        checkInside();
    }

    public void addRecByDuration(long duration) {
        addRectFromCurrent(duration);
    }

    public void addRecByDuration(int duration) {
        addRectFromCurrent(duration);
    }

    public void addDefaultRec(long duration) {
        addRectFromCurrent(duration);
    }

    public void addDefaultRec(int duration) {
        addRectFromCurrent(duration);
    }

    public void removeRect(int index) {
        if (index < 0 || index >= ranges.size()) {
            return;
        }
        ranges.remove(index);
        // Later indexes shift down, so the selection follows its range; removing the selected
        // range clears the selection.
        if (selected == index) {
            selected = -1;
        } else if (selected > index) {
            selected--;
        }
        invalidate();
        checkInside();
    }

    public void removeRec(int index) {
        removeRect(index);
    }

    public void selectRect(int index, boolean select) {
        // An out-of-range index, or select = false, clears the selection.
        selected = select && index >= 0 && index < ranges.size() ? index : -1;
        invalidate();
    }

    public void selectRec(int index, boolean select) {
        selectRect(index, select);
    }

    public void updateRect(int index, long start, long end) {
        if (index < 0 || index >= ranges.size()) {
            return;
        }
        ranges.get(index)[0] = Math.max(0, start);
        ranges.get(index)[1] = Math.max(ranges.get(index)[0], end);
        invalidate();
        checkInside();
    }

    public void updateRec(int index, long start, long end) {
        updateRect(index, start, end);
    }

    public long getRectStart(int index) {
        // The index must be valid, since ArrayList.get throws otherwise.
        return ranges.get(index)[0];
    }

    public long getRectEnd(int index) {
        return ranges.get(index)[1];
    }

    public long getRecStartTime(int index) {
        return getRectStart(index);
    }

    public long getRecEndTime(int index) {
        return getRectEnd(index);
    }

    /** The selected range, else the last range holding the playhead, else -1. */
    public int getCurrentRectPosition() {
        // The selected range wins while it holds the playhead. Otherwise the highest index wins,
        // which is the latest added among overlapping ranges.
        if (selected >= 0 && contains(selected, time)) {
            return selected;
        }
        for (int i = ranges.size() - 1; i >= 0; i--) {
            if (contains(i, time)) {
                return i;
            }
        }
        return -1;
    }

    /** Indexes of the ranges holding the playhead. */
    public List<Integer> getShowInteger() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < ranges.size(); i++) {
            if (contains(i, time)) {
                list.add(i);
            }
        }
        return list;
    }

    /** Indexes of the ranges not holding the playhead. */
    public List<Integer> getHideInteger() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < ranges.size(); i++) {
            if (!contains(i, time)) {
                list.add(i);
            }
        }
        return list;
    }

    private boolean contains(int index, long t) {
        long[] r = ranges.get(index);
        // Both ends count as inside, e.g. a 1000–2000 range holds both 1000 and 2000.
        return t >= r[0] && t <= r[1];
    }

    private void checkInside() {
        int inside = getCurrentRectPosition();
        // Only changes are reported, so moving within the same range reports nothing.
        if (inside != lastInside) {
            lastInside = inside;
            if (scrollToRecListener != null) {
                scrollToRecListener.onScrollToRec(inside >= 0, inside);
            }
        }
    }

    // ---- drawing and touch ----

    private float xOf(long t) {
        // E.g. width 1000, 100 px per second and playhead 4000 put time 5000 at 500 + 100 = 600.
        return getWidth() / 2f + (t - time) * pxPerSecond / 1000f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getHeight() * 0.2f;
        float bottom = getHeight() * 0.8f;
        for (int i = 0; i < frames.size(); i++) {
            Bitmap bitmap = frames.get(i);
            float left = xOf(i * 1000L);
            // Skips frames that have no usable bitmap or lie wholly outside the view.
            if (bitmap == null || bitmap.isRecycled() || left > getWidth() || left + pxPerSecond < 0) {
                continue;
            }
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Crops a centred square from the bitmap, so frames aren't stretched.
            src.set((bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, (bitmap.getWidth() + side) / 2, (bitmap.getHeight() + side) / 2);
            // The last frame is cut off at the end of the video.
            dst.set(left, top, Math.min(left + pxPerSecond, xOf(totalTime)), bottom);
            canvas.drawBitmap(bitmap, src, dst, framePaint);
        }
        for (int i = 0; i < ranges.size(); i++) {
            long[] r = ranges.get(i);
            dst.set(xOf(r[0]), top, xOf(r[1]), bottom);
            // Every range is filled, and the selected range also gets an outline.
            canvas.drawRect(dst, rangePaint);
            if (i == selected) {
                canvas.drawRect(dst, selectedPaint);
            }
        }
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), playheadPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                // Scrolling is the default. A touch within 16 dp of an end of the selected range
                // drags that end instead, and the start is checked first when both ends are near.
                dragMode = 1;
                if (selected >= 0) {
                    float slop = 16 * density;
                    if (Math.abs(x - xOf(ranges.get(selected)[0])) < slop) {
                        dragMode = 2;
                    } else if (Math.abs(x - xOf(ranges.get(selected)[1])) < slop) {
                        dragMode = 3;
                    }
                }
                // Keeps a scrolling parent from taking over the gesture while this view handles
                // it.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (dragMode == 1 && seekListener != null) {
                    seekListener.onSeekStart();
                    seekListener.onScrollStart();
                    seekListener.onStartSeek();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Finger movement converted to ms, e.g. +50 px at 100 px per second is +500 ms.
                long dt = (long) ((x - lastX) * 1000f / pxPerSecond);
                lastX = x;
                if (dragMode == 1) {
                    // Subtracted, so dragging right moves the playhead to an earlier time and the
                    // frames follow the finger.
                    setProgress(time - dt);
                    if (seekListener != null) {
                        seekListener.onSeeking(time);
                        seekListener.onSeekToStart(time);
                    }
                } else if (dragMode == 2 || dragMode == 3) {
                    moveSelectedEnd(dragMode == 2, dt);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (dragMode == 1 && seekListener != null) {
                    seekListener.onSeekTo(time);
                    seekListener.onSeekEnd(time);
                }
                dragMode = 0;
                return true;
        }
        // Other actions, such as a second pointer, aren't handled.
        return false;
    }

    private void moveSelectedEnd(boolean left, long dt) {
        long[] r = ranges.get(selected);
        if (left) {
            // Start stays between 0 and end − 500. E.g. a 1000–1800 range dragged by +600 stops at
            // 1300.
            r[0] = Math.max(0, Math.min(r[1] - MIN_RANGE, r[0] + dt));
        } else {
            // End is capped at totalTime when one is known, but the outer max applies last, so the
            // 500 ms minimum length takes priority over the cap.
            r[1] = Math.max(r[0] + MIN_RANGE, totalTime > 0 ? Math.min(totalTime, r[1] + dt) : r[1] + dt);
        }
        invalidate();
        if (seekListener != null) {
            if (left) {
                seekListener.onLeftProgress(selected, r[0], r[1]);
                seekListener.onRecMoved(selected, r[0]);
            } else {
                seekListener.onRightProgress(selected, r[1]);
                seekListener.onRecMoved(selected, r[1]);
            }
            seekListener.onRecTimeChanged(selected, r[0], r[1]);
        }
        // An end moving past the playhead can change which range holds it.
        checkInside();
    }
}
