/*
 * Carries one library track's details and turns it into the SDK's AudioMediaItem through
 * toMediaItem. Once localPath is set, the downloaded file takes over from the server path, so the
 * same entity yields the server path before a download and the local file after it. All fields are
 * private with plain accessors, and nothing here fetches or validates them.
 */
package com.prisario.videoeditor.entity;

import com.prisario.mediasdk.module.entity.AudioMediaItem;

import java.io.Serializable;

/**
 * A track of the music library: path is its place on the material server, localPath the downloaded file;
 * duration in milliseconds, size in bytes, typeName its category.
 */
public class MusicEntity implements Serializable {
    private long id;
    private String name;
    private String path;
    private String localPath;
    private long size;
    /**
     * An int of milliseconds, widened to long when the track becomes an audio item.
     */
    private int duration;
    private String typeName;
    private String copyRight;
    /** Index of the music type among MusicLibrary's types, -1 for none. */
    private int type;

    private static final long serialVersionUID = 1L;

    public MusicEntity() {
    }

    /** The track as an audio item of the project: its file (the downloaded one when there is one), length and title. */
    public AudioMediaItem toMediaItem() {
        AudioMediaItem item = new AudioMediaItem();
        // Only a null localPath falls back to path; with path "music/a.mp3" and no localPath, the
        // item's path and origin path are both "music/a.mp3".
        String file = localPath != null ? localPath : path;
        item.setPath(file);
        item.setOriginPath(file);
        // The same length goes to both duration and origin duration, so the new item covers the
        // whole track.
        item.setDuration(duration);
        item.setOriginDuration(duration);
        item.setSize(size);
        item.setTitle(name);
        return item;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCopyRight() {
        return copyRight;
    }

    public void setCopyRight(String copyRight) {
        this.copyRight = copyRight;
    }
}
