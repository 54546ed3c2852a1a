/*
 * Declares the Binder contract for a payment-check service. It fixes the descriptor string that
 * both ends must match, the protocol version a server reports, and one transaction code per remote
 * call.
 */
package com.tencent.tmsecurelite.paysecure;

import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;

public interface IPaySecure extends IInterface {
	public static final String INTERFACE = "com.tencent.tmsecurelite.IPaySecure";
	public static final int PROTOCOL_VERSION = 2;
	
	public static final int T_checkPaySecure = 1;
	/**
	 * The codes run from 1 to 4 in the order of the methods below, and the proxy and stub must use
	 * the same numbers.
	 */
	public static final int T_checkVersion = T_checkPaySecure + 1;
	public static final int T_updateTmsConfigAsync = T_checkPaySecure + 2;
	public static final int T_checkPermission = T_checkPaySecure + 3;
	
	public void checkPaySecure(boolean needupdate, ITmsCallback callBack) throws RemoteException;
	
	public boolean isVersionSupported(int ver) throws RemoteException;
	
	public void updateTmsConfigAsync(ITmsCallback callback) throws RemoteException;
	
	public boolean checkPermission(String perm) throws RemoteException;
}
