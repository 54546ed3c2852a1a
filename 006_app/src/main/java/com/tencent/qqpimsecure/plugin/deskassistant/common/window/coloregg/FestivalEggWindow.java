/*
 * Shows a festival egg as a full-screen overlay window for one animation run. startAnimation posts
 * an add message at once and a remove message ten seconds later to a handler on the main looper.
 * The view's animation-end callback posts another remove and sets finished, which
 * ColorEggDisplayer polls. viewRemoved keeps the second remove from calling removeView again.
 * Building the window also reports the egg and stores it with status 3.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.window.coloregg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;

import com.tencent.qqpimsecure.dao.WindowParamsHolder;

import meri.service.ConchService;

import app.resources.LooperHandler;
import app.resources.PluginContextHolder;
import app.resources.SoftwareItemLite;

public class FestivalEggWindow {
    private final int showMessageCode = 2;
    private final int hideMessageCode = 3;
    private WindowManager windowManager;
    private FestivalColorEggView eggView;
    private Handler mHandler;
    private boolean viewRemoved;
    private boolean finished = false;

    public FestivalEggWindow(Context context, SoftwareItemLite item) {
        // Uses a main-looper handler, so addView and removeView run on the UI thread even though
        // the window is created on a worker.
        mHandler = new MainHandler(Looper.getMainLooper());
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        eggView = new FestivalColorEggView(context);
        eggView.loadDrawable(item);
        eggView.setTrack(item.rank);
        // finished is set right after posting the remove, so it can be true before the view has
        // actually left the window.
        eggView.setAnimationCallback(new FestivalColorEggView.AnimationCallback() {
            @Override
            public void onAnimationEnd() {
                destroy();
                finished = true;
            }
        });

        // Status 3 marks the egg reported; saving it again also queues a download pass that leaves
        // it at status 3.
        if (item.status != 3) {
            ((ConchService) PluginContextHolder.getInstance().getLogger().getService(17)).reportStat(item.downloadCount, item.updateTime, 303, item.priority, 3, 1);

            ColorEggRepository instance = ColorEggRepository.getInstance();
            item.status = 3;
            instance.cacheFestivalEgg(item);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean startAnimation() {
        // hideMessageCode makes the handler add the view and start it; showMessageCode, sent ten
        // seconds later, removes it whether or not the animation has ended.
        mHandler.sendEmptyMessage(hideMessageCode);
        mHandler.sendEmptyMessageDelayed(showMessageCode, 1000 * 10);
        return true;
    }

    private void destroy() {
        mHandler.sendEmptyMessage(showMessageCode);
    }

    /**
     * Copies the shared window params into a new object, keeps their window type, and fills the
     * screen centred horizontally.
     */
    public WindowManager.LayoutParams getParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(WindowParamsHolder.windowParams);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.type = WindowParamsHolder.windowParams.type;
        return params;
    }

    class MainHandler extends LooperHandler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == hideMessageCode) {
                try {
                    windowManager.addView(eggView, getParams());
                    viewRemoved = false;
                    eggView.startAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == showMessageCode) {
                // viewRemoved is cleared on each add, so removeView runs at most once per add; any
                // exception from it is caught and printed.
                if (!viewRemoved) {
                    try {
                        windowManager.removeView(eggView);
                        viewRemoved = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
