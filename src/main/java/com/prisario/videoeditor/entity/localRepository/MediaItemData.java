/*
 * Holds the editing state of one media clip in a project and persists it through a greenDAO
 * session. That state covers the source and derived file paths, dimensions, rotation, durations,
 * volume, speed, and filter and transition choices. A session is attached with __setDaoSession.
 * After that, update, refresh and delete go through the entity's own DAO, and the two to-one
 * relations (the matrix record and the cut interval) are loaded lazily with mediaId as their key.
 * mediaId also defines equals and hashCode, so changing it, including through either relation
 * setter, changes both identity and which records are loaded.
 */
package com.prisario.videoeditor.entity.localRepository;

import com.prisario.mediasdk.module.entity.MediaType;
import com.prisario.mediasdk.module.opengl.gpufilter.helper.MagicFilterType;
import com.prisario.mediasdk.module.opengl.transition.TransitionType;
import com.prisario.videoeditor.entity.DaoSession;

import j5.AdjustFilter;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;

/**
 * Serialization drops the transient session, DAO and resolved keys. A deserialized item must be
 * reattached with __setDaoSession before the relation getters or persistence calls are used, or
 * they throw DaoException.
 */
public class MediaItemData implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private int id;
    private int seq;// 序号
    private String projectId;// 所属project的id
    private String mediaId;
    protected String name;
    protected String path;
    private String cropPath;
    protected MediaType mediaType;
    protected int width; //宽度
    protected int height; //高度
    protected int rotation; //如果竖拍、旋转角度
    private int afterRotation; // 旋转后角度
    protected long duration; // 视频媒体 时长
    private long tempDuration; // 在编辑裁剪时临时的时长
    public long videoOriginDuration;// 原始媒体总时长
    private String videoTrimAudioPath; // 视频裁剪过得音频
    private String extracAudioPath; // 视频提取的音频
    private String volumePath; // 调整音量过得声音
    private String title; // 视频添加的文本
    private float volume; // 音量
    private String matrixValue; // 矩阵
    private int filterProgress; // 调整的滤镜进度
    private long vmtTrimDuration; // 高级vmt剪辑的时长
    protected TransitionType transitionType;
    protected MagicFilterType filterType;
    protected List<AdjustFilter> adjustFilters;
    public int currentSeek;
    protected String trimPath; // 视频裁剪的路径
    private long size; // 媒体内存大小
    private int bitRate; // 比特率
    private float speed; // 视频变速
    private String reversePath; // 倒序路径

    /* ============================================================================================= */
    /* ========================================数据库字段=============================================== */
    /* ============================================================================================= */
    public MediaMatrixData mediaMatrix;
    /**
     * Key that mediaMatrix was last loaded or set for. While it is null, the next getMediaMatrix
     * call always goes back to the DAO.
     */
    private transient String mediaMatrix__resolvedKey;

    public DurationIntervalData videoCutInterval;
    /**
     * Plays the same role for videoCutInterval that mediaMatrix__resolvedKey plays for
     * mediaMatrix.
     */
    private transient String videoCutInterval__resolvedKey;

    /* ============================================================================================= */
    /* ======================================构造方法================================================= */
    /* ============================================================================================= */
    public MediaItemData(MediaType mediaType) {
        // Leaves mediaId null, so until one is set this item equals only itself and hashes by
        // identity.
        this.mediaType = mediaType;
    }

    /**
     * Produces the prefix plus a random 36-character UUID string, 46 characters in all, so ids
     * from separate calls are practically never equal.
     */
    public static String createMeidaId(){
        return "seq_media_" + UUID.randomUUID().toString();
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MediaItemDataDao myDao;

    /**
     * Passing null detaches the item: myDao becomes null, and delete, update and refresh then
     * throw instead of touching the database.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMediaItemDataDao() : null;
    }

    /**
    * Convenient call for {@link AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        // Checked before every DAO call so a detached item fails with a clear DaoException rather
        // than a NullPointerException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    @Override
    public boolean equals(Object obj){
        // Two items match when they are the same object or carry the same non-null media id text.
        return this == obj || (obj instanceof MediaItemData && mediaId != null
                && mediaId.equals(((MediaItemData) obj).getMediaId()));
    }

    @Override
    public int hashCode() {
        // Matches equals: with a mediaId, equal items share the id's hash; without one, equality
        // is identity only, so the identity hash is used. Changing mediaId while the item sits in
        // a hash-based collection changes its bucket.
        return mediaId != null ? mediaId.hashCode() : System.identityHashCode(this);
    }

    public List<AdjustFilter> getAdjustFilters() {
        return this.adjustFilters;
    }

    public int getAfterRotation() {
        return this.afterRotation;
    }

    public int getBitRate() {
        return this.bitRate;
    }

    public String getCropPath() {
        return this.cropPath;
    }

    public int getCurrentSeek() {
        return this.currentSeek;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getExtracAudioPath() {
        return this.extracAudioPath;
    }

    public int getFilterProgress() {
        return this.filterProgress;
    }

    public MagicFilterType getFilterType() {
        return this.filterType;
    }

    public int getHeight() {
        return this.height;
    }

    public int getId() {
        return this.id;
    }

    public String getMatrixValue() {
        return this.matrixValue;
    }

    public String getMediaId() {
        return this.mediaId;
    }

    /** To-one relationship, resolved on first access. */
    public MediaMatrixData getMediaMatrix() {
        // Reloads when nothing is cached yet or the cached key is not the same reference as the
        // current mediaId. An item whose mediaId was replaced therefore fetches the record for the
        // new id.
        String __key = this.mediaId;
        if (mediaMatrix__resolvedKey == null || mediaMatrix__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MediaMatrixDataDao targetDao = daoSession.getMediaMatrixDataDao();
            // The load runs outside the lock, and only the publication of the result and its key
            // is synchronized. Readers thus never see a matrix paired with another id's key.
            MediaMatrixData mediaMatrixNew = targetDao.load(__key);
            synchronized (this) {
                mediaMatrix = mediaMatrixNew;
                mediaMatrix__resolvedKey = __key;
            }
        }
        // May be null when the DAO has no record stored under this mediaId.
        return mediaMatrix;
    }

    public MediaType getMediaType() {
        return this.mediaType;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public String getReversePath() {
        return this.reversePath;
    }

    public int getRotation() {
        return this.rotation;
    }

    public int getSeq() {
        return this.seq;
    }

    public long getSize() {
        return this.size;
    }

    public float getSpeed() {
        return this.speed;
    }

    @Override
    public String toString(){
        return "MediaItem{" +
                "projectId='" + projectId +
                ", name=\'" + name + "\'" +
                ", path=\'" + path + "\'" +
                ", mediaType=" + mediaType +
                ", width=" + width +
                ", height=" + height +
                ", rotation=" + rotation  +
                ", duration=" + duration +
                '}';
    }

    public long getTempDuration() {
        return this.tempDuration;
    }

    public String getTitle() {
        return this.title;
    }

    public TransitionType getTransitionType() {
        return this.transitionType;
    }

    public String getTrimPath() {
        return this.trimPath;
    }

    /** To-one relationship, resolved on first access. */
    public DurationIntervalData getVideoCutInterval() {
        String __key = this.mediaId;
        // Uses the same reload rule as getMediaMatrix, keyed on mediaId against the
        // DurationIntervalData DAO.
        if (videoCutInterval__resolvedKey == null || videoCutInterval__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DurationIntervalDataDao targetDao = daoSession.getDurationIntervalDataDao();
            DurationIntervalData videoCutIntervalNew = targetDao.load(__key);
            synchronized (this) {
                videoCutInterval = videoCutIntervalNew;
                videoCutInterval__resolvedKey = __key;
            }
        }
        return videoCutInterval;
    }

    public long getVideoOriginDuration() {
        return this.videoOriginDuration;
    }

    public String getVideoTrimAudioPath() {
        return this.videoTrimAudioPath;
    }

    public long getVmtTrimDuration() {
        return this.vmtTrimDuration;
    }

    public float getVolume() {
        return this.volume;
    }

    public String getVolumePath() {
        return this.volumePath;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Overwrites this item's fields with the stored row, discarding any changes not yet written
     * with update.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void setAdjustFilters(List<AdjustFilter> adjustFilters) {
        this.adjustFilters = adjustFilters;
    }

    public void setAfterRotation(int afterRotation) {
        this.afterRotation = afterRotation;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }

    public void setCurrentSeek(int currentSeek) {
        this.currentSeek = currentSeek;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setExtracAudioPath(String extracAudioPath) {
        this.extracAudioPath = extracAudioPath;
    }

    public void setFilterProgress(int filterProgress) {
        this.filterProgress = filterProgress;
    }

    public void setFilterType(MagicFilterType filterType) {
        this.filterType = filterType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMatrixValue(String matrixValue) {
        this.matrixValue = matrixValue;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaMatrix(MediaMatrixData mediaMatrix) {
        synchronized (this) {
            this.mediaMatrix = mediaMatrix;
            // Rewrites mediaId from the matrix's parentid, and to null when the matrix is null.
            // This changes equals, hashCode and the key getVideoCutInterval will load by. The
            // cached key is set too, so getMediaMatrix returns this object without a database
            // load.
            mediaId = mediaMatrix == null ? null : mediaMatrix.getParentid();
            mediaMatrix__resolvedKey = mediaId;
        }
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setReversePath(String reversePath) {
        this.reversePath = reversePath;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setTempDuration(long tempDuration) {
        this.tempDuration = tempDuration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransitionType(TransitionType transitionType) {
        this.transitionType = transitionType;
    }

    public void setTrimPath(String trimPath) {
        this.trimPath = trimPath;
    }

    public void setVideoCutInterval(DurationIntervalData videoCutInterval) {
        synchronized (this) {
            this.videoCutInterval = videoCutInterval;
            // Rewrites mediaId from the interval's parentId, with the same effects on identity and
            // on the matrix lookup as setMediaMatrix.
            mediaId = videoCutInterval == null ? null : videoCutInterval.getParentId();
            videoCutInterval__resolvedKey = mediaId;
        }
    }

    public void setVideoOriginDuration(long videoOriginDuration) {
        this.videoOriginDuration = videoOriginDuration;
    }

    public void setVideoTrimAudioPath(String videoTrimAudioPath) {
        this.videoTrimAudioPath = videoTrimAudioPath;
    }

    public void setVmtTrimDuration(long vmtTrimDuration) {
        this.vmtTrimDuration = vmtTrimDuration;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setVolumePath(String volumePath) {
        this.volumePath = volumePath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
    * Convenient call for {@link AbstractDao#update(Object)}.
    * Entity must attached to an entity context.
    */
    public void update() {
        // Writes the current field values to the row matching this entity; requires an attached
        // session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    @Override
    public MediaItemData clone() {
        try {
            // Object.clone copies fields one by one, so the copy shares the adjustFilters list,
            // both relation objects and the session. It also keeps the same mediaId, so it equals
            // the original.
            MediaItemData result = (MediaItemData) super.clone();
            return result;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Since the class implements Cloneable, super.clone does not throw here and this null is
        // not returned for MediaItemData itself.
        return null;
    }

    public MediaItemData() {
        // The only constructor that generates a mediaId; the others leave it null or take it as
        // given.
        this.mediaId = createMeidaId();
    }

    public MediaItemData(String path) {
        // Sets only the path; mediaType and mediaId stay null until set.
        this.path = path;
    }

    public MediaItemData(int id, int seq, String projectId, String mediaId, String name, String path, String cropPath,
            MediaType mediaType, int width, int height, int rotation, int afterRotation, long duration, long tempDuration,
            long videoOriginDuration, String videoTrimAudioPath, String extracAudioPath, String volumePath, String title,
            float volume, String matrixValue, int filterProgress, long vmtTrimDuration, TransitionType transitionType,
            MagicFilterType filterType, List<AdjustFilter> adjustFilters, int currentSeek, String trimPath, long size,
            int bitRate, float speed, String reversePath) {
        // Copies every stored column but leaves the session, DAO and relation fields unset, so
        // relations load on first access after __setDaoSession.
        this.id = id;
        this.seq = seq;
        this.projectId = projectId;
        this.mediaId = mediaId;
        this.name = name;
        this.path = path;
        this.cropPath = cropPath;
        this.mediaType = mediaType;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.afterRotation = afterRotation;
        this.duration = duration;
        this.tempDuration = tempDuration;
        this.videoOriginDuration = videoOriginDuration;
        this.videoTrimAudioPath = videoTrimAudioPath;
        this.extracAudioPath = extracAudioPath;
        this.volumePath = volumePath;
        this.title = title;
        this.volume = volume;
        this.matrixValue = matrixValue;
        this.filterProgress = filterProgress;
        this.vmtTrimDuration = vmtTrimDuration;
        this.transitionType = transitionType;
        this.filterType = filterType;
        this.adjustFilters = adjustFilters;
        this.currentSeek = currentSeek;
        this.trimPath = trimPath;
        this.size = size;
        this.bitRate = bitRate;
        this.speed = speed;
        this.reversePath = reversePath;
    }
}
