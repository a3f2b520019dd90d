/*
 * Maps MediaMatrixData objects to rows of the MEDIA_MATRIX_DATA table on top of greenDAO's
 * AbstractDao, keyed by the text column PARENTID that the caller fills in. createTable and
 * dropTable manage the schema, the two bindValues overloads copy the seven fields into statement
 * slots 1 to 7, and readKey and the readEntity overloads copy them back from a cursor starting at
 * a column offset. All of them follow the ordinals in Properties, so adding or moving a column
 * means changing each of them together.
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

/**
 * DAO for table "MEDIA_MATRIX_DATA".
 */
public class MediaMatrixDataDao extends AbstractDao<MediaMatrixData, String> {

    public static final String TABLENAME = "MEDIA_MATRIX_DATA";

    /**
     * Properties of entity MediaMatrixData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is cursor column offset+n in readEntity and statement slot n+1 in bindValues;
         * the true flag marks PARENTID as the primary key.
         */
        public final static Property Parentid = new Property(0, String.class, "parentid", true, "PARENTID");
        public final static Property ProjectId = new Property(1, String.class, "projectId", false, "PROJECT_ID");
        public final static Property Angle = new Property(2, int.class, "angle", false, "ANGLE");
        public final static Property Scale = new Property(3, float.class, "scale", false, "SCALE");
        public final static Property OffsetX = new Property(4, int.class, "offsetX", false, "OFFSET_X");
        public final static Property OffsetY = new Property(5, int.class, "offsetY", false, "OFFSET_Y");
        public final static Property Mirror = new Property(6, boolean.class, "mirror", false, "MIRROR");
    }


    public MediaMatrixDataDao(DaoConfig config) {
        super(config);
    }

    public MediaMatrixDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only PROJECT_ID may hold NULL; the mirror flag is kept as INTEGER 0 or 1 and scale as
        // REAL.
        db.execSQL("CREATE TABLE " + constraint + "\"MEDIA_MATRIX_DATA\" (" +
                "\"PARENTID\" TEXT PRIMARY KEY NOT NULL ," + // 0: parentid
                "\"PROJECT_ID\" TEXT," + // 1: projectId
                "\"ANGLE\" INTEGER NOT NULL ," + // 2: angle
                "\"SCALE\" REAL NOT NULL ," + // 3: scale
                "\"OFFSET_X\" INTEGER NOT NULL ," + // 4: offsetX
                "\"OFFSET_Y\" INTEGER NOT NULL ," + // 5: offsetY
                "\"MIRROR\" INTEGER NOT NULL );"); // 6: mirror
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this is a plain DROP TABLE, which fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIA_MATRIX_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaMatrixData entity) {
        // Clearing first matters because a null parentid or projectId is skipped below, so its
        // slot must read NULL rather than a value left over from the previous entity.
        stmt.clearBindings();

        String parentid = entity.getParentid();
        // A null parentid leaves slot 1 NULL, which the NOT NULL primary key column rejects.
        if (parentid != null) {
            stmt.bindString(1, parentid);
        }

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }
        // Primitive fields are always bound; scale is widened from float to double and mirror
        // becomes 1 or 0.
        stmt.bindLong(3, entity.getAngle());
        stmt.bindDouble(4, entity.getScale());
        stmt.bindLong(5, entity.getOffsetX());
        stmt.bindLong(6, entity.getOffsetY());
        stmt.bindLong(7, entity.getMirror() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaMatrixData entity) {
        // Same mapping as the DatabaseStatement overload, applied to the raw Android statement;
        // the two must stay in step.
        stmt.clearBindings();

        String parentid = entity.getParentid();
        if (parentid != null) {
            stmt.bindString(1, parentid);
        }

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }
        stmt.bindLong(3, entity.getAngle());
        stmt.bindDouble(4, entity.getScale());
        stmt.bindLong(5, entity.getOffsetX());
        stmt.bindLong(6, entity.getOffsetY());
        stmt.bindLong(7, entity.getMirror() ? 1L : 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reading at offset rather than column 0 lets the key come from a row whose entity columns
        // do not start at the first column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public MediaMatrixData readEntity(Cursor cursor, int offset) {
        // Any nonzero value in the mirror column reads as true, so a stored 1 gives true and 0
        // gives false.
        MediaMatrixData entity = new MediaMatrixData(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // parentid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // projectId
                cursor.getInt(offset + 2), // angle
                cursor.getFloat(offset + 3), // scale
                cursor.getInt(offset + 4), // offsetX
                cursor.getInt(offset + 5), // offsetY
                cursor.getShort(offset + 6) != 0 // mirror
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, MediaMatrixData entity, int offset) {
        // Refills an existing object in place with the same column mapping as the constructor path
        // above.
        entity.setParentid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setProjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAngle(cursor.getInt(offset + 2));
        entity.setScale(cursor.getFloat(offset + 3));
        entity.setOffsetX(cursor.getInt(offset + 4));
        entity.setOffsetY(cursor.getInt(offset + 5));
        entity.setMirror(cursor.getShort(offset + 6) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(MediaMatrixData entity, long rowId) {
        // The row id is ignored because the key is the parentid the caller set before inserting,
        // not a generated value.
        return entity.getParentid();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(MediaMatrixData entity) {
        if (entity != null) {
            return entity.getParentid();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(MediaMatrixData entity) {
        // Unlike getKey this dereferences the entity without a null check, so it expects a
        // non-null argument.
        return entity.getParentid() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
