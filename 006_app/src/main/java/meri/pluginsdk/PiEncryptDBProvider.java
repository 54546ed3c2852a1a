/*
 * Exposes an encrypted SQLite database through the ContentProvider interface. Each call picks its
 * operation from the URI: query uses the path, while insert, update and delete use the last path
 * segment. The URI query string carries the table name or the SQL text. Every entry point holds
 * the lock object. getDatabase loads the native library, derives the key once per process into the
 * static dbKey, and lazily builds one of two open helpers, chosen by the constructor used. The
 * helpers' create, upgrade and downgrade hooks forward to the caller's DbCallback. Database errors
 * are printed and become null or -1 results.
 */
package meri.pluginsdk;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.obvidor.util.UUGen;
import com.tencent.kingkong.database.SQLiteDatabase;
import com.tencent.kingkong.database.SQLiteException;
import com.tencent.kingkong.database.SQLiteOpenHelper;
import com.tencent.qqpimsecure.storage.SecureOpenHelper;
import com.tencent.server.base.BaseHelper;
import com.obvidor.service.ServiceCache;

import java.util.ArrayList;

import app.resources.DeviceInfo4;
import app.resources.ManagerRegistry;
import app.resources.PrefsStore;
import app.resources.ProviderRegistry;
import app.resources.UserInfoService;

import pelmelix.common.tcc.TccCryptor;

public class PiEncryptDBProvider extends ContentProvider {
    /**
     * Name of the preference store, plus the keys for the two stored key factors and the flag
     * marking that the factors have been saved.
     */
    public static final String DB_KGEN_INFO = "db_kg_info";
    /**
     * The native library is loaded only in the process whose BaseHelper process type equals this
     * value.
     */
    public static int loadFlag = 0;
    private static PrefsStore prefStorage = null;
    /**
     * Static, so every provider instance in the process shares the same key once it is derived.
     */
    private static String dbKey = null;
    private static volatile boolean isLoaded = false;
    private static final String DB_KGEN_1 = "db_kg1";
    private static final String DB_KGEN_2 = "db_kg2";
    private static final String DB_KGEN_SET = "db_kgs";
    /**
     * A zero-length array used only as the monitor for all provider entry points and for initKey.
     */
    public final byte[] lock = new byte[0];
    private final String TAG = "PiEncyptDBProvider";
    private final int PHONE = 1;
    private final int MODE_SECONDARY = 2;
    private SecureOpenHelper secureHelper;
    /**
     * Set by the constructor: PHONE uses SQLiteOpenHelper and MODE_SECONDARY uses SecureOpenHelper
     * with extraArg.
     */
    private int mode = 1;
    private String extraArg;
    private int mVersion;
    private String mName;
    private DbCallback callback;
    private SQLiteOpenHelper dbHelper;

    public PiEncryptDBProvider(String name, int version, DbCallback callback, String secondaryArg){
        mode = MODE_SECONDARY;
        mName = name;
        mVersion = version;
        this.callback = callback;
        extraArg = secondaryArg;
    }

    public PiEncryptDBProvider(String name, int version, DbCallback callback){
        mode = PHONE;
        mName = name;
        mVersion = version;
        this.callback = callback;
    }

