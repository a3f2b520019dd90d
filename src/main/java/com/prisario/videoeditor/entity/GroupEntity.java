/*
 * A mutable album record. The empty constructor leaves bucketId and count at 0 and the strings
 * null, for filling through setters; the four-argument one sets everything at once.
 */
package com.prisario.videoeditor.entity;

/**
 * An album of the device's photos: its bucket id and name, cover image and number of photos.
 */
public class GroupEntity {
    private int bucketId;
    private String bucketName;
    private String coverPath;
    /**
     * Holds the photo total as supplied by the caller. It is not tied to any list held here and
     * does not update itself.
     */
    private int count;

    public GroupEntity() {
    }

    public GroupEntity(int bucketId, String bucketName, String coverPath, int count) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.coverPath = coverPath;
        this.count = count;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
