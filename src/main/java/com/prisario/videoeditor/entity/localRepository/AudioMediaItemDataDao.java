/*
 * Maps AudioMediaItemData objects to rows of the AUDIO_MEDIA_ITEM_DATA SQLite table through
 * greenDAO: it creates and drops the table, binds entity fields to statement parameters for
 * writes, and reads cursor rows back into new or existing entities. The Properties ordinals fix
 * every column position, so createTable, both bindValues methods and both readEntity methods must
 * keep the same order (bind index = ordinal + 1, cursor index = offset + ordinal). A cached query
 * fetches the audio items of one project by PROJECT_ID. The deep-load methods left-join each row
 * with DURATION_INTERVAL_DATA on PARENT_ID and read the joined columns through the DaoSession, so
 * they need a DAO built with a session.
 */
package com.prisario.videoeditor.entity.localRepository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prisario.videoeditor.entity.DaoSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.identityscope.IdentityScope;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "AUDIO_MEDIA_ITEM_DATA".
*/
public class AudioMediaItemDataDao extends AbstractDao<AudioMediaItemData, String> {

    /**
     * Table name; createTable, dropTable and the deep SELECT spell the same name as literals, so a
     * rename must touch all of them.
     */
    public static final String TABLENAME = "AUDIO_MEDIA_ITEM_DATA";

    /**
     * Properties of entity AudioMediaItemData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key is this text column (the true flag), so keys are caller-chosen strings
         * rather than SQLite row ids; ordinal 0 is also the first cursor column readKey reads.
         */
        public final static Property AudioId = new Property(0, String.class, "audioId", true, "AUDIO_ID");
        public final static Property ProjectId = new Property(1, String.class, "projectId", false, "PROJECT_ID");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property OriginPath = new Property(3, String.class, "originPath", false, "ORIGIN_PATH");
        /**
         * Primitive long, float, boolean and int properties map to NOT NULL columns, while String
         * properties may hold NULL.
         */
        public final static Property OriginDuration = new Property(4, long.class, "originDuration", false, "ORIGIN_DURATION");
        public final static Property CutStart = new Property(5, long.class, "cutStart", false, "CUT_START");
        public final static Property CuatEnd = new Property(6, long.class, "cuatEnd", false, "CUAT_END");
        public final static Property CutEnd = new Property(7, long.class, "cutEnd", false, "CUT_END");
        public final static Property Duration = new Property(8, long.class, "duration", false, "DURATION");
        public final static Property Size = new Property(9, long.class, "size", false, "SIZE");
        public final static Property Title = new Property(10, String.class, "title", false, "TITLE");
        public final static Property MurgePath = new Property(11, String.class, "murgePath", false, "MURGE_PATH");
        public final static Property MurgeOffsetPath = new Property(12, String.class, "murgeOffsetPath", false, "MURGE_OFFSET_PATH");
        public final static Property VolumePath = new Property(13, String.class, "volumePath", false, "VOLUME_PATH");
        public final static Property Volume = new Property(14, float.class, "volume", false, "VOLUME");
        public final static Property IsRecord = new Property(15, boolean.class, "isRecord", false, "IS_RECORD");
        public final static Property Type = new Property(16, int.class, "type", false, "TYPE");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity then hands entities a
     * null session, and the deep-load methods dereference it.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by _queryProject_AudioList and reused afterwards; only its parameter
     * changes between calls.
     */
    private Query<AudioMediaItemData> project_AudioListQuery;

    public AudioMediaItemDataDao(DaoConfig config) {
        super(config);
    }
    
