/*
 * Connects the frame host interface to app services. Tasks are posted to the background worker
 * held as base service 4, UI task timings are recorded by the performance stat manager, and the
 * constructor's context is returned as given.
 */
package com.tencent.server.fore;

import android.content.Context;

import com.obvidor.service.ServiceCache;

import app.resources.BackgroundWorker;
import app.resources.PerfStatManager;

import uilib.frame.FrameHost;

public class FrameHostAdapter implements FrameHost
{
  Context context;

  public FrameHostAdapter(Context context)
  {
    this.context = context;
  }

  @Override
  public void runTask(Runnable runnable, String name)
  {
    ((BackgroundWorker) ServiceCache.getBaseService(4)).postTask(runnable, name);
  }

  @Override
  public Context getContext()
  {
    return this.context;
  }

  @Override
  public void reportTaskTime(String name, long time)
  {
    PerfStatManager.getInstance().recordUiTask(name, time);
  }
}
