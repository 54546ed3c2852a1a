package com.tencent.qqpimsecure.dao;

import android.content.Context;

import com.tencent.server.base.QQSecureApplication;
import com.tencent.server.base.TempRootTask;

import app.resources.PrefsStore;

/** The back process's own values (memory baselines and the like), in the preferences "back_prefs". */
public final class BackPrefsDao {
    private static PrefsStore sStore;

    private BackPrefsDao() {
    }

    public static synchronized PrefsStore getInstance() {
        if (sStore == null) {
            sStore = new TempRootTask.Store(QQSecureApplication.getContext().getSharedPreferences("back_prefs", Context.MODE_PRIVATE));
        }
        return sStore;
    }
}
