package com.belvatro.security.plugin.pictsms.util;

import android.text.TextUtils;

import com.belvatro.framework.base.PiInstance;


import pelmelix.common.module.aresengine.f;

/**
 * 提供一些查询号码的方法
 */
public class AresNumberUtil {
    /**
     * 直接查询号码
     */
    public static f lookupNumber(String num) {
        final boolean matchAll = true;
        return lookupNumberMode(num, matchAll);
    }

    public static f lookupNumberMode(String num, boolean matchAll) {
        // The host's contact lookup (the engine's SmsManagerApi is not served as service 16);
        // it matches the number whole, which is what mode 0 (matchAll) asked for.
        return com.belvatro.framework.phone.ContactManager.getContactByPhone(PiInstance.getPluginContext(503), num);
    }

    public static String getDisplayName(f entity) {
        // Falls back to a single space, not an empty string, when entity is null; an empty name
        // falls back to Zg.
        String displayName = " ";// 联系人名
        if (entity != null) {
            displayName = TextUtils.isEmpty(entity.name) ? entity.Zg
                                                         : entity.name;
        }
        return displayName;
    }
}
