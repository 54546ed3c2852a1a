/*
 * Methods the host calls on a plugin: attaching a context, setting properties, sending requests,
 * asking for tasks, unloading and destroying. PluginBase supplies a default for each of them.
 */
package meri.pluginsdk;

import android.os.Bundle;

import java.util.List;

public abstract interface Plugin
{
  public abstract void attach(PluginContext2 paramPluginContext2, boolean paramBoolean);

  public abstract void attach(PluginContext2 paramPluginContext2);

  public abstract PiUnloadState getUnloadState();

  public abstract void onUnload();

  public abstract void onDestroy()
    throws Exception;

  public abstract int handleRequest(int paramInt, Bundle paramBundle1, Bundle paramBundle2);

  public abstract int dispatchRequest(int paramInt1, int paramInt2, PluginCallback paramPluginCallback);

  /**
   * PluginBase handles only the keys "p.id" and "p.rt" here.
   */
  public abstract void setProperty(String paramString, Object paramObject);

  public abstract List<PluginTask> getPluginTasks();
}
