/*
 * Binder contract for a network-traffic service. Each method has a transaction code,
 * FIRST_CALL_TRANSACTION plus an offset; the proxy sends this code and the stub switches on it.
 * Offsets 0 to 6 are each used once, so a new method needs an unused offset on both sides.
 */
package com.tencent.tmsecurelite.networkmgr;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;

public interface INetworkMgrService extends IInterface {
    /**
     * Written as the interface token by the proxy and checked by the stub, so the string must be
     * identical in both processes.
     */
    public static final String INTERFACE = "com.tencent.tmsecurelite.networkmgr.INetworkMgrService";
    public static final int FLOW_QUERY_CODE = 2;

    boolean checkVersion(int libraryVersionCode) throws RemoteException;

    int T_checkVersion = IBinder.FIRST_CALL_TRANSACTION + 4;

    boolean isSupportNetwokDual() throws RemoteException;

    int T_isSupportNetwokDual = IBinder.FIRST_CALL_TRANSACTION + 0;

    void queryAppFlow(String packageName, ITmsCallback callback) throws RemoteException;

    int T_queryAppFlow = IBinder.FIRST_CALL_TRANSACTION + 1;

    void queryAllFlow(ITmsCallback callback) throws RemoteException;

    int T_queryAllFlow = IBinder.FIRST_CALL_TRANSACTION + 2;

    void queryFlowBookUrl(ITmsCallback callback) throws RemoteException;

    int T_queryFlowBookUrl = IBinder.FIRST_CALL_TRANSACTION + 3;

    void updateTmsConfigAsync(ITmsCallback callback) throws RemoteException;

    int T_updateTmsConfigAsync = IBinder.FIRST_CALL_TRANSACTION + 5;

    boolean checkPermission(String packageName) throws RemoteException;
    int T_checkPermission = IBinder.FIRST_CALL_TRANSACTION + 6;
}
