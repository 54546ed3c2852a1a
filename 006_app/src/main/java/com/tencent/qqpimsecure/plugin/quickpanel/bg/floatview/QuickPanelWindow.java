package com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.qqpimsecure.plugin.quickpanel.bg.FunctionManager;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.PiQuickPanelUD;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.QuickPanelSettings;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.FunctionView;

/**
 * The quick panel on the screen: a handle bar at the edge the settings choose (1 bottom, 2 right,
 * 3 left); a tap on it opens the panel (FunctionView, bound by FunctionManager) at the bottom of
 * the screen, which a tap beside it or a tile that asks closes again. While open it follows the
 * Wi-Fi, Bluetooth and airplane-mode changes. Runs on the main thread.
 */
public class QuickPanelWindow implements FunctionManager.FunctionCallback {
    private static QuickPanelWindow instance;

    private final Context context;
    private final WindowManager windowManager;
    private final FunctionManager functions;
    private final FrameLayout panel;
    private final WindowManager.LayoutParams panelParams = params(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
    private View bar;
    private boolean panelShown;

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            functions.handleStateIntent(intent);
        }
    };

    public static synchronized QuickPanelWindow getInstance() {
        if (instance == null) {
            instance = new QuickPanelWindow(PiQuickPanelUD.getApplicationContext());
        }
        return instance;
    }

    QuickPanelWindow(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        functions = new FunctionManager(context, this);
        FunctionView functionView = new FunctionView(context);
        functions.bindView(functionView);
        panel = new FrameLayout(context);
        panel.addView(functionView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        functionView.setClickable(true);
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPanel();
            }
        });
    }

    private static WindowManager.LayoutParams params(int width, int height, int gravity) {
        WindowManager.LayoutParams p = new WindowManager.LayoutParams(width, height,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        p.gravity = gravity;
        return p;
    }

    /** Puts the handle bar up at the chosen edge (again, when the edge changed) or takes it and the panel down. */
    public void showBar(boolean show) {
        if (bar != null) {
            windowManager.removeView(bar);
            bar = null;
        }
        if (!show) {
            dismissPanel();
            return;
        }
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            return;
        }
        int thick = (int) (8 * context.getResources().getDisplayMetrics().density);
        int model = QuickPanelSettings.getInstance().getHandlerBarModel();
        WindowManager.LayoutParams p = model == 1
                ? params(WindowManager.LayoutParams.MATCH_PARENT, thick, Gravity.BOTTOM)
                : params(thick, context.getResources().getDisplayMetrics().heightPixels / 4,
                        (model == 2 ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        bar = new View(context);
        bar.setBackgroundColor(0x80FFFFFF);
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel();
            }
        });
        windowManager.addView(bar, p);
    }

    public boolean isBarShown() {
        return bar != null;
    }

    public boolean isPanelShown() {
        return panelShown;
    }

    /** Opens the panel with the tiles' current states. */
    public void showPanel() {
        if (panelShown) {
            return;
        }
        functions.refresh2();
        windowManager.addView(panel, panelParams);
        panelShown = true;
        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        context.registerReceiver(stateReceiver, filter);
    }

    @Override
    public void dismissPanel() {
        if (!panelShown) {
            return;
        }
        panelShown = false;
        context.unregisterReceiver(stateReceiver);
        functions.closeAppChooser();
        functions.releaseBitmaps();
        functions.resetStatReported();
        windowManager.removeView(panel);
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** 0..1 a manual level, -1 the system's (automatic) brightness, for the panel's window. */
    @Override
    public void setScreenBrightness(float brightness) {
        panelParams.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : brightness;
        if (panelShown) {
            windowManager.updateViewLayout(panel, panelParams);
        }
    }

    @Override
    public void onLightSliderStart() {
    }
}
