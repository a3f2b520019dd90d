/*
 * Maps MediaItemData objects to and from rows of MEDIA_ITEM_DATA for greenDAO, keyed by the text
 * MEDIA_ID. Writes go through bindValues, which fills statement slots 1 to 32 in Properties order.
 * Reads go through readEntity, which takes cursor columns offset+0 to offset+31 in that same
 * order, so createTable, Properties, both bindValues and both readEntity share one column layout.
 * Four converters turn MediaType, TransitionType, MagicFilterType and the AdjustFilter list into
 * stored INTEGER or TEXT and back. Attached entities receive the DaoSession, and
 * _queryProject_DataSource returns one project's items sorted by SEQ.
 */
package com.prisario.videoeditor.entity.localRepository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prisario.mediasdk.module.entity.MediaType;
import com.prisario.mediasdk.module.opengl.gpufilter.helper.MagicFilterType;
import com.prisario.mediasdk.module.opengl.transition.TransitionType;
import com.prisario.videoeditor.entity.DaoSession;

import j5.AdjustFilter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "MEDIA_ITEM_DATA".
*/
public class MediaItemDataDao extends AbstractDao<MediaItemData, String> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "MEDIA_ITEM_DATA";

    /**
     * Properties of entity MediaItemData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * For example, Width is ordinal 8, so it is read at offset+8 and bound at slot 9; changing
         * an ordinal means changing createTable, both bindValues and both readEntity together.
         */
        public final static Property Id = new Property(0, int.class, "id", false, "ID");
        public final static Property Seq = new Property(1, int.class, "seq", false, "SEQ");
        public final static Property ProjectId = new Property(2, String.class, "projectId", false, "PROJECT_ID");
        /**
         * The only property flagged as primary key; its text value is the entity key used by
         * readKey, getKey and updateKeyAfterInsert, while Id above is just an ordinary NOT NULL
         * column.
         */
        public final static Property MediaId = new Property(3, String.class, "mediaId", true, "MEDIA_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Path = new Property(5, String.class, "path", false, "PATH");
        public final static Property CropPath = new Property(6, String.class, "cropPath", false, "CROP_PATH");
        /**
         * Declared as boxed Integer, so the column is nullable and a null MediaType round-trips as
         * NULL; the primitive properties all map to NOT NULL columns.
         */
        public final static Property MediaType = new Property(7, Integer.class, "mediaType", false, "MEDIA_TYPE");
        public final static Property Width = new Property(8, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(9, int.class, "height", false, "HEIGHT");
        public final static Property Rotation = new Property(10, int.class, "rotation", false, "ROTATION");
        public final static Property AfterRotation = new Property(11, int.class, "afterRotation", false, "AFTER_ROTATION");
        public final static Property Duration = new Property(12, long.class, "duration", false, "DURATION");
        public final static Property TempDuration = new Property(13, long.class, "tempDuration", false, "TEMP_DURATION");
        public final static Property VideoOriginDuration = new Property(14, long.class, "videoOriginDuration", false, "VIDEO_ORIGIN_DURATION");
        public final static Property VideoTrimAudioPath = new Property(15, String.class, "videoTrimAudioPath", false, "VIDEO_TRIM_AUDIO_PATH");
        public final static Property ExtracAudioPath = new Property(16, String.class, "extracAudioPath", false, "EXTRAC_AUDIO_PATH");
        public final static Property VolumePath = new Property(17, String.class, "volumePath", false, "VOLUME_PATH");
        public final static Property Title = new Property(18, String.class, "title", false, "TITLE");
        public final static Property Volume = new Property(19, float.class, "volume", false, "VOLUME");
        public final static Property MatrixValue = new Property(20, String.class, "matrixValue", false, "MATRIX_VALUE");
        public final static Property FilterProgress = new Property(21, int.class, "filterProgress", false, "FILTER_PROGRESS");
        public final static Property VmtTrimDuration = new Property(22, long.class, "vmtTrimDuration", false, "VMT_TRIM_DURATION");
        /**
         * These three hold enum or list values but are typed String because their converters store
         * them as text.
         */
        public final static Property TransitionType = new Property(23, String.class, "transitionType", false, "TRANSITION_TYPE");
        public final static Property FilterType = new Property(24, String.class, "filterType", false, "FILTER_TYPE");
        public final static Property AdjustFilters = new Property(25, String.class, "adjustFilters", false, "ADJUST_FILTERS");
        public final static Property CurrentSeek = new Property(26, int.class, "currentSeek", false, "CURRENT_SEEK");
        public final static Property TrimPath = new Property(27, String.class, "trimPath", false, "TRIM_PATH");
        public final static Property Size = new Property(28, long.class, "size", false, "SIZE");
        public final static Property BitRate = new Property(29, int.class, "bitRate", false, "BIT_RATE");
        /**
         * speed and volume are floats stored in REAL columns, bound as double and read back with
         * getFloat.
         */
        public final static Property Speed = new Property(30, float.class, "speed", false, "SPEED");
        public final static Property ReversePath = new Property(31, String.class, "reversePath", false, "REVERSE_PATH");
    }

    /**
     * Handed to every entity in attachEntity.
     */
    private DaoSession daoSession;

    /**
     * One converter per column kind, reused on every bind and read: MediaType goes to an integer,
     * while the transition type, filter type and adjust-filter list go to strings.
     */
    private final MediaTypeConverter mediaTypeConverter = new MediaTypeConverter();
    private final TransitionTypeConverter transitionTypeConverter = new TransitionTypeConverter();
    private final AfilterTypeConverter filterTypeConverter = new AfilterTypeConverter();
    private final AdjustAfilterConverter adjustFiltersConverter = new AdjustAfilterConverter();
    /**
     * Built on the first relationship lookup and reused after that.
     */
    private Query<MediaItemData> project_DataSourceQuery;

    /**
     * This constructor leaves daoSession null, so attachEntity passes null to each entity.
     */
    public MediaItemDataDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session both in the base class and here for attachEntity.
     */
    public MediaItemDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched, so later columns must be
        // added separately, as the compatible update helper does.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order follows the Properties ordinals, and MEDIA_ID rather than ID is the primary
        // key; primitive fields get NOT NULL columns without defaults, so every insert must bind
        // them.
        db.execSQL("CREATE TABLE " + constraint + "\"MEDIA_ITEM_DATA\" (" + //
                "\"ID\" INTEGER NOT NULL ," + // 0: id
                "\"SEQ\" INTEGER NOT NULL ," + // 1: seq
                "\"PROJECT_ID\" TEXT," + // 2: projectId
                "\"MEDIA_ID\" TEXT PRIMARY KEY NOT NULL ," + // 3: mediaId
                "\"NAME\" TEXT," + // 4: name
                "\"PATH\" TEXT," + // 5: path
                "\"CROP_PATH\" TEXT," + // 6: cropPath
                "\"MEDIA_TYPE\" INTEGER," + // 7: mediaType
                "\"WIDTH\" INTEGER NOT NULL ," + // 8: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 9: height
                "\"ROTATION\" INTEGER NOT NULL ," + // 10: rotation
                "\"AFTER_ROTATION\" INTEGER NOT NULL ," + // 11: afterRotation
                "\"DURATION\" INTEGER NOT NULL ," + // 12: duration
                "\"TEMP_DURATION\" INTEGER NOT NULL ," + // 13: tempDuration
                "\"VIDEO_ORIGIN_DURATION\" INTEGER NOT NULL ," + // 14: videoOriginDuration
                "\"VIDEO_TRIM_AUDIO_PATH\" TEXT," + // 15: videoTrimAudioPath
                "\"EXTRAC_AUDIO_PATH\" TEXT," + // 16: extracAudioPath
                "\"VOLUME_PATH\" TEXT," + // 17: volumePath
                "\"TITLE\" TEXT," + // 18: title
                "\"VOLUME\" REAL NOT NULL ," + // 19: volume
                "\"MATRIX_VALUE\" TEXT," + // 20: matrixValue
                "\"FILTER_PROGRESS\" INTEGER NOT NULL ," + // 21: filterProgress
                "\"VMT_TRIM_DURATION\" INTEGER NOT NULL ," + // 22: vmtTrimDuration
                "\"TRANSITION_TYPE\" TEXT," + // 23: transitionType
                "\"FILTER_TYPE\" TEXT," + // 24: filterType
                "\"ADJUST_FILTERS\" TEXT," + // 25: adjustFilters
                "\"CURRENT_SEEK\" INTEGER NOT NULL ," + // 26: currentSeek
                "\"TRIM_PATH\" TEXT," + // 27: trimPath
                "\"SIZE\" INTEGER NOT NULL ," + // 28: size
                "\"BIT_RATE\" INTEGER NOT NULL ," + // 29: bitRate
                "\"SPEED\" REAL NOT NULL ," + // 30: speed
                "\"REVERSE_PATH\" TEXT);"); // 31: reversePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIA_ITEM_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaItemData entity) {
        // Bindings are cleared first because null fields below skip their bind; without this, a
        // reused statement would carry the previous entity's value into that slot instead of NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        // Slot 1 is ID and slot 2 is SEQ, both NOT NULL, so they are always bound, even when 0;
        // int values widen to long for bindLong.
        stmt.bindLong(2, entity.getSeq());

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(3, projectId);
        }

        // A null mediaId leaves slot 4 NULL, which the NOT NULL primary key rejects, so an entity
        // needs its mediaId set before it is inserted.
        String mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindString(4, mediaId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(6, path);
        }

        String cropPath = entity.getCropPath();
        if (cropPath != null) {
            stmt.bindString(7, cropPath);
        }

        // The converter's result is bound as a number into the INTEGER MEDIA_TYPE column; a null
        // type leaves it NULL.
        MediaType mediaType = entity.getMediaType();
        if (mediaType != null) {
            stmt.bindLong(8, mediaTypeConverter.convertToDatabaseValue(mediaType));
        }
        stmt.bindLong(9, entity.getWidth());
        stmt.bindLong(10, entity.getHeight());
        stmt.bindLong(11, entity.getRotation());
        stmt.bindLong(12, entity.getAfterRotation());
        stmt.bindLong(13, entity.getDuration());
        stmt.bindLong(14, entity.getTempDuration());
        stmt.bindLong(15, entity.getVideoOriginDuration());

        String videoTrimAudioPath = entity.getVideoTrimAudioPath();
        if (videoTrimAudioPath != null) {
            stmt.bindString(16, videoTrimAudioPath);
        }

        String extracAudioPath = entity.getExtracAudioPath();
        if (extracAudioPath != null) {
            stmt.bindString(17, extracAudioPath);
        }

        String volumePath = entity.getVolumePath();
        if (volumePath != null) {
            stmt.bindString(18, volumePath);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(19, title);
        }
        stmt.bindDouble(20, entity.getVolume());

        String matrixValue = entity.getMatrixValue();
        if (matrixValue != null) {
            stmt.bindString(21, matrixValue);
        }
        stmt.bindLong(22, entity.getFilterProgress());
        stmt.bindLong(23, entity.getVmtTrimDuration());

        // Converters run only for non-null values, so a null transition, filter or adjust-filter
        // list is stored as NULL and read back as null.
        TransitionType transitionType = entity.getTransitionType();
        if (transitionType != null) {
            stmt.bindString(24, transitionTypeConverter.convertToDatabaseValue(transitionType));
        }

        MagicFilterType filterType = entity.getFilterType();
        if (filterType != null) {
            stmt.bindString(25, filterTypeConverter.convertToDatabaseValue(filterType));
        }

        List<AdjustFilter> adjustFilters = entity.getAdjustFilters();
        if (adjustFilters != null) {
            stmt.bindString(26, adjustFiltersConverter.convertToDatabaseValue(adjustFilters));
        }
        stmt.bindLong(27, entity.getCurrentSeek());

        String trimPath = entity.getTrimPath();
        if (trimPath != null) {
            stmt.bindString(28, trimPath);
        }
        stmt.bindLong(29, entity.getSize());
        stmt.bindLong(30, entity.getBitRate());
        stmt.bindDouble(31, entity.getSpeed());

        // A null reversePath leaves the last slot, 32, unbound, and clearBindings above makes it
        // NULL.
        String reversePath = entity.getReversePath();
        if (reversePath != null) {
            stmt.bindString(32, reversePath);
        }
    }

    /**
     * Same slot layout and null handling as the DatabaseStatement overload above; the two must be
     * changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaItemData entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getSeq());

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(3, projectId);
        }

        String mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindString(4, mediaId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(6, path);
        }

        String cropPath = entity.getCropPath();
        if (cropPath != null) {
            stmt.bindString(7, cropPath);
        }

        MediaType mediaType = entity.getMediaType();
        if (mediaType != null) {
            stmt.bindLong(8, mediaTypeConverter.convertToDatabaseValue(mediaType));
        }
        stmt.bindLong(9, entity.getWidth());
        stmt.bindLong(10, entity.getHeight());
        stmt.bindLong(11, entity.getRotation());
        stmt.bindLong(12, entity.getAfterRotation());
        stmt.bindLong(13, entity.getDuration());
        stmt.bindLong(14, entity.getTempDuration());
        stmt.bindLong(15, entity.getVideoOriginDuration());

        String videoTrimAudioPath = entity.getVideoTrimAudioPath();
        if (videoTrimAudioPath != null) {
            stmt.bindString(16, videoTrimAudioPath);
        }

        String extracAudioPath = entity.getExtracAudioPath();
        if (extracAudioPath != null) {
            stmt.bindString(17, extracAudioPath);
        }

        String volumePath = entity.getVolumePath();
        if (volumePath != null) {
            stmt.bindString(18, volumePath);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(19, title);
        }
        stmt.bindDouble(20, entity.getVolume());

        String matrixValue = entity.getMatrixValue();
        if (matrixValue != null) {
            stmt.bindString(21, matrixValue);
        }
        stmt.bindLong(22, entity.getFilterProgress());
        stmt.bindLong(23, entity.getVmtTrimDuration());

        TransitionType transitionType = entity.getTransitionType();
        if (transitionType != null) {
            stmt.bindString(24, transitionTypeConverter.convertToDatabaseValue(transitionType));
        }

        MagicFilterType filterType = entity.getFilterType();
        if (filterType != null) {
            stmt.bindString(25, filterTypeConverter.convertToDatabaseValue(filterType));
        }

        List<AdjustFilter> adjustFilters = entity.getAdjustFilters();
        if (adjustFilters != null) {
            stmt.bindString(26, adjustFiltersConverter.convertToDatabaseValue(adjustFilters));
        }
        stmt.bindLong(27, entity.getCurrentSeek());

        String trimPath = entity.getTrimPath();
        if (trimPath != null) {
            stmt.bindString(28, trimPath);
        }
        stmt.bindLong(29, entity.getSize());
        stmt.bindLong(30, entity.getBitRate());
        stmt.bindDouble(31, entity.getSpeed());

        String reversePath = entity.getReversePath();
        if (reversePath != null) {
            stmt.bindString(32, reversePath);
        }
    }

    @Override
    protected final void attachEntity(MediaItemData entity) {
        // super.attachEntity runs first, then the entity receives this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // MEDIA_ID is the fourth column, so the key is read from offset+3; a NULL there yields a
        // null key.
        return cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }    

    @Override
    public MediaItemData readEntity(Cursor cursor, int offset) {
        // Arguments follow the Properties ordinals, so the constructor's parameter order must
        // match them. Nullable columns are checked with isNull first, since getInt on NULL gives
        // 0; for MEDIA_TYPE this keeps a stored NULL from reaching the converter as 0. NOT NULL
        // columns are read directly, and a column added later by the compatible update helper
        // reads as its default 0 on older rows.
        MediaItemData entity = new MediaItemData( //
            cursor.getInt(offset + 0), // id
            cursor.getInt(offset + 1), // seq
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // projectId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mediaId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // path
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cropPath
            cursor.isNull(offset + 7) ? null : mediaTypeConverter.convertToEntityProperty(cursor.getInt(offset + 7)), // mediaType
            cursor.getInt(offset + 8), // width
            cursor.getInt(offset + 9), // height
            cursor.getInt(offset + 10), // rotation
            cursor.getInt(offset + 11), // afterRotation
            cursor.getLong(offset + 12), // duration
            cursor.getLong(offset + 13), // tempDuration
            cursor.getLong(offset + 14), // videoOriginDuration
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // videoTrimAudioPath
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // extracAudioPath
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // volumePath
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // title
            cursor.getFloat(offset + 19), // volume
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // matrixValue
            cursor.getInt(offset + 21), // filterProgress
            cursor.getLong(offset + 22), // vmtTrimDuration
            cursor.isNull(offset + 23) ? null : transitionTypeConverter.convertToEntityProperty(cursor.getString(offset + 23)), // transitionType
            cursor.isNull(offset + 24) ? null : filterTypeConverter.convertToEntityProperty(cursor.getString(offset + 24)), // filterType
            cursor.isNull(offset + 25) ? null : adjustFiltersConverter.convertToEntityProperty(cursor.getString(offset + 25)), // adjustFilters
            cursor.getInt(offset + 26), // currentSeek
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // trimPath
            cursor.getLong(offset + 28), // size
            cursor.getInt(offset + 29), // bitRate
            cursor.getFloat(offset + 30), // speed
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31) // reversePath
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MediaItemData entity, int offset) {
        // Overwrites every field of the given instance, the key included, from the same offsets
        // and with the same null checks as the constructor path above.
        entity.setId(cursor.getInt(offset + 0));
        entity.setSeq(cursor.getInt(offset + 1));
        entity.setProjectId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMediaId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCropPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMediaType(cursor.isNull(offset + 7) ? null : mediaTypeConverter.convertToEntityProperty(cursor.getInt(offset + 7)));
        entity.setWidth(cursor.getInt(offset + 8));
        entity.setHeight(cursor.getInt(offset + 9));
        entity.setRotation(cursor.getInt(offset + 10));
        entity.setAfterRotation(cursor.getInt(offset + 11));
        entity.setDuration(cursor.getLong(offset + 12));
        entity.setTempDuration(cursor.getLong(offset + 13));
        entity.setVideoOriginDuration(cursor.getLong(offset + 14));
        entity.setVideoTrimAudioPath(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setExtracAudioPath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setVolumePath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTitle(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setVolume(cursor.getFloat(offset + 19));
        entity.setMatrixValue(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setFilterProgress(cursor.getInt(offset + 21));
        entity.setVmtTrimDuration(cursor.getLong(offset + 22));
        entity.setTransitionType(cursor.isNull(offset + 23) ? null : transitionTypeConverter.convertToEntityProperty(cursor.getString(offset + 23)));
        entity.setFilterType(cursor.isNull(offset + 24) ? null : filterTypeConverter.convertToEntityProperty(cursor.getString(offset + 24)));
        entity.setAdjustFilters(cursor.isNull(offset + 25) ? null : adjustFiltersConverter.convertToEntityProperty(cursor.getString(offset + 25)));
        entity.setCurrentSeek(cursor.getInt(offset + 26));
        entity.setTrimPath(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setSize(cursor.getLong(offset + 28));
        entity.setBitRate(cursor.getInt(offset + 29));
        entity.setSpeed(cursor.getFloat(offset + 30));
        entity.setReversePath(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
     }
    
    @Override
    protected final String updateKeyAfterInsert(MediaItemData entity, long rowId) {
        // The key is the entity's own text mediaId, so the SQLite rowId from the insert is not
        // used.
        return entity.getMediaId();
    }
    
    @Override
    public String getKey(MediaItemData entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getMediaId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MediaItemData entity) {
        // An entity whose mediaId is null counts as having no key.
        return entity.getMediaId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets update calls write an existing row matched by its MEDIA_ID.
        return true;
    }
    
    /** Internal query to resolve the "dataSource" to-many relationship of Project. */
    public List<MediaItemData> _queryProject_DataSource(String projectId) {
        // The lock covers only the one-time build, so two first callers cannot both build the
        // query; running the query happens outside the lock.
        synchronized (this) {
            if (project_DataSourceQuery == null) {
                QueryBuilder<MediaItemData> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real projectId is set on each call
                // below.
                queryBuilder.where(Properties.ProjectId.eq(null));
                // Raw ordering by the SEQ column of alias T, the entity table in the built query,
                // so a project's items come back in ascending seq; equal seq values have no set
                // order.
                queryBuilder.orderRaw("T.'SEQ' ASC");
                project_DataSourceQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter here
        // cannot change the projectId another thread is using.
        Query<MediaItemData> query = project_DataSourceQuery.forCurrentThread();
        query.setParameter(0, projectId);
        // Each row goes through readEntity; a projectId with no rows gives an empty list.
        return query.list();
    }

}
