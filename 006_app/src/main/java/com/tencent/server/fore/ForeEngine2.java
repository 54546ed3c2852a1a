/*
 * Dispatches IPC messages for the fore side through one lazily created instance. Synchronous
 * messages go to ForeEngine's callBackEngine, while asynchronous ones are posted to the shared IPC
 * handler, which starts the back engine's action service with the message code and bundle.
 */
package com.tencent.server.fore;

import android.os.Bundle;

import com.obvidor.util.DebugLog;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.IpcDispatcher;

public class ForeEngine2 extends IpcDispatcher {

    static ForeEngine2 instance = null;

    public static ForeEngine2 getInstance() {
        if (instance == null) {
            // Double-checked creation under the IpcDispatcher class lock keeps concurrent first
            // calls from building two instances.
            synchronized (IpcDispatcher.class) {
                if (instance == null) {
                    instance = new ForeEngine2();
                }
            }
        }
        return instance;
    }

    /**
     * Returns ForeEngine's result, or -1 when no ForeEngine instance exists.
     */
    public int forwardMessage(int what, Bundle request, Bundle reply) {
        if (DebugLog.enabled) {
            DebugLog.log("fore_sic", 
                    (new StringBuilder("msg_")).append(what).toString());
        }
        if (ForeEngine.getInstance() != null) {
            return ForeEngine.getInstance().callBackEngine(what, request, reply);
        }
        return -1;
    }

    /**
     * Returns at once; the bundle reference is captured and only read when the posted runnable
     * runs.
     */
    public void sendToBackEngine(final int what, final Bundle data) {
        if (DebugLog.enabled) {
            DebugLog.log("fore_asic", 
                    (new StringBuilder("msg_")).append(what).toString());
        }
        BaseHelper.getIpcHandler().post(new Runnable() {
            public void run() {
                IpcDispatcher.startActionService("com.belvatro.security.back.BackEngine", what, data);
            }
        });
    }
}
