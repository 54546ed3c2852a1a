/*
 * Base for panel items that launch another app. It keeps the chosen package and its matching rules
 * in a ShortcutArgs and offers two ways to gather launchable candidate packages. Candidates come
 * either from resolving an Intent or from filtering the installed-app list through
 * ShortcutArgs.matches, and a package is kept only if the package manager returns a launch intent
 * for it. On click, a lone candidate is auto-selected and saved, an empty list shows a message,
 * and a selected package is launched through buildShortcutIntent. onPrepare is a hook that
 * subclasses may override; it runs whenever a choice is still needed.
 */
package app.resources;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.PiQuickPanelUD;
import com.tencent.qqpimsecure.plugin.main.qqbrowser.BrowserLauncher;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.QuickPanelSettings;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.ShortcutWidget;

import java.util.ArrayList;
import java.util.List;

public abstract class AppShortcutItem extends PanelItem {
    /**
     * Handed out by getShortCutArgs, so changes made here, such as the package auto-selected in
     * onClick, are visible to any holder of the same object.
     */
    protected ShortcutArgs mShortCutArgs;

    public AppShortcutItem(ShortcutWidget widget, ShortcutArgs args,Context context, Callback callback) {
        super(widget, context, callback);
        this.mShortCutArgs = args;
    }

    public ShortcutArgs getShortCutArgs() {
        return this.mShortCutArgs;
    }

    public void setSelectedPackage(String packageName) {
        mShortCutArgs.selectedPackage = packageName;
    }

    /**
     * Returns at most one package per ResolveInfo. It tries the application's package first, then
     * the activity's package, then resolvePackageName, and stops at the first one that has a
     * launch intent. Duplicates are not removed, so two activities from one app add its package
     * twice. A null or empty resolve result gives an empty list.
     */
    protected ArrayList<String> queryLaunchablePackages(Intent intent) {
        ArrayList<String> packages = new ArrayList<String>();
        ProcessEventHandler pm =
                (ProcessEventHandler) PiQuickPanelUD.getInstance().getPluginContext().getService(12);

        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if (list == null || list.size() <= 0) {
            return packages;
        }

        for (ResolveInfo info : list) {
            // Set once this entry has added a package, so the later fallbacks are skipped.
            boolean isFound = false;
            if (info.activityInfo != null &&
                    info.activityInfo.applicationInfo != null &&
                    info.activityInfo.applicationInfo.packageName != null) {
                String packageName = info.activityInfo.applicationInfo.packageName;
                if (mContext.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                    packages.add(packageName);
                    isFound = true;
                }
            }

            if (!isFound && info.activityInfo != null && info.activityInfo.packageName != null) {
                String packageName = info.activityInfo.packageName;
                if (mContext.getPackageManager()
                        .getLaunchIntentForPackage(packageName) != null) {
                    packages.add(packageName);
                    isFound = true;
                }
            }

            if (!isFound && info.resolvePackageName != null) {
                String packageName = info.resolvePackageName;
                if (mContext.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                    packages.add(packageName);
                    isFound = true;
                }
            }
        }

        return packages;
    }

