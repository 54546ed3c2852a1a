package com.tencent.qqpimsecure.storage;

import android.content.Context;

import com.tencent.server.base.QQSecureApplication;

/**
 * The kind of storage the day's records go to. FeatureTunnelManager sets type 2 once the day's data has been
 * reported; it is kept in the preferences "storage_helper".
 */
public final class StorageHelper {

    private StorageHelper() {
    }

    public static void setStorageType(int type) {
        QQSecureApplication.getContext().getSharedPreferences("storage_helper", Context.MODE_PRIVATE)
                .edit().putInt("type", type).commit();
    }
}
