package com.tencent.server.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Content provider through which plugins reach the host's databases from either process. A URI
 * under this provider's authority wraps an inner content URI; each call is unwrapped, handed to
 * the provider registered for the inner authority, and an inserted row's URI is wrapped again.
 * Subclasses give the wrapping and the lookup (ForePiContentProvider names them unwrapPluginUri /
 * wrapPluginUri / resolveProvider, BackPiContentProvider toInnerUri / toOuterUri / findProvider).
 */
public abstract class BasePiContentProvider extends ContentProvider {
    /** Redirecting is switched off: no URI is unwrapped any more. */
    protected static volatile boolean closed;
    protected static volatile boolean redirectDisabled;
    /** The process type this provider runs in (0 fore, 1 back). */
    protected int processType = -1;

    protected Uri toInnerUri(Uri uri) {
        return unwrapPluginUri(uri);
    }

    protected Uri toOuterUri(Uri uri) {
        return wrapPluginUri(uri);
    }

    protected ContentProvider findProvider(String authority) {
        return resolveProvider(authority);
    }

    protected Uri unwrapPluginUri(Uri uri) {
        return null;
    }

    protected Uri wrapPluginUri(Uri uri) {
        return null;
    }

    protected ContentProvider resolveProvider(String authority) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The inner URI and its provider, or null when the URI is not one of this provider's. */
    private ContentProvider target(Uri[] inner, Uri uri) {
        Uri innerUri = uri != null ? toInnerUri(uri) : null;
        if (innerUri == null) {
            return null;
        }
        inner[0] = innerUri;
        return findProvider(innerUri.getAuthority());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Uri[] inner = new Uri[1];
        ContentProvider provider = target(inner, uri);
        return provider != null ? provider.query(inner[0], projection, selection, selectionArgs, sortOrder) : null;
    }

    @Override
    public String getType(Uri uri) {
        Uri[] inner = new Uri[1];
        ContentProvider provider = target(inner, uri);
        return provider != null ? provider.getType(inner[0]) : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri[] inner = new Uri[1];
        ContentProvider provider = target(inner, uri);
        if (provider == null) {
            return null;
        }
        Uri row = provider.insert(inner[0], values);
        return row != null ? toOuterUri(row) : null;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        Uri[] inner = new Uri[1];
        ContentProvider provider = target(inner, uri);
        return provider != null ? provider.bulkInsert(inner[0], values) : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Uri[] inner = new Uri[1];
        ContentProvider provider = target(inner, uri);
        return provider != null ? provider.delete(inner[0], selection, selectionArgs) : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Uri[] inner = new Uri[1];
        ContentProvider provider = target(inner, uri);
        return provider != null ? provider.update(inner[0], values, selection, selectionArgs) : 0;
    }
}
