/*
 * Provides the background-side base for plugins. It forwards service attach, detach and bind calls
 * to BackPiManager and sends requests and events toward a peer plugin id. getTargetId picks that
 * peer: pluginId itself when runType is 2, otherwise pluginId - 1. The three async senders run on
 * the shared work handler and follow the same steps. Each takes a fresh sequence number, stores
 * the callback and the sent bundle under it in the inherited resultCallbacks and resultBundles
 * maps, sets the bundle's class loader to the plugin's own, and then dispatches. The deprecated
 * request methods mark bundles with the "plugin.request.tp" int, either 0 or 1.
 */
package meri.pluginsdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.tencent.server.back.BackEngine;
import com.tencent.server.back.BackPiManager;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.PiCallbackShell;
import com.tencent.server.base.PiManagerBase;

import pelmelix.common.TMSModule;

/**
 * Base class of the plugins that run on the background side.
 */
public abstract class BackgroundPlugin extends PluginBase {
    public Integer priority = 3;

    /**
     * Asks the BackPiManager singleton to flush any callbacks still pending for this plugin's id.
     */
    public final void stopPlugin() {
        ((BackPiManager) BackPiManager.getInstance()).flushPendingCallbacks(pluginId);
    }

    /**
     * Hands the module to BackPiManager.attachService and returns whatever module that call
     * returns.
     */
    public final TMSModule addTask(TMSModule service) {
        return BackPiManager.attachService(service);
    }

    /**
     * Same as the one-argument form, but also passes the Intent through to
     * attachServiceWithIntent.
     */
    public final TMSModule addTask(TMSModule service, Intent extras) {
        return BackPiManager.attachServiceWithIntent(service, extras);
    }

    /**
     * Delegates to BackPiManager.releaseService with the given module class.
     */
    public final void registerTask(Class<? extends TMSModule> service) {
        BackPiManager.releaseService(service);
    }

    public final void removeTask(TMSModule service) {
        BackPiManager.detachService(service);
    }

    public final IBinder getTaskBinder(Class<? extends TMSModule> service) {
        return BackPiManager.getInstance().bindService(service);
    }

    /**
     * Delegates to unbindService on the BackPiManager instance with the given module class.
     */
    public final void startTask(Class<? extends TMSModule> service) {
        BackPiManager.getInstance().unbindService(service);
    }

    @Deprecated
    public final int sendRequest(int id, Bundle data) {
        // A null bundle is replaced by an empty one, so the request-type key can always be
        // written.
        if (data == null) {
            data = new Bundle();
        }
        // Sets the default type 0 only when the caller has not set one, so the 1 written by
        // sendRequest(Bundle) survives this step.
        if (!data.containsKey("plugin.request.tp")) {
            data.putInt("plugin.request.tp", 0);
        }
        return ((BackPiManager) BackPiManager.getInstance()).startForeService(id, data);
    }

    @Override
    public final boolean isExclusive() {
        // Reports BackEngine.sdkInitialized as the exclusivity flag.
        return BackEngine.sdkInitialized;
    }

    /**
     * @return 插件的返回码，默认0
     */
    @Deprecated
    public int handleRequest(Bundle data, Bundle reply) {
        return 0;
    }

    @Deprecated
    public int handleRequest(int id, PluginCallback callback) {
        return 0;
    }

    @Deprecated
    public final int sendRequestSync(Bundle data, Bundle extra) {
        if (extra == null) {
            extra = new Bundle();
        }
        // Always overwrites any caller value with type 1, then sends to getTargetId through the
        // three-argument sendRequest.
        extra.putInt("plugin.request.tp", 1);
        return sendRequest(getTargetId(), data, extra);
    }

    @Deprecated
    public final int sendRequestCallback(int id, PluginCallback callback) {
        // Wraps the callback in a PiCallbackShell tagged with the target id. The final 0 given to
        // dispatchCallbackOp differs from the 1 the foreground base passes. The method returns 0
        // whatever the dispatch does.
        PiCallbackShell shell = new PiCallbackShell(this.getTargetId(),
                callback, 1);
        dispatchCallbackOp(this.getTargetId(), id, callback, shell, 0);

        return 0;
    }

    @Deprecated
    public final int sendRequest(Bundle data) {
        if (data == null) {
            data = new Bundle();
        }
        // Sets type 1 without condition; the two-argument sendRequest then keeps it because the
        // key is already present.
        data.putInt("plugin.request.tp", 1);
        return this.sendRequest(this.getTargetId(), data);
    }

    /**
     * Sends the bundle as event type 4 from this plugin to itself through PiManagerBase.onPiEvent.
     * The last argument tells whether a reply callback was registered.
     */
    public void sendAsync(final Bundle data, final PluginConstants.ResultCallback callback) {
        BaseHelper.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // The sequence number is the key under which a later result is matched to this
                // callback and bundle.
                int seq = BaseHelper.nextSequence();
                if (callback != null) {
                    // Both maps are written under one lock so they stay in step for a given
                    // sequence number. When callback is null, nothing is stored.
                    synchronized (resultCallbacks) {
                        resultCallbacks.put(seq, callback);
                        resultBundles.put(seq, data);
                    }
                }
                // Lets the Bundle unmarshal Parcelable classes that belong to the plugin's own
                // class loader.
                data.setClassLoader(getClass().getClassLoader());
                PiManagerBase.getInstance().onPiEvent(
                        pluginId,
                        4,
                        pluginId, data,
                        1, seq, callback != null);
            }
        });
    }

    /**
     * Like sendAsync(Bundle, callback), but goes through BackPiManager.sendToBackProcess to the
     * given actionid with mode 0.
     */
    public void sendAsync(final int actionid, final Bundle data, final PluginConstants.ResultCallback callback) {
        BaseHelper.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                int seq = BaseHelper.nextSequence();
                if (callback != null) {
                    synchronized (resultCallbacks) {
                        resultCallbacks.put(seq, callback);
                        resultBundles.put(seq, data);
                    }
                }
                data.setClassLoader(getClass().getClassLoader());
                ((BackPiManager) BackPiManager.getInstance()).sendToBackProcess(
                        pluginId,
                        actionid,
                        data,
                        0,
                        seq, callback != null);
            }
        });
    }

    /**
     * Sends to this plugin's own id through sendToBackProcess with mode 1; otherwise it follows
     * the same steps as sendAsync.
     */
    public void sendAsyncReverse(final Bundle data, final PluginConstants.ResultCallback callback) {
        BaseHelper.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                int seq = BaseHelper.nextSequence();
                if (callback != null) {
                    synchronized (resultCallbacks) {
                        resultCallbacks.put(seq, callback);
                        resultBundles.put(seq, data);
                    }
                }
                data.setClassLoader(getClass().getClassLoader());
                ((BackPiManager) BackPiManager.getInstance()).sendToBackProcess(
                        pluginId,
                        pluginId,
                        data,
                        1,
                        seq, callback != null);
            }
        });
    }

    public void onReceive(Bundle actionArgs, PluginConstants.BundleCallback callback) {

    }

    /**
     * 获取发送的目标id
     */
    int getTargetId() {
        // For example, with pluginId 10, runType 1 gives a target of 9 and runType 2 gives 10.
        return this.runType == 2 ? this.pluginId : this.pluginId - 1;
    }

    @Override
    public int getPriority2() {
        // Priority comes from the BackEngine singleton, not from the priority field.
        return BackEngine.getInstance().getPriority();
    }
}
