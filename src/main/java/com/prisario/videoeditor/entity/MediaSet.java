/*
 * Holds one folder entry of the picker as plain state with getters and setters; it counts nothing
 * itself, so the counts and the cover are whatever the code that fills it sets. The constructor
 * fills the bucket id, name, count, cover and selection flag, and leaves videoCount and
 * photoNoGifCount at 0 until they are set. MediaSetComparator orders these entries by count, then
 * by name.
 */
package com.prisario.videoeditor.entity;

import java.io.Serializable;

/**
 * A folder (bucket) of the device's media as the picker lists it: its bucket id (-1 all media, -101 cloud photos,
 * -102 open a folder), name, number of items, cover image, and the numbers of videos and of photos other than
 * GIFs.
 */
public class MediaSet implements Serializable {
    private int bucketId;
    /**
     * name is public, unlike the other fields, and may be null; MediaSetComparator sorts a null
     * name as an empty one.
     */
    public String name;
    private int count;
    private String coverpath;
    private boolean selected;
    private int videoCount;
    private int photoNoGifCount;

    private static final long serialVersionUID = 1L;

    public MediaSet(int bucketId, String name, int count, String coverpath, boolean selected) {
        this.bucketId = bucketId;
        this.name = name;
        this.count = count;
        this.coverpath = coverpath;
        this.selected = selected;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCoverpath() {
        return coverpath;
    }

    public void setCoverpath(String coverpath) {
        this.coverpath = coverpath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getPhotoNoGifCount() {
        return photoNoGifCount;
    }

    public void setPhotoNoGifCount(int photoNoGifCount) {
        this.photoNoGifCount = photoNoGifCount;
    }
}
