/*
 * greenDAO entity for one audio clip in a project: source and derived file paths, cut points,
 * durations, size, title, volume, type and a record flag. After __setDaoSession attaches it,
 * delete, refresh and update go through its own DAO. It also lazily loads a DurationIntervalData
 * keyed by audioId and caches it. Until a session is set, those calls throw DaoException. The
 * no-argument constructor gives type -2, volume 0.5 and a fresh random audioId; the full
 * constructor applies no defaults.
 */
package com.prisario.videoeditor.entity.localRepository;

import com.prisario.videoeditor.entity.DaoSession;

import java.io.Serializable;
import java.util.UUID;

import org.greenrobot.greendao.DaoException;

public class AudioMediaItemData implements Serializable, Cloneable {

    private static final long serialVersionUID = 1;
    private String audioId;
    private String projectId;
    private String path;
    private String originPath;
    private long originDuration;//记录原始路径的时长
    private long cutStart;//剪辑开始时间
    /**
     * cuatEnd and cutEnd are separate fields, each with its own constructor slot, getter and
     * setter; neither is derived from the other.
     */
    private long cuatEnd;
    private long cutEnd;
    private long duration;
    private long size;
    private String title;
    private String murgePath;
    private String murgeOffsetPath;
    private String volumePath;
    private float volume;
    private boolean isRecord;
    private int type;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AudioMediaItemDataDao myDao;

    /**
     * Cached relation value; reading the field directly skips the lazy load, so it may be null
     * until getDurationInterval or setDurationInterval runs.
     */
    public DurationIntervalData durationInterval;

    /** Used to resolve relations */
    private transient String durationInterval__resolvedKey;

    /**
     * Unlike the no-argument constructor, this leaves audioId null, so the interval relation has
     * no key until setAudioId is called.
     */
    public AudioMediaItemData(String path) {
        type = -2;
        this.path = path;
        volume = 0.5f;
    }
    public static String audioIdCreate() {
        // A fixed prefix followed by a random UUID gives each call its own id string.
        String audioId =  "seq_audio_+"+ UUID.randomUUID().toString();
        return audioId;
    }
    public AudioMediaItemData() {
        type = -2;
        volume = 0.5f;
        audioId = AudioMediaItemData.audioIdCreate();
    }

    /**
     * Copies every value as given, so type and volume are whatever the caller passes, not -2 and
     * 0.5.
     */
    public AudioMediaItemData(String audioId, String projectId, String path, String originPath,
                              long originDuration, long cutStart, long cuatEnd, long cutEnd, long duration,
                              long size, String title, String murgePath, String murgeOffsetPath, String volumePath,
                              float volume, boolean isRecord, int type) {
        this.audioId = audioId;
        this.projectId = projectId;
        this.path = path;
        this.originPath = originPath;
        this.originDuration = originDuration;
        this.cutStart = cutStart;
        this.cuatEnd = cuatEnd;
        this.cutEnd = cutEnd;
        this.duration = duration;
        this.size = size;
        this.title = title;
        this.murgePath = murgePath;
        this.murgeOffsetPath = murgeOffsetPath;
        this.volumePath = volumePath;
        this.volume = volume;
        this.isRecord = isRecord;
        this.type = type;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears the DAO, which detaches the entity so the active operations
        // throw.
        myDao = daoSession != null ? daoSession.getAudioMediaItemDataDao() : null;
    }

    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public String getAudioId() {
        return audioId;
    }

    public long getCuatEnd() {
        return cuatEnd;
    }

    public long getCutEnd() {
        return cutEnd;
    }

    public long getCutStart() {
        return cutStart;
    }

    public long getDuration() {
        return duration;
    }

    /** To-one relationship, resolved on first access. */
    public DurationIntervalData getDurationInterval() {
        String __key = audioId;
        // Reloads when nothing has been resolved yet, or when audioId has changed since the last
        // load. The comparison is by reference, so an equal but separate String instance also
        // triggers a query.
        if (durationInterval__resolvedKey == null || durationInterval__resolvedKey != __key) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DurationIntervalDataDao targetDao = daoSession.getDurationIntervalDataDao();
            // The load may return null when no row has that key; the null is cached, and later
            // calls with the same key return it without querying.
            DurationIntervalData durationIntervalNew = targetDao.load(__key);
            // The load runs outside the lock; only the paired assignment of value and key is
            // synchronized, so other synchronized readers see a matching pair.
            synchronized (this) {
                durationInterval = durationIntervalNew;
                durationInterval__resolvedKey = __key;
            }
        }
        return durationInterval;
    }

    public boolean getIsRecord() {
        return isRecord;
    }

    public String getMurgeOffsetPath() {
        return murgeOffsetPath;
    }

    public String getMurgePath() {
        return murgePath;
    }

    public long getOriginDuration() {
        return originDuration;
    }

    public String getOriginPath() {
        return originPath;
    }

    public String getPath() {
        return path;
    }

    public String getProjectId() {
        return projectId;
    }

    /**
     * Returns the same flag as getIsRecord; setRecord and setIsRecord likewise write the same
     * field.
     */
    public boolean getRecord() {
        return isRecord;
    }

    public long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public float getVolume() {
        return volume;
    }

    public String getVolumePath() {
        return volumePath;
    }

    /**
     * Reloads this entity's fields from the database through the attached DAO.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public void setCuatEnd(long cuatEnd) {
        this.cuatEnd = cuatEnd;
    }

    public void setCutEnd(long cutEnd) {
        this.cutEnd = cutEnd;
    }

    public void setCutStart(long cutStart) {
        this.cutStart = cutStart;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDurationInterval(DurationIntervalData durationInterval) {
        synchronized (this) {
            this.durationInterval = durationInterval;
            // Setting the relation also rewrites audioId to the interval's parent id, or null when
            // cleared. For example, an interval with parent id "x" makes this item's audioId "x"
            // and marks it resolved, so getDurationInterval returns it without a query.
            audioId = durationInterval == null ? null : durationInterval.getParentId();
            durationInterval__resolvedKey = audioId;
        }
    }

    public void setIsRecord(boolean isRecord) {
        this.isRecord = isRecord;
    }

    public void setMurgeOffsetPath(String murgeOffsetPath) {
        this.murgeOffsetPath = murgeOffsetPath;
    }

    public void setMurgePath(String murgePath) {
        this.murgePath = murgePath;
    }

    public void setOriginDuration(long originDuration) {
        this.originDuration = originDuration;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setRecord(boolean record) {
        isRecord = record;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setVolumePath(String volumePath) {
        this.volumePath = volumePath;
    }

    @Override
    public String toString() {
        // Omits audioId, originPath, the cut times, isRecord and type. It prints the cached
        // durationInterval field without triggering a load.
        return "AudioMediaItem{" +
                "projectId='" + projectId + '\'' +
                ", path='" + path + '\'' +
                ", duration=" + duration +
                ", size=" + size +
                ", durationInterval=" + durationInterval +
                ", title='" + title + '\'' +
                ", murgePath='" + murgePath + '\'' +
                ", murgeOffsetPath='" + murgeOffsetPath + '\'' +
                ", volumePath='" + volumePath + '\'' +
                ", volume=" + volume +
                '}';
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    @Override
    public AudioMediaItemData clone() {
        AudioMediaItemData o = null;
        try {
            // Object.clone makes a shallow copy, so the clone shares the durationInterval object
            // and keeps the same daoSession and myDao, even though those are transient. The class
            // implements Cloneable, so the catch is not reached and null is not returned.
            o = (AudioMediaItemData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
