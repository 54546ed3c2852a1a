/*
 * Lifecycle of the back-process service. onCreate records the static instance, sets running,
 * initializes the back process and reports boot sub-code 9. A start with the SMS_RECEIVED action
 * reports sub-code 10. onDestroy clears running and calls BackEngine.tryKill before the base
 * teardown. stopService does nothing if no instance was ever created.
 */
package com.tencent.server.back;

import android.content.Intent;

import com.obvidor.util.DaemonManager;

import app.resources.BackProcessInitializer;
import app.resources.EngineHolder;

import pelmelix.common.TMSService;
import pelmelix.common.internal.utils.r;

public class BackService extends TMSService
{
  static BackService instance = null;
  public static boolean running = false;
  static EngineHolder engineHolder = null;

  public void onCreate()
  {
    super.onCreate();
    instance = this;
    running = true;
    r.p(this);
    BackProcessInitializer.init(this);

    DaemonManager.reportBootCode(4194304, 9, true);

  }

  @Override
  public void a(Intent intent, int startId)
  {
    super.a(intent, startId);
    // A null intent, for example from a sticky restart, skips the report.
    if ((intent != null) && 
      ("com.tencent.tmsecure.action.SMS_RECEIVED".equals(intent.getAction()))) {
      DaemonManager.reportBootCode(4194304, 10, true);
    }
  }

  public void onDestroy()
  {
    running = false;
    BackEngine.tryKill();
    super.onDestroy();
  }

  public static void stopService() {
    if (instance != null)
      instance.stopSelf();
  }
}
