package app.resources;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.tencent.qqpimsecure.storage.QQSecureProvider;

import java.util.ArrayList;

/**
 * One of the app's databases (QQSecureProvider, MeriExtProvider, ...) as the storage service
 * (engine service 9) hands it out: row queries, inserts, updates, deletes and SQL on the named
 * table, and batches of ContentProviderOperations on the table URIs this class builds
 * (content://&lt;package&gt;.&lt;database&gt;/&lt;table&gt;), run in one transaction. The same table URIs
 * reach it from the plugins through the plugin content providers.
 */
public class DatabaseAccess {
    private static final String TAG = "DatabaseAccess";

    private final String name;
    private final String authority;
    private final SQLiteOpenHelper helper;
    private final TableProvider provider = new TableProvider();

    public DatabaseAccess(Context context, String name) {
        this.name = name;
        this.authority = context.getPackageName() + "." + name;
        // the plugin content providers (ForePiContentProvider, BackPiContentProvider) hand the
        // database's table URIs to this database's provider
        com.tencent.qqpimsecure.storage.StorageRegistry.register(authority, provider,
                com.tencent.server.base.BaseHelper.getProcessType());
        // QQSecureProvider is qqsecure.db (version 27, its schema in QQSecureProvider) and ConfigProvider
        // is pi_config.db, the files PiInitializer opens; the other tables are made by their owners.
        final boolean secure = ProviderRegistry.QQ_SECURE_PROVIDER.equals(name);
        String file = secure ? "qqsecure" : ProviderRegistry.ProviderNames.CONFIG_PROVIDER.equals(name) ? "pi_config" : name;
        this.helper = new SQLiteOpenHelper(context, file + ".db", null, secure ? 27 : 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                if (secure) {
                    QQSecureProvider.schema.onCreate(db);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
            }
        };
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    public Cursor queryTable(String sql) {
        return db().rawQuery(sql, null);
    }

    public Cursor queryRows(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return db().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return queryRows(table, columns, selection, selectionArgs, orderBy);
    }

    public long insertRow(String table, ContentValues values) {
        return db().insert(table, null, values);
    }

    public long insertOrReplace(String table, ContentValues values) {
        return db().replace(table, null, values);
    }

    public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
        return db().update(table, values, selection, selectionArgs);
    }

    public int delete(String table, String selection, String[] selectionArgs) {
        return db().delete(table, selection, selectionArgs);
    }

    public void execSQL(String sql) {
        db().execSQL(sql);
    }

    public Uri buildTableUri(String table) {
        return new Uri.Builder().scheme("content").authority(authority).appendPath(table).build();
    }

    public Uri getUriForTable(String table) {
        return buildTableUri(table);
    }

    public Uri buildItemUri(String table) {
        return buildTableUri(table);
    }

    /** Runs the operations in one transaction; null when one of them fails (nothing is kept). */
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) {
        SQLiteDatabase db = db();
        ContentProviderResult[] results = new ContentProviderResult[operations.size()];
        db.beginTransaction();
        try {
            for (int i = 0; i < results.length; i++) {
                results[i] = operations.get(i).apply(provider, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } catch (Exception e) {
            Log.w(TAG, "batch on " + name + " failed", e);
            return null;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Callers close after each read or batch; the handle is one per database and shared by every
     * thread of the process, so it stays open here (closing it would end the others' transactions).
     */
    public void close() {
    }

    /** Carries out batch operations on the table named by the URI's first path segment. */
    private final class TableProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        private String table(Uri uri) {
            if (!authority.equals(uri.getAuthority()) || uri.getPathSegments().isEmpty()) {
                throw new IllegalArgumentException("not a table of " + name + ": " + uri);
            }
            return uri.getPathSegments().get(0);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return queryRows(table(uri), projection, selection, selectionArgs, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = insertRow(table(uri), values);
            if (id < 0) {
                throw new IllegalStateException("insert into " + uri + " failed");
            }
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return DatabaseAccess.this.delete(table(uri), selection, selectionArgs);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return DatabaseAccess.this.update(table(uri), values, selection, selectionArgs);
        }
    }
}
