/*
 * Stores a clip's placement values (angle, scale, offsets, mirror, base scale, origin) with no
 * logic of its own. It is copied whole by clone, which MediaItem.clone uses so that each clip gets
 * its own placement.
 */
package com.prisario.mediasdk.module.entity;

import java.io.Serializable;

/**
 * Placement of a clip in the frame: rotation angle in degrees, scale, offset in pixels and mirror.
 */
public class MediaMatrix implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private int angle;
    /**
     * Defaults to 1, meaning no zoom; offsets, angle and origin default to 0.
     */
    private float scale = 1f;
    private int offsetX;
    private int offsetY;
    private boolean mirror;
    /** Scale the zoom view starts from; the user's zoom is measured against it. */
    private float basicScale = 1f;
    private float originX;
    private float originY;

    public MediaMatrix() {
    }

    /**
     * Leaves basicScale at 1 and the origin at 0,0.
     */
    public MediaMatrix(int angle, float scale, int offsetX, int offsetY, boolean mirror) {
        this.angle = angle;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.mirror = mirror;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public float getBasicScale() {
        return basicScale;
    }

    public void setBasicScale(float basicScale) {
        this.basicScale = basicScale;
    }

    public float getOriginX() {
        return originX;
    }

    public void setOriginX(float originX) {
        this.originX = originX;
    }

    public float getOriginY() {
        return originY;
    }

    public void setOriginY(float originY) {
        this.originY = originY;
    }

    @Override
    public MediaMatrix clone() {
        try {
            // A field-by-field copy is a full copy, because every field is a primitive.
            return (MediaMatrix) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