    @Override
    public boolean onCreate() {
        // Returns false; the database is opened lazily on the first call that needs it.
        return false;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // Runs the whole batch in one transaction. If an operation throws, the exception is
        // printed and setTransactionSuccessful is skipped, so endTransaction rolls back and null
        // is returned. If no database is available, the operations are never run. super.applyBatch
        // calls back into insert, update and delete, which take the same lock again; Java monitors
        // are reentrant.
        ContentProviderResult[] result = null;
        synchronized (lock) {
            SQLiteDatabase db = getDatabase();
            if (db != null) {
                db.beginTransaction();
                try {
                    result = super.applyBatch(operations);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null && db.inTransaction()) {
                        db.endTransaction();
                    }
                }
            }
            return result;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (lock) {
            Cursor result = null;
            String uriStr = uri.getPath();
            // Anything from the first underscore on is dropped, so a path of "/query_2" is matched
            // as "/query".
            int pos = uriStr.indexOf("_");
            if (pos != -1) {
                uriStr.substring(pos + 1);
                uriStr = uriStr.substring(0, pos);
            }
            if ("/query".equals(uriStr)) {
                String tableName = uri.getQuery();
                result = queryDb(getDatabase(), tableName, projection, selection, selectionArgs, sortOrder);
            } else if ("/rawquery".equals(uriStr)) {
                // The whole query string is run as raw SQL with no bound arguments.
                String querysql = uri.getQuery();
                result = rawQueryDb(getDatabase(), querysql);
            } else {
                throw new IllegalArgumentException("the uri " + uri.toString() + "is error");
            }
            return result;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        synchronized (lock) {
            Uri result = null;
            String uriStr = "/" + uri.getLastPathSegment();
            if ("/insert".equals(uriStr)) {
                String tableName = uri.getQuery();
                long value = insertDb(getDatabase(), tableName, values);
                result = Uri.parse("content://" + uri.getAuthority() + "?" + value);
            } else if ("/replace".equals(uriStr)) {
                String tableName = uri.getQuery();
                long value = replaceDb(getDatabase(), tableName, values);
                result = Uri.parse("content://" + uri.getAuthority() + "?" + value);
            } else {
                throw new IllegalArgumentException("the uri " + uri.toString() + "is error");
            }
            return result;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        synchronized (lock) {
            int result = 0;
            String uriStr = "/" + uri.getLastPathSegment();
            if ("/update".equals(uriStr)) {
                String tableName = uri.getQuery();
                // Returns the affected row count, or -1 if there is no database or an
                // SQLiteException is raised.
                result = updateDb(getDatabase(), tableName, values, selection, selectionArgs);
            } else {
                throw new IllegalArgumentException("the uri " + uri.toString() + "is error");
            }
            return result;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        synchronized (lock) {
            int result = 0;
            String uriStr = "/" + uri.getLastPathSegment();
            if ("/delete".equals(uriStr)) {
                String tableName = uri.getQuery();
                result = deleteDb(getDatabase(), tableName, selection, selectionArgs);
            } else if ("/execSQL".equals(uriStr)) {
                String SQL = uri.getQuery();
                // Runs the SQL given in the query string. This branch always returns 0.
                execSqlDb(getDatabase(), SQL);
            } else if ("/closecursor".equals(uriStr)) {
                String cursor = uri.getQuery();
            } else if ("/close".equals(uriStr)) {
            } else {
                throw new IllegalArgumentException("the uri " + uri.toString() + "is error");
            }
            return result;
        }
    }

    /**
     * Returns null if loading the native library throws or no application context exists.
     * Otherwise it returns the result of the helper's fE().
     */
    protected SQLiteDatabase getDatabase(){
        SQLiteDatabase result = null;
        try {
            loadNativeLib();
        } catch (Throwable t) {
            t.printStackTrace();
            return result;
        }
        Context ctx = BaseHelper.getContext();
        if (ctx != null) {
            // The key must exist before a helper is built, because it is passed to the helper's
            // constructor.
            initKey();
            if (mode == PHONE) {
                if (dbHelper == null) {
                    // Built once per provider instance with the XXTEA option. The overrides e, g
                    // and h forward to onCreate2, onUpgrade and onDowngrade of the DbCallback.
                    dbHelper = new SQLiteOpenHelper(ctx, mName, SQLiteDatabase.LockedDevice.DEFAULT, dbKey,
                            SQLiteDatabase.Arithmetic.XXTEA, null, mVersion, null) {

                        @Override
                        public void e(SQLiteDatabase sqd) {
                            callback.onCreate2(sqd);
                        }

                        @Override
                        public void g(SQLiteDatabase sqd, int oldV, int newV) {
                            callback.onUpgrade(sqd, oldV, newV);
                        }

                        @Override
                        public void h(SQLiteDatabase sqd, int oldV, int newV) {
                            callback.onDowngrade(sqd, oldV, newV);
                        }
                    };
                }
                result = dbHelper.fE();
            } else {
                if (secureHelper == null) {
                    // Same key and hooks as the PHONE branch, plus extraArg passed to
                    // SecureOpenHelper.
                    secureHelper = new SecureOpenHelper(ctx, mName, SQLiteDatabase.LockedDevice.DEFAULT, dbKey,
                            SQLiteDatabase.Arithmetic.XXTEA, null, mVersion, extraArg) {

                        @Override
                        public void e(SQLiteDatabase sqd) {
                            callback.onCreate2(sqd);
                        }

                        @Override
                        public void g(SQLiteDatabase sqd, int oldV, int newV) {
                            callback.onUpgrade(sqd, oldV, newV);
                        }

                        public void h(SQLiteDatabase sqd, int oldV, int newV) {
                            callback.onDowngrade(sqd, oldV, newV);
                        }
                    };
                }
                result = secureHelper.fE();
            }
        }
        return result;
    }

    private void loadNativeLib() throws Throwable {
        // In a process whose type differs from loadFlag, nothing loads and isLoaded stays false,
        // so the check repeats on each call.
        if (isLoaded) {
            return;
        }
        if (BaseHelper.getProcessType() == loadFlag) {
            // Set before LoadLib runs, so a failed load is not attempted again. That first failure
            // is reported, rethrown, and makes getDatabase return null.
            isLoaded = true;

            try {
                SQLiteDatabase.LoadLib("kk-1.0.0");
            } catch (Throwable t) {
                BaseHelper.reportThrowable(t);
                throw t;
            }
        }
    }

    protected Cursor queryDb(SQLiteDatabase db, String tableName, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returns null when there is no database or an SQLiteException is raised; other exceptions
        // propagate to the caller.
        Cursor cursor = null;
        if (db != null) {
            try {
                cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        return cursor;
    }

    protected Cursor rawQueryDb(SQLiteDatabase db, String querysql) {
        Cursor cursor = null;
        if (db != null) {
            try {
                cursor = db.rawQuery(querysql, null);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        return cursor;
    }

    protected long insertDb(SQLiteDatabase db, String tableName, ContentValues values) {
        // Returns -1 when there is no database or the insert raises an SQLiteException.
        long rowId = -1L;
        if (db != null) {
            try {
                rowId = db.insert(tableName, null, values);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        return rowId;
    }

    protected long replaceDb(SQLiteDatabase db, String tableName, ContentValues values) {
        // Same -1 convention as insertDb, but uses replace.
        long rowId = -1L;
        if (db != null) {
            try {
                rowId = db.replace(tableName, null, values);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        return rowId;
    }

    protected int updateDb(SQLiteDatabase db, String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        int rowAffected = -1;
        if (db != null) {
            try {
                rowAffected = db.update(tableName, values, whereClause, whereArgs);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        return rowAffected;
    }

    protected int deleteDb(SQLiteDatabase db, String tableName, String whereClause, String[] whereArgs) {
        int rowAffected = -1;
        if (db != null) {
            try {
                rowAffected = db.delete(tableName, whereClause, whereArgs);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        return rowAffected;
    }

    protected void execSqlDb(SQLiteDatabase db, String SQL) {
        if (db != null) {
            try {
                db.execSQL(SQL);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first call in the process either reads the saved factors or creates and saves them with
     * the set flag. Later runs therefore derive the same key from the stored factors, even if the
     * device id read later would differ. The outer null check skips locking once the key exists.
     */
    private void initKey() {
        String key_1 = null;
        String key_2 = null;
        if (dbKey == null) {
            synchronized (lock) {
                if (dbKey == null) {
                    prefStorage = ((ProviderRegistry) ServiceCache.getBaseService(9)).getPrefs(DB_KGEN_INFO);

                    // 查看数据是否设置
                    if (prefStorage.getBoolean(DB_KGEN_SET, false)) {
                        // key已经生成，参与生成的因子取出来
                        key_1 = prefStorage.getString(DB_KGEN_1);
                        key_2 = prefStorage.getString(DB_KGEN_2);

                    } else {
                        // key没有生成，获取因子
                        String sDeviceId = DeviceInfo4.getDeviceId(BaseHelper.getContext());
                        // The GUID is read from the UserInfoService manager and saved as the
                        // second factor.
                        String sGuid = ManagerRegistry.getManager(UserInfoService.class).getGuid();
                        // An empty device id is replaced by a fixed fallback, so key_1 is never
                        // empty.
                        if (TextUtils.isEmpty(sDeviceId)) {
                            sDeviceId = "00000000";
                        }

                        key_1 = sDeviceId;
                        key_2 = TextUtils.isEmpty(sDeviceId) ? "00000000" : sGuid;

                        // 存上该次使用的因子
                        prefStorage.putString(DB_KGEN_1, key_1);
                        prefStorage.putString(DB_KGEN_2, key_2);
                        prefStorage.putBoolean(DB_KGEN_SET, true);
                    }

                    UUGen skey = new UUGen();
                    // only the first factor is fed into the key generation
                    if (!skey.hasError() && key_1 != null) {
                        // 生成key
                        try {
                            // key_1's bytes are passed as both getKey arguments, and the result is
                            // decoded as UTF-8.
                            dbKey = new String(skey.getKey(key_1.getBytes(),
                                    key_1.getBytes()), "utf-8");
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    // Fallback when the generator reports an error, key_1 is null, or getKey
                    // throws, so dbKey is never left null.
                    if (dbKey == null) {
                        // 万一后续算法失败了，也不要影响我使用
                        dbKey = TccCryptor.encrypt("*M<>DFG##%$R(&$G%^HR<", null);
                    }
                }
            }
        }
    }

    /**
     * Supplied by the user of the provider; its three methods receive the schema creation, upgrade
     * and downgrade events from whichever helper is in use.
     */
    public static interface DbCallback{
        public void onCreate2(SQLiteDatabase db);
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
