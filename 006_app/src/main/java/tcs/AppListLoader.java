/*
 * Builds the folder's app list on a worker thread and delivers it on the main thread. run() loads
 * the SafeApkDao records and runs the environment check. It then turns each recorded package that
 * is still installed into a SoftwareItemModel with label and icon, and hands the result to the
 * subclass through onGetAppList. A static list, set separately through setAppList, lets other
 * views read the last list.
 */
package tcs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.tencent.qqpimsecure.dao.SafeApkDao;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginBase;

/**
 * Loads the installed payment apps (those SafeApkDao knows) on a worker looper and hands the
 * list to onGetAppList on the main handler. The last list shown is kept for other views.
 */
public abstract class AppListLoader implements Runnable {
    /**
     * Shared by all instances; the setter and getter copy under the class lock, so no caller holds
     * the stored list itself.
     */
    private static List<SoftwareItemModel> appList = new ArrayList<SoftwareItemModel>();
    private final Handler mainHandler;
    private final PayEnvironmentManager environment;

    public AppListLoader(Handler mainHandler, PayEnvironmentManager environment) {
        this.mainHandler = mainHandler;
        this.environment = environment;
    }

    public static synchronized void setAppList(List<SoftwareItemModel> list) {
        appList = new ArrayList<SoftwareItemModel>(list);
    }

    public static synchronized List<SoftwareItemModel> getAppList() {
        return new ArrayList<SoftwareItemModel>(appList);
    }

    @Override
    public void run() {
        Context context = PluginBase.getApplicationContext();
        PackageManager pm = context.getPackageManager();
        SafeApkDao dao = SafeApkDao.getInstance();
        // Records must be loaded before getPackages is read.
        dao.load();
        environment.detect();
        final ArrayList<SoftwareItemModel> items = new ArrayList<SoftwareItemModel>();
        for (String pkg : dao.getPackages()) {
            // A recorded package that is no longer installed is skipped, not reported.
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                SoftwareItemModel item = new SoftwareItemModel();
                item.packageName = pkg;
                item.appName = String.valueOf(pm.getApplicationLabel(info));
                item.icon = pm.getApplicationIcon(info);
                items.add(item);
            } catch (PackageManager.NameNotFoundException e) {
                // uninstalled since it was recorded
            }
        }
        // The list is posted so that onGetAppList runs on the handler's thread; items is not
        // touched here after posting.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onGetAppList(items);
            }
        });
    }

    protected abstract void onGetAppList(ArrayList<SoftwareItemModel> itemModels);
}
