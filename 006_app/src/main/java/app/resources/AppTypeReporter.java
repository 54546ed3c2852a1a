/*
 * Reports how the running app was installed, as a list of integer codes sent through StatReporter.
 * getInstance hands out one lazily created instance, built under a class lock; the field is
 * volatile so other threads see it fully constructed.
 */
package app.resources;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tencent.server.base.QQSecureApplication;

import java.util.ArrayList;

public class AppTypeReporter {
    private static volatile AppTypeReporter instance = null;

    public static AppTypeReporter getInstance() {
        if (instance == null) {
            synchronized (AppTypeReporter.class) {
                if (instance == null) {
                    instance = new AppTypeReporter();
                }
            }
        }
        return instance;
    }

    /**
     * At most one code goes into the list: 1 or 2 for a preinstalled app, depending on one bit of
     * applicationInfo.flags. Otherwise it is 3 for a vendor install or a matching device. If none
     * applies, the empty list is still sent. Any exception, including an unknown package name,
     * drops the report silently.
     */
    public void reportAppType() {
        ArrayList<Integer> list = new ArrayList<>();
        String pkg = QQSecureApplication.getContext().getPackageName();
        try {
            if (BrowserLauncher.isPreinstalled()) {
                ApplicationInfo info = QQSecureApplication.getContext().getPackageManager().getPackageInfo(pkg, 4096).applicationInfo;
                if ((info.flags & 67108864) == 0) {
                    list.add(Integer.valueOf(1));
                } else {
                    list.add(Integer.valueOf(2));
                }
            } else if (BrowserLauncher.isVendorInstall()) {
                list.add(Integer.valueOf(3));
            } else if (isHuaweiDevice()) {
                list.add(Integer.valueOf(3));
            }
            StatReporter.sendIntList(AppEnv.getInstance().getReportTarget(), 261386, list, 4);
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e2) {
        }
    }

    /**
     * True only when Build.MODEL and Build.FINGERPRINT are both non-null and each contains the
     * vendor token, compared in lower case.
     */
    public boolean isHuaweiDevice() {
        return (Build.MODEL == null || !Build.MODEL.toLowerCase().contains("HUAWEI".toLowerCase()) || Build.FINGERPRINT == null || !Build.FINGERPRINT.toLowerCase().contains("Huawei".toLowerCase())) ? false : true;
    }
}
