/*
 * Maps Project objects to rows of the SQLite table PROJECT through greenDAO's AbstractDao, keyed
 * by the String projectId. createTable and dropTable manage the schema. On writes, bindValues
 * copies each entity field into statement parameters 1 to 21 in column order. On reads, readKey
 * and both readEntity methods take columns offset+0 to offset+20 back out of a Cursor. Five
 * converter instances turn the theme, opening credits, particle, transition and border objects
 * into TEXT or INTEGER column values and back, on both the write and the read path. The key is
 * supplied by the caller, not generated by SQLite.
 */
package com.prisario.videoeditor.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prisario.mediasdk.module.opengl.InnerBorder;
import com.prisario.mediasdk.module.opengl.particle.GlobalParticles;
import com.prisario.mediasdk.module.opengl.theme.OpenCreditsType;
import com.prisario.mediasdk.module.opengl.theme.ThemeEnum;
import com.prisario.mediasdk.module.opengl.transition.TransitionSeries;
import com.prisario.videoeditor.entity.localRepository.GlobalParticleConverter;
import com.prisario.videoeditor.entity.localRepository.InnerBorderConverter;
import com.prisario.videoeditor.entity.localRepository.ThemeOpenCreditsConverter;
import com.prisario.videoeditor.entity.localRepository.ThemeTypeConverter;
import com.prisario.videoeditor.entity.localRepository.TransitionSeriesConverter;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PROJECT".
*/
public class ProjectDao extends AbstractDao<Project, String> {

