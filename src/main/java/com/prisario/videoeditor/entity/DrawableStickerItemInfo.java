/*
 * Created with its time span and completed through setters. Only scale starts non-zero (1f), so a
 * fresh item has no rotation, zero offsets, centre at 0,0, flipState 0, gif false, drawableId 0
 * and path null.
 */
package com.prisario.videoeditor.entity;

import java.io.Serializable;

/**
 * A sticker placed on the video, as kept in the preferences ("save_local_drawable_doodle" + projectId): its
 * time span in milliseconds, file or drawable, GIF flag, rotation in degrees, scale, position (translateX/Y as a
 * fraction of the preview, centerX/Y in pixels) and flip state.
 */
public class DrawableStickerItemInfo implements Serializable {
    private long startTime;
    private long endTime;
    private String path;
    private int drawableId;
    private boolean gif;
    private float degree;
    private float scale = 1f;
    /**
     * Because translateX is a fraction of the preview, a value of 0.25 on a preview 1080 pixels
     * wide means 270 pixels. centerX, by contrast, stores such a pixel value directly.
     */
    private float translateX;
    private float translateY;
    private float centerX;
    private float centerY;
    private int flipState;

    /**
     * Fixed at 1 so saved items still deserialize after compatible class changes. Renaming a field
     * or changing its type breaks data saved earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * startTime and endTime are taken as given, with no check on their order or range.
     */
    public DrawableStickerItemInfo(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public boolean isGif() {
        return gif;
    }

    public void setGif(boolean gif) {
        this.gif = gif;
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getTranslateX() {
        return translateX;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public int getFlipState() {
        return flipState;
    }

    public void setFlipState(int flipState) {
        this.flipState = flipState;
    }
}
