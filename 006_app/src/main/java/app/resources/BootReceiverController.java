/*
 * Finds the installed packages that receive the boot-completed broadcast and turns each package's
 * boot receivers on or off as a group. collectBootReceiverStates queries the package manager,
 * rebuilds the shared receiversByPackage map from package name to receiver class names, and
 * reports one enabled flag per package. isPackageEnabled and setPackageEnabled read only that map,
 * so collectBootReceiverStates must run first or they find no receivers. setPackageEnabled changes
 * components through RootShell's component service when it can, otherwise through pm commands on a
 * root shell, and then re-reads the component settings to judge success.
 */
package app.resources;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pelmelix.common.PackageManagerHolder;

final class BootReceiverController implements ReceiverStateController {
    private Context mContext = null;
    /**
     * Filled only by collectBootReceiverStates; each list holds each receiver class name of one
     * package once.
     */
    private final ConcurrentHashMap<String, ArrayList<String>> receiversByPackage = new ConcurrentHashMap<>(new HashMap());

    public BootReceiverController(Context context) {
        this.mContext = context;
    }

    @Override
    public ArrayList<StateEntry<String, Boolean>> collectBootReceiverStates() {
        ArrayList<StateEntry<String, Boolean>> result = new ArrayList<>();
        // 512: also match disabled receivers
        List<ResolveInfo> bootReceivers = PackageManagerHolder.getPackageManager().queryBroadcastReceivers(new Intent("android.intent.action.BOOT_COMPLETED"), 512);
        // Cleared before refilling, so packages that no longer have boot receivers drop out of the
        // result and out of later set calls.
        this.receiversByPackage.clear();
        if (bootReceivers != null) {
            for (ResolveInfo ri : bootReceivers) {
                String packageName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;
                ArrayList<String> classnames = null;
                if (!this.receiversByPackage.containsKey(packageName)) {
                    classnames = new ArrayList<>();
                    this.receiversByPackage.put(packageName, classnames);
                } else {
                    classnames = this.receiversByPackage.get(packageName);
                }
                if (!classnames.contains(className)) {
                    classnames.add(className);
                }
            }
        }
        ConcurrentHashMap<String, ArrayList<String>> receiversByPackage2 = this.receiversByPackage;
        for (Map.Entry<String, ArrayList<String>> entry : receiversByPackage2.entrySet()) {
            // A package counts as enabled only when none of its receivers is disabled, as
            // isPackageEnabled decides.
            result.add(new StateEntry(entry.getKey(), Boolean.valueOf(isPackageEnabled(entry.getKey()))));
        }
        return result;
    }

    /**
     * Only an explicit disabled state returns false; the default, enabled or any other state
     * counts as enabled, and if the query throws, enable stays 0 and the receiver is also treated
     * as enabled.
     */
    private boolean isComponentEnabled(PackageManager pm, String packageName, String className) {
        int enable = 0;
        try {
            enable = pm.getComponentEnabledSetting(new ComponentName(packageName, className));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 2: COMPONENT_ENABLED_STATE_DISABLED
        if (enable != 2) {
            return true;
        }
        return false;
    }

    /**
     * Returns false for a package with no recorded receivers; otherwise ANDs the receivers'
     * states, stops at the first disabled one, and fetches the package manager only once.
     */
    private boolean isPackageEnabled(String packageName) {
        boolean enabled = false;
        ArrayList<String> classnames = this.receiversByPackage.get(packageName);
        if (classnames != null && classnames.size() > 0) {
            enabled = true;
            PackageManager pm = null;
            Iterator<String> it = classnames.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String className = it.next();
                if (pm == null) {
                    pm = this.mContext.getPackageManager();
                }
                enabled &= isComponentEnabled(pm, packageName, className);
                if (!enabled) {
                    break;
                }
            }
        }
        return enabled;
    }

    @Override
    public boolean setPackageEnabled(String packageName, boolean enabled) {
        boolean ok;
        // With none of the three root routes available nothing is changed, and the method only
        // reports whether the current state already matches.
        if (RootShell.canUseComponentService() || RootShell.canUsePrimaryShell() || RootShell.canUseSecondaryShell()) {
            ArrayList<String> classnames = this.receiversByPackage.get(packageName);
            List<String> cmds = new ArrayList<>();
            if (classnames != null) {
                // The component service path stops at the first receiver it fails to change and
                // leaves the rest as they were.
                if (RootShell.canUseComponentService()) {
                    Iterator<String> it = classnames.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        } else if (!RootShell.getComponentService().setComponentEnabled(packageName, it.next(), enabled)) {
                            break;
                        }
                    }
                } else {
                    Iterator<String> it2 = classnames.iterator();
                    while (it2.hasNext()) {
                        String className = it2.next();
                        String opt = "disable";
                        if (enabled) {
                            opt = "enable";
                        }
                        // For example, disabling receiver p.R of package p adds the command pm
                        // disable 'p/p.R'.
                        cmds.add(String.format("pm %s '%s/%s'", new Object[]{opt, packageName, className}));
                    }
                    if (RootShell.canUsePrimaryShell()) {
                        RootShell.runWithPrimaryShell(-1, cmds);
                    } else {
                        RootShell.runWithSecondaryShell(-1, cmds);
                    }
                }
            }
        }
        // Success means the re-read state equals the request, so asking to disable a package with
        // no recorded receivers returns true, and asking to enable it returns false.
        if (isPackageEnabled(packageName) == enabled) {
            ok = true;
        } else {
            ok = false;
        }
        return ok;
    }
}
