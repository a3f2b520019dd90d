/*
 * greenDAO access object mapping AudioDurationData to the AUDIO_DURATION_DATA table, which has
 * five columns and no primary key. bindValues writes the fields to statement parameters 1 to 5,
 * and readEntity reads them back from cursor columns offset to offset+4. The key methods report
 * that no key exists. The column order in Properties, createTable, bindValues and readEntity must
 * stay the same in all four places.
 */
package com.prisario.videoeditor.entity.localRepository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prisario.videoeditor.entity.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AudioDurationDataDao extends AbstractDao<AudioDurationData, Void> {

    public static final String TABLENAME = "AUDIO_DURATION_DATA";

    /**
     * Properties of entity AudioDurationData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position relative to the read offset;
         * reordering these also requires changing the bind indices and cursor reads.
         */
        public final static Property ProjectId = new Property(0, String.class, "projectId", false, "PROJECT_ID");
        public final static Property MediaId = new Property(1, String.class, "mediaId", false, "MEDIA_ID");
        public final static Property Start = new Property(2, int.class, "start", false, "START");
        public final static Property End = new Property(3, int.class, "end", false, "END");
        public final static Property Volume = new Property(4, float.class, "volume", false, "VOLUME");
    }


    public AudioDurationDataDao(DaoConfig config) {
        super(config);
    }

    public AudioDurationDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement can run on a database that already has the table
        // without raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No key column is declared; the numeric columns are NOT NULL because the entity holds
        // them as primitives that always have a value.
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_DURATION_DATA\" (" +
                "\"PROJECT_ID\" TEXT," + // 0: projectId
                "\"MEDIA_ID\" TEXT," + // 1: mediaId
                "\"START\" INTEGER NOT NULL ," + // 2: start
                "\"END\" INTEGER NOT NULL ," + // 3: end
                "\"VOLUME\" REAL NOT NULL );"); // 4: volume
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO_DURATION_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AudioDurationData entity) {
        // Clears earlier bindings so that a reused statement cannot keep a previous entity's id
        // when the current one is null; a parameter left unbound is written as NULL.
        stmt.clearBindings();

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(1, projectId);
        }

        String mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindString(2, mediaId);
        }
        // Bind indices are 1-based while property positions are 0-based, so start at position 2
        // binds to parameter 3.
        stmt.bindLong(3, entity.getStart());
        stmt.bindLong(4, entity.getEnd());
        // The float volume is widened to double for the REAL column.
        stmt.bindDouble(5, entity.getVolume());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AudioDurationData entity) {
        stmt.clearBindings();

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(1, projectId);
        }

        String mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindString(2, mediaId);
        }
        stmt.bindLong(3, entity.getStart());
        stmt.bindLong(4, entity.getEnd());
        stmt.bindDouble(5, entity.getVolume());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so there is nothing to read.
        return null;
    }

    @Override
    public AudioDurationData readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward so this works when the entity's columns do not start
        // at index 0; null text columns become null ids.
        AudioDurationData entity = new AudioDurationData(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // projectId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mediaId
                cursor.getInt(offset + 2), // start
                cursor.getInt(offset + 3), // end
                cursor.getFloat(offset + 4) // volume
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AudioDurationData entity, int offset) {
        // Refills an existing instance in place, in the same column order as the constructor-based
        // read.
        entity.setProjectId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMediaId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStart(cursor.getInt(offset + 2));
        entity.setEnd(cursor.getInt(offset + 3));
        entity.setVolume(cursor.getFloat(offset + 4));
    }

    /**
     * The SQLite row id is ignored because the entity has no field to receive it.
     */
    @Override
    protected final Void updateKeyAfterInsert(AudioDurationData entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(AudioDurationData entity) {
        return null;
    }

    @Override
    public boolean hasKey(AudioDurationData entity) {
        // Reports every entity as keyless, matching the null from getKey.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Declares that entities can be refilled in place, which the three-argument readEntity
        // supports.
        return true;
    }

}
