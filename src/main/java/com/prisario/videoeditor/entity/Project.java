/*
 * Holds one video editing project as a greenDAO entity: its ids, times, length, cover and folder
 * name, output size, theme and effect choices, music volume and sound switch. The child lists of
 * media clips, sound effect audio and doodles are loaded lazily by projectId through the attached
 * DaoSession and then cached until a reset method clears them. __setDaoSession must run before the
 * lazy getters or delete, refresh and update are used, or they throw DaoException. The session
 * fields are transient, so a serialized and restored copy comes back detached.
 */
package com.prisario.videoeditor.entity;

import com.prisario.mediasdk.module.opengl.InnerBorder;
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles;
import com.prisario.mediasdk.module.opengl.theme.OpenCreditsType;
import com.prisario.mediasdk.module.opengl.theme.ThemeEnum;
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries;
import com.prisario.videoeditor.entity.localRepository.AudioMediaItemData;
import com.prisario.videoeditor.entity.localRepository.DoodleItemData;
import com.prisario.videoeditor.entity.localRepository.MediaItemData;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.greendao.DaoException;

public class Project implements Serializable, Cloneable {
    /**
     * Fixed at 1 so that serialized projects still deserialize. Changing it makes instances
     * written earlier fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The key that the three lazy list queries filter on. randomProjectId replaces it with a fresh
     * UUID string.
     */
    private String projectId;
    /**
     * 复制的ID,保留了原来的projectID
     */
    private String copyId;
    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 更新时间
     */
    private Date updateTime;
    /**
     * 工程的时长
     */
    private long duration;
    /**
     * 工程的缩略图路径
     */
    private String coverPath;
    /**
     * 工程的名字
     */
    private String projectName;
    /**
     * 工程pathName
     */
    private String pathName;
    /**
     * 转场组
     */
    private int tranGroup;
    /**
     * 适配的长宽
     */
    private int adapterW, adapterH;
    /**
     * 主题的标签
     */
    private int themeTab;
    /**
     * 音乐音量
     */
    private float defaultMusicVol;
    /**
     * 消除视频界面的声音
     */
    private boolean removeVideoSound;
    /**
     * 工程片段的列表
     */
    public List<MediaItemData> dataSource;

    /**
     * 音效的音频列表
     */
    private List<AudioMediaItemData> audioList;
    /**
     * 涂鸦的列表，导航内涂鸦的贴纸
     */
    private List<DoodleItemData> doodleList;
    /**
     * Not in the full constructor's arguments, so it is false unless setSelect is called.
     */
    private boolean isSelect;
    /**
     * 全局主题
     */
    protected ThemeEnum themeEnum;


    /**
     * 片头
     */
    protected OpenCreditsType openCreditsType;

    /**
     * 全局特效
     */
    protected GlobalParticles globalParticles = GlobalParticles.NONE;

    /**
     * 转场
     */
    protected TransitionSeries transitionSeries = TransitionSeries.DEFAULT;

    /**
     * 内边框
     */
    protected InnerBorder innerBorder = InnerBorder.Companion.getDefault();
    /**
     * 主题音乐的路径id
     */
    private String themeMusicPath;
    /**
     * 主题压缩包的路径id
     */
    private String themeZipPath;
    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient ProjectDao myDao;

    /**
     * Leaves globalParticles, transitionSeries and innerBorder at their field defaults, and every
     * other field at zero, false or null.
     */
    public Project() {}

    public GlobalParticles getGlobalParticles() {
        return globalParticles;
    }

    public void setGlobalParticles(GlobalParticles globalParticles) {
        this.globalParticles = globalParticles;
    }

    public InnerBorder getInnerBorder() {
        return innerBorder;
    }

    public void setInnerBorder(InnerBorder innerBorder) {
        this.innerBorder = innerBorder;
    }

    public ThemeEnum getThemeEnum() {
        return themeEnum;
    }

