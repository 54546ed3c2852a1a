/*
 * Provides the base for plugins that show UI. Its page, frame, desktop-view and view factories
 * return null unless a subclass overrides them; createPage forwards to createFrame. Activity
 * launches and results go through ForePiManager. Requests target pluginId + 1, or pluginId itself
 * when runType is 2. sendAsync follows the same sequence-number and callback-map steps as the
 * background base, but dispatches through ForePiManager.onPiEventAsync.
 */
package meri.pluginsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.PiCallbackShell;
import com.tencent.server.base.PiManagerBase;
import com.tencent.server.fore.ForeEngine;
import com.tencent.server.fore.ForePiManager;

import uilib.components.DesktopBaseView;

/**
 * Base class of the plugins that provide a user interface.
 */
public abstract class ForegroundPlugin extends PluginBase
        implements PluginUiProvider {

    @Override
    public uilib.frame.PageView createFrame(int instanceid, Activity source) {
        // By default there is no frame, so createPage also yields null unless this method is
        // overridden.
        return null;
    }

    /**
     * The page for view id pivid (pluginId << 16 | page), hosted by BasePiActivity. Plugins that
     * build their pages in createFrame meet here.
     */
    public uilib.frame.PageView createPage(int pivid, Activity activity) {
        // The view id is passed through unchanged as createFrame's instance id.
        return createFrame(pivid, activity);
    }

    @Override
    public DesktopBaseView createDesktopView(int instanceid, Bundle extra, Activity source) {
        return null;
    }

    public final void startIntent(PluginIntent intent, boolean create) {
        // Passes -1 as createActivityId.
        this.startIntent(intent, -1, create);
    }

    public final void startIntent(PluginIntent intent, int createActivityId, boolean create) {
        // Lets the intent's extras unmarshal Parcelable classes from the plugin's class loader
        // before the activity is started.
        intent.setExtrasClassLoader(this.getClass().getClassLoader());
        ForePiManager.startPluginActivity(intent, createActivityId, create);
    }

    public final void setResult(int resultCode) {
        this.setResult(resultCode, null);
    }

    public final void setResult(int resultCode, Intent intent) {
        // Locking on the plugin instance serialises setResult calls made through this plugin.
        synchronized (this) {
            ForePiManager.setResult(resultCode, intent);
        }
    }

    @Override
    public final boolean isExclusive() {
        // Reports ForeEngine.sExiting as the exclusivity flag.
        return ForeEngine.sExiting;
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
        // Always overwrites the type with 1; unlike the background base, this sends through
        // sendRequestDirect.
        extra.putInt("plugin.request.tp", 1);
        return sendRequestDirect(this.getTargetId(), data, extra);
    }

    @Deprecated
    public final int sendRequestCallback(int id, PluginCallback callback) {
        PiCallbackShell shell = new PiCallbackShell(this.getTargetId(),
                callback, 1);
        // Passes 1 as the final dispatchCallbackOp argument where the background base passes 0;
        // the method always returns 0.
        dispatchCallbackOp(this.getTargetId(), id, callback, shell, 1);

        return 0;
    }

    public void sendAsync(final Bundle data, final PluginConstants.ResultCallback callback) {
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
                // The class loader is set so the receiver can unmarshal plugin-defined Parcelables
                // in the bundle.
                data.setClassLoader(getClass().getClassLoader());
                ForePiManager.getInstance().onPiEventAsync(
                        pluginId,
                        4,
                        pluginId, data,
                        1, seq, callback != null);
            }
        });
    }

    public void onReceive(Bundle actionArgs, PluginConstants.BundleCallback callback) {

    }

    /**
     * 获取发送的目标id
     */
    int getTargetId() {
        // For example, with pluginId 10, runType 1 gives a target of 11 and runType 2 gives 10.
        return this.runType == 2 ? this.pluginId : this.pluginId + 1;
    }

    @Override
    public int getPriority2() {
        return ForeEngine.getInstance().getPriority();
    }

    public View createView(int instanceId, Context context, Bundle extra, Bundle curInstanceData) {
        // Default gives no view; subclasses override this to supply one.
        return null;
    }
}
