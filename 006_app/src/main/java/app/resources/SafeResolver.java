/*
 * Forwards content provider calls to the ContentResolver of one Context and turns failures into
 * neutral results. insert, update, delete, query, bulkInsert and getType catch any Throwable
 * silently and return null or 0, so callers cannot tell a failure from an empty result. applyBatch
 * catches only its two checked exceptions, printing them and returning null. query also wraps each
 * cursor in SafeCursor so its later count and close calls stay guarded.
 */
package app.resources;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;

public class SafeResolver {

	private static final String TAG = SafeResolver.class.getName();
	private final Context mContext;
	private final ContentResolver mContentResolver;

	
	/**
	 * Wraps the content resolver of the given context.
	 * @param context must not be null
	 */
	public SafeResolver(Context context) {
		mContext = context;
		// Checked right after the assignment so a null context fails here with
		// IllegalArgumentException before getContentResolver is called on it.
		if (mContext == null) {
			throw new IllegalArgumentException();
		}
		mContentResolver = mContext.getContentResolver();
	}

	/**
	 * Returns the unwrapped resolver; calls made through it get none of the guarding below.
	 */
	public ContentResolver getContentResolver() {
		return mContentResolver;
	}


	public final Uri insert(Uri uri, ContentValues values) {
		Uri result = null;
		try {
			result = mContentResolver.insert(uri, values);
		} catch (Throwable thr) {
		}
		return result;
	}

	public final int update(Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		int result = 0;
		try {
			result = mContentResolver.update(uri, values, where, selectionArgs);
		} catch (Throwable thr) {
		}
		return result;
	}

	public final int delete(Uri uri, String where, String[] selectionArgs) {
		int result = 0;
		try {
			result = mContentResolver.delete(uri, where, selectionArgs);
		} catch (Throwable thr) {
		}
		return result;
	}

	public final SafeCursor query(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		SafeCursor result = null;
		try {
			Cursor cursor = mContentResolver.query(uri, projection, selection,
					selectionArgs, sortOrder);
			// A null cursor from the resolver is passed on as null rather than wrapped.
			result = cursor != null ? new SafeCursor(cursor) : null;
		} catch (Throwable thr) {
		}
		return result;
	}


	public final int bulkInsert(Uri uri, ContentValues[] values) {
		int result = 0;
		try {
			result = mContentResolver.bulkInsert(uri, values);
		} catch (Throwable thr) {
		}
		return result;
	}

	public ContentProviderResult[] applyBatch(String authority,
			ArrayList<ContentProviderOperation> operations) {
		ContentProviderResult[] result = null;
		try {
			result = mContentResolver.applyBatch(authority, operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		return result;
	}

	public final String getType(Uri uri) {
		String result = null;
		try {
			result = mContentResolver.getType(uri);
		} catch (Throwable thr) {
		}
		return result;
	}

}
