/*
 * Answers whether a package is installed by asking the package manager for its info;
 * NameNotFoundException means it is not installed.
 */
package app.resources;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obvidor.util.ProcessUtil;

/** Whether an app is installed on the phone. */
public final class PackageChecker {
    private PackageChecker() {
    }

    public static boolean isInstalled(String packageName) {
        Context ctx = ProcessUtil.appContext();
        // With no app context or no name the answer is false, not an exception.
        if (ctx == null || packageName == null) {
            return false;
        }
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
