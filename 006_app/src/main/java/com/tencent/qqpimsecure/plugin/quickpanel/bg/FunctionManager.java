/*
 * Builds and drives the quick panel's function area: bindView looks up fourteen shortcut widgets
 * in a FunctionView, wraps each in a PanelItem, stores it in a SparseArray keyed by slot and tags
 * the widget with it, then wires the brightness checkbox, the brightness slider and the session
 * row. Taps, and long taps where an item allows them, come back to this object, which asks the
 * tagged item to act and, from the returned code, dismisses the panel or opens an AppChooseView
 * overlay for picking an app. refresh2 re-syncs every item, the brightness controls and the
 * session text, and handleStateIntent pushes Wi-Fi, Bluetooth and airplane broadcasts to the
 * matching toggle. release and releaseBitmaps hand cached images back, and after release the item
 * map is gone until bindView runs again.
 */
package com.tencent.qqpimsecure.plugin.quickpanel.bg;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.AppChooseView;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.FunctionView;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.QWiFiGiudView;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.QuickPanelCheckBox;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.QuickPanelSeekBar;
import com.tencent.qqpimsecure.plugin.quickpanel.bg.floatview.ui.ShortcutWidget;

import app.resources.PluginHost;
import meri.util.BaseReceiver;

import app.resources.AirplaneModeShortcut;
import app.resources.ToggleShortcutItem;
import app.resources.BluetoothShortcut;
import app.resources.AppShortcutOne;
import app.resources.CameraShortcut;
import app.resources.FlightItem;
import app.resources.GpsItem;
import app.resources.AppShortcutThree;
import app.resources.BrightnessManager;
import app.resources.AppShortcutTwo;
import app.resources.MobileDataItem;
import app.resources.PanelItem;
import app.resources.RingerItem;
import app.resources.AutoRotateItem;
import app.resources.ScreenOffItem;
import app.resources.AppShortcutItem;
import app.resources.ToggleItem;
import app.resources.TrafficWindowItem;
import app.resources.WifiShortcut;
import app.resources.QuickIcons;
import app.resources.QuickPanelResources;
import app.resources.StatReporter;

import uilib.components.QImageView;
import uilib.components.QTextView;

/**
 * Serves as the click and long-click listener for every bound widget and is passed to every item's
 * constructor; as a PanelItem.Callback it lets items show toasts through show.
 */
public class FunctionManager implements OnClickListener, OnLongClickListener, PanelItem.Callback
{
    static String TAG = "FunctionManager";
    
    /**
     * Slot keys for the items map. Each widget is stored under one of these, and getItem and
     * handleStateIntent look items up by the same keys. The numbers do not follow widget order:
     * for example, f13 is stored under SLOT_14 and f14 under SLOT_13.
     */
    static int SLOT_12 = 12;
    static int SLOT_3 = 3;
    static int SLOT_4 = 4;
    static int SLOT_2 = 2;
    static int SLOT_1 = 1;
    static int SLOT_6 = 6;
    static int SLOT_14 = 14;
    static int SLOT_10 = 10;
    static int SLOT_9 = 9;
    static int SLOT_13 = 13;
    static int SLOT_8 = 8;
    static int SLOT_11 = 11;
    static int SLOT_WIFI = 0;
    static int SLOT_BLUETOOTH = 5;
    static int SLOT_AIRPLANE = 7;
    /**
     * Set by the first user interaction so the panel-used report goes out once; resetStatReported
     * clears it so the next interaction reports again.
     */
    boolean statReported = false;

    Context mContext;

    QImageView lightModelIcon;
    QuickPanelCheckBox autoLightCheckBox;
    QuickPanelSeekBar lightSeekBar;
    QTextView sessionText;
    QImageView sessionIcon;
    QImageView sessionArrow;
    QWiFiGiudView sessionGuide;
    /**
     * Only show checks this for null; clicks, brightness changes and the session row call it
     * directly, so it must be non-null.
     */
    FunctionCallback callback;
    FunctionView functionView;
    /**
     * Built fresh by each bindView call and set to null by release. While it is null, putItem,
     * getItem and refresh2's item loop do nothing.
     */
    SparseArray<PanelItem> items;
    /**
     * The app chooser overlay that is open, or null. At most one is open, because showAppChooser
     * does nothing while this is set.
     */
    AppChooseView appChooseView;

    /**
     * Implemented by the caller; it lets this manager close the panel, show a toast, set window
     * brightness and learn that the user started dragging the slider.
     */
    public static interface FunctionCallback
    {
        void dismissPanel();

        void showToast(String text);

        /**
         * Receives progressToBrightness(progress) scaled by 1/255 in manual mode, or -1 when
         * automatic brightness is in effect.
         */
        void setScreenBrightness(float brightness);