    /**
     * Must match the quoted "PROJECT" literal used in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "PROJECT";

    /**
     * Properties of entity Project.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument is the column ordinal. readEntity reads this column at
         * offset + ordinal, and bindValues binds it at ordinal + 1. Adding or reordering a column
         * means updating this list, createTable, both bindValues methods, both readEntity methods
         * and the Project constructor call together.
         */
        public final static Property ProjectId = new Property(0, String.class, "projectId", true, "PROJECT_ID");
        public final static Property CopyId = new Property(1, String.class, "copyId", false, "COPY_ID");
        public final static Property CreateTime = new Property(2, Date.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(3, Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Duration = new Property(4, long.class, "duration", false, "DURATION");
        public final static Property CoverPath = new Property(5, String.class, "coverPath", false, "COVER_PATH");
        public final static Property ProjectName = new Property(6, String.class, "projectName", false, "PROJECT_NAME");
        public final static Property PathName = new Property(7, String.class, "pathName", false, "PATH_NAME");
        public final static Property TranGroup = new Property(8, int.class, "tranGroup", false, "TRAN_GROUP");
        public final static Property AdapterW = new Property(9, int.class, "adapterW", false, "ADAPTER_W");
        public final static Property AdapterH = new Property(10, int.class, "adapterH", false, "ADAPTER_H");
        public final static Property ThemeTab = new Property(11, int.class, "themeTab", false, "THEME_TAB");
        public final static Property DefaultMusicVol = new Property(12, float.class, "defaultMusicVol", false, "DEFAULT_MUSIC_VOL");
        public final static Property RemoveVideoSound = new Property(13, boolean.class, "removeVideoSound", false, "REMOVE_VIDEO_SOUND");
        /**
         * The declared type is the stored column type (String), not the entity field type, because
         * the column holds the converter's text output.
         */
        public final static Property ThemeEnum = new Property(14, String.class, "themeEnum", false, "THEME_ENUM"); // ThemeEnum
        public final static Property OpenCreditsType = new Property(15, String.class, "openCreditsType", false, "OPEN_CREDITS_TYPE"); // ThemeOpenCreditsConverter
        public final static Property GlobalParticles = new Property(16, String.class, "globalParticles", false, "GLOBAL_PARTICLES"); //GlobalParticles
        public final static Property TransitionSeries = new Property(17, String.class, "transitionSeries", false, "TRANSITION_SERIES");
        /**
         * Declared as Integer rather than int because the INNER_BORDER column is nullable, unlike
         * the int columns above it.
         */
        public final static Property InnerBorder = new Property(18, Integer.class, "innerBorder", false, "INNER_BORDER");
        public final static Property ThemeMusicPath = new Property(19, String.class, "themeMusicPath", false, "THEME_MUSIC_PATH");
        public final static Property ThemeZipPath = new Property(20, String.class, "themeZipPath", false, "THEME_ZIP_PATH");
    }

    /**
     * Every conversion in this DAO goes through one of these five per-DAO instances. Each pair of
     * convertToDatabaseValue and convertToEntityProperty must round-trip, or values saved by
     * bindValues will come back different from readEntity.
     */
    private final ThemeTypeConverter themeEnumConverter = new ThemeTypeConverter();
    private final ThemeOpenCreditsConverter openCreditsTypeConverter = new ThemeOpenCreditsConverter();
    private final GlobalParticleConverter globalParticlesConverter = new GlobalParticleConverter();
    private final TransitionSeriesConverter transitionSeriesConverter = new TransitionSeriesConverter();
    private final InnerBorderConverter innerBorderConverter = new InnerBorderConverter();

    /**
     * Stays null when the one-argument constructor is used, so attachEntity then hands null to the
     * entity.
     */
    private DaoSession daoSession;


    public ProjectDao(DaoConfig config) {
        super(config);
    }
    
    public ProjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the CREATE INDEX statement that follows. With true, a
        // repeat call leaves the existing table and index alone. With false, a repeat call fails
        // because they already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL columns are the ones bound unconditionally in bindValues. The nullable ones
        // are skipped when the field is null. Dates are stored as INTEGER milliseconds, and the
        // boolean is stored as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"PROJECT\" (" + //
                "\"PROJECT_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: projectId
                "\"COPY_ID\" TEXT," + // 1: copyId
                "\"CREATE_TIME\" INTEGER," + // 2: createTime
                "\"UPDATE_TIME\" INTEGER," + // 3: updateTime
                "\"DURATION\" INTEGER NOT NULL ," + // 4: duration
                "\"COVER_PATH\" TEXT," + // 5: coverPath
                "\"PROJECT_NAME\" TEXT," + // 6: projectName
                "\"PATH_NAME\" TEXT," + // 7: pathName
                "\"TRAN_GROUP\" INTEGER NOT NULL ," + // 8: tranGroup
                "\"ADAPTER_W\" INTEGER NOT NULL ," + // 9: adapterW
                "\"ADAPTER_H\" INTEGER NOT NULL ," + // 10: adapterH
                "\"THEME_TAB\" INTEGER NOT NULL ," + // 11: themeTab
                "\"DEFAULT_MUSIC_VOL\" REAL NOT NULL ," + // 12: defaultMusicVol
                "\"REMOVE_VIDEO_SOUND\" INTEGER NOT NULL ," + // 13: removeVideoSound
                "\"THEME_ENUM\" TEXT," + // 14: themeEnum
                "\"OPEN_CREDITS_TYPE\" TEXT," + // 15: openCreditsType
                "\"GLOBAL_PARTICLES\" TEXT," + // 16: globalParticles
                "\"TRANSITION_SERIES\" TEXT," + // 17: transitionSeries
                "\"INNER_BORDER\" INTEGER," + // 18: innerBorder
                "\"THEME_MUSIC_PATH\" TEXT," + // 19: themeMusicPath
                "\"THEME_ZIP_PATH\" TEXT);"); // 20: themeZipPath
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_PROJECT_CREATE_TIME_DESC ON \"PROJECT\"" +
                " (\"CREATE_TIME\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also drops IDX_PROJECT_CREATE_TIME_DESC, so no separate
        // DROP INDEX is issued.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROJECT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Project entity) {
        // Clearing is required because a prepared statement is reused and null fields skip their
        // bind. Without it, binding entity A with copyId "x" and then entity B with a null copyId
        // would leave "x" in parameter 2 for B. After clearing, the skipped parameters are NULL.
        stmt.clearBindings();
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            // A null projectId leaves parameter 1 NULL, which the PRIMARY KEY NOT NULL column
            // rejects, so every stored Project needs a key.
            stmt.bindString(1, projectId);
        }
 
        String copyId = entity.getCopyId();
        if (copyId != null) {
            stmt.bindString(2, copyId);
        }
 
        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            // Stored as milliseconds since the epoch. A Date 1500 ms after the epoch is bound as
            // 1500, and readEntity rebuilds it with new Date(1500).
            stmt.bindLong(3, createTime.getTime());
        }
 
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(4, updateTime.getTime());
        }
        // duration is a primitive long, so it is always bound and matches the NOT NULL column.
        stmt.bindLong(5, entity.getDuration());
 
        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.bindString(6, coverPath);
        }
 
        String projectName = entity.getProjectName();
        if (projectName != null) {
            stmt.bindString(7, projectName);
        }
 
        String pathName = entity.getPathName();
        if (pathName != null) {
            stmt.bindString(8, pathName);
        }
        stmt.bindLong(9, entity.getTranGroup());
        stmt.bindLong(10, entity.getAdapterW());
        stmt.bindLong(11, entity.getAdapterH());
        stmt.bindLong(12, entity.getThemeTab());
        // The float is widened to double for the REAL column. readEntity narrows it back with
        // getFloat.
        stmt.bindDouble(13, entity.getDefaultMusicVol());
        // Stored as 1 or 0. readEntity treats any nonzero value as true.
        stmt.bindLong(14, entity.getRemoveVideoSound() ? 1L: 0L);
 
        ThemeEnum themeEnum = entity.getThemeEnum();
        if (themeEnum != null) {
            // The converter only ever receives a non-null object. A null themeEnum leaves
            // parameter 15 NULL, which readEntity turns back into null without calling the
            // converter.
            stmt.bindString(15, themeEnumConverter.convertToDatabaseValue(themeEnum));
        }
 
        OpenCreditsType openCreditsType = entity.getOpenCreditsType();
        if (openCreditsType != null) {
            stmt.bindString(16, openCreditsTypeConverter.convertToDatabaseValue(openCreditsType));
        }
 
        GlobalParticles globalParticles = entity.getGlobalParticles();
        if (globalParticles != null) {
            stmt.bindString(17, globalParticlesConverter.convertToDatabaseValue(globalParticles));
        }
 
        TransitionSeries transitionSeries = entity.getTransitionSeries();
        if (transitionSeries != null) {
            stmt.bindString(18, transitionSeriesConverter.convertToDatabaseValue(transitionSeries));
        }
 
        InnerBorder innerBorder = entity.getInnerBorder();
        if (innerBorder != null) {
            // This is the only converted field stored as a number. The converter's result is bound
            // as a long into the INTEGER column and read back with getInt.
            stmt.bindLong(19, innerBorderConverter.convertToDatabaseValue(innerBorder));
        }
 
        String themeMusicPath = entity.getThemeMusicPath();
        if (themeMusicPath != null) {
            stmt.bindString(20, themeMusicPath);
        }
 
        String themeZipPath = entity.getThemeZipPath();
        if (themeZipPath != null) {
            stmt.bindString(21, themeZipPath);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Project entity) {
        // This overload does the same work as the one above for greenDAO's DatabaseStatement
        // wrapper. Its indices and converters must stay identical to that method, or rows written
        // through the two paths would differ.
        stmt.clearBindings();
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(1, projectId);
        }
 
        String copyId = entity.getCopyId();
        if (copyId != null) {
            stmt.bindString(2, copyId);
        }
 
        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(3, createTime.getTime());
        }
 
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(4, updateTime.getTime());
        }
        stmt.bindLong(5, entity.getDuration());
 
        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.bindString(6, coverPath);
        }
 
        String projectName = entity.getProjectName();
        if (projectName != null) {
            stmt.bindString(7, projectName);
        }
 
        String pathName = entity.getPathName();
        if (pathName != null) {
            stmt.bindString(8, pathName);
        }
        stmt.bindLong(9, entity.getTranGroup());
        stmt.bindLong(10, entity.getAdapterW());
        stmt.bindLong(11, entity.getAdapterH());
        stmt.bindLong(12, entity.getThemeTab());
        stmt.bindDouble(13, entity.getDefaultMusicVol());
        stmt.bindLong(14, entity.getRemoveVideoSound() ? 1L: 0L);
 
        ThemeEnum themeEnum = entity.getThemeEnum();
        if (themeEnum != null) {
            stmt.bindString(15, themeEnumConverter.convertToDatabaseValue(themeEnum));
        }
 
        OpenCreditsType openCreditsType = entity.getOpenCreditsType();
        if (openCreditsType != null) {
            stmt.bindString(16, openCreditsTypeConverter.convertToDatabaseValue(openCreditsType));
        }
 
        GlobalParticles globalParticles = entity.getGlobalParticles();
        if (globalParticles != null) {
            stmt.bindString(17, globalParticlesConverter.convertToDatabaseValue(globalParticles));
        }
 
        TransitionSeries transitionSeries = entity.getTransitionSeries();
        if (transitionSeries != null) {
            stmt.bindString(18, transitionSeriesConverter.convertToDatabaseValue(transitionSeries));
        }
 
        InnerBorder innerBorder = entity.getInnerBorder();
        if (innerBorder != null) {
            stmt.bindLong(19, innerBorderConverter.convertToDatabaseValue(innerBorder));
        }
 
        String themeMusicPath = entity.getThemeMusicPath();
        if (themeMusicPath != null) {
            stmt.bindString(20, themeMusicPath);
        }
 
        String themeZipPath = entity.getThemeZipPath();
        if (themeZipPath != null) {
            stmt.bindString(21, themeZipPath);
        }
    }

    @Override
    protected final void attachEntity(Project entity) {
        super.attachEntity(entity);
        // Gives the loaded or inserted entity the session passed to the two-argument constructor.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset. A non-zero offset lets the row begin partway
        // through a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Project readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first. On an Android cursor, getLong on NULL
        // yields 0, so skipping the check would turn a missing createTime into new Date(0) instead
        // of null. The primitive columns are read directly. For example, removeVideoSound is read
        // as getShort(offset + 13) != 0, so a stored 1 becomes true. Arguments must follow the
        // Project constructor's parameter order exactly.
        Project entity = new Project( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // projectId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // copyId
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // createTime
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // updateTime
            cursor.getLong(offset + 4), // duration
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // coverPath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // projectName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pathName
            cursor.getInt(offset + 8), // tranGroup
            cursor.getInt(offset + 9), // adapterW
            cursor.getInt(offset + 10), // adapterH
            cursor.getInt(offset + 11), // themeTab
            cursor.getFloat(offset + 12), // defaultMusicVol
            cursor.getShort(offset + 13) != 0, // removeVideoSound
            cursor.isNull(offset + 14) ? null : themeEnumConverter.convertToEntityProperty(cursor.getString(offset + 14)), // themeEnum
            cursor.isNull(offset + 15) ? null : openCreditsTypeConverter.convertToEntityProperty(cursor.getString(offset + 15)), // openCreditsType
            cursor.isNull(offset + 16) ? null : globalParticlesConverter.convertToEntityProperty(cursor.getString(offset + 16)), // globalParticles
            cursor.isNull(offset + 17) ? null : transitionSeriesConverter.convertToEntityProperty(cursor.getString(offset + 17)), // transitionSeries
            cursor.isNull(offset + 18) ? null : innerBorderConverter.convertToEntityProperty(cursor.getInt(offset + 18)), // innerBorder
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // themeMusicPath
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // themeZipPath
        );
        // Returns a new detached object. Attaching the session is left to attachEntity.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Project entity, int offset) {
        // Overwrites every field of an existing object, including its key, with the same null
        // handling and converters as the constructing variant.
        entity.setProjectId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCopyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setUpdateTime(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setDuration(cursor.getLong(offset + 4));
        entity.setCoverPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProjectName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPathName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTranGroup(cursor.getInt(offset + 8));
        entity.setAdapterW(cursor.getInt(offset + 9));
        entity.setAdapterH(cursor.getInt(offset + 10));
        entity.setThemeTab(cursor.getInt(offset + 11));
        entity.setDefaultMusicVol(cursor.getFloat(offset + 12));
        entity.setRemoveVideoSound(cursor.getShort(offset + 13) != 0);
        entity.setThemeEnum(cursor.isNull(offset + 14) ? null : themeEnumConverter.convertToEntityProperty(cursor.getString(offset + 14)));
        entity.setOpenCreditsType(cursor.isNull(offset + 15) ? null : openCreditsTypeConverter.convertToEntityProperty(cursor.getString(offset + 15)));
        entity.setGlobalParticles(cursor.isNull(offset + 16) ? null : globalParticlesConverter.convertToEntityProperty(cursor.getString(offset + 16)));
        entity.setTransitionSeries(cursor.isNull(offset + 17) ? null : transitionSeriesConverter.convertToEntityProperty(cursor.getString(offset + 17)));
        // INNER_BORDER is read with getInt to match the numeric binding, unlike the four converted
        // TEXT columns.
        entity.setInnerBorder(cursor.isNull(offset + 18) ? null : innerBorderConverter.convertToEntityProperty(cursor.getInt(offset + 18)));
        entity.setThemeMusicPath(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setThemeZipPath(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(Project entity, long rowId) {
        // rowId is ignored because the key is the caller-assigned projectId, which insertion does
        // not change.
        return entity.getProjectId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Project entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getProjectId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Project entity) {
        // Unlike getKey, this dereferences entity, so it expects a non-null argument.
        return entity.getProjectId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that Project rows may be updated through this DAO.
        return true;
    }
    
}
