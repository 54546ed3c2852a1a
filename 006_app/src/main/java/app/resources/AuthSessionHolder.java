/*
 * Process-wide holder, created by init and dropped by destroy, that stores strings through a
 * UserProfileDao and integers through the context service obtained with 20; getInstance throws
 * until init has run. String values are keyed by AccountCloudManager's getLastSyncTime result plus
 * the caller's key.
 */
package app.resources;

import android.os.Bundle;

import meri.pluginsdk.PluginBase;

public class AuthSessionHolder
{
  private static AuthSessionHolder instance = null;
  private final UserProfileDao bridge;
  private final AccountEventBus prefs;

  public static synchronized void init(PluginBase plugin)
  {
    if (instance == null)
      instance = new AuthSessionHolder(plugin);
  }

  public static synchronized void destroy()
  {
    instance = null;
  }

  public static synchronized AuthSessionHolder getInstance()
  {
    if (instance == null)
      throw new RuntimeException("You should call init first!!!");
    return instance;
  }

  private AuthSessionHolder(PluginBase plugin)
  {
    this.bridge = new UserProfileDao(plugin);
    this.prefs = ((AccountEventBus)plugin.getContext().getService(20));
  }

  public synchronized int putValue(int paramInt, String paramString)
  {
    int i = 0;
    // Returns 1 when saveValue reports a negative result, else 0.
    long l = AccountCloudManager.getInstance().getLastSyncTime();
    if (this.bridge.saveValue(l, paramInt, paramString, false) < 0L)
      i = 1;
    return i;
  }

  public synchronized String getValue(int paramInt)
  {
    return this.bridge.getValue(AccountCloudManager.getInstance().getLastSyncTime(), paramInt);
  }

  public synchronized int getInt(int paramInt)
  {
    // Ints live in group 10001 and read as -1 when absent; putInt always reports 0.
    return this.prefs.getInt(10001, paramInt, -1);
  }

  public synchronized int putInt(int paramInt1, int paramInt2)
  {
    this.prefs.putInt(10001, paramInt1, paramInt2);
    return 0;
  }

  public static void sendStat(PluginBase plugin)
  {
    ((MessageCodes)plugin.getContext().getService(8)).sendMessage(267, 17498151, new Bundle());
  }
}
