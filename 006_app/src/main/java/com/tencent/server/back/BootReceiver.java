/*
 * After the base boot handling, reports boot code 5242880 with sub-code 1 and calls
 * RootService.disableRootPrompt.
 */
package com.tencent.server.back;

import android.content.Context;
import android.content.Intent;

import com.obvidor.service.RootService;
import com.obvidor.util.DaemonManager;

import pelmelix.common.TMSBootReceiver;

public class BootReceiver extends TMSBootReceiver
{
  @Override
  public void p(Context context, Intent intent)
  {
      super.p(context, intent);
      DaemonManager.reportBootCode(5242880, 1, true);
      RootService.disableRootPrompt();
  }
}
