package com.tencent.tmsecurelite.commom;

import android.os.IInterface;

/**
 * The callback binder a client app hands to the tmsecurelite services (pay secure, network
 * manager, software move). The services pass it on as a binder; the answers go through its
 * transactions, which the client defines.
 */
public interface ITmsCallback extends IInterface {
    String INTERFACE = "com.tencent.tmsecurelite.ITmsCallback";
}
