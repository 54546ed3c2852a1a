/*
 * Dispatcher for the back process. sendMessage runs synchronously through BackEngine's
 * broadcastCallback and returns its code, or -4 when no engine exists. sendToForeService posts to
 * the IPC handler and starts the fore service action later. The singleton is created under a lock
 * on IpcDispatcher.class.
 */
package com.tencent.server.back;

import android.os.Bundle;

import com.obvidor.util.DebugLog;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.IpcDispatcher;

public class BackPluginBridge extends IpcDispatcher
{
  static BackPluginBridge instance = null;

  public static BackPluginBridge getInstance()
  {
    if (instance == null)
      synchronized (IpcDispatcher.class) {
        if (instance == null) {
          instance = new BackPluginBridge();
        }
      }
    return instance;
  }
  BackPluginBridge() {
  }

  public int sendMessage(int actionId, Bundle params, Bundle outBundle) {
    if (DebugLog.enabled) {
      DebugLog.log("back_sic", "msg_" + actionId);
    }
    if (BackEngine.getInstance() != null) return BackEngine.getInstance().broadcastCallback(actionId, params, outBundle);
    return -4;
  }

  public void sendToForeService(final int actionId, final Bundle data) {
    if (DebugLog.enabled) {
      DebugLog.log("back_asic", "msg_" + actionId);
    }
    // Posting makes this method return at once with no result, and the service start runs on the
    // IPC handler's thread.
    BaseHelper.getIpcHandler().post(new Runnable()
    {
      public void run()
      {
        IpcDispatcher.startActionService("com.belvatro.security.fore.ForeService", actionId, data);
      }
    });
  }
}
