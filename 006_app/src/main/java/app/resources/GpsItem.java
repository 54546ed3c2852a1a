/*
 * Quick-panel location tile. A click only opens the system location settings, and the state shown
 * is whether the GPS provider is enabled.
 */
package app.resources;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.provider.Settings;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.ShortcutWidget;

/**
 * Location tile. Apps cannot switch GPS themselves, so a click opens the location settings; the
 * tile shows whether the GPS provider is on.
 */
public final class GpsItem extends ToggleItem {

    public GpsItem(ShortcutWidget widget, Context context, Callback callback) {
        super(widget, context, callback);
    }

    /** Returns 1 after opening the location settings. */
    @Override
    public int onClick() {
        return openDetailSettings();
    }

    @Override
    public int openDetailSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // mContext need not be an Activity, and starting an activity from another context
            // needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            // no settings screen
        }
        // 1 comes back even when no activity handles the intent and the exception is swallowed.
        return 1;
    }

    @Override
    public void updateLabel(boolean isOn) {
        // The message joins the gps string with the open or close string for the state passed in.
        showMessage(QuickPanelResources.getInstance().getString(R.string.gps)
                + QuickPanelResources.getInstance().getString(isOn ? R.string.open : R.string.close));
    }

    @Override
    public boolean readSystemState() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network location alone reads as off, and so does a missing
        // location service.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public Bitmap getOnIcon() {
        return loadBitmap(QuickIcons.gpsIcon);
    }

    @Override
    public Bitmap getOffIcon() {
        return loadBitmap(QuickIcons.gpsIcon);
    }
}
