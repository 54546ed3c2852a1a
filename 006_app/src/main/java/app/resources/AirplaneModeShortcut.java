/*
 * Quick-panel toggle for airplane mode. onClick records a statistic and asks for the opposite of
 * the cached isOn state. On SDK 17 or later, when the shell service's getRootStatus is 0, it goes
 * through the inherited asynchronous toggle, whose applyState2 writes the setting and broadcasts
 * the change via shell commands. Otherwise toggleAirplaneMode handles it at once. If the
 * background attempt fails, onStateChanged falls back to toggleAirplaneMode. syncState re-reads
 * the system value so the panel follows changes made elsewhere.
 */
package app.resources;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.PiQuickPanelUD;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.ShortcutWidget;

import java.util.ArrayList;
import java.util.List;

public final class AirplaneModeShortcut extends ToggleShortcutItem {

    public AirplaneModeShortcut(ShortcutWidget widget, Context ctx, PanelItem.Callback cb) {
        super(widget, ctx, cb);
    }

    @Override
    public int onClick() {
        // Result codes: 0 when a switch was started or written directly, 3 when the inherited
        // toggle answers 1 (previous switch still running), and 1 when toggleAirplaneMode opened
        // the settings screen.
        int code = 0;
        PiQuickPanelUD qp = PiQuickPanelUD.getInstance();
        StatReporter.sendWithType(qp.getPluginContext(), 26991, 4);

        // The target is the inverse of the panel's cached state, not of readSystemState, so a
        // stale cache flips the wrong way until syncState runs.
        boolean enabled = !isOn();
        if (DeviceInfo5.getSdkVersion() >= 17) {
            SharkServiceBase shark = (SharkServiceBase) PiQuickPanelUD.getInstance()
                    .getPluginContext().getService(11);
            if (shark.getRootStatus() == 0) {
                // toggle returns immediately; the real outcome only arrives later through
                // onStateChanged on the main thread.
                code = super.toggle(enabled);
                if (code == 1) code = 3;
            } else {
                code = toggleAirplaneMode(enabled);
            }
        } else {
            code = toggleAirplaneMode(enabled);
        }
        return code;
    }

    @Override
    public void updateLabel(boolean on) {
        updateTitle(on);
        // Listeners always receive the inverse of the state, the same convention
        // toggleAirplaneMode and syncState follow.
        notifyListeners(!isOn());
    }

    protected void updateTitle(boolean on) {
        // The message is the airplane-mode label with the open or close word appended, so the
        // label text must read correctly when concatenated.
        String msg = QuickPanelResources.getInstance().getString(R.string.airplanemode);
        if (on)
            msg += QuickPanelResources.getInstance().getString(R.string.open);
        else
            msg += QuickPanelResources.getInstance().getString(R.string.close);
        showMessage(msg);
    }

    /**
     * Opens the wireless settings on API level 17 and above, otherwise writes
     * the setting directly and broadcasts the change.
     */
    @SuppressWarnings("deprecation")
    protected int toggleAirplaneMode(boolean on) {
        // Returns 1 on SDK 17+ even when startActivity throws, since the exception is swallowed;
        // the older-SDK branch returns 0 after writing 1 or 0, broadcasting the state extra and
        // notifying listeners.
        int code = 0;
        if (DeviceInfo5.getSdkVersion() >= 17) {
            try {
                Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            } catch (Exception e) {
            }
            code = 1;
        } else {
            int val = on ? 1 : 0;
            Settings.System.putInt(mContext.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, val);
            Intent i2 = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            i2.putExtra("state", on);
            mContext.sendBroadcast(i2);
            notifyListeners(!on);
            code = 0;
        }

        return code;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected boolean applyState2(boolean on) {
        // Runs on the background worker started by toggle. The result is true only when the
        // command runner returns non-null; a RuntimeException leaves it false, which sends
        // onStateChanged to the fallback.
        boolean success = false;
        try {
            String FIELD_AIRPLANE_MODE_ON = "airplane_mode_on";
            SharkServiceBase shark = (SharkServiceBase) PiQuickPanelUD.getInstance()
                    .getPluginContext().getService(11);
            int val = on ? 1 : 0;

            List<String> command = new ArrayList<String>();

            // Two commands run in order: first the global setting is written (true becomes 1),
            // then the change is broadcast with the boolean state extra so receivers react.
            command.add("settings put global " + FIELD_AIRPLANE_MODE_ON + " " + val);
            command.add("am broadcast -a android.intent.action.AIRPLANE_MODE --ez state " + on);

            Object ret;
            // Runs the commands as system when this process has a system uid, otherwise as root.
            if (SharkServiceBase.isSystemUid()) {
                ret = shark.runCommandsAsSystem(-1, command);
            }
            else {
                ret = shark.runCommandsAsRoot(-1, command);
            }

            success = (ret != null);
        } catch (RuntimeException e) {
        }
        return success;
    }

    @Override
    protected void onStateChanged(boolean on, boolean stateSuccess) {
        // Here on is the requested state; only a failed shell attempt triggers the settings-screen
        // or direct-write fallback.
        if (!stateSuccess) toggleAirplaneMode(on);
    }

    @Override
    public boolean readSystemState() {
        // A stored 1 means on; any other value, or a missing entry (default 0), means off.
        return Settings.System.getInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON,
                0) == 1;
    }

    @Override
    public boolean syncState() {
        boolean on = readSystemState();
        // Listeners are told only when setStateSilently reports a change; the method itself always
        // returns true.
        if (setStateSilently(on)) {
            notifyListeners(!isOn());
        }
        return true;
    }

    @Override
    public void releaseBitmapCache() {
        super.releaseBitmapCache();
        // The same bitmap serves as both the on and off icon, so releasing the cache frees it once
        // here.
        releaseBitmap(QuickIcons.airplaneModeIcon);
    }

    @Override
    public Bitmap getOnIcon() {
        return loadBitmap(QuickIcons.airplaneModeIcon);
    }

    @Override
    public Bitmap getOffIcon() {
        return loadBitmap(QuickIcons.airplaneModeIcon);
    }
}
