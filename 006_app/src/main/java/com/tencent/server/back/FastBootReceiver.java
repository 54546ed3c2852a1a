/*
 * Reports a boot event that carries the received action, or null when the intent is null.
 */
package com.tencent.server.back;

import android.content.Context;
import android.content.Intent;

import com.obvidor.util.DaemonManager;

import meri.util.BaseReceiver;

public final class FastBootReceiver extends BaseReceiver
{
  @Override
  public void handleReceive(Context context, Intent intent)
  {
      DaemonManager.reportBootEvent(4194304, 0, intent != null ? intent.getAction() : null, 0, null, null, true);
  }
}
