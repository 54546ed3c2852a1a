/*
 * Shows and removes a single full-screen view that sits over other windows, through the
 * WindowManager. getInstance binds the one overlay to the first Context passed in. A view has to
 * be supplied with setLockView before lock has anything to add, and unlock removes it and notifies
 * UninstallProtectReceiver. lock, unlock and setLockView all synchronize on the instance, so their
 * checks of locked and lockView do not interleave.
 */
package com.tencent.qqpimsecure.uninstallprotect;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class ProtectOverlay {

    private Context mContext;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View lockView;
    private boolean locked;

    private static ProtectOverlay instance;

    public static synchronized ProtectOverlay getInstance(Context context){
        if (instance == null){
            instance = new ProtectOverlay(context);
        }
        return instance;
    }

    private ProtectOverlay(Context context){
        mContext = context;
        initLayout();
    }

    private void initLayout() {
        locked = false;
        windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // TYPE_SYSTEM_ERROR layers the view above ordinary app windows, and MATCH_PARENT on both
        // axes with FLAG_LAYOUT_IN_SCREEN and FLAG_FULLSCREEN makes it cover the whole screen.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    public synchronized void lock(){
        // The !locked check stops a second addView of the same view, which the WindowManager would
        // reject because the view is already attached.
        if (lockView != null && !locked) {
            windowManager.addView(lockView, layoutParams);
        }
        locked = true;
    }

    public synchronized void unlock(){
        if (windowManager != null && locked) {
            windowManager.removeView(lockView);
        }
        // The receiver is notified on every unlock call, whether or not a view was removed.
        UninstallProtectReceiver.onUnlock();
        locked = false;
    }

    public synchronized void setLockView(View v){
        lockView = v;
    }

}
