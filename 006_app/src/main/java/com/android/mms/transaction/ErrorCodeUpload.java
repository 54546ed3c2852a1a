/*
 * Keeps two lists of URIs and URL strings that callers mark as a last attempt, and callers add,
 * check and remove entries under the lock of one lazily created shared instance. A separate static
 * helper sends an error code to a stats service from the plugin context and does not touch the
 * lists.
 */
package com.android.mms.transaction;

import android.net.Uri;

import java.util.LinkedList;

import tcs.ErrorStatService;
import tcs.ServiceHolder;

public class ErrorCodeUpload {
	
	static Object mLock = new Object();
	static ErrorCodeUpload mErrorCodeUpload = null;
	
	/**
	 * The second null check inside the lock stops a thread that waited on the lock from creating
	 * another instance after the first thread already set the field.
	 */
	public static ErrorCodeUpload getSingle(){
		if (mErrorCodeUpload == null) {
			synchronized (mLock) {
				if(mErrorCodeUpload == null){
					mErrorCodeUpload = new ErrorCodeUpload();
				}
			}
		}
		return mErrorCodeUpload;
	}
	
	private ErrorCodeUpload(){};
	
	/**
	 * The lists allow duplicates: adding the same Uri twice stores two entries, and one remove
	 * drops only the first match, so isTheLastTryUri stays true until every copy is removed.
	 */
	LinkedList<Uri> mTheLastTryUris = new LinkedList<Uri>();
	LinkedList<String> mTheLastTryUrls = new LinkedList<String>();
	
	public synchronized void clear(){
		mTheLastTryUris.clear();
		mTheLastTryUrls.clear();
	}
	
	/**
	 * Static and unsynchronized; it casts the service fetched with id 6 and passes 4 together with
	 * the error code to addRecord.
	 */
	public static void addErrorCodeRecord(int errorCode){
		ErrorStatService service = (ErrorStatService)ServiceHolder.pluginContext.getService(6);
		service.addRecord(4,errorCode);
	}
	
	public synchronized void addTheLastTryUri(Uri uri){
		// Null is ignored, so the lists never hold null and the null guards in the remove and
		// contains methods return false without a lookup.
		if (uri != null) {
			mTheLastTryUris.add(uri);
		}
	}
	
	public synchronized void addTheLastTryUrl(String url){
		if (url != null) {
			mTheLastTryUrls.add(url);
		}
	}
	
	public synchronized boolean removeTheLastTryUri(Uri uri){
		if (uri == null) {
			return false;
		}
		return mTheLastTryUris.remove(uri);
	}
	
	public synchronized boolean removeTheLastTryUrl(String url){
		if (url == null) {
			return false;
		}
		return mTheLastTryUrls.remove(url);
	}
	
	public synchronized boolean isTheLastTryUri(Uri uri){
		if (uri == null) {
			return false;
		}
		return mTheLastTryUris.contains(uri);
	}
	
	public synchronized boolean isTheLastTryUrl(String url){
		if (url == null) {
			return false;
		}
		return mTheLastTryUrls.contains(url);
	}
}
