/*
 * Maps DurationIntervalData to the DURATION_INTERVAL_DATA table through greenDAO, with PARENT_ID
 * as the string primary key, so the table holds at most one interval per parent id. bindValues
 * fills four statement slots in the order createTable declares the columns, and readEntity reads
 * them back by offset; the three must stay aligned. DoodleItemDataDao's joined query reads these
 * same columns right after a doodle's sixteen, through this DAO.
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

public class DurationIntervalDataDao extends AbstractDao<DurationIntervalData, String> {

    public static final String TABLENAME = "DURATION_INTERVAL_DATA";

    /**
     * The first number of each descriptor is the column ordinal, matching the readEntity offset
     * and one less than the bindValues slot; ParentId is the only primary-key property.
     */
    public static class Properties {
        public final static Property ProjectId = new Property(0, String.class, "projectId", false, "PROJECT_ID");
        public final static Property ParentId = new Property(1, String.class, "parentId", true, "PARENT_ID");
        public final static Property StartDuration = new Property(2, int.class, "startDuration", false, "START_DURATION");
        public final static Property EndDuration = new Property(3, int.class, "endDuration", false, "END_DURATION");
    }


    public DurationIntervalDataDao(DaoConfig config) {
        super(config);
    }
    
    public DurationIntervalDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone instead of causing an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DURATION_INTERVAL_DATA\" (" + //
                "\"PROJECT_ID\" TEXT," + // 0: projectId
                "\"PARENT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 1: parentId
                "\"START_DURATION\" INTEGER NOT NULL ," + // 2: startDuration
                "\"END_DURATION\" INTEGER NOT NULL );"); // 3: endDuration
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DURATION_INTERVAL_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DurationIntervalData entity) {
        // Clearing first means a null projectId or parentId ends up as NULL instead of a value
        // left from an earlier bind.
        stmt.clearBindings();
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(1, projectId);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(2, parentId);
        }
        // Durations are primitives and always bound, so their NOT NULL columns are always
        // satisfied.
        stmt.bindLong(3, entity.getStartDuration());
        stmt.bindLong(4, entity.getEndDuration());
    }

    /**
     * Same slot layout as the DatabaseStatement overload, for the Android SQLiteStatement path;
     * keep the two in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DurationIntervalData entity) {
        stmt.clearBindings();
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(1, projectId);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(2, parentId);
        }
        stmt.bindLong(3, entity.getStartDuration());
        stmt.bindLong(4, entity.getEndDuration());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 1 (PARENT_ID), read relative to offset so it also works when these
        // columns follow a doodle's in a joined row.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public DurationIntervalData readEntity(Cursor cursor, int offset) {
        // The two ids are null when their cells are SQL NULL; the durations are read directly as
        // ints.
        DurationIntervalData entity = new DurationIntervalData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // projectId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // parentId
            cursor.getInt(offset + 2), // startDuration
            cursor.getInt(offset + 3) // endDuration
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DurationIntervalData entity, int offset) {
        // Refills an existing instance from the same column layout as the constructor-based
        // overload.
        entity.setProjectId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setParentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartDuration(cursor.getInt(offset + 2));
        entity.setEndDuration(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(DurationIntervalData entity, long rowId) {
        // The key is the parentId the caller set, not the SQLite row id, so it must be set before
        // insert.
        return entity.getParentId();
    }
    
    /** @return The entity's key. */
    @Override
    public String getKey(DurationIntervalData entity) {
        // A null entity yields a null key.
        if (entity != null) {
            return entity.getParentId();
        } else {
            return null;
        }
    }

    /** @return true if key is not null. */
    @Override
    public boolean hasKey(DurationIntervalData entity) {
        // An interval without a parentId counts as having no key.
        return entity.getParentId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
