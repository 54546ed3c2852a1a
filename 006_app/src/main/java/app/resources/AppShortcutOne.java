/*
 * Quick panel shortcut for one app slot. The constructor reads the slot's chosen package from
 * QuickPanelSettings, and onPrepare fills candidatePackages from a query for MAIN launcher
 * intents. getOnIcon draws the chosen package's icon into a bitmap and caches it until the chosen
 * package changes. With no package chosen, the icon is the app-select logo.
 */
package app.resources;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.QuickPanelSettings;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.ShortcutWidget;

/**
 * The first free app slot of the quick panel (slot 1): launches the app the user chose; until one
 * is chosen every launchable app is a candidate and FunctionManager opens the chooser. The icon is
 * the chosen app's icon.
 */
public class AppShortcutOne extends AppShortcutItem {
    private Bitmap appIcon;
    private String iconPackage;

    public AppShortcutOne(ShortcutWidget widget, Context ctx, Callback cb) {
        this(widget, ctx, cb, 1);
    }

    protected AppShortcutOne(ShortcutWidget widget, Context ctx, Callback cb, int slot) {
        super(widget, new ShortcutArgs(), ctx, cb);
        mShortCutArgs.slot = slot;
        mShortCutArgs.appName = QuickPanelResources.getInstance().getString(R.string.shortcut_app);
        // Read once here, so a later choice shows only through a change to mShortCutArgs.
        mShortCutArgs.selectedPackage = QuickPanelSettings.getInstance().getSelectedPackage(slot);
    }

    @Override
    protected void onPrepare() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        mShortCutArgs.candidatePackages = queryLaunchablePackages(intent);
    }

    @Override
    public Bitmap getOnIcon() {
        String pkg = mShortCutArgs == null ? null : mShortCutArgs.selectedPackage;
        if (pkg == null) {
            return loadBitmap(QuickIcons.appSelectLogo);
        }
        // iconPackage and appIcon form a one-entry cache keyed by package name.
        if (!pkg.equals(iconPackage)) {
            iconPackage = pkg;
            appIcon = null;
            try {
                Drawable d = mContext.getPackageManager().getApplicationIcon(pkg);
                // Drawables without an intrinsic size report -1, and the floor of 1 keeps
                // createBitmap from getting a zero or negative size.
                int w = Math.max(1, d.getIntrinsicWidth());
                int h = Math.max(1, d.getIntrinsicHeight());
                appIcon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                d.setBounds(0, 0, w, h);
                d.draw(new Canvas(appIcon));
            } catch (Exception e) {
                // uninstalled: no icon
            }
        }
        // Null when loading failed; iconPackage is already set, so loading is not retried until
        // the package changes.
        return appIcon;
    }

    @Override
    public Bitmap getOffIcon() {
        return getOnIcon();
    }
}
