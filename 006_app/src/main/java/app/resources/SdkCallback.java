package app.resources;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback interface for SDK operation results.
 */
public interface SdkCallback extends IInterface {

    /**
     * Receives result data as a byte array.
     *
     * @param resultData The result data as a byte array
     */
    void onResult(byte[] resultData) throws RemoteException;
}
