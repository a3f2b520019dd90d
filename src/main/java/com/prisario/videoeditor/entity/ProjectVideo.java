/*
 * Holds one video's optional id, creation and update times, duration in a long, file path and
 * name, plus an in-memory selection flag. It is filled through one of three constructors and then
 * read or changed through plain accessors.
 */
package com.prisario.videoeditor.entity;

import java.io.Serializable;
import java.util.Date;

public class ProjectVideo implements Serializable, Cloneable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * fields.
     */
    private static final long serialVersionUID = 1L;
    private Long id;
    private Date createTime;
    private Date updateTime;
    private long duration;
    private String path;
	private String name;

    /**
     * This flag has two accessor pairs, getIsSelect/setIsSelect and isSelect/setSelect, which both
     * read and write this one field.
     */
    private boolean isSelect;
    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * Sets every field except isSelect, which starts false.
     */
    public ProjectVideo( Long id,  Date createTime,  Date updateTime,  long duration,  String path,  String name) {
        this.id = id;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.duration = duration;
        this.path = path;
        this.name = name;
    }

    /**
     * @param name
     * @param path
     * @param duration
     * @param date update time in milliseconds
     */
    public ProjectVideo(String name, String path, long duration, long date) {
			// The timestamp becomes updateTime only. id and createTime stay null, so code that
			// needs them must set them afterwards.
			this.name = name;
			this.path = path;
			this.duration = duration;
			this.updateTime = new Date(date);
	}

    /**
     * Leaves the references null, duration at 0 and isSelect false.
     */
    public ProjectVideo() {
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public Date getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
    
}
