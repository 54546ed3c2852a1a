/*
 * Panel toggle for a traffic floating window managed by plugin 141. State is read and written by
 * sending request bundles to that plugin through PiQuickPanelUD. When the plugin is not loaded,
 * reads report off, and a write sends a command naming plugin 141 instead. A click changes the
 * widget only when the plugin confirms the write.
 */
package app.resources;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.PiQuickPanelUD;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.ShortcutWidget;

public final class TrafficWindowItem extends ToggleItem {

    public TrafficWindowItem(ShortcutWidget widget, Context context, Callback callback) {
        super(widget, context, callback);
    }

    @Override
    public int onClick() {
        // The target state is the inverse of the widget's check state.
        boolean open = !isOn();

        // On success, the widget changes, updateLabel shows the message, and 0 is returned. If the
        // plugin rejects the request or is not loaded, the widget stays as it was and 1 is
        // returned.
        if(applyTrafficWindow(open)) {
            applyState(open);
            return 0;
        }
        return 1;
    }

    @Override
    public void updateLabel(boolean isOn) {
        String name = QuickPanelResources.getInstance().getString(R.string.traffic_window);
        String statusName = "";
        if(isOn) {
            statusName = QuickPanelResources.getInstance().getString(R.string.open);
        } else {
            statusName = QuickPanelResources.getInstance().getString(R.string.close);
        }
        showMessage(new StringBuilder().append(name).append(statusName).toString());
        
        // Sent on every label update, for on and for off.
        StatReporter.sendWithType(PiQuickPanelUD.getInstance().getPluginContext(), 26987, 4);
    }

    @Override
    public boolean readSystemState() {
        return readTrafficWindow();
    }

    protected boolean readTrafficWindow() {
        // 通过插件141获取流量悬浮窗的状态
        boolean isOn = false;
        if (PiQuickPanelUD.getInstance().isPluginLoaded(141)) {
            Bundle _in = new Bundle();
            Bundle _out = new Bundle();
            _in.putInt("todo", 9240577);
            int _result = PiQuickPanelUD.getInstance().sendPluginRequest(141, _in, _out);
            // The state is read only when the request returns 0, using the same bundle key that
            // applyTrafficWindow writes. Any other result, or an unloaded plugin, reads as off.
            if (_result == 0) {
                isOn = _out.getBoolean("HXk9Ow");
            }
        }

        return isOn;
    }

    /**
     * Returns true only when a loaded plugin answers with 0; the output bundle is discarded. When
     * the plugin is not loaded, the command is sent without waiting for a result and false is
     * returned, so onClick leaves the widget unchanged.
     */
    protected boolean applyTrafficWindow(boolean toOpen) {
        boolean isOk = false;
        if (PiQuickPanelUD.getInstance().isPluginLoaded(141)) {
            Bundle _in = new Bundle();
            _in.putInt("todo", 9240578);
            _in.putBoolean("HXk9Ow", toOpen);

            int result = PiQuickPanelUD.getInstance().sendPluginRequest(141, _in, new Bundle());
            if (result == 0) {
                isOk = true;
            }
        } else {
            Bundle _in = new Bundle();
            _in.putInt("todo", 15138823);
            _in.putInt("plugin_id", 141);
            PiQuickPanelUD.getInstance().sendCommand(_in, (meri.pluginsdk.PluginConstants.ResultCallback) null);
        }
        return isOk;
    }

    @Override
    public void releaseBitmapCache() {
        super.releaseBitmapCache();
        releaseBitmap(QuickIcons.trafficFloatViewIcon);
    }

    @Override
    public Bitmap getOnIcon() {
        return loadBitmap(QuickIcons.trafficFloatViewIcon);
    }

    @Override
    public Bitmap getOffIcon() {
        return loadBitmap(QuickIcons.trafficFloatViewIcon);
    }
}
