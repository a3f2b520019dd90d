/*
 * Stores one doodle item of a project as a greenDAO entity: its WaterMarkType, priority, two
 * paths, width and height, base size, translation, angle, gif flag, flip state and resource id.
 * After __setDaoSession attaches it, the object can delete, refresh and update itself through its
 * DAO and lazily load its DurationIntervalData, which is keyed by this object's doodleId. Setting
 * the interval rewrites doodleId from the interval's parent id, keeping the two linked. Session
 * references are transient, and clone makes a shallow copy.
 */
package com.prisario.videoeditor.entity.localRepository;

import com.prisario.mediasdk.module.entity.WaterMarkType;
import com.prisario.videoeditor.entity.DaoSession;

import java.io.Serializable;
import java.util.UUID;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;

public class DoodleItemData implements Serializable, Cloneable {
    /**
     * Fixed version id for Java serialization; the transient session, DAO and resolved-key fields
     * are left out of the serialized form.
     */
    private static final long serialVersionUID = 1L;

    private String projectId;
    private String doodleId;
    private WaterMarkType waterMarkType;
    private int priority;
    private String path;
    private String doodleSrcPath;
    private int width;
    private int height;
    private float basew;
    private float baseH;
    private float tranx;
    private float trany;
    private float angle;
    private boolean gif;
    private int resourceId;
    /**
     * Starts at 0 for objects made by the one-argument constructors; the full constructor sets it
     * explicitly.
     */
    private int flipState = 0;
    /**
     * Builds an id from the text seq_doodle_ followed by a random UUID's 36-character string, so
     * ids made here are unique in practice.
     */
    public static String doodleIdCreate() {
        return "seq_doodle_" + UUID.randomUUID().toString();
    }

    /**
     * Each object made this way gets a fresh generated doodleId.
     */
    public DoodleItemData() {
        this.doodleId = doodleIdCreate();
    }

    /**
     * Unlike the no-argument constructor, this one generates no doodleId; it stays null until set,
     * and getDurationInterval would then load with a null key.
     */
    public DoodleItemData(WaterMarkType waterMarkType) {
        this.waterMarkType = waterMarkType;
    }


    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DoodleItemDataDao myDao;

    /**
     * Public and not transient, so it is serialized with the object and shared by clones.
     */
    public DurationIntervalData durationInterval;

    /**
     * The doodleId the cached interval was loaded for; null means nothing has been resolved yet.
     */
    private transient String durationInterval__resolvedKey;

    /**
     * Parameter order differs from field order: flipState comes before resourceId, so callers must
     * pass them in this order.
     */
    public DoodleItemData(String projectId, String doodleId,
            WaterMarkType waterMarkType, int priority, String path,
            String doodleSrcPath, int width, int height, float basew, float baseH,
            float tranx, float trany, float angle, boolean gif, int flipState,
            int resourceId) {
        this.projectId = projectId;
        this.doodleId = doodleId;
        this.waterMarkType = waterMarkType;
        this.priority = priority;
        this.path = path;
        this.doodleSrcPath = doodleSrcPath;
        this.width = width;
        this.height = height;
        this.basew = basew;
        this.baseH = baseH;
        this.tranx = tranx;
        this.trany = trany;
        this.angle = angle;
        this.gif = gif;
        this.flipState = flipState;
        this.resourceId = resourceId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing a null session also clears myDao, after which delete, refresh and update throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getDoodleItemDataDao() : null;
    }

    /**
     * Removes this object's row through its DAO; throws DaoException when the object has no DAO
     * attached.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public String getProjectId() {
        return this.projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getDoodleId() {
        return this.doodleId;
    }

    public void setDoodleId(String doodleId) {
        this.doodleId = doodleId;
    }

    public WaterMarkType getWaterMarkType() {
        return this.waterMarkType;
    }

    public void setWaterMarkType(WaterMarkType waterMarkType) {
        this.waterMarkType = waterMarkType;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDoodleSrcPath() {
        return this.doodleSrcPath;
    }

    public void setDoodleSrcPath(String doodleSrcPath) {
        this.doodleSrcPath = doodleSrcPath;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getBasew() {
        return this.basew;
    }

    public void setBasew(float basew) {
        this.basew = basew;
    }

    public float getBaseH() {
        return this.baseH;
    }

    public void setBaseH(float baseH) {
        this.baseH = baseH;
    }

    public float getTranx() {
        return this.tranx;
    }

    public void setTranx(float tranx) {
        this.tranx = tranx;
    }

    public float getTrany() {
        return this.trany;
    }

    public void setTrany(float trany) {
        this.trany = trany;
    }

    public float getAngle() {
        return this.angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public boolean getGif() {
        return this.gif;
    }

    public void setGif(boolean gif) {
        this.gif = gif;
    }

    public int getResourceId() {
        return this.resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getFlipState() {
        return flipState;
    }

    public void setFlipState(int flipState) {
        this.flipState = flipState;
    }

    /** To-one relationship, resolved on first access. */
    public DurationIntervalData getDurationInterval() {
        // The relation key is doodleId itself, so the interval is found by loading the
        // DurationIntervalData whose key equals this id.
        String __key = this.doodleId;
        // Reloads when nothing was resolved yet or the stored key is not the same String object as
        // the current doodleId.
        if (durationInterval__resolvedKey == null
                || durationInterval__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DurationIntervalDataDao targetDao = daoSession
                    .getDurationIntervalDataDao();
            // The load happens outside the lock; only storing the result and its key together is
            // synchronized.
            DurationIntervalData durationIntervalNew = targetDao.load(__key);
            synchronized (this) {
                durationInterval = durationIntervalNew;
                durationInterval__resolvedKey = __key;
            }
        }
        return durationInterval;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setDurationInterval(DurationIntervalData durationInterval) {
        synchronized (this) {
            this.durationInterval = durationInterval;
            // Assigning an interval overwrites doodleId with that interval's parent id, and
            // assigning null sets doodleId to null.
            doodleId = durationInterval == null ? null : 
                    durationInterval.getParentId();
            // Marks the given interval as already resolved, so the next getDurationInterval
            // returns it without a database load.
            durationInterval__resolvedKey = doodleId;
        }
    }

    @Override
    public String toString() {
        // Includes the session and DAO objects, so the output also shows whether the object is
        // attached.
        return "DoodleItemData{" +
                "projectId='" + projectId + '\'' +
                ", doodleId='" + doodleId + '\'' +
                ", waterMarkType=" + waterMarkType +
                ", priority=" + priority +
                ", path='" + path + '\'' +
                ", doodleSrcPath='" + doodleSrcPath + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", basew=" + basew +
                ", tranx=" + tranx +
                ", trany=" + trany +
                ", angle=" + angle +
                ", isgif=" + gif +
                ", resourceId=" + resourceId +
                ", durationInterval=" + durationInterval +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                ", durationInterval__resolvedKey='" + durationInterval__resolvedKey + '\'' +
                '}';
    }

    @Override
    public DoodleItemData clone() {
        // Object.clone copies every field, transient ones included, so the copy shares the same
        // path strings, interval object, session and DAO as the original.
        DoodleItemData doodleItemData = null;
        try {
            doodleItemData = (DoodleItemData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return doodleItemData;
    }
}