    /**
     * Scans the app list from the service obtained with getService(12). It keeps packages whose
     * name or label matches the args and that have a launch intent. Any exception is printed, and
     * whatever was gathered up to that point is returned, so a failure partway through gives a
     * partial list.
     */
    protected ArrayList<String> collectMatchingPackages(ShortcutArgs shortcutArgs) {
        ArrayList<String> packages = new ArrayList<String>();

        try {
            ProcessEventHandler pm =
                    (ProcessEventHandler) PiQuickPanelUD.getInstance().getPluginContext().getService(12);
            List<AppInfo2> apps = pm.getAppList(1, 2);

            if (apps != null) {
                for (AppInfo2 app : apps) {
                    if (shortcutArgs.matches(app.getPackageName(), app.getLabel())
                            && mContext.getPackageManager()
                            .getLaunchIntentForPackage(app.getPackageName()) != null) {
                        packages.add(app.getPackageName());
                    }
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return packages;
    }

    /**
     * 选择或启动快捷方式前后调用的钩子，子类可覆盖，默认不做任何事
     */
    protected void onPrepare() {

    }

    @Override
    public int onClick() {
        boolean isExist = false;
        if(this instanceof DownloadShortcutItem) {
            StatReporter.sendWithType(PiQuickPanelUD.getInstance().getPluginContext(), 26993, 4);
        } else if(this instanceof SdcardCleanShortcutItem) {
            StatReporter.sendWithType(PiQuickPanelUD.getInstance().getPluginContext(), 26994, 4);
        }
        // With no package chosen, onPrepare runs and the candidate list decides the outcome. With
        // exactly one candidate, that package becomes the selection, is saved under this slot, and
        // execution falls through to launch it. With no candidates, a message formatted with
        // appName is shown and 0 is returned. With two or more candidates, 2 is returned without
        // launching anything.
        if(mShortCutArgs.selectedPackage == null ||
                mShortCutArgs.selectedPackage.length() <= 0) {
            onPrepare();

            isExist = false;
            if((mShortCutArgs.candidatePackages != null) && mShortCutArgs.candidatePackages.size() == 1) {
                mShortCutArgs.selectedPackage = mShortCutArgs.candidatePackages.get(0);
                QuickPanelSettings.getInstance().saveShortcutPackage(mShortCutArgs.slot, mShortCutArgs.selectedPackage);
                isExist = true;
            }

            if((mShortCutArgs.candidatePackages == null) || mShortCutArgs.candidatePackages.size() <= 0) {
                String msg = QuickPanelResources.getInstance().getString(R.string.none_app_avilable);
                msg = String.format(msg, mShortCutArgs.appName);
                showMessage(msg);
                return 0;
            }
            if(!isExist) {
                return 2;
            }
        }


        // Reached only with a non-empty selectedPackage. 0x10000000 is
        // Intent.FLAG_ACTIVITY_NEW_TASK, which startActivity needs when mContext is not an
        // Activity. A successful start returns 1. If building or starting the intent throws,
        // onPrepare runs again and 2 is returned, the same code as the multi-candidate case.
        try {
            Intent _intent = buildShortcutIntent(mContext, mShortCutArgs.selectedPackage);
            _intent.addFlags(0x10000000);
            mContext.startActivity(_intent);

            return 1;
        } catch (Exception _e) {
        	onPrepare();
        	_e.printStackTrace();
        	return 2;
		}

    }

    /**
     * Subclasses can override this to build a different launch intent for the package.
     */
    public Intent buildShortcutIntent(Context context, String pkg) {
        return BrowserLauncher.buildLaunchIntent(context, pkg);
    }

    public void refreshWidget() {
        refresh();
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    /**
     * Runs the selection hook and returns 2, the same code onClick returns when the user still has
     * to pick.
     */
    @Override
    public int openDetailSettings() {
        onPrepare();
        return 2;
    }

    @Override
    public void releaseBitmapCache() {
        super.releaseBitmapCache();
        releaseBitmap(QuickIcons.squareOnBg);
        releaseBitmap(QuickIcons.squareOffBg);
        releaseBitmap(QuickIcons.squareClickBg);
    }

    @Override
    public Bitmap getDefaultIcon() {
        return loadBitmap(QuickIcons.squareOnBg);
    }

    @Override
    public Bitmap getPressedIcon() {
        return loadBitmap(QuickIcons.squareOffBg);
    }

    @Override
    public int getIconWidth() {
        return QuickPanelResources.getInstance().getResources().
                getDimensionPixelSize(R.dimen.panel_item_bottom_icon_width);
    }

    /**
     * Per-slot shortcut configuration: the keyword lists used by matches, the candidate packages,
     * the current selection, and the slot key under which the selection is saved.
     */
    public static class ShortcutArgs {
        public String appName;
        public int slot = 0;
        public String selectedPackage;
        public ArrayList<String> labelKeywords;
        public ArrayList<String> nameKeywords;
        public ArrayList<String> candidatePackages;

        /**
         * Returns true if any nameKeywords entry is a substring of the lower-cased package name;
         * otherwise checks whether any labelKeywords entry is a substring of the label. Keywords
         * are not lower-cased, so only lower-case name keywords can match, and label matching is
         * case-sensitive. Example: the name keyword "browser" matches the package
         * "Org.Browser.App" because the package name becomes "org.browser.app".
         */
        public boolean matches(String packageName, CharSequence label) {
            String name = packageName.toLowerCase();

            // check package name first
            if (nameKeywords != null) {
                for (String keyword : nameKeywords) {
                    if (name.indexOf(keyword) >= 0) return true;
                }
            }

            // check label, if name is not matched
            if (labelKeywords != null) {
                for (CharSequence keyword : labelKeywords) {
                    if (label.toString().indexOf(keyword.toString()) >= 0) return true;
                }
            }

            return false;
        }
    }
}
