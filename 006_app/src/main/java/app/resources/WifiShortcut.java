/*
 * Implements the Wi-Fi toggle of the quick panel on top of ToggleShortcutItem, relying on its
 * toggle, busy flag and message display. applyState2 switches Wi-Fi through WifiManager, and
 * readSystemState reports the current state. onStateChanged adds an airplane-mode message after a
 * failed switch-on. The detail action posts one of two requests, depending on whether plugin 183
 * is installed.
 */
package app.resources;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.PiQuickPanelUD;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.ShortcutWidget;

import meri.pluginsdk.PluginConstants;

public final class WifiShortcut extends ToggleShortcutItem implements ItemListener2
{
    public WifiShortcut(final ShortcutWidget item, final Context context, final PanelItem.Callback callback) {
        super(item, context, callback);
    }
    
    protected boolean isAirplaneModeOn() {
        // The setting is read from Settings.System with 0 as the default, so only a stored value
        // of exactly 1 counts as on.
        return Settings.System.getInt(this.mContext.getContentResolver(), "airplane_mode_on", 0) == 1;
    }
    
    @Override
    public int onClick() {
        // The target is the opposite of isOn; a toggle result of 1 counts as switched and gives 3,
        // while any other result gives 0 and sends a stat report.
        final boolean switched = this.toggle(!this.isOn()) == 1;
        int result = 0;
        if (switched) {
            result = 3;
        }
        else {
            StatReporter.sendWithType(PiQuickPanelUD.getInstance().getPluginContext(), 26984, 4);
        }
        return result;
    }
    
    @Override
    protected boolean applyState2(final boolean enabled) {
        boolean wifiEnabled;
        try {
            // Errors such as a SecurityException from the call are caught and reported as false.
            wifiEnabled = ((WifiManager)this.mContext.getSystemService("wifi")).setWifiEnabled(enabled);
        }
        catch (RuntimeException ex) {
            wifiEnabled = false;
        }
        return wifiEnabled;
    }
    
    @Override
    public void updateLabel(final boolean on) {
        final String wifiLabel = QuickPanelResources.getInstance().getString(R.string.wifi);
        String s;
        if (on) {
            s = wifiLabel + QuickPanelResources.getInstance().getString(R.string.open);
        }
        else {
            s = wifiLabel + QuickPanelResources.getInstance().getString(R.string.close);
        }
        // The label is the Wi-Fi string followed directly by the open or close string, with no
        // separator.
        this.showMessage(s);
    }
    
    // Wi-Fi could not be turned on while airplane mode is active
    @Override
    protected void onStateChanged(final boolean targetOn, final boolean success) {
        if (!targetOn || success || !this.isAirplaneModeOn()) {
            return;
        }
        this.showMessage(QuickPanelResources.getInstance().getString(R.string.wireless_airplane_fail));
    }
    
    @Override
    public boolean readSystemState() {
        boolean onFromSystemState;
        if (this.busy) {
            // While busy, the item's own state is returned instead of the WifiManager value.
            onFromSystemState = this.isOn();
        }
        else {
            onFromSystemState = ((WifiManager)this.mContext.getSystemService("wifi")).isWifiEnabled();
        }
        return onFromSystemState;
    }
    
    public boolean hasDetailSettings() {
        return true;
    }
    
    @Override
    public void releaseBitmapCache() {
        super.releaseBitmapCache();
        this.releaseBitmap(QuickIcons.wifiIcon);
    }
    
    @Override
    public Bitmap getOnIcon() {
        return this.loadBitmap(QuickIcons.wifiIcon);
    }
    
    @Override
    public Bitmap getOffIcon() {
        return this.loadBitmap(QuickIcons.wifiIcon);
    }
    
    @Override
    public void setItemEnabled(final boolean on) {
    }
    
    @Override
    public int openDetailSettings() {
        StatReporter.sendWithType(PiQuickPanelUD.getInstance().getPluginContext(), 29848, 4);
        if (PiQuickPanelUD.getInstance().isPluginInstalled(183)) {
            final Bundle bundle = new Bundle();
            bundle.putInt("todo", 15138827);
            PiQuickPanelUD.getInstance().postRequest(bundle, (PluginConstants.ResultCallback)null);
        }
        else {
            final Bundle bundle2 = new Bundle();
            bundle2.putInt("todo", 15138823);
            bundle2.putInt("plugin_id", 183);
            PiQuickPanelUD.getInstance().postRequest(bundle2, (PluginConstants.ResultCallback)null);
        }
        return 1;
    }
}
