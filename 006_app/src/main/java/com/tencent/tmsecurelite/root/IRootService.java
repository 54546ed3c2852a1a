/*
 * Declares the Binder contract for a root-command service: its descriptor, protocol version 1, and
 * codes 1 and 2 for its two remote calls.
 */
package com.tencent.tmsecurelite.root;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRootService extends IInterface {
	public static final String INTERFACE = "com.tencent.tmsecurelite.IRootService";
	public static final int PROTOCOL_VERSION = 1;
	
	public static final int T_sharedRootRunCmd = 1;
	public static final int T_checkVersion = T_sharedRootRunCmd + 1;
	
	public void shareRootRunCmd(String pkgName) throws RemoteException;
	
	public boolean isVersionSupported(int clientVersion) throws RemoteException;
}
