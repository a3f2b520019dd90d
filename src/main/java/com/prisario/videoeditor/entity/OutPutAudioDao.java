/*
 * Maps OutPutAudio objects to rows of OUT_PUT_AUDIO for greenDAO's AbstractDao, which calls these
 * hooks when it inserts, loads or updates. bindValues writes an entity's fields into a prepared
 * statement in column order, readEntity and readKey read them back from a cursor from a given
 * column offset, and updateKeyAfterInsert stores the new row id in the entity. The Properties
 * ordinals, the CREATE TABLE column order, the bind positions (one higher) and the cursor offsets
 * must stay in step, so adding a field means changing all four.
 */
package com.prisario.videoeditor.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "OUT_PUT_AUDIO".
*/
public class OutPutAudioDao extends AbstractDao<OutPutAudio, Long> {

    public static final String TABLENAME = "OUT_PUT_AUDIO";

    /**
     * Properties of entity OutPutAudio.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 match the cursor offsets used in readEntity; the id maps to the
         * primary-key column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CreateTime = new Property(1, Date.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(2, Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Duration = new Property(3, long.class, "duration", false, "DURATION");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
    }


    public OutPutAudioDao(DaoConfig config) {
        super(config);
    }
    
    public OutPutAudioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is kept as it is, and its columns are not
        // compared.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id lets SQLite choose the key when none is bound, which
        // updateKeyAfterInsert copies back; only DURATION is NOT NULL, and it is the one field
        // that is always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"OUT_PUT_AUDIO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CREATE_TIME\" INTEGER," + // 1: createTime
                "\"UPDATE_TIME\" INTEGER," + // 2: updateTime
                "\"DURATION\" INTEGER NOT NULL ," + // 3: duration
                "\"PATH\" TEXT," + // 4: path
                "\"NAME\" TEXT);"); // 5: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OUT_PUT_AUDIO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OutPutAudio entity) {
        // The statement is reused, and a null field skips its bind, so without this clear it would
        // keep the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // Dates are stored as epoch milliseconds from getTime, and readEntity turns them back
            // with new Date.
            stmt.bindLong(2, createTime.getTime());
        }
 
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(3, updateTime.getTime());
        }
        // Duration is a primitive, so it is always bound and the NOT NULL column never receives
        // NULL.
        stmt.bindLong(4, entity.getDuration());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OutPutAudio entity) {
        // The same bindings for the platform SQLiteStatement; this and the method above must be
        // changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(2, createTime.getTime());
        }
 
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(3, updateTime.getTime());
        }
        stmt.bindLong(4, entity.getDuration());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first because getLong alone cannot report a NULL key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OutPutAudio readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; offset + 3 is read without a
        // null check because DURATION is NOT NULL.
        OutPutAudio entity = new OutPutAudio( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)), // createTime
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // updateTime
            cursor.getLong(offset + 3), // duration
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // path
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // name
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OutPutAudio entity, int offset) {
        // Overwrites every persisted field of an existing object and leaves isSelect as it was.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreateTime(cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)));
        entity.setUpdateTime(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setDuration(cursor.getLong(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(OutPutAudio entity, long rowId) {
        // Copies SQLite's new row id into the entity so that hasKey and getKey see it afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(OutPutAudio entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OutPutAudio entity) {
        // A null id means no key yet, as on a freshly constructed OutPutAudio.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
