package com.tencent.qqpimsecure.dao;

import android.content.Context;

import com.tencent.server.base.QQSecureApplication;

import java.io.File;

/**
 * The plugin table as PiInitializer.updateCacheTime falls back on it when CacheTimeDao holds no
 * figures: how many plugin records pi_config.db holds and when that database was last written.
 */
public class PiStore {
    private static PiStore sInstance;

    public static synchronized PiStore getInstance() {
        if (sInstance == null) {
            sInstance = new PiStore();
        }
        return sInstance;
    }

    /** Number of plugin records in the table, 0 when there is none. */
    public int getCount() {
        try {
            return PiInfoDao.getInstance().getAllPiInfos().size();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Last write time of pi_config.db in ms, 0 when the database does not exist. */
    public long getTimestamp() {
        Context context = QQSecureApplication.getContext();
        if (context == null) {
            return 0L;
        }
        File db = context.getDatabasePath("pi_config.db");
        return db.exists() ? db.lastModified() : 0L;
    }
}
