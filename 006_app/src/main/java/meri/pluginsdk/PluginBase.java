/*
 * Base class for plugins. It forwards requests, events and callback registrations from a plugin to
 * the plugin manager on its side, and keeps the plugin-side state those calls need. The host
 * injects the context through attach and the id and run type through setProperty. Most outgoing
 * calls carry pluginId, so setProperty("p.id") has to run before requests are sent. Callback
 * registration and result requests run later on BaseHelper's work handler, not on the caller's
 * thread. Registered callbacks sit in a map guarded by a read-write lock and read by
 * dispatchMessage. Pending result callbacks are held by sequence number until deliverResult takes
 * them out.
 */
package meri.pluginsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;

import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.PiCallbackShell;
import com.tencent.server.base.PiManagerBase;
import com.tencent.server.fore.ForePiManager;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.resources.PrefsStore;

public abstract class PluginBase extends BasePlugin
  implements Plugin, PluginInterface
{
  /**
   * The plugin manager of this plugin's side. Where both sides live in one process (type 1), a
   * foreground plugin talks to the foreground manager.
   */
  private PiManagerBase manager()
  {
    return this instanceof ForegroundPlugin ? ForePiManager.getInstance() : PiManagerBase.getInstance();
  }

  static String TAG = "AbsPi";
  /**
   * Set by attach. onDestroy sets it back to null unless clearContextOnDestroy is false.
   * getContext, getServiceManager and kH all return this same reference.
   */
  protected PluginContext2 context;
  /**
   * Registered callbacks keyed by their getId(). The map is null until the first registration and
   * again after onDestroy. Writes happen under the write lock of lock, and dispatchMessage reads
   * under its read lock.
   */
  HashMap<Integer, PluginCallback> callbacks;
  public boolean clearContextOnDestroy = true;
  /**
   * Stays -1 until the host sets "p.id" through setProperty. Requests sent before that carry -1 as
   * this plugin's id.
   */
  public int pluginId = -1;
  /**
   * Defaults to 4 until the host sets "p.rt" through setProperty. Nothing in this class reads it.
   */
  public int runType = 4;
  ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
  PluginContextWrapper contextWrapper;
  /**
   * Pending result callbacks and the request bundles they were sent with, both keyed by the same
   * sequence number. The two arrays are always changed together while holding the resultCallbacks
   * monitor.
   */
  SparseArray<PluginConstants.ResultCallback> resultCallbacks = new SparseArray();
  SparseArray<Bundle> resultBundles = new SparseArray();

  void ensureCallbacks()
  {
    if (this.callbacks == null)
      this.callbacks = new HashMap();
  }

  public void attach(PluginContext2 paramPluginContext2, boolean paramBoolean)
  {
    this.context = paramPluginContext2;
  }

  public void attach(PluginContext2 paramPluginContext2)
  {
    this.context = paramPluginContext2;
  }

  public static final boolean isMainProcess()
  {
    return BaseHelper.isDebuggable();
  }

  /**
   * Default state built with 1. Subclasses override this method to report a different state.
   */
  public PiUnloadState getUnloadState()
  {
    return new PiUnloadState(1);
  }

  public void onDestroy()
    throws Exception
  {
    // Clearing happens under the write lock. A registration still queued on the work handler when
    // this runs calls ensureCallbacks and creates a new map.
    this.lock.writeLock().lock();
    try
    {
      if (this.callbacks != null)
        this.callbacks.size();
      if (this.callbacks != null)
      {
        this.callbacks.clear();
        this.callbacks = null;
      }
    }
    finally
    {
      this.lock.writeLock().unlock();
    }
    // A subclass that still needs getContext() after destroy sets clearContextOnDestroy to false
    // before this runs.
    if (this.clearContextOnDestroy)
      this.context = null;
  }

  public void onUnload()
  {
  }

  @Deprecated
  public int handleRequest(int paramInt, Bundle paramBundle1, Bundle paramBundle2)
  {
    return 0;
  }

  @Deprecated
  public int dispatchRequest(int paramInt1, int paramInt2, PluginCallback paramPluginCallback)
  {
    return 0;
  }

  /**
   * Only "p.id" and "p.rt" are handled, and any other key is ignored. The value must be an
   * Integer: another type throws ClassCastException, and null throws NullPointerException on
   * unboxing.
   */
  public final void setProperty(String paramString, Object paramObject)
  {
    if ("p.id".equals(paramString))
      this.pluginId = ((Integer)paramObject).intValue();
    else if ("p.rt".equals(paramString))
      this.runType = ((Integer)paramObject).intValue();
  }

  public PluginContext2 getContext()
  {
    return this.context;
  }

  public Context kI()
  {
    return getApplicationContext();
  }

  /** The host services come from the plugin context (getService(id)). */
  public PluginContext2 getServiceManager()
  {
    return this.context;
  }

  /**
   * callPlugin and invokePlugin are aliases of sendRequest. The two callback variants below alias
   * sendCallbackOp, and callHost aliases sendBundleRequest.
   */
  public int callPlugin(int paramInt, Bundle paramBundle1, Bundle paramBundle2)
  {
    return sendRequest(paramInt, paramBundle1, paramBundle2);
  }

  public int invokePlugin(int paramInt, Bundle paramBundle1, Bundle paramBundle2)
  {
    return sendRequest(paramInt, paramBundle1, paramBundle2);
  }

  public int invokePluginRequest(int paramInt1, int paramInt2, PluginCallback paramPluginCallback)
  {
    return sendCallbackOp(paramInt1, paramInt2, paramPluginCallback);
  }

  public int callPluginRequest(int paramInt1, int paramInt2, PluginCallback paramPluginCallback)
  {
    return sendCallbackOp(paramInt1, paramInt2, paramPluginCallback);
  }

  public int callHost(Bundle paramBundle1, Bundle paramBundle2)
  {
    return sendBundleRequest(paramBundle1, paramBundle2);
  }

  public void sendPluginEvent(int paramInt, Bundle paramBundle)
  {
    sendEvent(paramInt, paramBundle);
  }

  /**
   * Both invokePluginAsync and b forward to sendRequestWithResult without changes.
   */
  public void invokePluginAsync(int paramInt, Bundle paramBundle, PluginConstants.ResultCallback paramResultCallback)
  {
    sendRequestWithResult(paramInt, paramBundle, paramResultCallback);
  }

  /** One-letter sendRequestWithResult. */
  public void b(int paramInt, Bundle paramBundle, PluginConstants.ResultCallback paramResultCallback)
  {
    sendRequestWithResult(paramInt, paramBundle, paramResultCallback);
  }

  /** One-letter sendCallbackOp: registers (65537) or unregisters (65538) the callback with plugin paramInt1. */
  public int c(int paramInt1, int paramInt2, PluginCallback paramPluginCallback)
  {
    return sendCallbackOp(paramInt1, paramInt2, paramPluginCallback);
  }

  public l kH()
  {
    return this.context;
  }

  /**
   * Called once per process before the first attach; firstEver is true when no process has loaded
   * the plugin before.
   */
  public void onFirstLoad(PluginContext2 paramPluginContext2, boolean firstEver)
  {
  }

  /**
   * Both bundles go to the manager untouched. Unlike sendRequest, it adds no plugin id, class
   * loader or request-type entry.
   */
  @Deprecated
  public final int sendBundleRequest(Bundle paramBundle1, Bundle paramBundle2)
  {
    return manager().handleRequest(paramBundle1, paramBundle2);
  }

  @Deprecated
  public final int sendRequest(int paramInt, Bundle paramBundle1, Bundle paramBundle2)
  {
    // Request code 253 is never forwarded. For it nothing is sent and 0 is returned.
    int i = 0;
    // The manager gets a fresh out bundle to write into, but a caller that passed null never sees
    // that bundle.
    if (paramBundle2 == null)
      paramBundle2 = new Bundle();
    if (paramInt != 253)
    {
      // Defaults "plugin.request.tp" to 0 without overwriting a value the caller set. Any
      // "source.request.process" entry is then removed before the manager sees the bundle.
      if (!paramBundle2.containsKey("plugin.request.tp"))
        paramBundle2.putInt("plugin.request.tp", 0);
      // paramBundle1 must not be null. Both bundles get the loader of the concrete plugin class so
      // they can unmarshal Parcelables the plugin defines. The out bundle gets the loader again
      // after the call because the manager may have filled it.
      ClassLoader localClassLoader = getClass().getClassLoader();
      paramBundle1.setClassLoader(localClassLoader);
      paramBundle2.remove("source.request.process");
      // The third argument is 0 here. sendRequestDirect passes 1.
      i = manager().handleBundleRequest(this.pluginId, paramInt, 0, paramBundle1, paramBundle2);
      paramBundle2.setClassLoader(localClassLoader);
    }
    return i;
  }

  @Deprecated
  public final int sendRequestDirect(int paramInt, Bundle paramBundle1, Bundle paramBundle2)
  {
    // Same steps as sendRequest, except that code 253 has no special case and the manager's third
    // argument is 1.
    if (paramBundle2 == null)
      paramBundle2 = new Bundle();
    if (!paramBundle2.containsKey("plugin.request.tp"))
      paramBundle2.putInt("plugin.request.tp", 0);
    ClassLoader localClassLoader = getClass().getClassLoader();
    paramBundle1.setClassLoader(localClassLoader);
    paramBundle2.remove("source.request.process");
    int i = manager().handleBundleRequest(this.pluginId, paramInt, 1, paramBundle1, paramBundle2);
    paramBundle2.setClassLoader(localClassLoader);
    return i;
  }

  // 0 when handled, -999 when the callback declined the message, -1 when no callback is registered
  public final int dispatchMessage(int paramInt, Message paramMessage)
  {
    if (this.callbacks == null)
      return -1;
    PluginCallback localPluginCallback;
    this.lock.readLock().lock();
    try
    {
      localPluginCallback = this.callbacks.get(Integer.valueOf(paramInt));
    }
    finally
    {
      this.lock.readLock().unlock();
    }
    // handleMessage runs after the read lock is released, so a slow handler does not hold back
    // registrations waiting for the write lock.
    if (localPluginCallback == null)
      return -1;
    return localPluginCallback.handleMessage(paramMessage) ? 0 : -999;
  }

  @Deprecated
  public final int postCallbackOp(int paramInt1, int paramInt2, PluginCallback paramPluginCallback)
  {
    // A null callback is rejected at once with -9. Otherwise 0 comes back before the registration
    // has happened, because the map update and the manager notice run later on the work handler.
    if (paramPluginCallback == null)
      return -9;
    Runnable local1 = new Runnable()
    {
      public void run()
      {
        int i = paramPluginCallback.getId();
        PiCallbackShell localPiCallbackShell = new PiCallbackShell(PluginBase.this.pluginId, paramPluginCallback, 0);
        PluginBase.this.ensureCallbacks();
        PluginBase.this.lock.writeLock().lock();
        try
        {
          // 65537 registers and 65538 unregisters (PluginConstants.CallbackOps). Any other op
          // leaves the map unchanged but still reaches the manager.
          if (paramInt2 == 65537)
            PluginBase.this.callbacks.put(Integer.valueOf(i), paramPluginCallback);
          else if (paramInt2 == 65538)
            PluginBase.this.callbacks.remove(Integer.valueOf(i));
        }
        finally
        {
          PluginBase.this.lock.writeLock().unlock();
        }
        // The manager is told only after the local map is updated. This path calls onCallback with
        // the target plugin id, not onCallbackEx.
        manager().onCallback(paramInt1, paramInt2, localPiCallbackShell);
      }
    };
    BaseHelper.getWorkHandler().post(local1);
    return 0;
  }

  @Deprecated
  public final int sendCallbackOp(int paramInt1, int paramInt2, PluginCallback paramPluginCallback)
  {
    // Always returns 0, also for a null callback, in which case dispatchCallbackOp does nothing.
    dispatchCallbackOp(paramInt1, paramInt2, paramPluginCallback, new PiCallbackShell(this.pluginId, paramPluginCallback, 0), 0);
    return 0;
  }

  /**
   * paramInt3 is handed on to onCallbackEx: sendCallbackOp passes 0 and sendCallbackOpWithFlag
   * passes 1. With a null callback nothing is posted and the manager hears nothing.
   */
  protected final void dispatchCallbackOp(int paramInt1, int paramInt2, PluginCallback paramPluginCallback, PiCallbackShell paramPiCallbackShell, int paramInt3)
  {
    if (paramPluginCallback != null)
    {
      Runnable local2 = new Runnable()
      {
        public void run()
        {
          int i = paramPluginCallback.getId();
          PluginBase.this.ensureCallbacks();
          try
          {
            // Exceptions from the map update are swallowed, so the manager is still notified even
            // when the local map did not change.
            PluginBase.this.lock.writeLock().lock();
            if (paramInt2 == 65537)
              PluginBase.this.callbacks.put(Integer.valueOf(i), paramPluginCallback);
            else if (paramInt2 == 65538)
              PluginBase.this.callbacks.remove(Integer.valueOf(i));
          }
          catch (Exception localException)
          {
          }
          finally
          {
            PluginBase.this.lock.writeLock().unlock();
          }
          manager().onCallbackEx(PluginBase.this.pluginId, paramInt1, paramInt3, paramInt2, paramPiCallbackShell);
        }
      };
      BaseHelper.getWorkHandler().post(local2);
    }
  }

  @Deprecated
  public final int sendCallbackOpWithFlag(int paramInt1, int paramInt2, PluginCallback paramPluginCallback)
  {
    dispatchCallbackOp(paramInt1, paramInt2, paramPluginCallback, new PiCallbackShell(this.pluginId, paramPluginCallback, 0), 1);
    return 0;
  }

  public final void sendRequestWithResult(int paramInt, Bundle paramBundle, PluginConstants.ResultCallback paramResultCallback)
  {
    // As in sendRequest, code 253 is dropped without any call to the manager or to the callback.
    if (paramInt != 253)
    {
      Runnable local3 = new Runnable()
      {
        public void run()
        {
          // The callback and bundle are stored before the manager is called, so a reply that
          // arrives at once still finds them. With a null callback nothing is stored and the last
          // argument is false.
          int j = BaseHelper.nextSequence();
          if (paramResultCallback != null)
            synchronized (PluginBase.this.resultCallbacks)
            {
              PluginBase.this.resultCallbacks.put(j, paramResultCallback);
              PluginBase.this.resultBundles.put(j, paramBundle);
            }
          // paramBundle must not be null. getClass() here is the anonymous Runnable, so this is
          // the loader that loaded PluginBase, not the subclass's loader used in sendRequest.
          paramBundle.setClassLoader(getClass().getClassLoader());
          manager().onPiEvent(PluginBase.this.pluginId, 4, paramInt, paramBundle, 0, j, paramResultCallback != null);
        }
      };
      BaseHelper.getWorkHandler().post(local3);
    }
  }

  /**
   * Same as sendRequestWithResult, but without the 253 check and with onPiEventAsync as the
   * manager entry.
   */
  public final void sendRequestWithResultAlt(int paramInt, Bundle paramBundle, PluginConstants.ResultCallback paramResultCallback)
  {
    Runnable local4 = new Runnable()
    {
      public void run()
      {
        int i = BaseHelper.nextSequence();
        if (paramResultCallback != null)
          synchronized (PluginBase.this.resultCallbacks)
          {
            PluginBase.this.resultCallbacks.put(i, paramResultCallback);
            PluginBase.this.resultBundles.put(i, paramBundle);
          }
        paramBundle.setClassLoader(getClass().getClassLoader());
        manager().onPiEventAsync(PluginBase.this.pluginId, 4, paramInt, paramBundle, 0, i, paramResultCallback != null);
      }
    };
    BaseHelper.getWorkHandler().post(local4);
  }

  /**
   * Same bookkeeping with no request code. The bundle goes to the manager's onPiData.
   */
  public final void sendRequestWithResultSimple(Bundle paramBundle, PluginConstants.ResultCallback paramResultCallback)
  {
    Runnable local5 = new Runnable()
    {
      public void run()
      {
        int i = BaseHelper.nextSequence();
        if (paramResultCallback != null)
          synchronized (PluginBase.this.resultCallbacks)
          {
            PluginBase.this.resultCallbacks.put(i, paramResultCallback);
            PluginBase.this.resultBundles.put(i, paramBundle);
          }
        paramBundle.setClassLoader(getClass().getClassLoader());
        manager().onPiData(PluginBase.this.pluginId, paramBundle, i, paramResultCallback != null);
      }
    };
    BaseHelper.getWorkHandler().post(local5);
  }

  /**
   * No-op hook for subclasses to override. Nothing in this class calls it.
   */
  public void onReply(int paramInt, Bundle paramBundle, PluginConstants.BundleCallback paramBundleCallback)
  {
  }

  /**
   * Takes the entry for sequence paramInt out of both arrays; a true paramBoolean means failure.
   * Example: seq 7 stored by sendRequestWithResult, then deliverResult(7, false, reply) calls
   * onSuccess(request, reply) and removes both entries. A second delivery for 7 finds nothing and
   * calls no callback. paramBundle must still be non-null then, because its class loader is set
   * first.
   */
  public final void deliverResult(int paramInt, boolean paramBoolean, Bundle paramBundle)
  {
    PluginConstants.ResultCallback localResultCallback;
    Bundle localBundle;
    synchronized (this.resultCallbacks)
    {
      localResultCallback = this.resultCallbacks.get(paramInt);
      localBundle = this.resultBundles.get(paramInt);
      this.resultCallbacks.remove(paramInt);
      this.resultBundles.remove(paramInt);
    }
    paramBundle.setClassLoader(getClass().getClassLoader());
    if (localResultCallback != null)
    {
      if (!paramBoolean)
        localResultCallback.onSuccess(localBundle, paramBundle);
      else
        localResultCallback.onFailure(paramBundle.getInt("err.code"), paramBundle.getString("err.msg"), localBundle);
    }
  }

  /**
   * Asks the manager's isPiEnabled about plugin paramInt, which need not be this plugin.
   */
  public final boolean isLoaded(int paramInt)
  {
    return manager().isPiEnabled(paramInt);
  }

  public boolean isExclusive()
  {
    return false;
  }

  public int getPriority2()
  {
    return 0;
  }

  /**
   * A null bundle is passed on as null. No plugin id goes with the event.
   */
  public final void sendEvent(int paramInt, Bundle paramBundle)
  {
    if (paramBundle != null)
      paramBundle.setClassLoader(getClass().getClassLoader());
    manager().onPiCommand(paramInt, paramBundle);
  }

  /**
   * Returns null, not an empty list, when a subclass adds no tasks, so callers of getPluginTasks
   * must check for null.
   */
  public List<PluginTask> getPluginTasks()
  {
    return null;
  }

  @Deprecated
  public static final Context getApplicationContext()
  {
    return BaseHelper.getContext();
  }

  /**
   * Built once from the context present at the first call and then reused. A later attach does not
   * replace it.
   */
  public final PluginContextWrapper getContextWrapper()
  {
    if (this.contextWrapper == null)
      this.contextWrapper = new PluginContextWrapper(BaseHelper.getContext(), this.context);
    return this.contextWrapper;
  }

  /**
   * This and the three methods below each pass this plugin's id to the manager: getPiConfig,
   * buildKey, getPiDir and clearPiData. The last one also gets paramInt as its second argument.
   */
  public final PrefsStore getPluginInfo()
  {
    return manager().getPiConfig(this.pluginId);
  }

  public final String getPluginString(String paramString)
  {
    return manager().buildKey(this.pluginId, paramString);
  }

  public final String getPluginName()
  {
    return manager().getPiDir(this.pluginId);
  }

  public final void setPluginState(int paramInt)
  {
    manager().clearPiData(this.pluginId, paramInt);
  }
}
