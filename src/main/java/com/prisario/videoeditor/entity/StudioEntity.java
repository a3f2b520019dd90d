/*
 * Carries one home-screen entry, built in a single constructor call. There is no no-arg
 * constructor, so every instance starts with all five values given, and the setters can change
 * them afterwards. Being Serializable, an entry can be written and read whole with Java
 * serialization.
 */
package com.prisario.videoeditor.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * One recent project on the home screen: type 1 when the cover is a video frame, else a picture; the cover
 * path, the project name, its duration in milliseconds and when it was last saved.
 */
public class StudioEntity implements Serializable {
    private int type;
    private String path;
    private String name;
    private long duration;
    /**
     * May be null if the caller passes null; nothing here checks it.
     */
    private Date updateTime;

    /**
     * Fixed so that serialized instances stay readable when fields are added.
     */
    private static final long serialVersionUID = 1L;

    public StudioEntity(int type, String path, String name, long duration, Date updateTime) {
        this.type = type;
        this.path = path;
        this.name = name;
        this.duration = duration;
        this.updateTime = updateTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
