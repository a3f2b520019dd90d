/*
 * Serializable, cloneable span from startDuration to endDuration, tied to a project id and a
 * parent item id. DurationIntervalDataDao stores it keyed by parentId, and a doodle's deep load
 * attaches the interval whose parentId equals its doodle id.
 */
package com.prisario.videoeditor.entity.localRepository;

import java.io.Serializable;
import java.util.UUID;

/**
 * 素材的开始时间到结束时间
 */
public class DurationIntervalData implements Serializable,Cloneable {
    private static final long serialVersionUID = 1L;
    /**
     * 项目ID
     */
    private String projectId;

    /**
     * 父视频ID(图片)
     */
    private String parentId;

    private int startDuration;

    private int endDuration;

    public String getProjectId() {
        return projectId;
    }
    public String getParentId() {
        return parentId;
    }
    public int getStartDuration() {
        return startDuration;
    }
    public int getEndDuration() {
        return endDuration;
    }

    public void setEndDuration(int endDuration) {
        this.endDuration = endDuration;
    }
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
    public void setStartDuration(int startDuration) {
        this.startDuration = startDuration;
    }

    /**
     * Length of the span: start 1000 and end 3500 give 2500; negative if end is before start.
     */
    public int getInterval() {
        return endDuration - startDuration;
    }

    /**
     * Both ends are inclusive: for 1000..3500, both 1000 and 3500 are in range, 3501 is not.
     */
    public boolean isInRange(int duration) {
        return duration >= startDuration && duration <= endDuration;
    }


    /**
     * Each call returns a new string made of a fixed prefix followed by a random UUID.
     */
    public static String DurationIntervalIdCreate() {
        UUID uuid = UUID.randomUUID();
        String insertId = "seq_duration_+" + uuid.toString();
        return insertId;
    }

    /**
     * Leaves both ids null and both durations 0.
     */
    public DurationIntervalData() {
    }

    // The last argument is ignored.
    public DurationIntervalData(String projectId, String parentId, int startDuration, int endDuration,int ignored) {
        this.projectId = projectId;
        this.parentId = parentId;
        this.startDuration = startDuration;
        this.endDuration = endDuration;
    }

    public DurationIntervalData(String projectId, String parentId, int startDuration, int endDuration) {
        this.projectId = projectId;
        this.parentId = parentId;
        this.startDuration = startDuration;
        this.endDuration = endDuration;
    }

    @Override
    public  DurationIntervalData clone() {
        DurationIntervalData  durationIntervalData=null;
        try {
            durationIntervalData=(DurationIntervalData)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return durationIntervalData;
    }


}
