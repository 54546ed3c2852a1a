/*
 * Declares the Binder contract for moving apps to and from external storage. It holds the
 * descriptor, protocol version 2, three root status values, and codes 1 to 7, one per remote call.
 * Four of the calls send a callback binder and read no value from the reply.
 */
package com.tencent.tmsecurelite.softwaremove;

import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;

public interface ISoftMoveService extends IInterface {
	public static final String INTERFACE = "com.tencent.tmsecurelite.softwaremove.ISoftMoveService";
	public static final int PROTOCOL_VERSION = 2;
	
	/**
	 * These are the status values for getRootStatus. The int crosses the Binder unchanged, so the
	 * client receives whatever the server returns.
	 */
	public static final int ROOT_UNKNOWN = 0;
	public static final int ROOT_SUPPORT = 1;
	public static final int ROOT_DENIED = 2;
	
	/**
	 * In this contract the version check takes code 1, while the payment contract gives it code 2.
	 */
	public static final int T_checkVersion = 1;
	public static final int T_getRootStatus = T_checkVersion + 1;
	public static final int T_acquireRootAsync = T_checkVersion + 2;
	public static final int T_queryAppsCanMoveToSdAsync = T_checkVersion + 3;
	public static final int T_moveAppToExternalAsync = T_checkVersion + 4;
	public static final int T_updateTmsConfigAsync = T_checkVersion + 5;
	public static final int T_checkPermission = T_checkVersion + 6;
	
	public boolean isVersionSupported(int clientVersion) throws RemoteException;
	
	public int getRootStatus() throws RemoteException;
	
	public void acquireRootAsync(ITmsCallback callback) throws RemoteException;
	
	public void queryAppsCanMoveToSdAsync(ITmsCallback callback) throws RemoteException;
	
	public void moveAppToExternalAsync(String packageName, boolean toInternal, ITmsCallback callback) throws RemoteException;
	
	public void updateTmsConfigAsync(ITmsCallback callback) throws RemoteException;
	
	public boolean checkPermission(String perm) throws RemoteException;
}
