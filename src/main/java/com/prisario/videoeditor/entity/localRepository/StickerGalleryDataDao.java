/*
 * Maps StickerGalleryData objects to rows of the STICKER_GALLERY_DATA table on top of greenDAO's
 * AbstractDao, keyed by an autoincrement _id. createTable and dropTable manage the schema, the
 * bindValues overloads write the six fields into statement slots 1 to 6, and readKey and the
 * readEntity overloads read them back from a cursor at a column offset, all following the ordinals
 * in Properties. Booleans travel as 0 or 1 and the update time as epoch milliseconds, and after an
 * insert the generated row id is copied back into the entity.
 */
package com.prisario.videoeditor.entity.localRepository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prisario.videoeditor.entity.DaoSession;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STICKER_GALLERY_DATA".
 */
public class StickerGalleryDataDao extends AbstractDao<StickerGalleryData, Long> {

    public static final String TABLENAME = "STICKER_GALLERY_DATA";

    /**
     * Properties of entity StickerGalleryData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named _id, unlike the upper-case names of the others; ordinal n is
         * cursor column offset+n and statement slot n+1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property IsGif = new Property(2, boolean.class, "isGif", false, "IS_GIF");
        public final static Property  ResourceId = new Property(3,int.class, "resourceId", false, "RESOURCE_ID");
        public final static Property IsGallery = new Property(4, boolean.class, "isGallery", false, "IS_GALLERY");
        public final static Property UpdateTime = new Property(5, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
    }


    public StickerGalleryDataDao(DaoConfig config) {
        super(config);
    }

    public StickerGalleryDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An INTEGER PRIMARY KEY AUTOINCREMENT column gets a new id when a row is inserted with a
        // NULL key; PATH and UPDATE_TIME are the only other nullable columns.
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER_GALLERY_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATH\" TEXT," + // 1: path
                "\"IS_GIF\" INTEGER NOT NULL ," + // 2: isGif
                "\"RESOURCE_ID\" INTEGER NOT NULL ,"+   //3 :resourceId
                "\"IS_GALLERY\" INTEGER NOT NULL ," + // 4: isGallery
                "\"UPDATE_TIME\" INTEGER);"); // 5: updateTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER_GALLERY_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StickerGalleryData entity) {
        // Clearing first makes every slot skipped below for a null value bind as NULL, which for
        // slot 1 lets the table generate the id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        // Booleans become 1 or 0 and resourceId is always bound, matching the NOT NULL columns.
        stmt.bindLong(3, entity.getIsGif() ? 1L : 0L);
        stmt.bindLong(4,entity.getResourceId());
        stmt.bindLong(5, entity.getIsGallery() ? 1L : 0L);

        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // Stored as epoch milliseconds; for example a Date 1000 ms after the epoch is written
            // as 1000.
            stmt.bindLong(6, updateTime.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StickerGalleryData entity) {
        // Same mapping as the DatabaseStatement overload, applied to the raw Android statement;
        // keep the two identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        stmt.bindLong(3, entity.getIsGif() ? 1L : 0L);
        stmt.bindLong(4,entity.getResourceId());
        stmt.bindLong(5, entity.getIsGallery() ? 1L : 0L);

        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(6, updateTime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id reads as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public StickerGalleryData readEntity(Cursor cursor, int offset) {
        // Column offset+n maps to ordinal n; any nonzero flag value reads as true, and a stored
        // millisecond count is wrapped back into a Date.
        StickerGalleryData entity = new StickerGalleryData(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
                cursor.getShort(offset + 2) != 0, // isGif
                cursor.getInt(offset + 3), //resourceId
                cursor.getShort(offset + 4) != 0, // isGallery
                cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)) // updateTime
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, StickerGalleryData entity, int offset) {
        // Refills an existing object in place with the same mapping as the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsGif(cursor.getShort(offset + 2) != 0);
        entity.setResourceId(cursor.getInt(offset + 3));
        entity.setIsGallery(cursor.getShort(offset + 4) != 0);
        entity.setUpdateTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(StickerGalleryData entity, long rowId) {
        // Copies the generated row id into the entity so later updates and deletes address the
        // same row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(StickerGalleryData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(StickerGalleryData entity) {
        // Expects a non-null entity; a null id means the object has not received a row id yet.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
