/*
 * Plain holder for one audio volume span: integer start and end positions, a volume, and optional
 * project and media ids. AudioDurationDataDao maps each field to its own column and builds
 * instances through the five-argument constructor or the setters.
 */
package com.prisario.videoeditor.entity.localRepository;

import java.io.Serializable;

public class AudioDurationData implements Serializable, Cloneable {

    private static final long serialVersionUID = 1;
    private String projectId;
    private String mediaId;
    private int start;
    private int end;
    private float volume;

    /**
     * Leaves both ids null, which the DAO stores as NULL columns.
     */
    public AudioDurationData(int start, int end, float volume) {
        this.start = start;
        this.end = end;
        this.volume = volume;
    }

    public AudioDurationData(String projectId, String mediaId, int start, int end, float volume) {
        this.projectId = projectId;
        this.mediaId = mediaId;
        this.start = start;
        this.end = end;
        this.volume = volume;
    }

    public AudioDurationData() {
    }

    public int getEnd() {
        return end;
    }

    /**
     * Span length from end minus start; start 1000 and end 3500 give 2500. Nothing enforces start
     * <= end, so a reversed span gives a negative value.
     */
    public int getInterval() {
        return end - start;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getProjectId() {
        return projectId;
    }

    public int getStart() {
        return start;
    }

    public float getVolume() {
        return volume;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
