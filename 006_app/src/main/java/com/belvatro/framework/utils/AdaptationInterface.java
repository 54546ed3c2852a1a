/*
 * Reports whether the keyguard is locked, choosing the system call by the running SDK level.
 */
package com.belvatro.framework.utils;

import android.app.KeyguardManager;
import android.os.Build;

/**
 * 系统api兼容接口
 *
 */
public final class AdaptationInterface {
    /**
     * 获取键盘锁是否锁定状态
     */
    public static boolean isKeyguardLocked(KeyguardManager keyguardManager) {
        boolean returnvalue;
        // Jelly Bean and later use isKeyguardLocked; older releases use
        // inKeyguardRestrictedInputMode.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            returnvalue = keyguardManager.isKeyguardLocked();
        } else {
            returnvalue = keyguardManager.inKeyguardRestrictedInputMode();
        }
        return returnvalue;
    }

}
