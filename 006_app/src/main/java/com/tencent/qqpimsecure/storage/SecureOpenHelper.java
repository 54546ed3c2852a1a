package com.tencent.qqpimsecure.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.tencent.kingkong.database.SQLiteDatabase;
import com.tencent.kingkong.database.SQLiteOpenHelper;

/**
 * Open helper of the encrypted plugin databases kept in secure mode: the same as the engine's
 * helper, with the secondary argument naming where the database belongs.
 */
public abstract class SecureOpenHelper extends SQLiteOpenHelper {

    public SecureOpenHelper(Context context, String name, SQLiteDatabase.LockedDevice lockedDevice, String key,
                            SQLiteDatabase.Arithmetic arithmetic, CursorFactory factory, int version, String extra) {
        super(context, name, lockedDevice, key, arithmetic, factory, version, extra);
    }
}
