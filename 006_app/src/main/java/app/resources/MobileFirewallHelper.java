/*
 * Holds one process-wide handle to the system service named "mobile" and applies per-uid firewall
 * rules through it. A push listener stores an enabled flag, and getMobileManager checks that flag.
 * init must run first, because it fetches the handle; until then getMobileManager returns null and
 * setFirewallPolicies returns false. The push listener is registered only when the process type is
 * 1.
 */
package app.resources;

import android.content.Context;

import com.mediatek.common.mom.IMobileManager;
import com.obvidor.service.ServiceCache;
import com.tencent.qqpimsecure.dao.CacheTimeDao;
import com.tencent.server.base.BaseHelper;
import com.tencent.tcuser.util.NumberUtil;

import java.util.List;

import meri.service.ConchService;

import pelmelix.common.module.netsetting.Rule;

public class MobileFirewallHelper {
    static IMobileManager mobileManager = null;

    public static void init(Context context) {
        // Only process type 1 subscribes to push command 1021, so other processes never update the
        // stored flag, although they still fetch the manager below.
        if (BaseHelper.getProcessType() == 1) {
            ((ConchService) ServiceCache.getBaseService(17)).registerPush(1021, conchListener);
        }
        if (mobileManager == null) {
            try {
                // A missing service gives null and a throw is caught. Either way the field stays
                // null, and a later init call tries again.
                mobileManager = (IMobileManager) context.getSystemService("mobile");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static IMobileManager getMobileManager() {
        // Returns null when init got no manager or when the stored flag is false, so callers must
        // null-check the result.
        return (mobileManager == null || !CacheTimeDao.getInstance().isFirewallEnabled()) ? null : mobileManager;
    }

    public static boolean setFirewallPolicies(List<Rule> rules, boolean allow) {
        boolean isSet = false;
        // Reads the field directly, not getMobileManager, so rules are applied even while the
        // stored flag is false.
        if (mobileManager != null) {
            int i;
            try {
                for (i = 0; i < rules.size(); i++) {
                    // Only an action exactly equal to "DROP" (case-sensitive) passes true, and a
                    // null action passes false. The second argument is always 0.
                    mobileManager.setFirewallPolicy(rules.get(i).uid, 0, "DROP".equals(rules.get(i).action));
                }
                // Reached only when every rule was applied; an empty list returns true. A throw
                // partway leaves the earlier rules set and returns false.
                isSet = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return isSet;
    }

    static ConchService.PushCallback conchListener = new ConchService.PushCallback() {
        @Override
        public void onReceive(ConchService.ConchPushInfo info) {
            if (info != null && info.payload != null) {
                ConchService conchService = (ConchService) ServiceCache.getBaseService(17);
                if (1021 == info.payload.cmdId) {
                    boolean isEnable = true;
                    // Only a payload value that converts to exactly 1 enables the firewall; any
                    // other number disables it.
                    if (NumberUtil.toInt(PayloadParser.parse(info.payload.data, new ResponseBean(), false).value) != 1) {
                        isEnable = false;
                    }
                    CacheTimeDao.getInstance().setFirewallEnabled(isEnable);
                    conchService.reportPushResult(info, 3, 1);
                }
            }
        }
    };
}
