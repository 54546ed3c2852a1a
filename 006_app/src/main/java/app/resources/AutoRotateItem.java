/*
 * Panel toggle for screen auto-rotation, backed by the system setting accelerometer_rotation,
 * where 1 means on. A click writes the inverse of the widget's current check state into the
 * setting and then moves the widget to match, which shows an on/off message. readSystemState reads
 * the setting back for syncing, and openDetailSettings opens the display settings screen.
 */
package app.resources;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.PiQuickPanelUD;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.ShortcutWidget;

public final class AutoRotateItem extends ToggleItem {
    public AutoRotateItem(ShortcutWidget widget, Context context, Callback callback) {
        super(widget, context, callback);
    }

    @Override
    public int onClick() {
        boolean toOn = false;

        // The target comes from the widget's check state rather than from the setting, so
        // syncState must keep the two aligned.
        if(!isOn()) {
            toOn = true;
        }
        Settings.System.putInt(mContext.getContentResolver(),
                "accelerometer_rotation", toOn ? 1 : 0);

        // applyState calls updateLabel only when the widget's state actually changes, so the
        // message appears once per real change.
        applyState(toOn);
        return 0;
    }

    @Override
    public void updateLabel(boolean isOn) {
        String name = QuickPanelResources.getInstance().getString(R.string.auto_rotate);
        String statusName = "";
        if(isOn) {
            statusName = QuickPanelResources.getInstance().getString(R.string.open);
        } else {
            statusName = QuickPanelResources.getInstance().getString(R.string.close);
        }
        showMessage(name + statusName);
        // Sent on every label update, for turning on and for turning off.
        StatReporter.sendWithType(PiQuickPanelUD.getInstance().getPluginContext(), 26990, 4);
    }

    @Override
    public boolean readSystemState() {
        // A missing setting defaults to 0, which reads as off.
        return Settings.System.getInt(mContext.getContentResolver(), "accelerometer_rotation", 0) == 1;
    }


    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public int openDetailSettings() {
        try {//Android.Settings.ACTION_DISPLAY_SETTINGS
            Intent _intent = new Intent("android.settings.DISPLAY_SETTINGS");
            // FLAG_ACTIVITY_NEW_TASK. A failure to start is ignored, and 1 is returned either way.
            _intent.addFlags(0x10000000);
            this.mContext.startActivity(_intent);
        } catch (Exception localException) {
            //do nothing
        }
        return 1;
    }

    /* 释放图标资源 */
    @Override
    public void releaseBitmapCache() {
        super.releaseBitmapCache();

        releaseBitmap(QuickIcons.rotateOnIcon);
        releaseBitmap(QuickIcons.rotateOffIcon);
    }

    @Override
    public Bitmap getOnIcon() {
        return loadBitmap(QuickIcons.rotateOnIcon);
    }

    @Override
    public Bitmap getOffIcon() {
        return loadBitmap(QuickIcons.rotateOffIcon);
    }
}
