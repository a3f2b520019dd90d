/*
 * Maps DoodleItemData objects to rows of the DOODLE_ITEM_DATA SQLite table through greenDAO, keyed
 * by the doodle id string. Writes go through bindValues, which fills sixteen statement slots in
 * the column order that createTable declares and that readEntity reads back by offset, so the
 * three must change together. Reads are either plain or deep: getSelectDeep builds a cached SELECT
 * that left-joins each doodle to the DURATION_INTERVAL_DATA row whose PARENT_ID equals its doodle
 * id, and loadCurrentDeep reads the doodle columns first and the interval columns after them. Deep
 * loads use the DaoSession given to the two-argument constructor; the one-argument constructor
 * leaves it null.
 */
package com.prisario.videoeditor.entity.localRepository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prisario.mediasdk.module.entity.WaterMarkType;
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

public class DoodleItemDataDao extends AbstractDao<DoodleItemData, String> {

    public static final String TABLENAME = "DOODLE_ITEM_DATA";
    /**
     * Deep SELECT text, built on first use by getSelectDeep and then reused unchanged for every
     * later deep query.
     */
    private String selectDeep;
    /**
     * Session from the two-argument constructor, used to reach the duration-interval DAO and
     * handed to each entity in attachEntity; null when the one-argument constructor is used.
     */
    private DaoSession daoSession;
    /**
     * Turns a WaterMarkType into the integer stored in WATER_MARK_TYPE and back again; every write
     * and read of that column goes through it.
     */
    private final WaterMarkTypeConverter waterMarkTypeConverter = new WaterMarkTypeConverter();

    /**
     * Column descriptors: the first number of each is its column ordinal, equal to the cursor
     * offset used in readEntity and one less than the statement slot used in bindValues. DoodleId
     * is the only one flagged as primary key.
     */
    public static class Properties {
        public final static Property ProjectId = new Property(0, String.class, "projectId", false, "PROJECT_ID");
        public final static Property DoodleId = new Property(1, String.class, "doodleId", true, "DOODLE_ID");
        /**
         * Declared as Integer rather than int because the watermark type may be absent and is then
         * stored as NULL.
         */
        public final static Property WaterMarkType = new Property(2, Integer.class, "waterMarkType", false, "WATER_MARK_TYPE");
        public final static Property Priority = new Property(3, int.class, "priority", false, "PRIORITY");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
        public final static Property DoodleSrcPath = new Property(5, String.class, "doodleSrcPath", false, "DOODLE_SRC_PATH");
        public final static Property Width = new Property(6, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(7, int.class, "height", false, "HEIGHT");
        public final static Property Basew = new Property(8, float.class, "basew", false, "BASEW");
        public final static Property BaseH = new Property(9, float.class, "baseH", false, "BASE_H");
        public final static Property Tranx = new Property(10, float.class, "tranx", false, "TRANX");
        public final static Property Trany = new Property(11, float.class, "trany", false, "TRANY");
        public final static Property Angle = new Property(12, float.class, "angle", false, "ANGLE");
        public final static Property Gif = new Property(13, boolean.class, "gif", false, "GIF");
        public final static Property FlipState = new Property(14, int.class, "flipState", false, "FLIP_STATE");
        public final static Property ResourceId = new Property(15, int.class, "resourceId", false, "RESOURCE_ID");
    }

    /**
     * Shared query for one project's doodles, built once under the DAO lock and then given fresh
     * parameters on each call.
     */
    private Query<DoodleItemData> project_DoodleListQuery;

    public DoodleItemDataDao(DaoConfig config) {
        super(config);
    }

