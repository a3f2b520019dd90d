/*
 * Copies the five values of a BGInfo into a plain object for storage, and back again. The BGInfo
 * constructor reads the values through BGInfo's getters, and getBGInfo builds a new BGInfo from
 * them in the same order. A change to BGInfo's fields must be mirrored in both directions here.
 */
package com.prisario.videoeditor.entity;

import com.prisario.mediasdk.module.entity.BGInfo;

/**
 * A project's background as kept in the preferences ("edit_background" + projectId).
 */
public class SpBgInfo {
    private int backroundType;
    private int color;
    private String path;
    private int blurLevel;
    /**
     * Defaults to 1, so an instance made with the no-arg constructor and never given a scale
     * converts to a BGInfo with a scale of 1.
     */
    private float zoomScale = 1f;

    public SpBgInfo() {
    }

    public SpBgInfo(BGInfo info) {
        // info must not be null, because its getters are called directly.
        this(info.getBackroundType(), info.getColor(), info.getPath(), info.getBlurLevel(), info.getZoomScale());
    }

    public SpBgInfo(int backroundType, int color, String path, int blurLevel, float zoomScale) {
        this.backroundType = backroundType;
        this.color = color;
        this.path = path;
        this.blurLevel = blurLevel;
        this.zoomScale = zoomScale;
    }

    /**
     * Reads the fields directly, so info must not be null. Each call returns a new BGInfo.
     */
    public static BGInfo getBGInfo(SpBgInfo info) {
        return new BGInfo(info.backroundType, info.color, info.path, info.blurLevel, info.zoomScale);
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
