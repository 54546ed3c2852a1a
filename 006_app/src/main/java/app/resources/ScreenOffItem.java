/*
 * Panel item that turns the screen off. With device admin active it locks the screen directly;
 * otherwise it sends a command through PiQuickPanelUD and counts that as success. The outcome is
 * kept in screenOffSucceeded, which openDetailSettings checks before sending its own command, so
 * the detail action depends on the last click. readSystemState always returns false and
 * updateLabel does nothing, so no on/off state is ever shown.
 */
package app.resources;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.PiQuickPanelUD;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.ShortcutWidget;

public class ScreenOffItem extends ToggleItem {

    /**
     * Starts true, so openDetailSettings can send its command before any click.
     */
    protected boolean screenOffSucceeded = true;

    public ScreenOffItem(ShortcutWidget widget, Context context, Callback callback) {
        super(widget, context, callback);
    }

    @Override
    public void updateLabel(boolean isOn) {
    }

    @Override
    public boolean readSystemState() {
        return false;
    }

    @Override
    public int onClick() {

        StatReporter.sendWithType(PiQuickPanelUD.getInstance().getPluginContext(), 29010, 4);
        // Cleared first, so an exception from either branch leaves it false.
        screenOffSucceeded = false;
        try {
            if(DeviceAdminHelper.isAdminActive(mContext)) {
                screenOffSucceeded = DeviceAdminHelper.lockScreen(mContext);
            } else {
                Bundle _in = new Bundle();
                _in.putInt("todo", 15138825);
                PiQuickPanelUD.getInstance().sendCommand(_in, (meri.pluginsdk.PluginConstants.ResultCallback) null);
                // Success here means only that the command was sent. No result is awaited, because
                // the callback is null.
                screenOffSucceeded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            screenOffSucceeded= false;
        }
        // Only failures show a message; 1 is returned in both cases.
        if (!screenOffSucceeded) {
            showMessage(QuickPanelResources.getInstance().getString(R.string.turn_off_screen_fail));
        }
        return 1;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public int openDetailSettings() {

        StatReporter.sendWithType(PiQuickPanelUD.getInstance().getPluginContext(), 29011, 4);
        try {
            // 仅在锁屏成功时发送请求
            if (screenOffSucceeded) {
                Bundle _in = new Bundle();
                _in.putInt("todo", 15138826);
                PiQuickPanelUD.getInstance().sendCommand(_in, (meri.pluginsdk.PluginConstants.ResultCallback) null);
            }
        } catch (Exception e) {
            // do nothing
        }
        return 1;
    }

    @Override
    public Bitmap getDefaultIcon() {
        return loadBitmap(QuickIcons.onBg);
    }

    @Override
    public Bitmap getPressedIcon() {
        return loadBitmap(QuickIcons.offBg);
    }

    @Override
    public Bitmap getOnIcon() {
        return loadBitmap(QuickIcons.lockIcon);
    }

    @Override
    public Bitmap getOffIcon() {
        return loadBitmap(QuickIcons.lockIcon);
    }
}
