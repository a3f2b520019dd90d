/*
 * A serializable record created with its time span and filled in through setters. Only scale has a
 * non-zero default (1f), so a fresh item holds rotation 0, offsets 0 and flipState 0 until they
 * are set.
 */
package com.prisario.videoeditor.entity;

import java.io.Serializable;

/**
 * A doodle image placed on the video, as kept in the preferences ("save_local_bitmap_doodle" + projectId):
 * its time span in milliseconds, image file, rotation in degrees, scale, offset and flip state.
 */
public class BitmapStickerItemInfo implements Serializable {
    private long startTime;
    private long endTime;
    private String path;
    private float degree;
    private float scale = 1f;
    private float translateX;
    private float translateY;
    private int flipState;

    /**
     * Fixed at 1 so stored items keep deserializing after compatible class changes. Renaming a
     * field or changing its type still breaks reading objects saved earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The span is stored as given. Nothing checks that startTime is at most endTime or that either
     * is non-negative.
     */
    public BitmapStickerItemInfo(long startTime, long endTime) {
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

    public int getFlipState() {
        return flipState;
    }

    public void setFlipState(int flipState) {
        this.flipState = flipState;
    }
}
