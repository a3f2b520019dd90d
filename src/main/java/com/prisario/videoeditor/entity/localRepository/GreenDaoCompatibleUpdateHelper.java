/*
 * Upgrades the schema in place for a list of DAO classes: for each one it creates the table if
 * missing, reads the table's current columns, and adds every mapped property whose column is
 * absent. A failure is reported through the optional callback and the loop moves on, so one bad
 * table or column does not stop the others. onFinalSuccess fires only when nothing failed. Set the
 * callback before calling compatibleUpdate, since that call reports as it goes.
 */
package com.prisario.videoeditor.entity.localRepository;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Schema upgrade that keeps the rows: each DAO's table is created when missing, and every property
 * whose column the table lacks is added with ALTER TABLE. Columns are never dropped or changed.
 */
public class GreenDaoCompatibleUpdateHelper {

    public interface GreenDaoCompatibleUpdateCallBack {
        void onFailedLog(String columnModifyFailedSql);

        void onFinalSuccess();
    }

    private GreenDaoCompatibleUpdateCallBack callBack;

    public GreenDaoCompatibleUpdateHelper setCallBack(GreenDaoCompatibleUpdateCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void compatibleUpdate(SQLiteDatabase sqliteDatabase, Class... daoClasses) {
        Database db = new StandardDatabase(sqliteDatabase);
        boolean failed = false;
        for (Class daoClass : daoClasses) {
            try {
                // The generated static createTable(Database, boolean) with IF NOT EXISTS.
                Method createTable = daoClass.getMethod("createTable", Database.class, boolean.class);
                createTable.invoke(null, db, true);
            } catch (Exception e) {
                failed = true;
                if (callBack != null) {
                    callBack.onFailedLog("createTable " + daoClass.getName() + ": " + e);
                }
                // Without a table there are no columns to read, so this DAO is skipped after
                // logging.
                continue;
            }
            // DaoConfig supplies the table name and the property list checked below.
            DaoConfig config = new DaoConfig(db, (Class<? extends AbstractDao<?, ?>>) daoClass);
            Set<String> columns = tableColumns(db, config.tablename);
            for (Property property : config.properties) {
                if (columns.contains(property.columnName)) {
                    // An existing column is kept as it is, even if its type differs from what
                    // columnType would give.
                    continue;
                }
                // For example, a missing float property VOLUME on MEDIA_ITEM_DATA gives ALTER
                // TABLE "MEDIA_ITEM_DATA" ADD COLUMN "VOLUME" REAL NOT NULL DEFAULT 0.
                String sql = "ALTER TABLE \"" + config.tablename + "\" ADD COLUMN \"" + property.columnName + "\" "
                        + columnType(property.type);
                try {
                    db.execSQL(sql);
                } catch (Exception e) {
                    failed = true;
                    if (callBack != null) {
                        callBack.onFailedLog(sql);
                    }
                }
            }
        }
        if (!failed && callBack != null) {
            callBack.onFinalSuccess();
        }
    }

    private static Set<String> tableColumns(Database db, String tableName) {
        Set<String> columns = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + tableName + "\")", null);
        try {
            // table_info returns one row per column, with its name in the name column; an unknown
            // table returns no rows and so an empty set.
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    /** SQLite type of a property; primitive columns get a default, as NOT NULL columns need one. */
    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == double.class) {
            return "REAL NOT NULL DEFAULT 0";
        }
        if (type == Float.class || type == Double.class) {
            return "REAL";
        }
        if (type.isPrimitive()) {
            return "INTEGER NOT NULL DEFAULT 0";
        }
        // Boxed integers and any other class become nullable INTEGER; for example, the Integer
        // mediaType property gives INTEGER.
        return "INTEGER";
    }
}
