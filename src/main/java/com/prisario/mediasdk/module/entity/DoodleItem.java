/*
 * Holds one overlay placed on a video: what kind it is, the files it comes from, where it sits on
 * the preview it was placed on, and the span of the timeline it covers. The id is made when the
 * object is built. The placement is stored by setRectBound and the image is loaded by preTreament.
 * Because the bitmap is transient, it must be loaded again with preTreament after the item is read
 * back from serialized form. clone gives the copy its own DurationInterval, so retiming the copy
 * leaves the original alone.
 */
package com.prisario.mediasdk.module.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.Serializable;
import java.util.UUID;

/**
 * An overlay on the video: doodle, text (CHARACTER), picture sticker or PAG sticker (DoodleItemData is its row).
 * Its rectangle is kept relative to the preview it was placed on: basew x baseH preview, tranx/trany the top-left
 * corner, width x height, angle in degrees; flipState 1 = horizontal, 2 = vertical, 3 = both.
 */
public class DoodleItem implements Serializable, Cloneable {
    /**
     * Assigned in the field initializer, so every new item gets a fresh "seq_doodle_" plus random
     * UUID id; setDoodleId can replace it with an id that was saved before.
     */
    private String doodleId = doodleIdCreate();
    private String projectId;
    private WaterMarkType waterMarkType;
    private int priority;
    private String path;
    private String doodleSrcPath;
    private int width;
    private int height;
    private float basew;
    private float baseH;
    private float tranx;
    private float trany;
    private float angle;
    private boolean gif;
    private int resourceId;
    private int flipState;
    private DurationInterval durationInterval;

    private static final long serialVersionUID = 1L;

    /** The overlay image, loaded by preTreament. */
    public transient Bitmap bitmap;

    public DoodleItem() {
    }

    public DoodleItem(WaterMarkType waterMarkType) {
        this.waterMarkType = waterMarkType;
    }

    public static String doodleIdCreate() {
        return "seq_doodle_" + UUID.randomUUID().toString();
    }

    /**
     * Returns the same value as getDoodleId.
     */
    public String getItemId() {
        return doodleId;
    }

    /** Records where the overlay sits on a preview of previewWidth x previewHeight. */
    public void setRectBound(int previewWidth, int previewHeight, float x, float y, int width, int height, float angle) {
        this.basew = previewWidth;
        this.baseH = previewHeight;
        this.tranx = x;
        this.trany = y;
        this.width = width;
        this.height = height;
        this.angle = angle;
    }

    /** Loads the overlay image of a still overlay from its file, once. */
    public void preTreament() {
        // Skips animated items, items without a path, and items that already hold a live bitmap; a
        // recycled bitmap counts as missing, so it is decoded again.
        if (gif || path == null || (bitmap != null && !bitmap.isRecycled())) {
            return;
        }
        // decodeFile returns null when the file cannot be decoded, and then the next call tries
        // again.
        bitmap = BitmapFactory.decodeFile(path);
    }

    @Override
    public DoodleItem clone() {
        try {
            // super.clone copies every field as it is, so the copy shares the path strings and the
            // same Bitmap; only the time span is given a separate copy.
            DoodleItem item = (DoodleItem) super.clone();
            if (durationInterval != null) {
                item.durationInterval = durationInterval.clone();
            }
            return item;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getDoodleId() {
        return doodleId;
    }

    public void setDoodleId(String doodleId) {
        this.doodleId = doodleId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public WaterMarkType getWaterMarkType() {
        return waterMarkType;
    }

    public void setWaterMarkType(WaterMarkType waterMarkType) {
        this.waterMarkType = waterMarkType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDoodleSrcPath() {
        return doodleSrcPath;
    }

    public void setDoodleSrcPath(String doodleSrcPath) {
        this.doodleSrcPath = doodleSrcPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getBasew() {
        return basew;
    }

    public void setBasew(float basew) {
        this.basew = basew;
    }

    public float getBaseH() {
        return baseH;
    }

    public void setBaseH(float baseH) {
        this.baseH = baseH;
    }

    public float getTranx() {
        return tranx;
    }

    public void setTranx(float tranx) {
        this.tranx = tranx;
    }

    public float getTrany() {
        return trany;
    }

    public void setTrany(float trany) {
        this.trany = trany;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public boolean isGif() {
        return gif;
    }

    public void setGif(boolean gif) {
        this.gif = gif;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getFlipState() {
        return flipState;
    }

    public void setFlipState(int flipState) {
        this.flipState = flipState;
    }

    public DurationInterval getDurationInterval() {
        return durationInterval;
    }

    public void setDurationInterval(DurationInterval durationInterval) {
        this.durationInterval = durationInterval;
    }
}
