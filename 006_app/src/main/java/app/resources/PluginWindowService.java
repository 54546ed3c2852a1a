package app.resources;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.server.base.BaseHelper;

import java.util.ArrayList;

/**
 * Host service 1: the plugins' floating windows go through the app's WindowManager here, so the
 * fore process knows whether any is still showing; it is also the serial task queue of the
 * process. isEmpty is true only when no window is showing and no queued task is left.
 */
public class PluginWindowService extends TaskQueue implements OverlayBase, OverlayWindowManager {
    private final WindowManager windowManager;
    private final ArrayList<View> views = new ArrayList<View>();

    public PluginWindowService() {
        windowManager = (WindowManager) BaseHelper.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        windowManager.addView(view, params);
        synchronized (views) {
            views.add(view);
        }
    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        windowManager.updateViewLayout(view, params);
    }

    @Override
    public void removeView(View view) {
        synchronized (views) {
            views.remove(view);
        }
        windowManager.removeView(view);
    }

    @Override
    public void removeViewImmediate(View view) {
        synchronized (views) {
            views.remove(view);
        }
        windowManager.removeViewImmediate(view);
    }

    @Override
    public Display getDefaultDisplay() {
        return windowManager.getDefaultDisplay();
    }

    /** Hidden WindowManager member on the compile platform; no touch region is kept here. */
    public android.graphics.Region getCurrentImeTouchRegion() {
        return null;
    }

    @Override
    public void requestAppKeyboardShortcuts(WindowManager.KeyboardShortcutsReceiver receiver, int deviceId) {
        windowManager.requestAppKeyboardShortcuts(receiver, deviceId);
    }

    @Override
    public boolean isEmpty() {
        synchronized (views) {
            if (!views.isEmpty()) {
                return false;
            }
        }
        return super.isEmpty();
    }
}
