/*
 * Keeps an ordered list of stickers in which later ones are drawn on top and hit first, each
 * placed by its own matrix. dispatchDraw paints the child views, then the shown stickers, then a
 * border and corner icons for the selected sticker. A touch that starts on an icon or a sticker is
 * taken from the children; onTouchDown picks icon or click mode, a move past the touch slop turns
 * a click into a drag, and a second finger switches to two-finger zoom. Every move rebuilds the
 * matrix from a snapshot taken when the gesture began, plus the total change since then, so errors
 * do not pile up. onTouchUp reports click, double tap or drag end and resets the mode. Each event
 * reaches the listener under all of its alias names.
 */
package com.prisario.videoeditor.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prisario.videoeditor.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds text and picture stickers over the preview: drag to move, two fingers or the control icon
 * to zoom and rotate, icons to flip and delete. The selected ("handling") sticker gets a border
 * and icons while drawBorder is on. translateSticker, scaleSticker and rotateSticker act on a
 * sticker from where it stands (scale and rotation about its centre), which is how the screens
 * restore saved stickers: add (centred), translate by the saved offset, scale, rotate.
 */
public class StickerView extends FrameLayout {

    /**
     * Same bit values as the sticker's packed flip state, so flip(sticker, 3) toggles both axes.
     */
    public static final int FLIP_HORIZONTALLY = 1;
    public static final int FLIP_VERTICALLY = 2;
    /** addSticker position: centre of the view. */
    public static final int CENTER = 1;

    /**
     * currentMode goes from none to click on a down on a sticker, or to icon when the down is on
     * an icon; it becomes drag once a move passes the slop, becomes two-finger zoom when a second
     * finger lands, and returns to none on any lift.
     */
    private static final int ACTION_NONE = 0;
    private static final int ACTION_DRAG = 1;
    private static final int ACTION_ZOOM_WITH_TWO_FINGER = 2;
    private static final int ACTION_ICON = 3;
    private static final int ACTION_CLICK = 4;
    /**
     * Two clicks whose ups are less than this many milliseconds apart count as a double tap.
     */
    private static final long DOUBLE_TAP_MS = 300L;

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<StickerIcon> icons = new ArrayList<>(4);
    private final Paint borderPaint = new Paint();
    /**
     * Matrix of the selected sticker when the gesture began; every move starts again from it.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * Scratch that each move builds and then copies into the sticker with setMatrix.
     */
    private final Matrix moveMatrix = new Matrix();
    /**
     * Mapped corners of the selected sticker for the border, in the order top-left, top-right,
     * bottom-left, bottom-right.
     */
    private final float[] bitmapPoints = new float[8];
    private final int touchSlop;

    private Sticker handlingSticker;
    private StickerIcon currentIcon;
    private int currentMode = ACTION_NONE;
    /**
     * Where the last down landed. The hit tests read these fields, so they are always set before
     * findCurrentIconTouched or findHandlingSticker runs.
     */
    private float downX;
    private float downY;
    /**
     * In two-finger zoom these hold the distance and angle between the fingers and their midpoint
     * when the second finger lands; in icon mode they hold the distance and angle from the
     * sticker's centre to the down point.
     */
    private float oldDistance;
    private float oldRotation;
    private PointF midPoint = new PointF();
    /**
     * Uptime of the previous click's up, used for double-tap detection.
     */
    private long lastClickTime;

    private boolean locked;
    /**
     * Applied only while dragging; setAllowOutside sets the inverse.
     */
    private boolean constrained;
    private boolean drawBorder = true;
    private boolean autoSelect = true;
    private boolean usePadding;
    private boolean isAdding;
    private boolean inputEdit;
    /**
     * While set, the border and icons are not drawn.
     */
    private boolean saving;
    private float anchorWidth;
    private float anchorHeight;

