/*
 * Defines the greenDAO schema entry point for the app's ten entity tables. It creates or drops
 * every table, registers each DAO class so its config lands in the shared config map, and hands
 * out DaoSession objects built from that map. OpenHelper creates all tables when the database is
 * first made. DevOpenHelper handles any version change by dropping every table and creating them
 * again, so stored rows do not survive a schema bump.
 */
package com.prisario.videoeditor.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prisario.videoeditor.entity.localRepository.AudioDurationDataDao;
import com.prisario.videoeditor.entity.localRepository.AudioMediaItemDataDao;
import com.prisario.videoeditor.entity.localRepository.DoodleItemDataDao;
import com.prisario.videoeditor.entity.localRepository.DurationIntervalDataDao;
import com.prisario.videoeditor.entity.localRepository.MediaItemDataDao;
import com.prisario.videoeditor.entity.localRepository.MediaMatrixDataDao;
import com.prisario.videoeditor.entity.localRepository.StickerGalleryDataDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
	/**
	 * Passed to the open helper as the database version; when it differs from the version stored
	 * on the device, onUpgrade runs, and for DevOpenHelper that erases all data.
	 */
	public static final int SCHEMA_VERSION = 270;

	/** Creates underlying database table using DAOs. */
	public static void createAllTables(Database db, boolean ifNotExists) {
		// With ifNotExists false, a table that already exists makes its create statement fail, so
		// callers on a populated database must pass true.
		ProjectDao.createTable(db, ifNotExists);
		OutPutAudioDao.createTable(db, ifNotExists);
		ProjectVideoDao.createTable(db, ifNotExists);
		AudioDurationDataDao.createTable(db, ifNotExists);
		AudioMediaItemDataDao.createTable(db, ifNotExists);
		DoodleItemDataDao.createTable(db, ifNotExists);
		DurationIntervalDataDao.createTable(db, ifNotExists);
		MediaItemDataDao.createTable(db, ifNotExists);
		MediaMatrixDataDao.createTable(db, ifNotExists);
		StickerGalleryDataDao.createTable(db, ifNotExists);
	}

	/** Drops underlying database table using DAOs. */
	public static void dropAllTables(Database db, boolean ifExists) {
		// With ifExists true, missing tables are skipped instead of failing, which lets an upgrade
		// run against a database that lacks some of the current tables.
		ProjectDao.dropTable(db, ifExists);
		OutPutAudioDao.dropTable(db, ifExists);
		ProjectVideoDao.dropTable(db, ifExists);
		AudioDurationDataDao.dropTable(db, ifExists);
		AudioMediaItemDataDao.dropTable(db, ifExists);
		DoodleItemDataDao.dropTable(db, ifExists);
		DurationIntervalDataDao.dropTable(db, ifExists);
		MediaItemDataDao.dropTable(db, ifExists);
		MediaMatrixDataDao.dropTable(db, ifExists);
		StickerGalleryDataDao.dropTable(db, ifExists);
	}

	/**
	 * Opens the named database through DevOpenHelper, which wipes it on a version change, then
	 * wraps it in a DaoMaster and returns a session with the default session-level identity scope.
	 */
	public static DaoSession newDevSession(Context context, String name) {
		Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
		DaoMaster daoMaster = new DaoMaster(db);
		return daoMaster.newSession();
	}

	public DaoMaster(SQLiteDatabase db) {
		this(new StandardDatabase(db));
	}

	/**
	 * Every DAO class must be registered here, because DaoSession looks each one up in
	 * daoConfigMap and would get null for any left out.
	 */
	public DaoMaster(Database db) {
		super(db, SCHEMA_VERSION);
		registerDaoClass(ProjectDao.class);
		registerDaoClass(OutPutAudioDao.class);
		registerDaoClass(ProjectVideoDao.class);
		registerDaoClass(AudioDurationDataDao.class);
		registerDaoClass(AudioMediaItemDataDao.class);
		registerDaoClass(DoodleItemDataDao.class);
		registerDaoClass(DurationIntervalDataDao.class);
		registerDaoClass(MediaItemDataDao.class);
		registerDaoClass(MediaMatrixDataDao.class);
		registerDaoClass(StickerGalleryDataDao.class);
	}

	@Override
	public DaoSession newSession() {
		// Each call builds a new session over the same database, so entity caches are not shared
		// between sessions.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

	/**
	 * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
	 */
	public static abstract class OpenHelper extends DatabaseOpenHelper {
		public OpenHelper(Context context, String name) {
			super(context, name, SCHEMA_VERSION);
		}

		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(Database db) {
			Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			// false is used because onCreate runs only on a fresh database that has no tables yet.
			createAllTables(db, false);
		}
	}

	/** WARNING: Drops all tables on upgrade! */
	public static class DevOpenHelper extends OpenHelper {
		public DevOpenHelper(Context context, String name) {
			super(context, name);
		}

		public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(Database db, int oldVersion, int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			// Dropping all tables before onCreate means an upgrade discards every row; ifExists
			// keeps tables absent from the old schema from aborting the upgrade.
			dropAllTables(db, true);
			onCreate(db);
		}
	}
}
