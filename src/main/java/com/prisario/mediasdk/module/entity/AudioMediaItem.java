/*
 * Holds one audio entry's paths, cut range, volume and timeline placement as a serializable,
 * cloneable bean. Each new instance gets a random id. clone keeps that id but copies the
 * durationInterval, and getCut derives the kept length from the cut range.
 */
package com.prisario.mediasdk.module.entity;

import java.io.Serializable;
import java.util.UUID;

/**
 * A music track, recording or sound effect of the project (AudioMediaItemData is its row). originPath and
 * originDuration describe the source file, path the file played (cut/merged copy); cutStart/cutEnd the part of
 * the source kept, durationInterval where the track plays on the timeline; times in milliseconds.
 */
public class AudioMediaItem implements Serializable, Cloneable {
    /**
     * Every constructed object gets a fresh seq_audio_ UUID id. Deserialization restores the saved
     * id instead, because field initializers do not run for a Serializable class.
     */
    private String audioId = audioIdCreate();
    private String projectId;
    private String path;
    private String originPath;
    private long originDuration;
    private long cutStart;
    /**
     * cuatEnd is stored and exposed apart from cutEnd, and getCut reads only cutEnd.
     */
    private long cuatEnd;
    private long cutEnd;
    private long duration;
    private long size;
    private String title;
    private String murgePath;
    private String murgeOffsetPath;
    private String volumePath;
    /**
     * A new item starts at volume 1 until setVolume changes it.
     */
    private float volume = 1f;
    private boolean isRecord;
    private int type;
    private DurationInterval durationInterval;

    /**
     * The fixed serialVersionUID lets saved items still deserialize after compatible field
     * changes, such as added fields.
     */
    private static final long serialVersionUID = 1L;

    public AudioMediaItem() {
    }

    public AudioMediaItem(String path) {
        this.path = path;
        // The source starts out as the played file. Setting path later points playback at another
        // file, while originPath keeps the source.
        this.originPath = path;
    }

    public static String audioIdCreate() {
        return "seq_audio_" + UUID.randomUUID().toString();
    }

    public String getId() {
        return audioId;
    }

    /** Length of the part cut from the source; 0 when the whole source is used. */
    public long getCut() {
        // For example, cutStart 2000 and cutEnd 5000 give 3000. An unset cutEnd of 0, or an end
        // that is not past the start, gives 0.
        return cutEnd > cutStart ? cutEnd - cutStart : 0L;
    }

    @Override
    public AudioMediaItem clone() {
        try {
            // super.clone copies every field shallowly, so the clone shares the same audioId and
            // strings.
            AudioMediaItem item = (AudioMediaItem) super.clone();
            if (durationInterval != null) {
                // The interval is cloned as well, so moving the copy on the timeline leaves the
                // original in place.
                item.durationInterval = durationInterval.clone();
            }
            return item;
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable; it is rethrown unchecked
            // so callers need no try block.
            throw new AssertionError(e);
        }
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public long getOriginDuration() {
        return originDuration;
    }

    public void setOriginDuration(long originDuration) {
        this.originDuration = originDuration;
    }

    public long getCutStart() {
        return cutStart;
    }

    public void setCutStart(long cutStart) {
        this.cutStart = cutStart;
    }

    public long getCuatEnd() {
        return cuatEnd;
    }

    public void setCuatEnd(long cuatEnd) {
        this.cuatEnd = cuatEnd;
    }

    public long getCutEnd() {
        return cutEnd;
    }

    public void setCutEnd(long cutEnd) {
        this.cutEnd = cutEnd;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMurgePath() {
        return murgePath;
    }

    public void setMurgePath(String murgePath) {
        this.murgePath = murgePath;
    }

    public String getMurgeOffsetPath() {
        return murgeOffsetPath;
    }

    public void setMurgeOffsetPath(String murgeOffsetPath) {
        this.murgeOffsetPath = murgeOffsetPath;
    }

    public String getVolumePath() {
        return volumePath;
    }

    public void setVolumePath(String volumePath) {
        this.volumePath = volumePath;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Returns the same flag as isRecord().
     */
    public boolean getIsRecord() {
        return isRecord;
    }

    public boolean isRecord() {
        return isRecord;
    }

    public void setRecord(boolean isRecord) {
        this.isRecord = isRecord;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DurationInterval getDurationInterval() {
        return durationInterval;
    }

    public void setDurationInterval(DurationInterval durationInterval) {
        this.durationInterval = durationInterval;
    }
}