    public void setThemeEnum(ThemeEnum themeEnum) {
        this.themeEnum = themeEnum;
    }

    public OpenCreditsType getOpenCreditsType() {
        return openCreditsType;
    }

    public void setOpenCreditsType(OpenCreditsType openCreditsType) {
        this.openCreditsType = openCreditsType;
    }

    public TransitionSeries getTransitionSeries() {
        return transitionSeries;
    }

    public void setTransitionSeries(TransitionSeries transitionSeries) {
        this.transitionSeries = transitionSeries;
    }

    /**
     * Assigns every argument straight to its field, so a null effect argument replaces the NONE or
     * DEFAULT value set at declaration. It does not touch isSelect, the three child lists or the
     * session, so the lists still load on first access.
     */
    public Project(String projectId, String copyId, Date createTime, Date updateTime, long duration, String coverPath, String projectName, String pathName, int tranGroup, int adapterW, int adapterH, int themeTab, float defaultMusicVol, boolean removeVideoSound, ThemeEnum themeEnum, OpenCreditsType openCreditsType, GlobalParticles globalParticles, TransitionSeries transitionSeries, InnerBorder innerBorder, String themeMusicPath, String themeZipPath) {
        this.projectId = projectId;
        this.copyId = copyId;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.duration = duration;
        this.coverPath = coverPath;
        this.projectName = projectName;
        this.pathName = pathName;
        this.tranGroup = tranGroup;
        this.adapterW = adapterW;
        this.adapterH = adapterH;
        this.themeTab = themeTab;
        this.defaultMusicVol = defaultMusicVol;
        this.removeVideoSound = removeVideoSound;
        this.themeEnum = themeEnum;
        this.openCreditsType = openCreditsType;
        this.globalParticles = globalParticles;
        this.transitionSeries = transitionSeries;
        this.innerBorder = innerBorder;
        this.themeMusicPath = themeMusicPath;
        this.themeZipPath = themeZipPath;
    }

    public boolean getRemoveVideoSound() {
        return removeVideoSound;
    }

    /**
     * Returns the same field as getRemoveVideoSound. Both names are kept for callers.
     */
    public boolean isRemoveVideoSound() {
        return removeVideoSound;
    }

    public void setRemoveVideoSound(boolean removeVideoSound) {
        this.removeVideoSound = removeVideoSound;
    }

    public float getDefaultMusicVol() {
        return defaultMusicVol;
    }

    public void setDefaultMusicVol(float defaultMusicVol) {
        this.defaultMusicVol = defaultMusicVol;
    }


    public int getThemeTab() {
        return themeTab;
    }

    public void setThemeTab(int themeTab) {
        this.themeTab = themeTab;
    }

    public int getAdapterW() {
        return adapterW;
    }

    public void setAdapterW(int adapterW) {
        this.adapterW = adapterW;
    }

    public int getAdapterH() {
        return adapterH;
    }

    public void setAdapterH(int adapterH) {
        this.adapterH = adapterH;
    }

    public int getTranGroup() {
        return tranGroup;
    }

    public void setTranGroup(int tranGroup) {
        this.tranGroup = tranGroup;
    }

