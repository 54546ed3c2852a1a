/*
 * Wakes the screen and dismisses the keyguard for a Context, keeping the KeyguardLock and WakeLock
 * it creates so they can be released later. unlockScreen first releases anything held, then
 * disables the keyguard and takes a timed dim wake lock, and releaseAll undoes both. Platform
 * failures in these steps are caught and ignored, so no method reports whether anything took
 * effect.
 */
package app.resources;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

public class ScreenUnlocker {
    public static final String TAG = "PhoneStateUtil";
    private Context mContext;
    private KeyguardManager.KeyguardLock keyguardLock;
    private KeyguardManager keyguardManager;
    private PowerManager.WakeLock wakeLock;

    public ScreenUnlocker(Context context) {
        mContext = context;
    }

    /**
     * Releasing first means a repeated call replaces the previous locks instead of stacking them.
     * reenableKeyguard nulls keyguardLock, so disableKeyguard then creates a fresh one.
     */
    public void unlockScreen() {
        releaseAll();
        disableKeyguard();
        acquireBrightWakeLock();
    }

    public void acquireBrightWakeLock() {
        try {
            PowerManager pm = (PowerManager) mContext
                    .getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken. Turning reference
            // counting off lets a single release() free it, and the 15000 ms timeout releases it
            // on its own after 15 seconds.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(15000L);
        } catch (Throwable t) {
        }
    }

    /**
     * 点亮屏幕，持续时间取系统的灭屏超时，最长 15 秒
     */
    public synchronized void acquireWakeLockForTimeout() {
        int lockTime = 0;
        try {
            lockTime = android.provider.Settings.System.getInt(mContext.getContentResolver(), "screen_off_timeout");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Clamps the value to the range 1 to 15000 ms. A setting of 30000 becomes 15000, 8000
        // stays 8000, and a missing setting, left at 0, becomes 15000.
        if (lockTime > 15000 || lockTime <= 0) {
            lockTime = 15000;
        }
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        try {
            // Assigning wakeLock replaces any earlier reference, so a later releaseWakeLock
            // reaches only the newest lock.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(lockTime);
        } catch (Throwable t) {
        }
    }

    public void disableKeyguard() {
        // The KeyguardLock is created once and reused until reenableKeyguard clears it.
        if (keyguardLock == null) {
            keyguardLock = ((KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("");
        }
        try {
            keyguardLock.disableKeyguard();
        } catch (Throwable t) {
        }
    }

    /**
     * Caches the KeyguardManager on first use and returns the platform's
     * inKeyguardRestrictedInputMode result.
     */
    public boolean isKeyguardLocked() {
        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) mContext
                    .getSystemService(Context.KEYGUARD_SERVICE);
        }
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    public synchronized void releaseAll() {
        // The keyguard is re-enabled before the wake lock is released.
        reenableKeyguard();
        releaseWakeLock();
    }

    public synchronized void releaseWakeLock() {
        try {
            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                wakeLock = null;
            }
        } catch (Exception e) {
        }
    }

    public synchronized void reenableKeyguard() {
        try {
            if (keyguardLock != null) {
                keyguardLock.reenableKeyguard();
                keyguardLock = null;
            }
        } catch (Throwable t) {
        }
    }
}
