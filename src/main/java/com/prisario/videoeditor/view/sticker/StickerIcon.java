/*
 * Represents a corner control of the selected sticker: it draws its drawable as a square centred
 * on a point that StickerView writes each frame from the sticker's mapped corners. The radius is
 * kept in dp and multiplied by the screen density both when drawing and when StickerView hit tests
 * it, so the touch area matches what is shown. Touches that begin on the icon are forwarded to an
 * optional StickerIconEvent, which decides what down, move and up do; without one, touching the
 * icon does nothing beyond the view's mode change.
 */
package com.prisario.videoeditor.view.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * A control drawn on a corner of the selected sticker. Gravity: 0 left top, 1 right top,
 * 2 left bottom, 3 right bottom. The radius is in dp.
 */
public class StickerIcon extends DrawableSticker implements StickerIconEvent {
    public static final float DEFAULT_ICON_RADIUS = 15f;
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;

    private float iconRadius = DEFAULT_ICON_RADIUS;
    private float x;
    private float y;
    /**
     * Fixed at construction; StickerView places the icon at the corner this value names, and any
     * other value goes to the bottom-right corner.
     */
    private final int position;
    private StickerIconEvent iconEvent;

    public StickerIcon(Drawable drawable, int gravity) {
        super(drawable);
        this.position = gravity;
    }

    public void draw(Canvas canvas, Paint paint, float density) {
        // Example: radius 15 dp at density 3 gives 45 px, so the bounds run from x - 45 to x + 45
        // and y - 45 to y + 45.
        float r = iconRadius * density;
        getDrawable().setBounds((int) (x - r), (int) (y - r), (int) (x + r), (int) (y + r));
        getDrawable().draw(canvas);
    }

    public float getX() {
        return x;
    }

    /**
     * Overwritten by StickerView on every draw of the selected sticker; hit tests read the value
     * from the last drawn frame.
     */
    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getIconRadius() {
        return iconRadius;
    }

    public void setIconRadius(float iconRadius) {
        this.iconRadius = iconRadius;
    }

    /**
     * Takes a radius like setIconRadius, not a diameter.
     */
    public void setIconSize(float iconRadius) {
        setIconRadius(iconRadius);
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    public void setIconListener(StickerIconEvent iconEvent) {
        setIconEvent(iconEvent);
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        // Forwards only when an event handler is set; the same guard applies to move and up.
        if (iconEvent != null) {
            iconEvent.onActionDown(stickerView, event);
        }
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionMove(stickerView, event);
        }
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionUp(stickerView, event);
        }
    }
}
