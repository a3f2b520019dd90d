/*
 * Holds one extracted audio file as a row: id, creation and update times, length, path and name,
 * which OutPutAudioDao reads and writes column by column. The id is a nullable Long, so a new,
 * unsaved object has none until the DAO stores the row id on insert. isSelect lives only in memory
 * and has no column, so it is false on every object read back.
 */
package com.prisario.videoeditor.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * An audio file extracted by Video to MP3; one row of table "OUT_PUT_AUDIO".
 */
public class OutPutAudio implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Date createTime;
    private Date updateTime;
    /**
     * Stored in a NOT NULL column; 0 when never set.
     */
    private long duration;
    private String path;
    private String name;

    private boolean isSelect;

    public OutPutAudio(Long id, Date createTime, Date updateTime, long duration, String path, String name) {
        this.id = id;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.duration = duration;
        this.path = path;
        this.name = name;
    }

    public OutPutAudio() {
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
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
}
