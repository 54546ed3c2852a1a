/*
 * Quick-panel toggle for Bluetooth built on the default adapter. onClick asks the inherited toggle
 * for the opposite of isOn. applyState2 then enables or disables the adapter on a background
 * worker. Back on the main thread, onStateChanged explains a failed switch-on when airplane mode
 * is active. openDetailSettings opens the Bluetooth settings screen instead of toggling.
 */
package app.resources;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.PiQuickPanelUD;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.ShortcutWidget;

public final class BluetoothShortcut extends ToggleShortcutItem implements
        ItemListener2 {
    /**
     * Null on devices without Bluetooth; onClick checks this before any toggle, so applyState2
     * only runs with an adapter present.
     */
    protected BluetoothAdapter bluetoothAdapter = null;

    public BluetoothShortcut(ShortcutWidget widget, Context ctx, PanelItem.Callback cb) {
        super(widget, ctx, cb);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @SuppressWarnings("deprecation")
    protected boolean isAirplaneModeOn() {
        int isAirplaneMode = 0;
        // Read with the Global key through Settings.System; only the value 1 counts as airplane
        // mode on.
        isAirplaneMode = Settings.System.getInt(mContext.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0);
        if (isAirplaneMode == 1)
            return true;
        return false;
    }

    @Override
    public int onClick() {
        int code = 0;
        // Without an adapter only a failure message is shown and 0 is returned.
        if (bluetoothAdapter == null) {
            // failed
            showMessage(QuickPanelResources.getInstance().getString(
                    R.string.blue_toolth_fail));
        } else {
            code = toggle(!isOn());
            // A busy answer of 1 from toggle becomes 3; a started switch returns 0 and records a
            // statistic.
            if (code == 1) {
                code = 3;
            } else {
                code = 0;
                PiQuickPanelUD qp = PiQuickPanelUD.getInstance();
                StatReporter.sendWithType(qp.getPluginContext(), 26989, 4);
            }
        }

        return code;
    }

    @Override
    protected boolean applyState2(boolean on) {
        boolean success = false;
        try {
            // enable and disable report whether the request was accepted, not that the radio
            // finished switching; any exception counts as failure.
            success = on ? bluetoothAdapter.enable() : bluetoothAdapter
                    .disable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    protected void onStateChanged(boolean on, boolean success) {
        // The message appears only for a failed switch-on while airplane mode is active; other
        // failures stay silent.
        if (on && !success && isAirplaneModeOn()) {
            showMessage(QuickPanelResources.getInstance().getString(
                    R.string.wireless_airplane_fail));
        }
    }

    @Override
    public void updateLabel(boolean on) {
        String msg = QuickPanelResources.getInstance().getString(R.string.bluetooth);
        if (on)
            msg += QuickPanelResources.getInstance().getString(R.string.open);
        else
            msg += QuickPanelResources.getInstance().getString(R.string.close);
        showMessage(msg);
    }

    @Override
    public boolean readSystemState() {
        // Transitional adapter states such as turning on count as off.
        return ((bluetoothAdapter != null) && (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON));
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public int openDetailSettings() {
        try {
            Intent i = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
        } catch (Exception e) {
        }
        // Always returns 1, even when the settings activity could not be started.
        return 1;
    }

    @Override
    public void setItemEnabled(boolean available) {
        // do nothing
    }

    @Override
    public void releaseBitmapCache() {
        super.releaseBitmapCache();
        releaseBitmap(QuickIcons.bluetoothIcon);
    }

    @Override
    public Bitmap getOnIcon() {
        return loadBitmap(QuickIcons.bluetoothIcon);
    }

    @Override
    public Bitmap getOffIcon() {
        return loadBitmap(QuickIcons.bluetoothIcon);
    }
}
