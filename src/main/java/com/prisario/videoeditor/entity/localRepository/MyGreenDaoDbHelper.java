/*
 * Opens the app's greenDAO database and, on a version bump, keeps existing tables instead of the
 * drop-and-recreate upgrade of DevOpenHelper. The SQLiteDatabase hook passes the DAO class list to
 * GreenDaoCompatibleUpdateHelper, then corrects data for databases older than version 162.
 */
package com.prisario.videoeditor.entity.localRepository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.videoeditor.entity.DaoMaster;
import com.prisario.videoeditor.entity.ProjectDao;
import com.prisario.videoeditor.entity.ProjectVideoDao;
import com.prisario.videoeditor.model.EditorConfigProvider;
import com.prisario.videoeditor.utils.DebugLog;

import org.greenrobot.greendao.database.Database;

public class MyGreenDaoDbHelper extends DaoMaster.DevOpenHelper {

    private static final String TAG = "MyGreenDaoDbHelper";

    public MyGreenDaoDbHelper(Context context, String name) {
        super(context, name);
    }

    // Overridden empty so DevOpenHelper does not drop and recreate all tables
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
    }

    public MyGreenDaoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The superclass forwards this call to the Database overload, which is empty here, so no
        // table is dropped.
        super.onUpgrade(db, oldVersion, newVersion);

        DebugLog.error(TAG, "----" + oldVersion + "---先前和更新之后的版本---" + newVersion + "----");
        if (oldVersion < newVersion) {
            DebugLog.error(TAG, "进行数据库升级");

            // 增量升级的表清单
            Class[] cs = new Class[]{ProjectDao.class, ProjectVideoDao.class, MediaItemDataDao.class, AudioDurationDataDao.class,
                    AudioMediaItemDataDao.class, DoodleItemDataDao.class, DurationIntervalDataDao.class,
                    MediaMatrixDataDao.class, StickerGalleryDataDao.class};
            // Extra DAO classes from the config provider are appended after the fixed list; for
            // example 9 fixed and 2 extra give an 11-element array with the fixed ones first,
            // while an empty provider array keeps the fixed list.
            Class[] daoClasses = EditorConfigProvider.INSTANCE.getDaoClasses();
            if (daoClasses.length != 0) {
                Class[] result = new Class[cs.length + daoClasses.length];
                System.arraycopy(cs, 0, result, 0, cs.length);
                System.arraycopy(daoClasses, 0, result, cs.length, daoClasses.length);
                cs = result;
            }
            // The callback only logs: each failed column statement through onFailedLog and overall
            // completion through onFinalSuccess.
            new GreenDaoCompatibleUpdateHelper().setCallBack(new GreenDaoCompatibleUpdateHelper.GreenDaoCompatibleUpdateCallBack() {
                @Override
                public void onFailedLog(String columnModifyFailedSql) {
                    DebugLog.error(TAG, "升级失败日志 ===> " + columnModifyFailedSql);
                }

                @Override
                public void onFinalSuccess() {
                    DebugLog.error(TAG, "进行数据库升级 ===> 成功");
                }
            }).compatibleUpdate(db, cs);
            DebugLog.error(TAG, "进行数据库升级--完成");
        }
        // Checked apart from the version-increase branch and run after it, this clamps negative
        // INNER_BORDER values in PROJECT to 0 for any database older than version 162.
        if (oldVersion<162){
            db.execSQL("UPDATE PROJECT SET INNER_BORDER = 0 WHERE INNER_BORDER < 0");
        }
    }
}