    private StickerListener stickerListener;
    private OnSizeChangedListener onSizeChangedListener;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        // A stroke of 2 dp in pixels, e.g. 6 px at density 3.
        borderPaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
    }

    // ---- listeners ----

    /**
     * Everything a screen may hear about its stickers. The screens name the same events in
     * different words, so every name is here with an empty default and the view calls each name of
     * an event.
     */
    public interface StickerListener {
        /**
         * Each method has an empty default, so a listener overrides only the names it needs.
         */
        default void onAdded(@NonNull Sticker sticker) { }
        default void onStickerAdded(@NonNull Sticker sticker) { }
        default void onTouchDown(@NonNull Sticker sticker) { }
        default void onStickerTouchedDown(@NonNull Sticker sticker) { }
        default void onStickerSelected(@NonNull Sticker sticker) { }
        default void onStickerDragStart(@NonNull Sticker sticker) { }
        default void onTouchUp(@NonNull Sticker sticker) { }
        default void onStickerTouchedUp(@NonNull Sticker sticker) { }
        default void onStickerClicked(@NonNull Sticker sticker) { }
        default void onStickerClick(@NonNull Sticker sticker) { }
        default void onDragFinished(@NonNull Sticker sticker) { }
        default void onStickerDragFinished(@NonNull Sticker sticker) { }
        default void onStickerDragEnd(@NonNull Sticker sticker) { }
        default void onStickerMoveEnd(@NonNull Sticker sticker) { }
        default void onZoom(@NonNull Sticker sticker) { }
        default void onStickerZoomFinished(@NonNull Sticker sticker) { }
        default void onStickerScaled(@NonNull Sticker sticker) { }
        default void onDelete(@NonNull Sticker sticker) { }
        default void onStickerDeleted(@NonNull Sticker sticker) { }
        default void onFlip(@NonNull Sticker sticker) { }
        default void onStickerFlipped(@NonNull Sticker sticker) { }
        default void onDoubleTap(@NonNull Sticker sticker) { }
        default void onStickerDoubleTapped(@NonNull Sticker sticker) { }
        default void onLongPress(Sticker sticker) { }
        default void onStickerLongPress(@NonNull Sticker sticker) { }
        default void onStickerEdited(@NonNull Sticker sticker) { }
    }

    /** The same events under the name the sticker screen uses. */
    public interface OnStickerOperationListener extends StickerListener {
    }

    /** Size changes of the view: (view, width, height, oldWidth, oldHeight). */
    public interface OnSizeChangedListener {
        default void onSizeChanged(View view, int width, int height, int oldWidth, int oldHeight) { }

        default void onStickerViewLayout(View view, int width, int height, int oldWidth, int oldHeight) { }
    }

    public void setStickerListener(StickerListener listener) {
        // Both setters write the same single field, so setting one replaces a listener set through
        // the other.
        this.stickerListener = listener;
    }

    public void setOnStickerOperationListener(StickerListener listener) {
        this.stickerListener = listener;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.onSizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Both size callbacks get the same arguments; sticker matrices are not adjusted when the
        // view's size changes.
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(this, w, h, oldw, oldh);
            onSizeChangedListener.onStickerViewLayout(this, w, h, oldw, oldh);
        }
    }

    // ---- settings ----

    public void setIcons(@NonNull List<StickerIcon> icons) {
        // Copies the caller's entries into this view's list. List order matters: the first icon
        // whose circle holds the touch wins.
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public List<StickerIcon> getIcons() {
        // Returns the live list.
        return icons;
    }

    public void setLocked(boolean locked) {
        // While locked, touches fall through to FrameLayout's defaults and no border or icons are
        // drawn.
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setAllowOutside(boolean allowOutside) {
        this.constrained = !allowOutside;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    public void setUsePadding(boolean usePadding) {
        this.usePadding = usePadding;
    }

    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
        invalidate();
    }

    public void setIsAdding(boolean adding) {
        this.isAdding = adding;
    }

    public boolean isAdding() {
        return isAdding;
    }

    public void setInputEdit(boolean inputEdit) {
        this.inputEdit = inputEdit;
    }

    public boolean isInputEdit() {
        return inputEdit;
    }

    public void setSaving(boolean saving) {
        this.saving = saving;
        invalidate();
    }

    public boolean isSaving() {
        return saving;
    }

    public float getAnchorWidth() {
        return anchorWidth;
    }

    public void setAnchorWidth(float anchorWidth) {
        this.anchorWidth = anchorWidth;
    }

    public float getAnchorHeight() {
        return anchorHeight;
    }

    public void setAnchorHeight(float anchorHeight) {
        this.anchorHeight = anchorHeight;
    }

    // ---- stickers ----

    @NonNull
    public List<Sticker> getStickers() {
        // The live list in draw order; changing it directly skips the listener and the redraw.
        return stickers;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    @Nullable
    public Sticker getHandlingSticker() {
        return handlingSticker;
    }

    public void setHandlingSticker(@Nullable Sticker sticker) {
        // The sticker is not checked against the list and no listener fires; drawStickers draws no
        // border for a sticker that is not in the list.
        this.handlingSticker = sticker;
        invalidate();
    }

    @Nullable
    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    public void setCurrentSticker(@Nullable Sticker sticker) {
        setHandlingSticker(sticker);
    }

    /** The selected sticker when it is a text sticker, else null. */
    @Nullable
    public TextSticker getCurrentTextSticker() {
        return handlingSticker instanceof TextSticker ? (TextSticker) handlingSticker : null;
    }

    public StickerView addSticker(@NonNull Sticker sticker) {
        return addSticker(sticker, CENTER);
    }

    public StickerView addSticker(@NonNull Sticker sticker, int position) {
        return insertSticker(sticker, position, autoSelect);
    }

    public StickerView addStickerAt(@NonNull Sticker sticker, int position) {
        return addSticker(sticker, position);
    }

    /**
     * Puts the sticker in the middle of the view (shrunk to half the view when it is larger) on
     * top of the others, and selects it when select is true.
     */
    public StickerView insertSticker(@NonNull Sticker sticker, int position, boolean select) {
        // Moves from the sticker's current matrix, then scales about the view centre so the centre
        // stays put. Example: a view of 1080 x 1920 and a sticker of 800 x 300; 800 is over 540,
        // so scale = min(540 / 800, 960 / 300) = 0.675 and the sticker is shown 540 x 202.5,
        // centred.
        setDefaultStickerPosition(sticker);
        float w = getWidth();
        float h = getHeight();
        // Before layout the view's size is 0, so the sticker is not scaled and is centred on the
        // origin instead.
        if (w > 0 && h > 0 && sticker.getWidth() > 0 && sticker.getHeight() > 0
                && (sticker.getWidth() > w / 2 || sticker.getHeight() > h / 2)) {
            float scale = Math.min(w / 2 / sticker.getWidth(), h / 2 / sticker.getHeight());
            sticker.getMatrix().postScale(scale, scale, w / 2, h / 2);
        }
        stickers.add(sticker);
        if (select) {
            // Without select, the current selection stays.
            handlingSticker = sticker;
        }
        if (stickerListener != null) {
            stickerListener.onAdded(sticker);
            stickerListener.onStickerAdded(sticker);
        }
        invalidate();
        return this;
    }

    /** Moves the sticker so that its centre is the centre of the view. */
    public void setDefaultStickerPosition(@NonNull Sticker sticker) {
        // Uses the sticker's own size, so the result is centred only when the matrix holds no
        // scale or rotation yet.
        float offsetX = (getWidth() - sticker.getWidth()) / 2f;
        float offsetY = (getHeight() - sticker.getHeight()) / 2f;
        sticker.getMatrix().postTranslate(offsetX, offsetY);
    }

    @NonNull
    public PointF getStickerCenter(@NonNull Sticker sticker) {
        return sticker.getMappedCenterPoint();
    }

    public void translateSticker(@NonNull Sticker sticker, float dx, float dy) {
        // A post-translation, so the offset is in view pixels whatever the sticker's scale or
        // angle.
        sticker.getMatrix().postTranslate(dx, dy);
        invalidate();
    }

    public void setStickerTranslate(@NonNull Sticker sticker, float dx, float dy) {
        translateSticker(sticker, dx, dy);
    }

    /** Multiplies the sticker's scale, about its centre. */
    public void scaleSticker(@NonNull Sticker sticker, float sx, float sy) {
        // The centre is read before scaling and used as the pivot, so it stays in place;
        // scaleSticker(s, 2, 2) doubles getCurrentScale.
        PointF center = sticker.getMappedCenterPoint();
        sticker.getMatrix().postScale(sx, sy, center.x, center.y);
        invalidate();
    }

    public void setStickerScale(@NonNull Sticker sticker, float sx, float sy) {
        scaleSticker(sticker, sx, sy);
    }

    /** Turns the sticker by degrees, about its centre. */
    public void rotateSticker(@NonNull Sticker sticker, float degrees) {
        // Same pivot rule as scaleSticker: the centre stays put while the sticker turns.
        PointF center = sticker.getMappedCenterPoint();
        sticker.getMatrix().postRotate(degrees, center.x, center.y);
        invalidate();
    }

    public void setStickerRotation(@NonNull Sticker sticker, float degrees) {
        rotateSticker(sticker, degrees);
    }

    public boolean remove(@Nullable Sticker sticker) {
        // A null or foreign sticker changes nothing and fires no callback.
        if (sticker == null || !stickers.contains(sticker)) {
            return false;
        }
        // The listeners find the sticker's index (its time range's) while it is still in the list.
        if (stickerListener != null) {
            stickerListener.onDelete(sticker);
            stickerListener.onStickerDeleted(sticker);
        }
        stickers.remove(sticker);
        // Clears the selection so no border is drawn for a sticker that is gone.
        if (handlingSticker == sticker) {
            handlingSticker = null;
        }
        invalidate();
        return true;
    }

    public boolean deleteCurrentSticker() {
        return remove(handlingSticker);
    }

    public void removeAllStickers() {
        // No delete callbacks fire for the cleared stickers.
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    /**
     * Puts sticker in place of the selected one. With needStayState the new sticker keeps the
     * old one's matrix; when it is the selected sticker itself (its text changed), it is redrawn.
     */
    public boolean replace(@Nullable Sticker sticker, boolean needStayState) {
        if (handlingSticker == null || sticker == null) {
            return false;
        }
        // When the same object is passed, its matrix is left alone and it is only redrawn.
        if (sticker != handlingSticker) {
            if (needStayState) {
                // setMatrix copies values, so the old and new sticker do not share one matrix.
                sticker.setMatrix(handlingSticker.getMatrix());
                sticker.setFlippedVertically(handlingSticker.isFlippedVertically());
                sticker.setFlippedHorizontally(handlingSticker.isFlippedHorizontally());
            } else {
                // Reset and centred only; unlike insertSticker, there is no shrinking to half the
                // view.
                sticker.getMatrix().reset();
                setDefaultStickerPosition(sticker);
            }
            int index = stickers.indexOf(handlingSticker);
            // Replaced at the same index, so its place in the draw order is kept.
            stickers.set(index, sticker);
            handlingSticker = sticker;
        }
        invalidate();
        return true;
    }

    public boolean refreshSticker(@Nullable Sticker sticker, boolean needStayState) {
        // Selecting a listed sticker first makes replace see the selected sticker itself and only
        // redraw; a sticker not in the list instead takes the place of the selected one.
        if (sticker != null && sticker != handlingSticker && stickers.contains(sticker)) {
            handlingSticker = sticker;
        }
        return replace(sticker, needStayState);
    }

    public boolean refreshTextSticker(@Nullable TextSticker sticker, boolean needStayState) {
        return refreshSticker(sticker, needStayState);
    }

    /** The text of the sticker is final: the screen hears it as an edit. */
    public void commitTextSticker(@NonNull TextSticker sticker) {
        // resizeText runs before the listener hears onStickerEdited, so the listener sees the
        // sticker after it.
        sticker.resizeText();
        if (stickerListener != null) {
            stickerListener.onStickerEdited(sticker);
        }
        invalidate();
    }

    public void refreshStickers() {
        invalidate();
    }

    public void invalidateStickers() {
        invalidate();
    }

    public void flipCurrentSticker(int direction) {
        flip(handlingSticker, direction);
    }

    public void flip(@Nullable Sticker sticker, int direction) {
        if (sticker == null) {
            return;
        }
        // A toggle, so the same call twice restores the sticker. The listener fires even when
        // direction has neither bit set.
        if ((direction & FLIP_HORIZONTALLY) > 0) {
            sticker.setFlippedHorizontally(!sticker.isFlippedHorizontally());
        }
        if ((direction & FLIP_VERTICALLY) > 0) {
            sticker.setFlippedVertically(!sticker.isFlippedVertically());
        }
        if (stickerListener != null) {
            stickerListener.onFlip(sticker);
            stickerListener.onStickerFlipped(sticker);
        }
        invalidate();
    }

    /**
     * Draws the shown stickers, without border, into a width x height picture (the view scaled to
     * it) and writes it to file as PNG.
     */
    public File addDoodle(@NonNull File file, int width, int height) {
        // Example: a view of 540 x 960 exported at 1080 x 1920 scales the canvas by 2, so each
        // sticker's matrix draws at double size. Before layout no scale is applied. Only
        // sticker.draw is called, so no border or icons appear.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (getWidth() > 0 && getHeight() > 0) {
            canvas.scale(width * 1f / getWidth(), height * 1f / getHeight());
        }
        for (Sticker sticker : stickers) {
            if (!sticker.getHide()) {
                sticker.draw(canvas);
            }
        }
        BitmapUtils.saveBitmapToFile(file, bitmap);
        // The bitmap is not used after saving; the returned value is the file argument.
        bitmap.recycle();
        return file;
    }

    // ---- drawing ----

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Stickers are drawn after the children so they appear above them.
        super.dispatchDraw(canvas);
        drawStickers(canvas);
    }

    protected void drawStickers(Canvas canvas) {
        boolean animated = false;
        for (Sticker sticker : stickers) {
            if (!sticker.getHide()) {
                sticker.draw(canvas);
                // Any shown animated DrawableSticker schedules another frame in 100 ms, about ten
                // a second, which repeats for as long as one stays animated.
                animated |= sticker instanceof DrawableSticker && ((DrawableSticker) sticker).isAnimated();
            }
        }
        if (animated) {
            postInvalidateDelayed(100L);
        }
        if (handlingSticker == null || locked || saving || !drawBorder || handlingSticker.getHide()
                || !stickers.contains(handlingSticker)) {
            return;
        }
        // getStickerPoints ignores flip state, so the corner order and icon places follow the
        // matrix only.
        getStickerPoints(handlingSticker, bitmapPoints);
        float x1 = bitmapPoints[0], y1 = bitmapPoints[1], x2 = bitmapPoints[2], y2 = bitmapPoints[3];
        float x3 = bitmapPoints[4], y3 = bitmapPoints[5], x4 = bitmapPoints[6], y4 = bitmapPoints[7];
        // Top, left, right and bottom edges, from the corner order.
        canvas.drawLine(x1, y1, x2, y2, borderPaint);
        canvas.drawLine(x1, y1, x3, y3, borderPaint);
        canvas.drawLine(x2, y2, x4, y4, borderPaint);
        canvas.drawLine(x4, y4, x3, y3, borderPaint);
        float density = getResources().getDisplayMetrics().density;
        // Icon centres are written here on every frame; hit tests use them, so an icon can be
        // touched only where it was last drawn.
        for (StickerIcon icon : icons) {
            switch (icon.getPosition()) {
                case StickerIcon.LEFT_TOP:
                    icon.setX(x1);
                    icon.setY(y1);
                    break;
                case StickerIcon.RIGHT_TOP:
                    icon.setX(x2);
                    icon.setY(y2);
                    break;
                case StickerIcon.LEFT_BOTTOM:
                    icon.setX(x3);
                    icon.setY(y3);
                    break;
                default:
                    icon.setX(x4);
                    icon.setY(y4);
                    break;
            }
            icon.draw(canvas, borderPaint, density);
        }
    }

    private void getStickerPoints(@NonNull Sticker sticker, @NonNull float[] dst) {
        // A new source array on each call, with corners in the same order as bitmapPoints.
        float[] src = new float[]{0, 0, sticker.getWidth(), 0, 0, sticker.getHeight(),
                sticker.getWidth(), sticker.getHeight()};
        sticker.getMatrix().mapPoints(dst, src);
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded before the hit tests, which read downX and downY.
            downX = ev.getX();
            downY = ev.getY();
            // Taking the gesture away from the children only when it begins on an icon or a
            // sticker lets touches elsewhere reach them.
            return findCurrentIconTouched() != null || findHandlingSticker() != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!onTouchDown(event)) {
                    // Returning false when nothing was hit means this view gets no more events of
                    // that gesture.
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2 && handlingSticker != null) {
                    oldDistance = calculateDistance(event);
                    oldRotation = calculateRotation(event);
                    midPoint = calculateMidPoint(event);
                    // Snapshot for the zoom; the midpoint stays fixed for the rest of the gesture
                    // even as the fingers move.
                    downMatrix.set(handlingSticker.getMatrix());
                    currentMode = ACTION_ZOOM_WITH_TWO_FINGER;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleCurrentMode(event);
                // Redraws on every move, even while a click has not yet passed the slop.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (currentMode == ACTION_ZOOM_WITH_TWO_FINGER) {
                    notifyZoomFinished();
                }
                // Any lifted finger ends the zoom and leaves mode none, so the remaining finger
                // does not drag, and its later up reports only touch-up.
                currentMode = ACTION_NONE;
                break;
            default:
                break;
        }
        // Claims every event so the rest of the gesture keeps coming here.
        return true;
    }

    protected boolean onTouchDown(@NonNull MotionEvent event) {
        currentMode = ACTION_CLICK;
        downX = event.getX();
        downY = event.getY();
        // Icons are tested before stickers, so an icon that overlaps another sticker wins.
        currentIcon = findCurrentIconTouched();
        if (currentIcon != null) {
            currentMode = ACTION_ICON;
            // handlingSticker cannot be null here because findCurrentIconTouched returns null
            // without one.
            midPoint = handlingSticker.getMappedCenterPoint();
            oldDistance = calculateDistance(midPoint.x, midPoint.y, downX, downY);
            oldRotation = calculateRotation(midPoint.x, midPoint.y, downX, downY);
            downMatrix.set(handlingSticker.getMatrix());
            currentIcon.onActionDown(this, event);
        } else {
            Sticker touched = findHandlingSticker();
            if (touched == null) {
                return false;
            }
            // onStickerSelected fires only when the selection changes; touching the already
            // selected sticker does not fire it again.
            boolean changed = touched != handlingSticker;
            handlingSticker = touched;
            downMatrix.set(handlingSticker.getMatrix());
            if (stickerListener != null) {
                stickerListener.onTouchDown(touched);
                stickerListener.onStickerTouchedDown(touched);
                // Drag start is reported on every down on a sticker, even one that ends as a
                // click.
                stickerListener.onStickerDragStart(touched);
                if (changed) {
                    stickerListener.onStickerSelected(touched);
                }
            }
        }
        invalidate();
        return true;
    }

    protected void onTouchUp(@NonNull MotionEvent event) {
        long now = SystemClock.uptimeMillis();
        // The icon hears the up only when the gesture began on it.
        if (currentMode == ACTION_ICON && currentIcon != null && handlingSticker != null) {
            currentIcon.onActionUp(this, event);
        }
        Sticker sticker = handlingSticker;
        if (sticker != null && stickerListener != null) {
            // A click means the mode never left click and the up lies within the slop of the down
            // on both axes; in icon or zoom mode neither click nor drag-end fires, only touch-up.
            boolean isClick = currentMode == ACTION_CLICK
                    && Math.abs(event.getX() - downX) < touchSlop
                    && Math.abs(event.getY() - downY) < touchSlop;
            if (isClick) {
                stickerListener.onStickerClicked(sticker);
                stickerListener.onStickerClick(sticker);
                // Example: clicks lifting at 1000 and 1250 ms differ by 250, under 300, so the
                // second click fires both click and double tap; a third at 1500 also counts,
                // because lastClickTime moves on with every click.
                if (now - lastClickTime < DOUBLE_TAP_MS) {
                    stickerListener.onDoubleTap(sticker);
                    stickerListener.onStickerDoubleTapped(sticker);
                }
                lastClickTime = now;
            } else if (currentMode == ACTION_DRAG) {
                stickerListener.onDragFinished(sticker);
                stickerListener.onStickerDragFinished(sticker);
                stickerListener.onStickerDragEnd(sticker);
                stickerListener.onStickerMoveEnd(sticker);
            }
            stickerListener.onTouchUp(sticker);
            stickerListener.onStickerTouchedUp(sticker);
        }
        // Reset after every up so the next gesture starts from none.
        currentMode = ACTION_NONE;
        currentIcon = null;
        invalidate();
    }

    protected void handleCurrentMode(@NonNull MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        switch (currentMode) {
            case ACTION_CLICK:
                // Each axis is checked on its own: with a slop of 24 px, a move of 20 right and 20
                // down is still a click.
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    return;
                }
                currentMode = ACTION_DRAG;
                // fall through: the move is a drag from here on
            case ACTION_DRAG:
                // The new matrix is the snapshot plus the total offset from the down point, not
                // the sum of small steps.
                moveMatrix.set(downMatrix);
                moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                handlingSticker.setMatrix(moveMatrix);
                if (constrained) {
                    // Runs after the move, so only the centre is pulled back inside and the
                    // sticker's edges may still leave the view.
                    constrainSticker(handlingSticker);
                }
                break;
            case ACTION_ZOOM_WITH_TWO_FINGER:
                if (event.getPointerCount() < 2) {
                    return;
                }
                float newDistance = calculateDistance(event);
                float newRotation = calculateRotation(event);
                moveMatrix.set(downMatrix);
                // Scales by the ratio of finger distances, e.g. 200 px to 300 px gives 1.5, then
                // turns by the change in the finger line's angle, both about the midpoint fixed at
                // the second finger's down; moving both fingers together does not move the
                // sticker.
                moveMatrix.postScale(newDistance / oldDistance, newDistance / oldDistance, midPoint.x, midPoint.y);
                moveMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
                handlingSticker.setMatrix(moveMatrix);
                break;
            case ACTION_ICON:
                if (currentIcon != null) {
                    // The icon's event decides what a move does, e.g. calling
                    // zoomAndRotateCurrentSticker.
                    currentIcon.onActionMove(this, event);
                }
                break;
            default:
                break;
        }
    }

    /** Zoom and turn the selected sticker about its centre so that its corner follows the finger. */
    public void zoomAndRotateCurrentSticker(@NonNull MotionEvent event) {
        // midPoint, oldDistance and downMatrix come from an icon down in onTouchDown; a distance
        // of 0, when the down fell exactly on the centre, would make the ratio undefined, so it
        // returns.
        if (handlingSticker == null || oldDistance == 0f) {
            return;
        }
        // Example: centre (500, 500) and down at (600, 500) give distance 100 and angle 180; a
        // finger at (700, 500) gives distance 200, so the sticker doubles without turning.
        float newDistance = calculateDistance(midPoint.x, midPoint.y, event.getX(), event.getY());
        float newRotation = calculateRotation(midPoint.x, midPoint.y, event.getX(), event.getY());
        moveMatrix.set(downMatrix);
        moveMatrix.postScale(newDistance / oldDistance, newDistance / oldDistance, midPoint.x, midPoint.y);
        moveMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
        handlingSticker.setMatrix(moveMatrix);
        invalidate();
    }

    void notifyZoomFinished() {
        if (handlingSticker != null && stickerListener != null) {
            // Fires the three zoom-end names for the selected sticker; nothing fires without a
            // selection or a listener.
            stickerListener.onZoom(handlingSticker);
            stickerListener.onStickerZoomFinished(handlingSticker);
            stickerListener.onStickerScaled(handlingSticker);
        }
    }

    /** Keeps the sticker's centre inside the view. */
    protected void constrainSticker(@NonNull Sticker sticker) {
        PointF center = sticker.getMappedCenterPoint();
        float dx = 0;
        float dy = 0;
        // Example: in a view 1080 wide, a centre at x = -30 gives dx = 30 and moves it to x = 0; a
        // centre already inside gets no offset.
        if (center.x < 0) dx = -center.x;
        if (center.x > getWidth()) dx = getWidth() - center.x;
        if (center.y < 0) dy = -center.y;
        if (center.y > getHeight()) dy = getHeight() - center.y;
        sticker.getMatrix().postTranslate(dx, dy);
    }

    @Nullable
    protected StickerIcon findCurrentIconTouched() {
        // No icon can be hit when nothing is selected, the border is off or the selected sticker
        // is hidden.
        if (handlingSticker == null || !drawBorder || handlingSticker.getHide()) {
            return null;
        }
        float density = getResources().getDisplayMetrics().density;
        for (StickerIcon icon : icons) {
            float dx = icon.getX() - downX;
            float dy = icon.getY() - downY;
            // Example: radius 15 dp at density 2 is 30 px; a touch 20 px right and 20 px below an
            // icon centre gives 800, not over 900, so it hits.
            float r = icon.getIconRadius() * density;
            if (dx * dx + dy * dy <= r * r) {
                return icon;
            }
        }
        return null;
    }

    /** The topmost shown sticker under the touch. */
    @Nullable
    protected Sticker findHandlingSticker() {
        // Walks from the end because later stickers are drawn on top, so the visible one under the
        // finger is found first.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (!sticker.getHide() && sticker.contains(downX, downY)) {
                return sticker;
            }
        }
        return null;
    }

    private PointF calculateMidPoint(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            // With fewer than two pointers the midpoint is the origin; only pointer indices 0 and
            // 1 are used, so a third finger is ignored.
            return new PointF();
        }
        return new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    private float calculateRotation(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            return 0f;
        }
        return calculateRotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    private float calculateRotation(float x1, float y1, float x2, float y2) {
        // Angle in degrees of the line from the second point to the first, from -180 to 180. Only
        // differences are used; a jump across ±180 is off by 360, which turns the sticker to the
        // same place.
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }

    private float calculateDistance(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            return 0f;
        }
        return calculateDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    private float calculateDistance(float x1, float y1, float x2, float y2) {
        // Squares in double before the square root, then narrowed back to float.
        double x = x1 - x2;
        double y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }
}
