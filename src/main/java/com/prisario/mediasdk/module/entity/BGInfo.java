/*
 * Stores the background settings as a serializable bean. copy makes an independent instance with
 * the same values, and zoomScale starts at 1 when the no-argument constructor is used.
 */
package com.prisario.mediasdk.module.entity;

import java.io.Serializable;

/**
 * Background behind the clips where they do not fill the frame: backroundType selects blur, colour or image
 * (the numbers the editor passes), with the colour, image path and blur level, and zoomScale the clips' scale
 * in the frame.
 */
public class BGInfo implements Serializable, Cloneable {
    private int backroundType;
    private int color;
    private String path;
    private int blurLevel;
    /**
     * A value of 1 means the clips are drawn at their unscaled size.
     */
    private float zoomScale = 1f;

    /**
     * The fixed serialVersionUID lets saved backgrounds deserialize across compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    public BGInfo() {
    }

    public BGInfo(int backroundType, int color, String path, int blurLevel, float zoomScale) {
        this.backroundType = backroundType;
        this.color = color;
        this.path = path;
        this.blurLevel = blurLevel;
        this.zoomScale = zoomScale;
    }

    public BGInfo copy() {
        // copy goes through the full constructor, so every field is copied. The path string is
        // shared, which is harmless because strings are immutable.
        return new BGInfo(backroundType, color, path, blurLevel, zoomScale);
    }

    public int getBackroundType() {
        return backroundType;
    }

    public void setBackroundType(int backroundType) {
        this.backroundType = backroundType;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getBlurLevel() {
        return blurLevel;
    }

    public void setBlurLevel(int blurLevel) {
        this.blurLevel = blurLevel;
    }

    public float getZoomScale() {
        return zoomScale;
    }

    public void setZoomScale(float zoomScale) {
        this.zoomScale = zoomScale;
    }
}
