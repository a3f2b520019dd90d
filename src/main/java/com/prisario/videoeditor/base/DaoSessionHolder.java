/*
 * Holds one greenDAO session for the whole app. The first getDaoSession call opens the writable
 * database through MyGreenDaoDbHelper and builds the session; later calls return that same
 * session. Kotlin's default lazy is synchronized, so concurrent first calls still create it only
 * once.
 */
package com.prisario.videoeditor.base;

import com.prisario.videoeditor.entity.DaoMaster;
import com.prisario.videoeditor.entity.DaoSession;
import com.prisario.videoeditor.entity.localRepository.MyGreenDaoDbHelper;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.greenrobot.greendao.database.Database;

import com.prisario.videoeditor.base.MyApplication;

public final class DaoSessionHolder {

    public static final DaoSessionHolder INSTANCE = new DaoSessionHolder();

    private DaoSessionHolder() {
    }

    // Database session is created lazily on first access
    private static final Lazy daoSessionProvider = LazyKt.lazy(DaoSessionHolder::createDaoSession);

    /**
     * Needs MyApplication's instance to exist before the first getDaoSession call, since the
     * helper takes its context.
     */
    private static final DaoSession createDaoSession() {
        MyGreenDaoDbHelper helper = new MyGreenDaoDbHelper(MyApplication.getInstance().getContext(), "prisario-videoeditor-db");
        Database db = helper.getWritableDb();
        return new DaoMaster(db).newSession();
    }

     public final DaoSession getDaoSession() {
        // The cast is needed because the Lazy field is raw.
        return (DaoSession) daoSessionProvider.getValue();
    }
}
