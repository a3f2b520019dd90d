/*
 * Plain serializable record for one sticker entry, holding a database id, file path, GIF flag,
 * resource id, gallery flag and update time, with the getters and setters StickerGalleryDataDao
 * uses to write and read rows.
 */
package com.prisario.videoeditor.entity.localRepository;

import java.io.Serializable;
import java.util.Date;

public class StickerGalleryData implements Serializable,Cloneable {

    private static final long serialVersionUID = 1L;
    /**
     * Stays null until the entity is inserted; StickerGalleryDataDao then sets it to the generated
     * row id.
     */
    private Long id;
    private String path;
    private boolean isGif;
    private int resourceId;
    private boolean isGallery;
    /**
     * Persisted as milliseconds since the epoch and may be null.
     */
    private Date updateTime;

    public StickerGalleryData(Long id, String path, boolean isGif, int resourceId, boolean isGallery, Date updateTime) {
        this.id = id;
        this.path = path;
        this.isGif = isGif;
        this.resourceId = resourceId;
        this.isGallery = isGallery;
        this.updateTime = updateTime;
    }
    public StickerGalleryData() {

    }

    public Long getId() {
        return this.id;
    }

    public boolean getIsGallery() {
        return this.isGallery;
    }

    public boolean getIsGif() {
        return this.isGif;
    }

    /**
     * isGif and setGif read and write the same field as getIsGif and setIsGif.
     */
    public boolean isGif() {
        return this.isGif;
    }

    public void setGif(boolean isGif) {
        this.isGif = isGif;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsGallery(boolean isGallery) {
        this.isGallery = isGallery;
    }

    public void setIsGif(boolean isGif) {
        this.isGif = isGif;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public Date getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Leaves id null so that inserting the object lets the table assign a new key.
     */
    public StickerGalleryData(String path, boolean isGif, int resourceId, boolean isGallery, Date updateTime) {
        this.path = path;
        this.isGif = isGif;
        this.resourceId = resourceId;
        this.isGallery = isGallery;
        this.updateTime = updateTime;
    }

}
