/*
 * Minimal greenDAO DAO for a three-column NOTE table (_id, TITLE, STARS), used only as the schema
 * target of the upgrade test. The test hands the update helper the class itself, so what matters
 * is the static table name, the Properties list and createTable. The instance overrides satisfy
 * AbstractDao's abstract methods: they bind and read no columns and treat the id as the key.
 */
package com.prisario.videoeditor.entity.localRepository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** A DAO of the test's own (a Note: id, title, stars) in the generated style, to upgrade a table with. */
public class NoteDao extends AbstractDao<NoteDao.Note, Long> {

    public static final String TABLENAME = "NOTE";

    public static class Note {
        Long id;
        String title;
        int stars;
    }

    public static class Properties {
        /**
         * Arguments follow greenDAO's Property: ordinal, Java type, field name, whether it is the
         * primary key, and column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        /**
         * The primitive int type matches the NOT NULL declared for STARS in createTable.
         */
        public final static Property Stars = new Property(2, int.class, "stars", false, "STARS");
    }

    public NoteDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, creating an existing table is a no-op instead of an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order follows the Properties ordinals 0, 1 and 2, which is the order the upgrade
        // test expects.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"TITLE\" TEXT,\"STARS\" INTEGER NOT NULL );");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Note entity) {
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Note entity) {
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the long in the column at offset.
        return cursor.getLong(offset);
    }

    @Override
    public Note readEntity(Cursor cursor, int offset) {
        return new Note();
    }

    @Override
    public void readEntity(Cursor cursor, Note entity, int offset) {
    }

    @Override
    protected Long updateKeyAfterInsert(Note entity, long rowId) {
        // The row id SQLite assigns on insert becomes the entity's key.
        return rowId;
    }

    @Override
    public Long getKey(Note entity) {
        return entity.id;
    }

    @Override
    public boolean hasKey(Note entity) {
        // A null id marks an entity that has no row yet.
        return entity.id != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
