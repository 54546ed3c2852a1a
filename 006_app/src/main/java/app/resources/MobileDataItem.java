/*
 * Panel toggle for mobile data that reads and sets the state through the network-setting manager
 * looked up from ManagerRegistry. On API 9 and above, a click passes the inverted state to the
 * parent's toggle, and applyState2 performs the switch. When the manager is absent or refuses, the
 * wireless settings screen opens instead. Below API 9, the data roaming settings screen opens
 * instead of toggling. As an ItemListener2, the item lets other items enable or disable its
 * widget.
 */
package app.resources;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.PiQuickPanelUD;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.ShortcutWidget;

public final class MobileDataItem extends ToggleShortcutItem implements ItemListener2 {
    private static final String ACTION_DATA_ROAMING_SETTINGS = "android.settings.DATA_ROAMING_SETTINGS";

    public MobileDataItem(ShortcutWidget widget, Context context, PanelItem.Callback callback) {
        super(widget, context, callback);
    }

    @Override
    public int onClick() {
        int ret = 0;
        StatReporter.sendWithType(PiQuickPanelUD.getInstance().getPluginContext(), 26985, 4);
        // The target state is the inverse of the widget's check state.
        boolean isOn2 = !isOn();
        // API 9 以下不能直接切换，只打开设置界面
        if(DeviceInfo5.getSdkVersion() >= 9) {
            int result = toggle(isOn2);
            // A toggle result of 1 becomes return code 3; any other result leaves 0.
            if(result == 1) {
                ret = 3;
            }
        } else {
            // The state is not changed on this path; 1 is returned after the settings screen is
            // shown.
            openDetailSettings();
            ret = 1;
        }
        return ret;
    }

    @Override
    protected boolean applyState2(boolean isOn) {
        boolean result = false;
        pelmelix.common.module.netsetting.b manager =
                ManagerRegistry.getManager(pelmelix.common.module.netsetting.b.class);
        if(manager != null && manager.cP(isOn)) {
            result = true;
        } else {
            try {
                Intent _intent = new Intent("android.settings.WIRELESS_SETTINGS");
                _intent.addFlags(0x10000000);
                mContext.startActivity(_intent);
            } catch (Exception e) {
                //do nothing
            }
            result = false;
        }


        return result;
    }

    @Override
    public void updateLabel(boolean isOn) {
        String name = QuickPanelResources.getInstance().getString(R.string.mobile_network);
        String statusName = "";
        if(isOn) {
            statusName = QuickPanelResources.getInstance().getString(R.string.open);
        } else {
            statusName = QuickPanelResources.getInstance().getString(R.string.close);
        }
        showMessage(name + statusName);
    }

    @Override
    protected void onStateChanged(boolean isOn, boolean isMesssageEnabled) {
        if(isMesssageEnabled) {
            applyState(isOn);
        }
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    /**
     * 打开数据网络设置界面，失败时打开系统设置
     */
    @Override
    public int openDetailSettings() {
        // Tries the data roaming settings screen and falls back to the general settings screen if
        // that start throws. Failures of both are swallowed, and 1 is always returned.
        Intent _intent = null;
        try {
            _intent = new Intent(ACTION_DATA_ROAMING_SETTINGS);
            _intent.addFlags(0x10000000);
            mContext.startActivity(_intent);
        } catch (Exception e) {
            try {
                _intent = new Intent(Settings.ACTION_SETTINGS);
                _intent.addFlags(0x10000000);
                mContext.startActivity(_intent);
            } catch (Exception e2) {
                //do nothing
            }
        }
        return 1;
    }

    @Override
    public boolean readSystemState() {
        return ManagerRegistry.getManager(pelmelix.common.module.netsetting.b.class).DD();
    }

    @Override
    public void setItemEnabled(boolean isEnabled) {
        widget.setEnabled(isEnabled);
    }

    @Override
    public void releaseBitmapCache() {
        super.releaseBitmapCache();
        releaseBitmap(QuickIcons.networkIcon);
    }

    @Override
    public Bitmap getOnIcon() {
        return loadBitmap(QuickIcons.networkIcon);
    }

    @Override
    public Bitmap getOffIcon() {
        return loadBitmap(QuickIcons.networkIcon);
    }
}
