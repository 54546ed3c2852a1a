/*
 * Declares four Binder calls; RemoteServiceProxy marshals them into transactions, and
 * RemoteServiceStub unmarshals them and invokes its own implementation.
 */
package app.resources;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote SDK service interface for IPC communication.
 */
public interface RemoteService extends IInterface {

    int callWithCallback(String action, String params, SdkCallback callback) throws RemoteException;

    int registerCallback(SdkCallback callback) throws RemoteException;

    byte[] fetchData(String key, byte[] data) throws RemoteException;

    void pushData(String key, byte[] data) throws RemoteException;
}
