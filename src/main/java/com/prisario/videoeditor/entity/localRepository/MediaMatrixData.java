/*
 * Stores the on-screen transform of one media item: rotation angle, scale factor, x and y offsets
 * and a mirror flag. It also stores the owning project's id. parentid links it to its
 * MediaItemData: MediaItemData.setMediaMatrix copies parentid into the item's mediaId, and
 * getMediaMatrix loads this record with that mediaId as the key.
 */
package com.prisario.videoeditor.entity.localRepository;

import java.io.Serializable;

public class MediaMatrixData implements Serializable, Cloneable{
    private static final long serialVersionUID = 1L;
    /**
     * Must hold the owning item's mediaId for that item's getMediaMatrix to find this record.
     */
    private String parentid;
    private String projectId;
    private int angle;
    private float scale;
    private int offsetX;
    private int offsetY;
    private boolean mirror;

    public MediaMatrixData() {
    }

    public MediaMatrixData(String parentid, String projectId, int angle, float scale, int offsetX, int offsetY, boolean mirror) {
        this.parentid = parentid;
        this.projectId = projectId;
        this.angle = angle;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.mirror = mirror;
    }

    public int getAngle() {
        return this.angle;
    }

    public boolean getMirror() {
        return this.mirror;
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    public int getOffsetY() {
        return this.offsetY;
    }

    public String getParentid() {
        return this.parentid;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public float getScale() {
        return this.scale;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public MediaMatrixData clone() {
        try {

            // Every field is a primitive or an immutable String, so this field-by-field copy can
            // be changed without affecting the original.
            MediaMatrixData result = (MediaMatrixData) super.clone();
            return result;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

}