        void onLightSliderStart();
    }

    public FunctionManager(Context ctx, FunctionCallback callback) {
        this.mContext = ctx;
        this.callback = callback;
    }

    /**
     * Finds the PanelItem stored in the view's tag and lets it handle the tap. The first tap also
     * sends the one-time usage report, and a disabled item ignores taps.
     */
    public void onClick(View v) {
        ensureStatReported();
        Object tag = v.getTag();
        if (tag != null && tag instanceof PanelItem)
        {
            PanelItem item = (PanelItem) tag;

            if (item.isWidgetEnabled())
            {
                int r = ((PanelItem) tag).onClick();
                // Result 1 closes the panel. Result 2 from an app shortcut closes the panel and
                // opens the app chooser with that shortcut's args as a short-tap request. Any
                // other result leaves the panel open.
                if (r == 1)
                {
                    callback.dismissPanel();
                }
                else if (r == 2 && item instanceof AppShortcutItem)
                {
                    AppShortcutItem asItem = (AppShortcutItem) item;
                    callback.dismissPanel();
                    showAppChooser(asItem.getShortCutArgs(), false);
                }
            }
        }
    }

    /**
     * Long-tap counterpart of onClick: it calls openDetailSettings instead of onClick and passes
     * isLongClick true to the chooser. It returns true only when the item was enabled and
     * clickable; otherwise the long press is reported as not consumed.
     */
    public boolean onLongClick(View v) {
        ensureStatReported();
        boolean handled = false;
        Object tag = v.getTag();
        if (tag != null)
        {
            PanelItem item = (PanelItem) tag;

            // bindItem sets a long-click listener only on clickable items, so this is a second
            // check at event time, together with the enabled state.
            if (item.isWidgetEnabled() && item.isClickable())
            {
                int r = item.openDetailSettings();
                if (r == 1)
                {
                    callback.dismissPanel();
                }
                else if (r == 2 && item instanceof AppShortcutItem)
                {
                    AppShortcutItem asItem = (AppShortcutItem) item;
                    callback.dismissPanel();
                    showAppChooser(asItem.getShortCutArgs(), true);
                }
                // The long press counts as handled even when the result code asks for nothing
                // further.
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Must run before refresh2, handleStateIntent or the session methods have anything to act on;
     * a null view leaves all state untouched. Each call replaces the items map and registers
     * connectionReceiver again.
     */
    public void bindView(FunctionView view) {
        if (view != null)
        {
            // Created before the first bindItem call, because putItem silently drops items while
            // the map is null.
            items = new SparseArray<PanelItem>();
            functionView = view;

            // Each id from f01 to f14 is cast to ShortcutWidget, wrapped in its item with this
            // manager as the callback, and bound under its slot.
            ShortcutWidget w = (ShortcutWidget) functionView.getViewById(R.id.f01);
            WifiShortcut wifiItem = new WifiShortcut(w, mContext, this);
            bindItem(w, SLOT_WIFI, wifiItem);

            w = (ShortcutWidget) functionView.getViewById(R.id.f02);
            MobileDataItem mobileItem = new MobileDataItem(w, mContext, this);
            bindItem(w, SLOT_1, mobileItem);

            w = (ShortcutWidget) functionView.getViewById(R.id.f03);
            RingerItem ringerItem = new RingerItem(w, mContext, this);
            bindItem(w, SLOT_2, ringerItem);
            
            w = (ShortcutWidget) functionView.getViewById(R.id.f04);
            TrafficWindowItem trafficItem = new TrafficWindowItem(w, mContext, this);
            bindItem(w, SLOT_3, trafficItem);

            w = (ShortcutWidget) functionView.getViewById(R.id.f05);
            GpsItem gpsItem = new GpsItem(w, mContext, this);
            bindItem(w, SLOT_4, gpsItem);

            w = (ShortcutWidget) functionView.getViewById(R.id.f06);
            BluetoothShortcut bluetoothItem = new BluetoothShortcut(w, mContext, this);
            bindItem(w, SLOT_BLUETOOTH, bluetoothItem);

            w = (ShortcutWidget) functionView.getViewById(R.id.f07);
            AutoRotateItem autoRotateItem = new AutoRotateItem(w, mContext, this);
            bindItem(w, SLOT_6, autoRotateItem);

            w = (ShortcutWidget) functionView.getViewById(R.id.f08);
            AirplaneModeShortcut airplaneItem = new AirplaneModeShortcut(w, mContext, this);
            airplaneItem.addListener(wifiItem);
            airplaneItem.addListener(bluetoothItem);
            airplaneItem.addListener(mobileItem);
            bindItem(w, SLOT_AIRPLANE, airplaneItem);

            w = (ShortcutWidget) functionView.getViewById(R.id.f09);
            FlightItem flightItem = new FlightItem(w, mContext, this);
            bindItem(w, SLOT_8, flightItem);

            w = (ShortcutWidget) functionView.getViewById(R.id.f10);
            bindItem(w, SLOT_9, new AppShortcutOne(w, mContext, this));

            w = (ShortcutWidget) functionView.getViewById(R.id.f11);
            bindItem(w, SLOT_10, new AppShortcutTwo(w, mContext, this));

            w = (ShortcutWidget) functionView.getViewById(R.id.f12);
            CameraShortcut cameraItem = new CameraShortcut(w, mContext, this);
            bindItem(w, SLOT_11, cameraItem);

            w = (ShortcutWidget) functionView.getViewById(R.id.f13);
            ScreenOffItem screenOffItem = new ScreenOffItem(w, mContext, this);
            bindItem(w, SLOT_14, screenOffItem);

            w = (ShortcutWidget) functionView.getViewById(R.id.f14);
            AppShortcutThree thirdShortcut = new AppShortcutThree(w, mContext, this);
            bindItem(w, SLOT_13, thirdShortcut);

            // The icon that shows sun or moon for normal or night brightness; setLightModelImage
            // and setLightModelAlpha update it.
            lightModelIcon = (QImageView) functionView.getViewById(R.id.current_light_model);
            autoLightCheckBox = (QuickPanelCheckBox) functionView.getViewById(R.id.screen_light_auto);
            if (autoLightCheckBox != null)
            {
                // Checking the box hands brightness to the system; unchecking it restores the
                // saved manual level. Both paths first count the panel as used.
                autoLightCheckBox.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {

                        // 统计自动调光点击
                        StatReporter.reportAction(PiQuickPanelUD.getInstance().getPluginContext(), 28327, 4);
                        ensureStatReported();

                        if (autoLightCheckBox.isChecked())
                        {
                            BrightnessManager.getInstance().enableAutoBrightness();

                            if (lightSeekBar != null)
                            {
                                // The slider treats progress below 30 as night mode. Turning on
                                // auto brightness while in night mode therefore first saves
                                // progress 30, the lowest normal level, moves the slider there and
                                // leaves night mode.
                                if (BrightnessManager.getInstance().isNightMode())
                                {
                                    BrightnessManager.getInstance().saveLightProgress(30);
                                    lightSeekBar.setLightProgress(30);
                                    BrightnessManager.getInstance().setNightMode(false);
                                    setLightModelImage(false);
                                }

                                // 调整屏幕亮度:自动调节
                                callback.setScreenBrightness(-1);
                                // A disabled slider and a dimmed icon show that manual brightness
                                // is not in effect.
                                lightSeekBar.setEnabled(false);
                                setLightModelAlpha(false);
                            }

                        }
                        else
                        {
                            // The stored manual progress is read and saved back, then applied as
                            // screen brightness.
                            BrightnessManager.getInstance().disableAutoBrightness();
                            int light = BrightnessManager.getInstance().getLightProgress();
                            BrightnessManager.getInstance().saveLightProgress(light);

                            // Same conversion as the slider uses: a brightness value bv from
                            // progressToBrightness is scaled by 1/255, so a bv of 204 becomes 0.8.
                            int bv = BrightnessManager.progressToBrightness(light);
                            float b = (bv) * (1f / 255);

                            // 调整屏幕亮度:非自动调节
                            callback.setScreenBrightness(b);
                            lightSeekBar.setEnabled(true);
                            setLightModelAlpha(true);
                        }
                    }
                });
                // The initial check state comes from the stored auto-brightness setting.
                autoLightCheckBox.setChecked(BrightnessManager.getInstance().isAutoBrightness());
            }

            // Hidden rather than removed when automatic brightness is unsupported, so the later
            // null checks still pass and refresh2 can still set its state.
            if (autoLightCheckBox != null && !BrightnessManager.getInstance().isAutoBrightnessSupported())
            {
                autoLightCheckBox.setVisibility(View.GONE);
            }

            // Unlike the checkbox, the slider is used without a null check, so the layout must
            // contain this view.
            lightSeekBar = (QuickPanelSeekBar) functionView.getViewById(R.id.screen_light);
            lightSeekBar.setLightProgress(BrightnessManager.getInstance().getLightProgress());//初始化位置
            // Progress below 30 means night mode: a night view is shown and its lightness follows
            // the slider, while screen brightness is not changed. Progress of 30 or more sets the
            // night view back to full lightness and sets screen brightness from the progress.
            // Moves by the user take effect only while the auto checkbox is unchecked.
            lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                // Night mode as it was when the drag began; onStopTrackingTouch compares the
                // current mode against it to decide whether to show a toast.
                boolean originDM;

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser)
                    {
                        // Uses whether the night view is on screen, not the night-mode flag, so
                        // the view is shown once on entering the low range and only adjusted
                        // afterwards.
                        boolean dmNow = BrightnessManager.getInstance().isNightViewShown();

                        if (autoLightCheckBox != null && !autoLightCheckBox.isChecked())
                        {
                            // Example: dragging from 40 down to 20 shows the night view with 25,
                            // sets night mode and the moon icon, then sets the night view
                            // lightness from progressToNightLightness(20). Further moves below 30
                            // only update that lightness.
                            if (progress < 30)
                            {
                                if (!dmNow)
                                {
                                    // 转换为暗色模式
                                    BrightnessManager.getInstance().showNightView(25);
                                    BrightnessManager.getInstance().setNightMode(true);
                                    setLightModelImage(true);
                                }

                                BrightnessManager.getInstance().setNightViewLightness(BrightnessManager.progressToNightLightness(progress));
                            }
                            else
                            {
                                // Coming back to 30 or above while the night view is showing
                                // restores the sun icon and sets the night view lightness to 100.
                                if (dmNow)
                                {
                                    // 转换为正常模式
                                    setLightModelImage(false);
                                    BrightnessManager.getInstance().setNightViewLightness(100);
                                }
                                // Cleared on every move at 30 or above, so night mode is off
                                // whenever the drag ends in the normal range.
                                BrightnessManager.getInstance().setNightMode(false);

                                // 调整屏幕亮度
                                int bv = BrightnessManager.progressToBrightness(progress);
                                float b = (bv) * (1f / 255);

                                callback.setScreenBrightness(b);
                            }
                        }
                    }

                }
                // Starting a drag while auto brightness is on switches to manual mode: the
                // checkbox is unchecked and the slider and icon are enabled, so the drag's
                // progress events then take effect.
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // 统计调整亮度滑杆
                    StatReporter.reportAction(PiQuickPanelUD.getInstance().getPluginContext(), 28329, 4);

                    // Captured before any progress event in this drag can change the mode.
                    originDM = BrightnessManager.getInstance().isNightMode();

                    ensureStatReported();
                    callback.onLightSliderStart();

                    if (autoLightCheckBox != null && autoLightCheckBox.isChecked())
                    {
                        BrightnessManager.getInstance().disableAutoBrightness();
                        autoLightCheckBox.setChecked(false);
                        lightSeekBar.setEnabled(true);
                        setLightModelAlpha(true);
                    }

                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Only values above 30 are saved. A drag that ends at 30 or in the night range
                    // keeps the previously saved progress, so the stored level stays the last
                    // value above 30.
                    if (lightSeekBar.getProgress() > 30)
                    {
                        BrightnessManager.getInstance().saveLightProgress(lightSeekBar.getProgress());
                    }

                    boolean makeToast = false;
                    String toastStr = "";

                    // A toast appears only when night mode changed during the drag. For example,
                    // starting at 50 and stopping at 10 shows the night_model string followed by
                    // the open string.
                    boolean dmNow = BrightnessManager.getInstance().isNightMode();
                    if (originDM != dmNow)
                    {
                        makeToast = true;
                        toastStr = QuickPanelResources.getInstance().getString(R.string.night_model);
                        if (dmNow)
                        {
                            toastStr += QuickPanelResources.getInstance().getString(R.string.open);
                        }
                        else
                        {
                            toastStr += QuickPanelResources.getInstance().getString(R.string.close);
                        }
                    }

                    if (makeToast)
                    {
                        uilib.components.ToastUtil.showToast(mContext, toastStr);
                    }
                }
            });

            // Tapping the session row closes the panel and opens a page. When plugin 183 is
            // installed, any guide animation that is showing is stopped and its flag cleared
            // first; otherwise the request carries plugin_id 183.
            LinearLayout sessionControlBlock = (LinearLayout) functionView.getViewById(R.id.session_control_block);
            sessionControlBlock.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    ensureStatReported();
                    callback.dismissPanel();
                    StatReporter.reportAction(PiQuickPanelUD.getInstance().getPluginContext(), 29013, 4);

                    if (PiQuickPanelUD.getInstance().isPluginInstalled(183))
                    {
                        if (QuickPanelSettings.getInstance().isSessionGuideShowing())
                        {
                            QuickPanelSettings.getInstance().setSessionGuideShowing(false);
                            stopSessionAnimation();
                        }

                        Bundle bundle = new Bundle();
                        bundle.putInt("todo", 15138827);
                        PiQuickPanelUD.getInstance().startPage(bundle, (meri.pluginsdk.PluginConstants.ResultCallback) null);

                    }
                    else
                    {
                        Bundle bundle = new Bundle();
                        bundle.putInt("todo", 15138823);
                        bundle.putInt("plugin_id", 183);

                        PiQuickPanelUD.getInstance().startPage(bundle, (meri.pluginsdk.PluginConstants.ResultCallback) null);
                    }
                }
            });

            // 注册会话管家关联广播
            try
            {
                // Registered with a permission string, so only senders holding that permission
                // reach connectionReceiver; with a null handler it is called on the main thread. A
                // registration failure is printed and the rest of binding continues.
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.tencent.qqpimsecure.action_connection_event");
                PiQuickPanelUD.getApplicationContext().registerReceiver(connectionReceiver, filter,
                        "com.belvatro.security.INNER_BROCAST", null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // These session views are looked up last. setSessionText and refresh2 use sessionText
            // and sessionArrow without null checks.
            sessionText = (QTextView) functionView.getViewById(R.id.session_stat);
            sessionIcon = (QImageView) functionView.getViewById(R.id.session_icon);
            sessionArrow = (QImageView) functionView.getViewById(R.id.session_arrow);
            sessionGuide = (QWiFiGiudView) functionView.getViewById(R.id.session_giud);
        }

    }

    /**
     * Updates the session row from broadcasts that carry a session name. Broadcasts without the
     * key_session_name extra, or with a null name, are ignored, and a missing state extra becomes
     * -1.
     */
    BaseReceiver connectionReceiver = new BaseReceiver() {

        @Override
        public void handleReceive(Context context, Intent intent) {
            if (intent == null)
            {
                return;
            }

            if (intent.getAction().equals("com.tencent.qqpimsecure.action_connection_event")
                    && intent.hasExtra("key_session_name"))
            {
                String sessionName = intent.getStringExtra("key_session_name");
                if (sessionName != null)
                {
                    int state = intent.getIntExtra("key_session_stat", -1);
                    updateSession(sessionName, state);
                }
            }
        }

    };

    /**
     * When plugin 183 is installed, asks it for the last session; only a call result of 0 is read
     * as success, and the returned name and state then update both the icon and the text. Any
     * other result, or a missing plugin, yields a fixed error string.
     */
    protected String querySessionText() {
        String ret;

        if (PiQuickPanelUD.getInstance().isPluginInstalled(183))
        {
            Bundle result = new Bundle();
            Bundle params = new Bundle();
            params.putInt("todo", 11993089);
            int l = PiQuickPanelUD.getInstance().callPlugin(183, params, result);

            if (l == 0)
            {
                String lastSessionName = result.getString("key_session_name");
                int lastSessionState = result.getInt("key_session_stat");
                updateSessionIcon(lastSessionName, lastSessionState);
                ret = buildSessionText(lastSessionName, lastSessionState);
            }
            else
            {
                ret = QuickPanelResources.getInstance().getString(R.string.session_manager_error);
            }
        }
        else
        {
            ret = QuickPanelResources.getInstance().getString(R.string.session_manager_is_not_installed);
        }

        return ret;
    }

    /**
     * The link icon is shown only for a non-empty session name whose state is neither 3 nor 4; the
     * text color is the same either way. Does nothing before bindView sets sessionIcon or after
     * release clears it.
     */
    protected void updateSessionIcon(String sessionName, int state) {
        if (sessionIcon != null)
        {

            if (sessionName != null && sessionName.length() > 0 && state != 4
                    && state != 3)
            {
                Bitmap iconBitmap = BitmapCache.getInstance().getBitmap(QuickIcons.linkWifiIcon, mContext, false);
                sessionIcon.setImageBitmap(iconBitmap);
                sessionIcon.setVisibility(View.VISIBLE);
                sessionText.setTextColor(QuickPanelResources.getInstance().getColor(R.color.normal_session));
            }
            else
            {
                sessionIcon.setVisibility(View.GONE);
                sessionText.setTextColor(QuickPanelResources.getInstance().getColor(R.color.normal_session));
            }
        }
    }

    /**
     * Used by connectionReceiver. The text is set first, then the icon, both from the same name
     * and state.
     */
    protected void updateSession(String sessionName, int state) {

        String stateText = buildSessionText(sessionName, state);
        setSessionText(stateText);
        updateSessionIcon(sessionName, state);
    }

    /**
     * Maps a session name and state to the row text. States 3 and 4, and an empty name with state
     * -1, yield the no_activity_session string. Otherwise, -1 also yields that string, 0 formats
     * connecting_network with the name, 1 formats connected_network, and any other state, such as
     * 2, yields an empty string. Example: ("Home", 1) yields connected_network formatted with
     * "Home".
     */
    protected String buildSessionText(String sessionName, int state) {
        String ret = "";

        if (((sessionName != null && sessionName.length() > 0) || (state != 4 && state != -1)) && state != 4 && state != 3)
        {

            String sname = "" + sessionName;

            switch (state)
            {
                case -1:
                    ret = QuickPanelResources.getInstance().getString(R.string.no_activity_session);
                    break;

                case 0:
                    ret = String.format(QuickPanelResources.getInstance().getString(R.string.connecting_network), sname);
                    break;

                case 1:
                    ret = String.format(QuickPanelResources.getInstance().getString(R.string.connected_network), sname);
                    break;

                case 4:
                    ret = String.format(QuickPanelResources.getInstance().getString(R.string.no_activity_session), sname);
                    break;

                default:
                    break;
            }
        }
        else
        {
            ret = QuickPanelResources.getInstance().getString(R.string.no_activity_session);
        }

        return ret;
    }

    /**
     * Brings the panel up to date in order: items, then the brightness controls, then the session
     * row. The auto-brightness step runs last, so when auto is on, its -1 replaces the manual
     * brightness sent just before. The session part runs even when items is null and needs the
     * views set by bindView.
     */
    public void refresh2() {
        if (items != null)
        {
            for (int i = 0; i < items.size(); i++)
            {
                PanelItem item = items.valueAt(i);
                if (item != null)
                {
                    // Each item kind has its own refresh call; items of any other type are
                    // skipped.
                    if (item instanceof ToggleItem)
                    {
                        ((ToggleItem) item).syncState();
                    }
                    else if (item instanceof RingerItem)
                    {
                        ((RingerItem) item).refreshWidget();
                    }
                    else if (item instanceof AppShortcutItem)
                    {
                        ((AppShortcutItem) item).refreshWidget();
                    }
                }
            }

            // The checkbox reloads its images here, after releaseBitmaps may have freed them.
            if (autoLightCheckBox != null)
            {
                autoLightCheckBox.initBitMap(mContext);
            }

            if (lightSeekBar != null)
            {
                // 亮度相关
                int light = BrightnessManager.getInstance().getLightProgress();
                lightSeekBar.setLightProgress(light);

                int bv = BrightnessManager.progressToBrightness(light);
                float b = (bv) * (1f / 255);

                callback.setScreenBrightness(b);

                if (lightModelIcon != null)
                {
                    lightModelIcon.setVisibility(View.VISIBLE);
                }

                // At 30 or above, night mode is cleared and the sun icon is shown. Below 30, only
                // the moon icon is set and the stored night flag is left as it is.
                if (light >= 30)
                {
                    BrightnessManager.getInstance().setNightMode(false);
                    setLightModelImage(false);
                }
                else
                {
                    setLightModelImage(true);
                }
            }

            if (autoLightCheckBox != null && lightSeekBar != null)
            {
                boolean isAuto = BrightnessManager.getInstance().isAutoBrightness();
                autoLightCheckBox.setChecked(isAuto);

                if (isAuto)
                {
                    callback.setScreenBrightness(-1);
                }

                lightSeekBar.setEnabled(!isAuto);
                setLightModelAlpha(!isAuto);
            }
        }

        // This local shadows the sessionText field; setSessionText writes to the field's view.
        String sessionText = querySessionText();
        setSessionText(sessionText);

        Bitmap bitmap = BitmapCache.getInstance().getBitmap(QuickIcons.listArrowIcon, mContext, false);
        sessionArrow.setImageBitmap(bitmap);
    }

    /**
     * Copies items and the icon into locals and nulls the fields before releasing, so both fields
     * are already null while the loop runs. After this call, bindView must run again before items
     * exist, and updateSessionIcon and the session animation methods do nothing.
     */
    public void release() {
        SparseArray<PanelItem> local = items;
        QImageView icon = lightModelIcon;

        lightModelIcon = null;
        items = null;

        if (local != null)
        {
            for (int i = 0; i < local.size(); i++)
            {
                // get(keyAt(i)) reads the same entry as valueAt(i).
                PanelItem item = local.get(local.keyAt(i));
                if (item != null)
                {
                    item.releaseBitmapCache();
                }
            }
        }

        if (autoLightCheckBox != null)
        {
            autoLightCheckBox.releaseBitmapCache();
            autoLightCheckBox = null;
        }

        if (icon != null)
        {
            icon.setVisibility(View.GONE);
            icon.setImageBitmap(null);
            BitmapCache.getInstance().release(QuickIcons.lightnessMoonIcon);
            BitmapCache.getInstance().release(QuickIcons.lightnessSunIcon);
        }

        if (sessionIcon != null)
        {
            sessionIcon.setVisibility(View.GONE);
            sessionIcon.setImageBitmap(null);
            sessionIcon = null;
            BitmapCache.getInstance().release(QuickIcons.linkWifiIcon);
            BitmapCache.getInstance().release(QuickIcons.linkNetworkIcon);
        }

        if (sessionArrow != null)
        {
            sessionArrow.setVisibility(View.GONE);
            sessionArrow.setImageBitmap(null);
            sessionArrow = null;
            BitmapCache.getInstance().release(QuickIcons.listArrowIcon);
        }

        if (sessionGuide != null)
        {
            sessionGuide.stopTranslateAnimation();
            sessionGuide.setVisibility(View.GONE);
            sessionGuide = null;
        }
    }

    /**
     * Frees the same images as release but keeps every field, so a later refresh2 makes the light
     * icon visible again and reloads its image.
     */
    public void releaseBitmaps() {
        SparseArray<PanelItem> local = items;

        if (local != null)
        {
            for (int i = 0; i < local.size(); i++)
            {
                PanelItem item = local.get(local.keyAt(i));
                if (item != null)
                {
                    item.releaseBitmapCache();
                }
            }
        }

        if (autoLightCheckBox != null)
        {
            autoLightCheckBox.releaseBitmapCache();
        }

        if (lightModelIcon != null)
        {
            lightModelIcon.setVisibility(View.GONE);
            lightModelIcon.setImageBitmap(null);
            BitmapCache.getInstance().release(QuickIcons.lightnessMoonIcon);
            BitmapCache.getInstance().release(QuickIcons.lightnessSunIcon);
        }
    }

    /**
     * The item stored as the view's tag is how onClick and onLongClick find it. Every view gets
     * the click listener, but only clickable items get long-press handling.
     */
    protected void bindItem(View view, int slot, PanelItem item) {
        view.setTag(item);
        view.setOnClickListener(this);
        if (item.isClickable())
        {
            view.setLongClickable(true);
            view.setOnLongClickListener(this);
        }
        putItem(slot, item);
    }

    protected void putItem(int slot, PanelItem item) {
        if (items != null)
        {
            items.put(slot, item);
        }
    }

    /**
     * Sends the panel-used report on the first call only; later calls do nothing until
     * resetStatReported clears the flag.
     */
    public void ensureStatReported() {
        if (!statReported)
        {
            PanelStatReporter.getInstance().reportPanelUsed();
        }
        statReported = true;
    }

    /**
     * true gives full opacity, 255; false dims the icon to (int)(255 * 0.3f), which is 76.
     */
    protected void setLightModelAlpha(boolean auto) {
        if (lightModelIcon != null)
        {
            lightModelIcon.setAlpha(auto ? 255 : (int) (255 * 0.3f));
        }
    }

    /**
     * Loads the moon or sun image from BitmapCache; these are the images that release and
     * releaseBitmaps hand back.
     */
    protected void setLightModelImage(boolean nightMode) {
        if (lightModelIcon != null)
        {
            if (nightMode)
            {
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(QuickIcons.lightnessMoonIcon, mContext, false);
                lightModelIcon.setImageBitmap(bitmap);
            }
            else
            {
                Bitmap bitmap = BitmapCache.getInstance().getBitmap(QuickIcons.lightnessSunIcon, mContext, false);
                lightModelIcon.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Opens the chooser as an overlay window. While one is already open, the call is ignored,
     * along with its args. From API 26 on, overlays must use TYPE_APPLICATION_OVERLAY; older
     * versions use TYPE_PHONE.
     */
    protected void showAppChooser(AppShortcutItem.ShortcutArgs args, boolean isLongClick) 
    {
        if (appChooseView == null)
        {
            appChooseView = new AppChooseView(mContext, args, isLongClick, new AppChooseView.ChooseListener() {

                @Override
                public void onAppChosen(AppShortcutItem.ShortcutArgs selection) {
                    // Choosing an app saves and applies it, then closes the overlay through the
                    // same path as a plain close.
                    applyAppChoice(selection);
                    onClose();
                }

                @Override
                public void onClose() {
                    closeAppChooser();
                }
            });

            WindowManager.LayoutParams wp = new WindowManager.LayoutParams();
            wp.type = android.os.Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            wp.format = 1;
            wp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // A failure to add the window is ignored and appChooseView stays set, so later calls
            // return early until closeAppChooser clears it.
            try
            {
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                wm.addView(appChooseView, wp);

                appChooseView.setFocusable(true); //使其可以接收到
                appChooseView.setFocusableInTouchMode(true); //使其可以接收到
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Clears the field after closing, which lets the next showAppChooser call build a new overlay.
     */
    public void closeAppChooser() 
    {
        if (appChooseView != null)
        {
            appChooseView.closeView();
            appChooseView = null;
        }
    }

    /**
     * Lets the next interaction send the panel-used report again.
     */
    public void resetStatReported() {
        statReported = false;
    }

    public boolean isStatReported() {
        return statReported;
    }

    /**
     * Saves the chosen package for the slot, then finds the first app shortcut whose args carry
     * the same slot, gives it the package and runs its onClick right away. items is read without a
     * null check, so this relies on bindView having run and release not having run.
     */
    protected void applyAppChoice(AppShortcutItem.ShortcutArgs selection)
    {
        //保存偏好值到preference
        QuickPanelSettings.getInstance().saveShortcutPackage(selection.slot, selection.selectedPackage);

        for (int i = 0; i < items.size(); i++)
        {
            int key = items.keyAt(i);
            PanelItem item = items.get(key);
            if (item instanceof AppShortcutItem)
            {
                AppShortcutItem asItem = (AppShortcutItem) item;
                // The match uses the slot inside the shortcut's args, not the key the item is
                // stored under in the map.
                if (asItem.getShortCutArgs().slot == selection.slot)
                {
                    asItem.setSelectedPackage(selection.selectedPackage);
                    asItem.onClick();
                    break;
                }
            }
        }
    }

    /**
     * Returns null before bindView, after release, and for a slot that holds no item.
     */
    protected PanelItem getItem(int slot) 
    {
        return items != null && items.size() > 0 ? items.get(slot) : null;
    }

    /**
     * A state value that is not listed, or an airplane intent without a "state" extra, leaves
     * STATE_UNKNOW. Only items that are ToggleShortcutItem are updated.
     */
    public void handleStateIntent(Intent intent) 
    {
        if (intent != null)
        {
            ToggleShortcutItem.ToggleState state = ToggleShortcutItem.ToggleState.STATE_UNKNOW;
            String action = intent.getAction();
            // Stays -1 for any action not handled below, and such intents change nothing. Example:
            // WIFI_STATE_CHANGED_ACTION with WIFI_STATE_ENABLING sets STATE_TURNING_ON on the item
            // in SLOT_WIFI.
            int slot = -1;
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) 
            {
                slot = SLOT_WIFI;
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                if (wifiState == WifiManager.WIFI_STATE_DISABLING)
                {
                    state = ToggleShortcutItem.ToggleState.STATE_TURNING_OFF;
                }
                else if (wifiState == WifiManager.WIFI_STATE_DISABLED)
                {
                    state = ToggleShortcutItem.ToggleState.STATE_OFF;
                }
                else if (wifiState == WifiManager.WIFI_STATE_ENABLED)
                {
                    state = ToggleShortcutItem.ToggleState.STATE_ON;
                }
                else if (wifiState == WifiManager.WIFI_STATE_ENABLING)
                {
                    state = ToggleShortcutItem.ToggleState.STATE_TURNING_ON;
                }
            }
            else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
            {
                slot = SLOT_BLUETOOTH;
                int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (bluetoothState == BluetoothAdapter.STATE_TURNING_OFF)
                {
                    state = ToggleShortcutItem.ToggleState.STATE_TURNING_OFF;
                }
                else if (bluetoothState == BluetoothAdapter.STATE_OFF)
                {
                    state = ToggleShortcutItem.ToggleState.STATE_OFF;
                }
                else if (bluetoothState == BluetoothAdapter.STATE_ON)
                {
                    state = ToggleShortcutItem.ToggleState.STATE_ON;
                }
                else if (bluetoothState == BluetoothAdapter.STATE_TURNING_ON)
                {
                    state = ToggleShortcutItem.ToggleState.STATE_TURNING_ON;
                }
            }
            else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action))
            {
                slot = SLOT_AIRPLANE;
                if (intent.hasExtra("state"))
                {
                    boolean airplaneModeOn = intent.getBooleanExtra("state", false);
                    if (airplaneModeOn)
                    {
                        state = ToggleShortcutItem.ToggleState.STATE_ON;
                    }
                    else
                    {
                        state = ToggleShortcutItem.ToggleState.STATE_OFF;
                    }
                }
            }

            if (slot >= 0)
            {
                PanelItem item = getItem(slot);
                if (item != null && (item instanceof ToggleShortcutItem))
                {
                    ((ToggleShortcutItem) item).setState(state);
                }
            }

        }
    }

    /**
     * Writes to the view set by bindView; it is used without a null check.
     */
    public void setSessionText(String sessionText) {
        this.sessionText.setText(sessionText);
    }

    /**
     * PanelItem.Callback hook that forwards an item's message to the host toast; it is ignored
     * when there is no callback.
     */
    @Override
    public void show(String msg) {
        if (callback != null)
        {
            callback.showToast(msg);
        }
    }

    /**
     * Does nothing before bindView or after release, because release nulls sessionGuide.
     */
    public void startSessionAnimation() {
        if (sessionGuide != null)
        {
            sessionGuide.startTranslateAnimation();
        }
    }

    public void stopSessionAnimation() {
        if (sessionGuide != null)
        {
            sessionGuide.stopTranslateAnimation();
        }

    }
}