    public AudioMediaItemDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals (shown in the trailing comments),
        // because binding and reading go by position, not by name.
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_MEDIA_ITEM_DATA\" (" + //
                "\"AUDIO_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: audioId
                "\"PROJECT_ID\" TEXT," + // 1: projectId
                "\"PATH\" TEXT," + // 2: path
                "\"ORIGIN_PATH\" TEXT," + // 3: originPath
                "\"ORIGIN_DURATION\" INTEGER NOT NULL ," + // 4: originDuration
                "\"CUT_START\" INTEGER NOT NULL ," + // 5: cutStart
                "\"CUAT_END\" INTEGER NOT NULL ," + // 6: cuatEnd
                "\"CUT_END\" INTEGER NOT NULL ," + // 7: cutEnd
                "\"DURATION\" INTEGER NOT NULL ," + // 8: duration
                "\"SIZE\" INTEGER NOT NULL ," + // 9: size
                "\"TITLE\" TEXT," + // 10: title
                "\"MURGE_PATH\" TEXT," + // 11: murgePath
                "\"MURGE_OFFSET_PATH\" TEXT," + // 12: murgeOffsetPath
                "\"VOLUME_PATH\" TEXT," + // 13: volumePath
                "\"VOLUME\" REAL NOT NULL ," + // 14: volume
                "\"IS_RECORD\" INTEGER NOT NULL ," + // 15: isRecord
                "\"TYPE\" INTEGER NOT NULL );"); // 16: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO_MEDIA_ITEM_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AudioMediaItemData entity) {
        // The statement is reused between entities; clearing first means a null String field
        // leaves its parameter unbound, which SQLite treats as NULL, instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        String audioId = entity.getAudioId();
        if (audioId != null) {
            // Bind index is the property ordinal plus one because statement parameters are
            // 1-based.
            stmt.bindString(1, audioId);
        }
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        String originPath = entity.getOriginPath();
        if (originPath != null) {
            stmt.bindString(4, originPath);
        }
        stmt.bindLong(5, entity.getOriginDuration());
        stmt.bindLong(6, entity.getCutStart());
        stmt.bindLong(7, entity.getCuatEnd());
        stmt.bindLong(8, entity.getCutEnd());
        stmt.bindLong(9, entity.getDuration());
        stmt.bindLong(10, entity.getSize());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(11, title);
        }
 
        String murgePath = entity.getMurgePath();
        if (murgePath != null) {
            stmt.bindString(12, murgePath);
        }
 
        String murgeOffsetPath = entity.getMurgeOffsetPath();
        if (murgeOffsetPath != null) {
            stmt.bindString(13, murgeOffsetPath);
        }
 
        String volumePath = entity.getVolumePath();
        if (volumePath != null) {
            stmt.bindString(14, volumePath);
        }
        // The float volume is widened to double for binding and stored in the REAL column.
        stmt.bindDouble(15, entity.getVolume());
        // Booleans are stored as 1 or 0, matching the getShort(...) != 0 read in readEntity.
        stmt.bindLong(16, entity.getIsRecord() ? 1L: 0L);
        stmt.bindLong(17, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AudioMediaItemData entity) {
        // Same binding as the DatabaseStatement variant above; greenDAO picks whichever statement
        // type the database wrapper provides, so both must change together.
        stmt.clearBindings();
 
        String audioId = entity.getAudioId();
        if (audioId != null) {
            stmt.bindString(1, audioId);
        }
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
 
        String originPath = entity.getOriginPath();
        if (originPath != null) {
            stmt.bindString(4, originPath);
        }
        stmt.bindLong(5, entity.getOriginDuration());
        stmt.bindLong(6, entity.getCutStart());
        stmt.bindLong(7, entity.getCuatEnd());
        stmt.bindLong(8, entity.getCutEnd());
        stmt.bindLong(9, entity.getDuration());
        stmt.bindLong(10, entity.getSize());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(11, title);
        }
 
        String murgePath = entity.getMurgePath();
        if (murgePath != null) {
            stmt.bindString(12, murgePath);
        }
 
        String murgeOffsetPath = entity.getMurgeOffsetPath();
        if (murgeOffsetPath != null) {
            stmt.bindString(13, murgeOffsetPath);
        }
 
        String volumePath = entity.getVolumePath();
        if (volumePath != null) {
            stmt.bindString(14, volumePath);
        }
        stmt.bindDouble(15, entity.getVolume());
        stmt.bindLong(16, entity.getIsRecord() ? 1L: 0L);
        stmt.bindLong(17, entity.getType());
    }

    @Override
    protected final void attachEntity(AudioMediaItemData entity) {
        super.attachEntity(entity);
        // Gives the entity the session it needs to resolve relations and run its own update or
        // delete.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits at the first column of this entity's block, so offset 0 for a plain query
        // and a later offset when the row holds other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AudioMediaItemData readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the 17 columns starting at offset; NULL text columns become
        // null, while primitive columns are read directly.
        AudioMediaItemData entity = new AudioMediaItemData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // audioId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // projectId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // originPath
            cursor.getLong(offset + 4), // originDuration
            cursor.getLong(offset + 5), // cutStart
            cursor.getLong(offset + 6), // cuatEnd
            cursor.getLong(offset + 7), // cutEnd
            cursor.getLong(offset + 8), // duration
            cursor.getLong(offset + 9), // size
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // title
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // murgePath
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // murgeOffsetPath
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // volumePath
            cursor.getFloat(offset + 14), // volume
            cursor.getShort(offset + 15) != 0, // isRecord
            cursor.getInt(offset + 16) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AudioMediaItemData entity, int offset) {
        // Overwrites every field of an existing instance from the cursor, column for column in the
        // same order as the constructor call above.
        entity.setAudioId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setProjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOriginPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOriginDuration(cursor.getLong(offset + 4));
        entity.setCutStart(cursor.getLong(offset + 5));
        entity.setCuatEnd(cursor.getLong(offset + 6));
        entity.setCutEnd(cursor.getLong(offset + 7));
        entity.setDuration(cursor.getLong(offset + 8));
        entity.setSize(cursor.getLong(offset + 9));
        entity.setTitle(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMurgePath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMurgeOffsetPath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setVolumePath(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setVolume(cursor.getFloat(offset + 14));
        entity.setIsRecord(cursor.getShort(offset + 15) != 0);
        entity.setType(cursor.getInt(offset + 16));
    }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(AudioMediaItemData entity, long rowId) {
        // The key is the entity's own text id, so the SQLite rowId from the insert is not used to
        // update it.
        return entity.getAudioId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(AudioMediaItemData entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getAudioId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AudioMediaItemData entity) {
        // Dereferences entity, so a null argument throws; an entity whose audioId is null counts
        // as having no key.
        return entity.getAudioId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "audioList" to-many relationship of Project. */
    public List<AudioMediaItemData> _queryProject_AudioList(String projectId) {
        // Locking on the DAO makes sure only one thread builds and stores the shared query.
        synchronized (this) {
            if (project_AudioListQuery == null) {
                QueryBuilder<AudioMediaItemData> queryBuilder = queryBuilder();
                // The null value is a placeholder for parameter 0, replaced by the real project id
                // on each call below.
                queryBuilder.where(Properties.ProjectId.eq(null));
                project_AudioListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns an instance owned by this thread, so setting its parameter does
        // not affect calls running on other threads.
        Query<AudioMediaItemData> query = project_AudioListQuery.forCurrentThread();
        query.setParameter(0, projectId);
        return query.list();
    }

    /**
     * Cached text of the deep SELECT, built once by getSelectDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // This entity's columns get alias T and come first, so their cursor positions start at
            // 0.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // The interval table's columns follow with alias T0; with 17 own columns they begin at
            // cursor index 17.
            SqlUtils.appendColumns(builder, "T0", daoSession.getDurationIntervalDataDao().getAllColumns());
            builder.append(" FROM AUDIO_MEDIA_ITEM_DATA T");
            builder.append(" LEFT JOIN DURATION_INTERVAL_DATA T0"); // durationInterval
            // LEFT JOIN keeps audio rows that have no interval row; their T0 columns come back as
            // NULL.
            builder.append(" ON T.\"AUDIO_ID\"=T0.\"PARENT_ID\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected AudioMediaItemData loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads this entity's own columns from position 0, with lock telling loadCurrent whether
        // to lock the identity scope itself.
        AudioMediaItemData entity = loadCurrent(cursor, 0, lock);
        // Offset equals this table's column count, e.g. 17, the position where the joined interval
        // columns start.
        int offset = getAllColumns().length;

        DurationIntervalData durationInterval = loadCurrentOther(daoSession.getDurationIntervalDataDao(), cursor, offset);
        entity.setDurationInterval(durationInterval);

        return entity;    
    }

    public AudioMediaItemData loadDeep(Long key) {
        // Requires exactly one primary key column, since the WHERE clause below compares only that
        // column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as text through its toString form, e.g. 42 becomes "42".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty cursor means no row has this key, so null is returned.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load does not hold the identity scope lock yet.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new AudioMediaItemData objects. */
    public List<AudioMediaItemData> loadAllDeepFromCursor(Cursor cursor) {
        // The row count sizes the list and the identity-scope reservation in advance.
        int count = cursor.getCount();
        List<AudioMediaItemData> list = new ArrayList<AudioMediaItemData>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch, which is why loadCurrentDeep
            // is called with lock false inside the loop.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks in finally so a failure while reading a row does not leave the scope
                // locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor even when reading throws; loadAllDeepFromCursor leaves closing to its
     * caller.
     */
    protected List<AudioMediaItemData> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<AudioMediaItemData> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the join, so it must carry its own keyword and use the
        // T or T0 aliases, e.g. "WHERE T.\"PROJECT_ID\"=?" with the id as the argument.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
