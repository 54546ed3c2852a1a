package app.message;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * The package look-ups of host service 12 that the browser chooser uses. The service object
 * (com.obvidor.service SystemInfoService) implements it.
 */
public interface PackageQuery {
    List<ResolveInfo> queryIntentActivities(Intent intent, int flags);

    /** Null when the package is not installed. */
    PackageInfo getPackageInfo(String packageName, int flags);
}