    public DoodleItemDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The String and watermark columns may hold NULL, while every primitive column is NOT
        // NULL, matching which fields bindValues always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"DOODLE_ITEM_DATA\" (" +
                "\"PROJECT_ID\" TEXT," + // 0: projectId
                "\"DOODLE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 1: doodleId
                "\"WATER_MARK_TYPE\" INTEGER," + // 2: waterMarkType
                "\"PRIORITY\" INTEGER NOT NULL ," + // 3: priority
                "\"PATH\" TEXT," + // 4: path
                "\"DOODLE_SRC_PATH\" TEXT," + // 5: doodleSrcPath
                "\"WIDTH\" INTEGER NOT NULL ," + // 6: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 7: height
                "\"BASEW\" REAL NOT NULL ," + // 8: basew
                "\"BASE_H\" REAL NOT NULL ," + // 9: baseH
                "\"TRANX\" REAL NOT NULL ," + // 10: tranx
                "\"TRANY\" REAL NOT NULL ," + // 11: trany
                "\"ANGLE\" REAL NOT NULL ," + // 12: angle
                "\"GIF\" INTEGER NOT NULL ," + // 13: gif
                "\"FLIP_STATE\" INTEGER NOT NULL ," + // 14: flipState
                "\"RESOURCE_ID\" INTEGER NOT NULL );"); // 15: resourceId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOODLE_ITEM_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DoodleItemData entity) {
        // Clearing first matters because null fields are skipped rather than bound; without it a
        // reused statement would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(1, projectId);
        }

        String doodleId = entity.getDoodleId();
        if (doodleId != null) {
            stmt.bindString(2, doodleId);
        }

        WaterMarkType waterMarkType = entity.getWaterMarkType();
        // A null watermark leaves slot 3 unbound, so NULL is stored; otherwise the converter's
        // integer is written.
        if (waterMarkType != null) {
            stmt.bindLong(3, waterMarkTypeConverter.convertToDatabaseValue(waterMarkType));
        }
        stmt.bindLong(4, entity.getPriority());

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }

        String doodleSrcPath = entity.getDoodleSrcPath();
        if (doodleSrcPath != null) {
            stmt.bindString(6, doodleSrcPath);
        }
        // Primitive fields are always bound, so their columns are never NULL.
        stmt.bindLong(7, entity.getWidth());
        stmt.bindLong(8, entity.getHeight());
        stmt.bindDouble(9, entity.getBasew());
        stmt.bindDouble(10, entity.getBaseH());
        stmt.bindDouble(11, entity.getTranx());
        stmt.bindDouble(12, entity.getTrany());
        stmt.bindDouble(13, entity.getAngle());
        // SQLite has no boolean type, so gif is stored as 1 or 0; readEntity turns any non-zero
        // value back into true.
        stmt.bindLong(14, entity.getGif() ? 1L : 0L);
        stmt.bindLong(15, entity.getFlipState());
        stmt.bindLong(16, entity.getResourceId());
    }

    /**
     * Same slot layout as the DatabaseStatement overload, for the Android SQLiteStatement path; a
     * change to one must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DoodleItemData entity) {
        stmt.clearBindings();

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(1, projectId);
        }

        String doodleId = entity.getDoodleId();
        if (doodleId != null) {
            stmt.bindString(2, doodleId);
        }

        WaterMarkType waterMarkType = entity.getWaterMarkType();
        if (waterMarkType != null) {
            stmt.bindLong(3, waterMarkTypeConverter.convertToDatabaseValue(waterMarkType));
        }
        stmt.bindLong(4, entity.getPriority());

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }

        String doodleSrcPath = entity.getDoodleSrcPath();
        if (doodleSrcPath != null) {
            stmt.bindString(6, doodleSrcPath);
        }
        stmt.bindLong(7, entity.getWidth());
        stmt.bindLong(8, entity.getHeight());
        stmt.bindDouble(9, entity.getBasew());
        stmt.bindDouble(10, entity.getBaseH());
        stmt.bindDouble(11, entity.getTranx());
        stmt.bindDouble(12, entity.getTrany());
        stmt.bindDouble(13, entity.getAngle());
        stmt.bindLong(14, entity.getGif() ? 1L : 0L);
        stmt.bindLong(15, entity.getFlipState());
        stmt.bindLong(16, entity.getResourceId());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 1 (DOODLE_ID), read relative to offset so it still works when the
        // doodle columns do not start at cursor column 0.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    /**
     * @inheritdoc
     */
    @Override
    public DoodleItemData readEntity(Cursor cursor, int offset) {
        // Builds a new entity from sixteen consecutive columns starting at offset; nullable
        // columns give null when the cell is SQL NULL, and primitive columns are read directly. In
        // a deep row offset is 0 and the interval columns follow at 16.
        DoodleItemData entity = new DoodleItemData( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // projectId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // doodleId
                cursor.isNull(offset + 2) ? null : waterMarkTypeConverter.convertToEntityProperty(cursor.getInt(offset + 2)), // waterMarkType
                cursor.getInt(offset + 3), // priority
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // path
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // doodleSrcPath
                cursor.getInt(offset + 6), // width
                cursor.getInt(offset + 7), // height
                cursor.getFloat(offset + 8), // basew
                cursor.getFloat(offset + 9), // baseH
                cursor.getFloat(offset + 10), // tranx
                cursor.getFloat(offset + 11), // trany
                cursor.getFloat(offset + 12), // angle
                cursor.getShort(offset + 13) != 0, // gif
                cursor.getInt(offset + 14), // flipState
                cursor.getInt(offset + 15) // resourceId
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, DoodleItemData entity, int offset) {
        // Overwrites every field of an existing entity, using the same column layout and null
        // handling as the overload above.
        entity.setProjectId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDoodleId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWaterMarkType(cursor.isNull(offset + 2) ? null : waterMarkTypeConverter.convertToEntityProperty(cursor.getInt(offset + 2)));
        entity.setPriority(cursor.getInt(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDoodleSrcPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setWidth(cursor.getInt(offset + 6));
        entity.setHeight(cursor.getInt(offset + 7));
        entity.setBasew(cursor.getFloat(offset + 8));
        entity.setBaseH(cursor.getFloat(offset + 9));
        entity.setTranx(cursor.getFloat(offset + 10));
        entity.setTrany(cursor.getFloat(offset + 11));
        entity.setAngle(cursor.getFloat(offset + 12));
        entity.setGif(cursor.getShort(offset + 13) != 0);
        entity.setFlipState(cursor.getInt(offset + 14));
        entity.setResourceId(cursor.getInt(offset + 15));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(DoodleItemData entity, long rowId) {
        // The key is the doodle id set by the caller, not the SQLite row id, so an entity needs
        // its doodleId before it is inserted.
        return entity.getDoodleId();
    }

    /** @return The entity's key. */
    @Override
    public String getKey(DoodleItemData entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getDoodleId();
        } else {
            return null;
        }
    }

    /** @return true if key is not null. */
    @Override
    public boolean hasKey(DoodleItemData entity) {
        // An entity whose doodleId is still null counts as having no key.
        return entity.getDoodleId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "doodleList" to-many relationship of Project. */
    public List<DoodleItemData> _queryProject_DoodleList(String projectId) {
        // Locking on the DAO makes sure the shared query is built only once even when several
        // threads arrive together; the null in eq is a placeholder replaced on each call.
        synchronized (this) {
            if (project_DoodleListQuery == null) {
                QueryBuilder<DoodleItemData> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ProjectId.eq(null));
                project_DoodleListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so binding parameter 0
        // here cannot change the value seen by another thread.
        Query<DoodleItemData> query = project_DoodleListQuery.forCurrentThread();
        query.setParameter(0, projectId);
        // For projectId "p1" this runs WHERE PROJECT_ID = ? with "p1" bound and returns every
        // matching doodle, or an empty list when none match.
        return query.list();
    }

    /** SELECT clause joining each doodle with its duration interval. */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Doodle columns come first under alias T, then the interval columns under T0, which
            // is the order loadCurrentDeep reads them in.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDurationIntervalDataDao().getAllColumns());
            builder.append(" FROM DOODLE_ITEM_DATA T");
            // LEFT JOIN keeps doodles that have no interval row; their T0 columns come back as
            // NULL.
            builder.append(" LEFT JOIN DURATION_INTERVAL_DATA T0 ON T.\"DOODLE_ID\"=T0.\"PARENT_ID\"");
            // The trailing space lets callers append a WHERE or other clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected DoodleItemData loadCurrentDeep(Cursor cursor, boolean lock) {
        // The doodle part always begins at cursor column 0; lock is passed on to loadCurrent.
        DoodleItemData entity = loadCurrent(cursor, 0, lock);
        // Interval columns begin right after the doodle's, so with sixteen doodle columns the
        // offset is 16.
        int offset = getAllColumns().length;

        // The interval is read by its own DAO from the T0 columns, so DurationIntervalDataDao's
        // readEntity layout must match its column order in getSelectDeep.
        DurationIntervalData durationInterval = loadCurrentOther(daoSession.getDurationIntervalDataDao(), cursor, offset);
        entity.setDurationInterval(durationInterval);

        return entity;
    }

    public DoodleItemData loadDeep(Long key) {
        // Requires exactly one primary-key column, which DOODLE_ID is.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."DOODLE_ID"=?, so the single argument below is matched against the doodle id.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // The key is bound as text; a key of 42 binds the string "42".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No row gives null; more than one row throws IllegalStateException carrying the row
            // count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the throw.
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new DoodleItemData objects. */
    public List<DoodleItemData> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // Sized to the cursor's row count so the list does not need to grow while loading.
        List<DoodleItemData> list = new ArrayList<>(count);

        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop, which is why each row is
            // loaded with lock false; reserveRoom makes space for count entries first.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks in finally so a failing row cannot leave the scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // An empty cursor yields an empty list.
        return list;
    }

    protected List<DoodleItemData> loadDeepAllAndCloseCursor(Cursor cursor) {
        // The cursor is closed whether loading succeeds or throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DoodleItemData> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the deep SELECT, so it must start with a clause
        // keyword, for example "WHERE T.\"PROJECT_ID\"=?" with the project id as the one argument;
        // selectionArg values fill the ? marks in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

    @Override
    protected final void attachEntity(DoodleItemData entity) {
        // After the base attach, the entity is given the same session this DAO holds.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

}
