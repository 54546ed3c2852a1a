/*
 * Runs a single full-screen overlay window that holds an ExpandedView on top of a translucent
 * backdrop. show lazily inflates the root layout, adds it to the WindowManager, shows the expanded
 * view and then registers message-bus receivers and a call-state listener. dismiss removes the
 * views, and finishDismiss unregisters those listeners, sends a bundle to the plugin and schedules
 * MSG_DESTROY ten seconds later to release the cached layout. The bus and phone callbacks only
 * post messages to a main-looper handler or call dismiss. The static expanded flag is the shared
 * state that gates the handler, the phone listener and destroy.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.fg.window.expanded;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.deskassistant.fg.PiDeskAssistant;
import com.tencent.qqpimsecure.plugin.deskassistant.model.AssistantItem;

import java.lang.reflect.Method;

import app.resources.AssistantWindowState;
import app.resources.LooperHandler;
import app.resources.MessageCodes;
import app.resources.PluginSingleton;

public class ExpandedOverlay {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ExpandedOverlay instance;
    /**
     * Set to true only after addView and expandedView.show both succeed, and cleared in
     * finishDismiss.
     */
    public static boolean expanded = false;
    public RelativeLayout rootLayout;
    private WindowManager windowManager;
    private Context mContext;
    private PluginSingleton inflater = PluginSingleton.getInstance();
    private ImageView canvasView;
    private ExpandedView expandedView;
    private long lastShowTime = 0L;
    /**
     * Set right after addView succeeds, so dismiss can remove the root window even when no
     * expanded view exists.
     */
    private boolean windowAttached = false;

    public static int mNBHight = 0;

    private ExpandedOverlay(Context context) {
        mContext = context;
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The instance is created on first call with the plugin context and reused after that.
     */
    public static ExpandedOverlay getInstance() {
        if (instance == null) {
            synchronized (ExpandedOverlay.class) {
                if (instance == null) {
                    instance = new ExpandedOverlay(PiDeskAssistant.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    /**
     * rootLayout stays null until show has run, so this and removeContentView need an earlier
     * show.
     */
    public void addCenteredView(View v) {
        RelativeLayout.LayoutParams lp = new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(v, lp);
    }

    public void removeContentView(View v) {
        rootLayout.removeView(v);
        rootLayout.invalidate();
    }

    public void show(AssistantItem item) {
        // Cancels a destroy scheduled by an earlier dismiss, so the cached root layout and canvas
        // are reused rather than released.
        mHandler.removeMessages(MSG_DESTROY);
        if (expandedView == null) {
            expandedView = new ExpandedView(mContext, windowManager);
        }

        if (rootLayout == null) {
            rootLayout = (RelativeLayout) inflater.inflate(mContext, R.layout.layout_desk_assistance_alpha, null);
        }

        // The touch listener is installed only the first time the canvas is found; on later shows
        // the backdrop is reset to the translucent color.
        if (canvasView == null) {
            canvasView = (ImageView) PluginSingleton.findView(rootLayout, R.id.item_alpha_canvas);
            canvasView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Rect r = new Rect();
                    if (expandedView != null) {
                        expandedView.getGlobalVisibleRect(r);
                        // While the expanded view is in search mode, touches outside it do not
                        // close the overlay.
                        if (event.getAction() == MotionEvent.ACTION_DOWN && !expandedView.mIsInSearch) {
                            // a touch outside the expanded view closes it
                            if (!r.contains((int) event.getX(), (int) event.getY())) {
                                ExpandedOverlay.getInstance().dismiss(true);
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
        } else {
            canvasView.setImageDrawable(new ColorDrawable(PluginSingleton.getInstance().getColor(R.color.da_black_transparent)));
        }

        // Exceptions are swallowed, so if anything fails, expanded stays false and no listeners
        // are registered.
        try {
            windowManager.addView(rootLayout, createWindowParams());
            windowAttached = true;
            expandedView.show(item);
            expanded = true;
            registerListeners();
        } catch (IllegalArgumentException ex) {
        } catch (IllegalStateException ex2) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerListeners() {
        // lastShowTime feeds the 1500 ms guard on MSG_DISMISS.
        lastShowTime = System.currentTimeMillis();
        AssistantWindowState.setShowing(true);
        MessageCodes bus = (MessageCodes) PiDeskAssistant.getInstance().getPluginContext().getService(8);
        // The same receiver handles both codes; finishDismiss removes it with one call.
        bus.addReceiver(1027, taskListener);
        bus.addReceiver(1013, taskListener);

        TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        telMgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void dismiss(boolean userdo) {
        // The first branch covers a window that is attached but has no expanded view; it only
        // removes the root. When expanded is false and expandedView is set, nothing happens.
        if (windowAttached && expandedView == null) {
            windowManager.removeView(rootLayout);
            finishDismiss(userdo);
            windowAttached = false;
            return;
        } else if (expandedView != null && expanded) {
            if (!expandedView.mIsInSearch) {
                expandedView.unShow();
            }
            rootLayout.removeView(expandedView);
            windowManager.removeView(rootLayout);
            // finishDismiss must run before expandedView is destroyed and nulled, because it reads
            // the optimized RAM percent from it.
            finishDismiss(userdo);
            expandedView.destroy();
            expandedView = null;
        }
    }

    private void finishDismiss(boolean userdo) {
        expanded = false;
        AssistantWindowState.setShowing(false);
        MessageCodes bus = (MessageCodes) PiDeskAssistant.getInstance().getPluginContext().getService(8);
        bus.removeReceiver(taskListener);

        TelephonyManager telMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        telMgr.listen(phoneListener, PhoneStateListener.LISTEN_NONE);

        if (expandedView != null) {
            if (userdo) {
                Bundle data = new Bundle();
                data.putInt("todo", 7942146);
                if (expandedView != null) {
                    data.putInt("expandedview_ram_key", expandedView.getOptimizedRamPercent());
                }
                PiDeskAssistant.getInstance().sendMessage(data, null);
            } else {
                final int what = MSG_SHOW_TIP;
                mHandler.removeMessages(what);
                mHandler.sendEmptyMessageDelayed(what, 5000);
                Bundle data = new Bundle();
                data.putInt("todo", 7942148);
                if (expandedView != null) {
                    data.putInt("expandedview_ram_key", expandedView.getOptimizedRamPercent());
                }
                PiDeskAssistant.getInstance().sendMessage(data, null);
            }
        }

        final int what = MSG_DESTROY;
        mHandler.removeMessages(what);
        // Release is delayed 10 seconds so a quick reshow can reuse the inflated layout; show
        // cancels this message.
        mHandler.sendEmptyMessageDelayed(what, 10000);
    }

    private void destroy() {
        // Checks expanded again because the overlay may have been shown since the message was
        // queued. Dropping the views makes the next show inflate a fresh layout.
        if (!expanded) {
            canvasView = null;
            rootLayout = null;

            try {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // startGettingWindowFocus is not public API, so it is called by reflection; a
                // failure is only logged.
                Method method = imm.getClass().getDeclaredMethod(
                        "startGettingWindowFocus", new Class[]{View.class});
                method.invoke(imm, (View) null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private android.view.WindowManager.LayoutParams createWindowParams() {
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();

        params.gravity = Gravity.LEFT | Gravity.TOP;
        // Android 8.0 (API 26) and later require TYPE_APPLICATION_OVERLAY for app overlay windows;
        // older versions use TYPE_SYSTEM_ALERT.
        params.type = android.os.Build.VERSION.SDK_INT >= 26 ? android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // RGBA_8888 keeps the translucent backdrop color.
        params.format = PixelFormat.RGBA_8888;
        params.flags |= android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
                | android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        return params;
    }

    MessageCodes.IntentReceiver taskListener = new MessageCodes.IntentReceiver() {
        @Override
        public void onReceive(int type, Intent intent) {
            switch (type) {
                case 1027:
                    ActivityManager.RunningTaskInfo task = null;
                    // Code 1027 dismisses only when the intent carries task info in "appinf" with
                    // a non-null top activity. Pending MSG_DISMISS messages are removed first so
                    // only one stays queued.
                    if (intent != null) {
                        task = intent.getParcelableExtra("appinf");
                        if (task != null) {
                            if (task.topActivity != null) {
                                mHandler.removeMessages(MSG_DISMISS);
                                mHandler.sendEmptyMessage(MSG_DISMISS);
                            }
                        }
                    }
                    break;
                case 1013:
                    // Code 1013 skips the 1500 ms guard by using MSG_DISMISS_NO_DELAY.
                    mHandler.sendEmptyMessage(MSG_DISMISS_NO_DELAY);
                    break;

            }

        }
    };


    private PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // Only a ringing call closes the overlay; it goes through the non-user path, so
                // the delayed tip is scheduled.
                case TelephonyManager.CALL_STATE_RINGING:
                    if (expanded) {
                        dismiss(false);
                    }
                    break;
            }
        }
    };


    private static final int MSG_DISMISS = 1;
    private static final int MSG_DESTROY = 2;
    private static final int MSG_SHOW_TIP = 3;
    private static final int MSG_DISMISS_NO_DELAY = 5;

    /**
     * Bound to the main looper so dismiss and destroy run on the UI thread whichever thread posted
     * the message.
     */
    private Handler mHandler = new LooperHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISMISS:
                    if (expanded && lastShowTime > 0) {
                        // Dismiss requests that come too soon after show are dropped; for example,
                        // shown at t=1000 ms and asked at t=2200 ms gives 1200 < 1500, so the
                        // overlay stays.
                        if (System.currentTimeMillis() - lastShowTime >= 1500) {
                            dismiss(false);
                        }
                    }
                    break;
                case MSG_DISMISS_NO_DELAY:
                    // Goes through the singleton field, not the outer instance directly.
                    instance.dismiss(false);
                    break;
                case MSG_DESTROY:
                    destroy();
                    break;
                case MSG_SHOW_TIP:
                    Bundle data = new Bundle();
                    data.putInt("todo", 7942146);
                    // After a full dismiss, expandedView is already null when this fires, so the
                    // RAM percent is left out unless the overlay was shown again in the meantime.
                    if (expandedView != null) {
                        data.putInt("expandedview_ram_key", expandedView.getOptimizedRamPercent());
                    }
                    PiDeskAssistant.getInstance().sendMessage(data, null);
                    break;
            }
        }
    };

}