    public void setDataSource(List<MediaItemData> dataSource) {
        this.dataSource = dataSource;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public String getPathName() {
        return pathName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public void setDoodleList(List<DoodleItemData> doodleList) {
        this.doodleList = doodleList;
    }

    public void setAudioList(List<AudioMediaItemData> audioList) {
        this.audioList = audioList;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getCopyId() {
        // Falls back to projectId while copyId is null. For example, copyId null and projectId
        // "p1" returns "p1".
        return copyId == null ? projectId : copyId;
    }

    public void setCopyId(String copyId) {
        this.copyId = copyId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        // Setting the creation time also resets the update time to the same value. A different
        // update time must be set with setUpdateTime after this call, or it is overwritten.
        this.createTime = createTime;
        this.updateTime = createTime;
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

    public String getCoverPath() {
        return coverPath;
    }

    /**
     * Stores its argument, named headPath, in coverPath.
     */
    public void setCoverPath(String headPath) {
        this.coverPath = headPath;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void randomProjectId() {
        // Gives the project a new identity. The id is a random UUID, and the folder name is the
        // current epoch milliseconds written as a decimal string.
        this.projectId = UUID.randomUUID().toString();
        this.pathName = System.currentTimeMillis() + "";
        // Keeps copyId equal to the new id, so getCopyId returns it too. Child lists that were
        // already loaded are not cleared, so they stay the ones queried with the previous id until
        // reset.
        this.copyId = projectId;
    }

    public String getThemeMusicPath() {
        return themeMusicPath;
    }

    public void setThemeMusicPath(String themeMusicPath) {
        this.themeMusicPath = themeMusicPath;
    }

    public String getThemeZipPath() {
        return themeZipPath;
    }

    public void setThemeZipPath(String themeZipPath) {
        this.themeZipPath = themeZipPath;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // The DAO is always taken from the session. Passing null clears both and detaches the
        // entity.
        myDao = daoSession != null ? daoSession.getProjectDao() : null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy. The clone shares the same lists, Date objects,
        // session and DAO as the original.
        return super.clone();
    }

    /**
     * Convenient call for AbstractDao#delete(Object).
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Only an entity attached through __setDaoSession has a DAO. A new or deserialized
        // instance throws here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Deletes the row matching this entity's key.
        myDao.delete(this);
    }

    /**
     * Convenient call for AbstractDao#refresh(Object).
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads this entity's fields from the database.
        myDao.refresh(this);
    }

    /**
     * Convenient call for AbstractDao#update(Object).
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes the current field values to the existing row. The cached child lists are not
        // saved by this call.
        myDao.update(this);
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<MediaItemData> getDataSource() {
        // A list already set, for example through setDataSource, skips the query. An empty list
        // that a query returned is non-null, so it is cached and not queried again.
        if (dataSource == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock. Two threads making the first call together may both
            // query, but only the first result is stored.
            List<MediaItemData> dataSourceNew = daoSession.getMediaItemDataDao()._queryProject_DataSource(projectId);
            synchronized (this) {
                // Checked again under the lock, so a list stored by another thread in the meantime
                // is kept, and both callers return the same cached instance.
                if (dataSource == null) {
                    dataSource = dataSourceNew;
                }
            }
        }
        return dataSource;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetDataSource() {
        // Synchronized with the lazy getters' assignment block. The next getDataSource queries
        // again using the current projectId.
        dataSource = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<AudioMediaItemData> getAudioList() {
        // Uses the same lazy pattern as getDataSource: the list is cached once it is non-null, and
        // the query needs an attached session.
        if (audioList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Loads this project's sound effect audio entries by projectId. Edits made to the
            // returned list are not persisted.
            List<AudioMediaItemData> audioListNew = daoSession.getAudioMediaItemDataDao()._queryProject_AudioList(projectId);
            synchronized (this) {
                if (audioList == null) {
                    audioList = audioListNew;
                }
            }
        }
        return audioList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetAudioList() {
        // Clears the cached audio list, so the next getAudioList runs a new query.
        audioList = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<DoodleItemData> getDoodleList() {
        // Uses the same load-once pattern again, here for the doodle entries.
        if (doodleList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Loads the doodle entries whose project reference equals projectId.
            List<DoodleItemData> doodleListNew = daoSession.getDoodleItemDataDao()._queryProject_DoodleList(projectId);
            synchronized (this) {
                if (doodleList == null) {
                    doodleList = doodleListNew;
                }
            }
        }
        return doodleList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetDoodleList() {
        // Drops the cached doodles, so the next getDoodleList reloads them, for example after
        // projectId changed.
        doodleList = null;
    }

}
