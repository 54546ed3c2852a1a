/*
 * App shortcut in slot 2 that launches a camera app. setItemEnabled stores availability in
 * flashAvailable. While that is false, onClick shows a flashlight-related failure message and
 * records a statistic instead of launching. onPrepare finds candidates by resolving the
 * image-capture intent, then by keyword matching. buildShortcutIntent targets the first
 * image-capture activity inside the chosen package and otherwise uses the parent's intent.
 */
package app.resources;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.PiQuickPanelUD;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.QuickPanelSettings;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.ShortcutWidget;

import java.util.ArrayList;
import java.util.List;

public class CameraShortcut extends AppShortcutItem implements ItemListener2 {
    /**
     * Starts true, so clicks launch normally until setItemEnabled(false) arrives.
     */
    protected boolean flashAvailable = true;

    public CameraShortcut(ShortcutWidget widget, Context ctx, PanelItem.Callback cb) {
        super(widget, null, ctx, cb);
        QuickPanelSettings mgr = QuickPanelSettings.getInstance();

        ShortcutArgs args = new ShortcutArgs();
        args.appName = QuickPanelResources.getInstance().getString(
                R.string.shortcut_camera);
        args.selectedPackage = mgr.getSelectedPackage(2);
        args.slot = 2;

        mShortCutArgs = args;
    }

    @Override
    public int onClick() {
        int code = 0;

        // A blocked click returns 0 without launching anything.
        if (!flashAvailable) {
            showMessage(QuickPanelResources.getInstance().getString(
                    R.string.shortcut_camera_fail_cause_flashlight));

            PiQuickPanelUD qp = PiQuickPanelUD.getInstance();
            StatReporter.sendWithType(qp.getPluginContext(), 26995, 4);
        } else {
            // The normal launch path, including its return code, belongs entirely to
            // AppShortcutItem.
            code = super.onClick();
        }
        return code;
    }

    @Override
    protected void onPrepare() {
        QuickPanelSettings mgr = QuickPanelSettings.getInstance();

        ShortcutArgs args = new ShortcutArgs();
        args.appName = QuickPanelResources.getInstance().getString(
                R.string.shortcut_camera);
        args.selectedPackage = mgr.getSelectedPackage(2);
        args.slot = 2;

        args.labelKeywords = new ArrayList<String>();
        args.labelKeywords.add(QuickPanelResources.getInstance().getString(
                R.string.shortcut_camera));

        args.nameKeywords = new ArrayList<String>();
        args.nameKeywords.add("camera");

        // Unlike the calculator, no category is added; any activity handling ACTION_IMAGE_CAPTURE
        // qualifies.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        args.candidatePackages = queryLaunchablePackages(intent);

        // Keyword matching on the label and "camera" is used only when no activity resolves the
        // intent.
        if (args.candidatePackages.size() <= 0)
            args.candidatePackages = collectMatchingPackages(args);

        mShortCutArgs = args;
    }

    /**
     * Builds an intent that starts the package's image capture activity
     * directly, falling back to the default shortcut intent.
     */
    @Override
    public Intent buildShortcutIntent(Context context, String pkg) {
        Intent intent = null;
        // Becomes true only if the query returns at least one activity; the loop takes the first
        // match and breaks.
        boolean Found = false;
        try {
            PackageManager pm = context.getPackageManager();
            //get className via ACTION_IMAGE_CAPTURE intent
            Intent intentFilter = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentFilter.setPackage(pkg);
            // setPackage limits the query to activities of pkg, so a package with no capture
            // activity yields an empty list.
            List<ResolveInfo> infos = pm.queryIntentActivities(intentFilter, 0);
            for (ResolveInfo info : infos) {
                String mPkg = info.activityInfo.packageName;
                String className = info.activityInfo.name;
                ComponentName componentName = new ComponentName(mPkg, className);
                // The intent carries only the component, with no action or flags.
                intent = new Intent().setComponent(componentName);
                Found = true;
                break;
            }
        } catch (Exception e) {
            // On any exception Found stays false and the parent's intent is used.
            e.printStackTrace();
        }

        if (!Found) {
            intent = super.buildShortcutIntent(context, pkg);
        }
        return intent;
    }

    @Override
    public void setItemEnabled(boolean available) {
        flashAvailable = available;
    }

    @Override
    public void releaseBitmapCache() {
        super.releaseBitmapCache();
        releaseBitmap(QuickIcons.cameraIcon);
    }

    @Override
    public Bitmap getOnIcon() {
        return loadBitmap(QuickIcons.cameraIcon);
    }

    @Override
    public Bitmap getOffIcon() {
        return loadBitmap(QuickIcons.cameraIcon);
    }

    @Override
    public int openDetailSettings() {
        PiQuickPanelUD qp = PiQuickPanelUD.getInstance();
        // The statistic is recorded before delegating, so it counts every request whatever the
        // parent returns.
        StatReporter.sendWithType(qp.getPluginContext(), 28089, 4);
        return super.openDetailSettings();
    }
}
