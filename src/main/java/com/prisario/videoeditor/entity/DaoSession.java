/*
 * Holds one DAO for each of the ten entity tables and ties them to one database. The constructor
 * copies each DAO's config out of the map built by DaoMaster and gives the copy an identity scope
 * of the requested type. It then builds the DAO on that copy and registers it under its entity
 * class so the generic session methods can find it. clear empties every config's identity scope,
 * and the getters return the same DAO objects for the session's whole life.
 */
package com.prisario.videoeditor.entity;

import com.prisario.videoeditor.entity.localRepository.AudioDurationData;
import com.prisario.videoeditor.entity.localRepository.AudioDurationDataDao;
import com.prisario.videoeditor.entity.localRepository.AudioMediaItemData;
import com.prisario.videoeditor.entity.localRepository.AudioMediaItemDataDao;
import com.prisario.videoeditor.entity.localRepository.DoodleItemData;
import com.prisario.videoeditor.entity.localRepository.DoodleItemDataDao;
import com.prisario.videoeditor.entity.localRepository.DurationIntervalData;
import com.prisario.videoeditor.entity.localRepository.DurationIntervalDataDao;
import com.prisario.videoeditor.entity.localRepository.MediaItemData;
import com.prisario.videoeditor.entity.localRepository.MediaItemDataDao;
import com.prisario.videoeditor.entity.localRepository.MediaMatrixData;
import com.prisario.videoeditor.entity.localRepository.MediaMatrixDataDao;
import com.prisario.videoeditor.entity.localRepository.StickerGalleryData;
import com.prisario.videoeditor.entity.localRepository.StickerGalleryDataDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

	/**
	 * Per-session copies of the DAO configs; each holds this session's identity scope, which clear
	 * resets.
	 */
	private final DaoConfig projectDaoConfig;
	private final DaoConfig outPutAudioDaoConfig;
	private final DaoConfig projectVideoDaoConfig;
	private final DaoConfig audioDurationDataDaoConfig;
	private final DaoConfig audioMediaItemDataDaoConfig;
	private final DaoConfig doodleItemDataDaoConfig;
	private final DaoConfig durationIntervalDataDaoConfig;
	private final DaoConfig mediaItemDataDaoConfig;
	private final DaoConfig mediaMatrixDataDaoConfig;
	private final DaoConfig stickerGalleryDataDaoConfig;

	/**
	 * Built once in the constructor and returned as-is by the getters, so callers share one DAO
	 * per table within a session.
	 */
	private final ProjectDao projectDao;
	private final OutPutAudioDao outPutAudioDao;
	private final ProjectVideoDao projectVideoDao;
	private final AudioDurationDataDao audioDurationDataDao;
	private final AudioMediaItemDataDao audioMediaItemDataDao;
	private final DoodleItemDataDao doodleItemDataDao;
	private final DurationIntervalDataDao durationIntervalDataDao;
	private final MediaItemDataDao mediaItemDataDao;
	private final MediaMatrixDataDao mediaMatrixDataDao;
	private final StickerGalleryDataDao stickerGalleryDataDao;

	/**
	 * The map must hold a config for every DAO class used below; a missing entry makes get return
	 * null and the clone call throw NullPointerException.
	 */
	public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
			daoConfigMap) {
		super(db);

		// Cloning keeps the identity scope set up next private to this session, so two sessions
		// from one DaoMaster never hand out each other's cached entities.
		projectDaoConfig = daoConfigMap.get(ProjectDao.class).clone();
		// With IdentityScopeType.Session, loading the same key twice in this session returns the
		// same object; with None, each load builds a fresh object.
		projectDaoConfig.initIdentityScope(type);

		outPutAudioDaoConfig = daoConfigMap.get(OutPutAudioDao.class).clone();
		outPutAudioDaoConfig.initIdentityScope(type);

		projectVideoDaoConfig = daoConfigMap.get(ProjectVideoDao.class).clone();
		projectVideoDaoConfig.initIdentityScope(type);

		audioDurationDataDaoConfig = daoConfigMap.get(AudioDurationDataDao.class).clone();
		audioDurationDataDaoConfig.initIdentityScope(type);

		audioMediaItemDataDaoConfig = daoConfigMap.get(AudioMediaItemDataDao.class).clone();
		audioMediaItemDataDaoConfig.initIdentityScope(type);

		doodleItemDataDaoConfig = daoConfigMap.get(DoodleItemDataDao.class).clone();
		doodleItemDataDaoConfig.initIdentityScope(type);

		durationIntervalDataDaoConfig = daoConfigMap.get(DurationIntervalDataDao.class).clone();
		durationIntervalDataDaoConfig.initIdentityScope(type);

		mediaItemDataDaoConfig = daoConfigMap.get(MediaItemDataDao.class).clone();
		mediaItemDataDaoConfig.initIdentityScope(type);

		mediaMatrixDataDaoConfig = daoConfigMap.get(MediaMatrixDataDao.class).clone();
		mediaMatrixDataDaoConfig.initIdentityScope(type);

		stickerGalleryDataDaoConfig = daoConfigMap.get(StickerGalleryDataDao.class).clone();
		stickerGalleryDataDaoConfig.initIdentityScope(type);

		// Each DAO takes its scoped config copy and a back reference to this session.
		projectDao = new ProjectDao(projectDaoConfig, this);
		outPutAudioDao = new OutPutAudioDao(outPutAudioDaoConfig, this);
		projectVideoDao = new ProjectVideoDao(projectVideoDaoConfig, this);
		audioDurationDataDao = new AudioDurationDataDao(audioDurationDataDaoConfig, this);
		audioMediaItemDataDao = new AudioMediaItemDataDao(audioMediaItemDataDaoConfig, this);
		doodleItemDataDao = new DoodleItemDataDao(doodleItemDataDaoConfig, this);
		durationIntervalDataDao = new DurationIntervalDataDao(durationIntervalDataDaoConfig, this);
		mediaItemDataDao = new MediaItemDataDao(mediaItemDataDaoConfig, this);
		mediaMatrixDataDao = new MediaMatrixDataDao(mediaMatrixDataDaoConfig, this);
		stickerGalleryDataDao = new StickerGalleryDataDao(stickerGalleryDataDaoConfig, this);

		// Registering by entity class is what lets AbstractDaoSession methods such as insert or
		// load route an entity to its DAO; an entity type not registered here cannot go through
		// those methods.
		registerDao(Project.class, projectDao);
		registerDao(OutPutAudio.class, outPutAudioDao);
		registerDao(ProjectVideo.class, projectVideoDao);
		registerDao(AudioDurationData.class, audioDurationDataDao);
		registerDao(AudioMediaItemData.class, audioMediaItemDataDao);
		registerDao(DoodleItemData.class, doodleItemDataDao);
		registerDao(DurationIntervalData.class, durationIntervalDataDao);
		registerDao(MediaItemData.class, mediaItemDataDao);
		registerDao(MediaMatrixData.class, mediaMatrixDataDao);
		registerDao(StickerGalleryData.class, stickerGalleryDataDao);
	}
    
    /**
     * Drops every cached entity in all ten scopes, so later loads of the same keys return new
     * objects, and code that compares entities by reference must reload them.
     */
    public void clear() {
        projectDaoConfig.clearIdentityScope();
        outPutAudioDaoConfig.clearIdentityScope();
        projectVideoDaoConfig.clearIdentityScope();
        audioDurationDataDaoConfig.clearIdentityScope();
        audioMediaItemDataDaoConfig.clearIdentityScope();
        doodleItemDataDaoConfig.clearIdentityScope();
        durationIntervalDataDaoConfig.clearIdentityScope();
        mediaItemDataDaoConfig.clearIdentityScope();
        mediaMatrixDataDaoConfig.clearIdentityScope();
        stickerGalleryDataDaoConfig.clearIdentityScope();
    }

	/**
	 * These getters return the instances built in the constructor and never create new DAOs.
	 */
	public AudioDurationDataDao getAudioDurationDataDao() {
		return audioDurationDataDao;
	}

	public AudioMediaItemDataDao getAudioMediaItemDataDao() {
		return audioMediaItemDataDao;
	}

	public DoodleItemDataDao getDoodleItemDataDao() {
		return doodleItemDataDao;
	}

	public DurationIntervalDataDao getDurationIntervalDataDao() {
		return durationIntervalDataDao;
	}

	public MediaItemDataDao getMediaItemDataDao() {
		return mediaItemDataDao;
	}

	public MediaMatrixDataDao getMediaMatrixDataDao() {
		return mediaMatrixDataDao;
	}

	public OutPutAudioDao getOutPutAudioDao() {
		return outPutAudioDao;
	}

	public ProjectDao getProjectDao() {
		return projectDao;
	}

	public ProjectVideoDao getProjectVideoDao() {
		return projectVideoDao;
	}

	public StickerGalleryDataDao getStickerGalleryDataDao() {
		return stickerGalleryDataDao;
	}

}
