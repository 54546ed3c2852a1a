/*
 * Hands out database and preference-store objects by name from static maps, so every
 * StorageService instance in the process shares them whatever its tag. Each object is made on its
 * first request, under that map's lock, and is then returned for every later request of the same
 * name. Provider calls go straight to the app's ContentResolver. Only query changes the outcome: a
 * SecurityException becomes null.
 */
package com.tencent.qqpimsecure.storage;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.tencent.server.base.QQSecureApplication;
import com.tencent.server.base.TempRootTask;

import java.util.ArrayList;
import java.util.HashMap;

import app.resources.ContentProviderProxy;
import app.resources.DatabaseAccess;
import app.resources.PrefsStore;
import app.resources.ProviderRegistry;

/**
 * Host storage service (service 9): databases and preference stores by name, one of each per
 * process, and the system content providers through the app's ContentResolver.
 */
public class StorageService implements ProviderRegistry {
    /**
     * Static, so caches are shared across instances; nothing in this class ever removes an entry.
     */
    private static final HashMap<String, DatabaseAccess> databases = new HashMap<>();
    private static final HashMap<String, PrefsStore> stores = new HashMap<>();
    private final long tag;

    public StorageService(long tag) {
        this.tag = tag;
    }

    private static Context context() {
        return QQSecureApplication.getContext();
    }

    @Override
    public ContentProviderProxy getDbProvider() {
        // The resolver is fetched once per proxy, and each proxy method forwards its arguments to
        // it unchanged.
        final ContentResolver resolver = context().getContentResolver();
        return new ContentProviderProxy() {
            @Override
            public ContentProviderResult[] applyBatch(String authority, ArrayList<ContentProviderOperation> ops)
                    throws RemoteException, OperationApplicationException {
                return resolver.applyBatch(authority, ops);
            }

            @Override
            public int bulkInsert(Uri uri, ContentValues[] values) {
                return resolver.bulkInsert(uri, values);
            }

            @Override
            public int delete(Uri uri, String where, String[] args) {
                return resolver.delete(uri, where, args);
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return resolver.insert(uri, values);
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
                try {
                    return resolver.query(uri, projection, where, args, order);
                } catch (SecurityException e) {
                    // no permission for that provider: the callers treat null as "nothing found"
                    return null;
                }
            }

            @Override
            public int update(Uri uri, ContentValues values, String where, String[] args) {
                return resolver.update(uri, values, where, args);
            }
        };
    }

    @Override
    public DatabaseAccess getDatabase(String name) {
        // Checking and inserting under one lock means two threads asking for a new name both get
        // the same DatabaseAccess, not two.
        synchronized (databases) {
            DatabaseAccess db = databases.get(name);
            if (db == null) {
                db = new DatabaseAccess(context(), name);
                databases.put(name, db);
            }
            return db;
        }
    }

    @Override
    public PrefsStore getPrefs(String name) {
        synchronized (stores) {
            PrefsStore store = stores.get(name);
            if (store == null) {
                // Each store wraps the MODE_PRIVATE preferences file of the same name, made once
                // per name.
                store = new TempRootTask.Store(context().getSharedPreferences(name, Context.MODE_PRIVATE));
                stores.put(name, store);
            }
            return store;
        }
    }

    /** The store kept apart from the main one of the same name. */
    @Override
    public PrefsStore getSecondaryPrefs(String name) {
        // For example, "cfg" looks up "cfg_s" through the same cache, so it is the same object as
        // getPrefs("cfg_s").
        return getPrefs(name + "_s");
    }
}
