/*
 * Gets the device's city and coordinates through SOSOMapLBSApi and turns them into a service URL,
 * as a process-wide singleton. startLocate checks the network, asks for fine-location permission
 * and queues locateOrReuse on the plugin task manager. locateOrReuse either reuses a fix younger
 * than five minutes or starts location updates, arming a 3-second timeout when notifying. The
 * listener stores the result and then either posts a QueryEvent for NumberQueryPage or, when
 * notifying is off, loads the URL into its own WebView and queues stopLocate. The fields city,
 * latitude, longitude, located, requesting and notifyOnLocate are shared by the task, the handler
 * and the listener callback.
 */
package com.belvatro.security.plugin.ctnumberquery.location;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.network.RequestUtil;
import com.belvatro.framework.preference.CommonPreference;
import com.belvatro.framework.system.MyLog;
import com.belvatro.framework.utils.DateTimeUtil;
import com.belvatro.framework.utils.StringUtil;
import com.belvatro.framework.utils.SystemUtil;
import com.belvatro.security.plugin.ctnumberquery.R;
import com.tencent.map.lbsapi.api.SOSOMapLBSApi;
import com.tencent.map.lbsapi.api.SOSOMapLBSApiListener;
import com.tencent.map.lbsapi.api.SOSOMapLBSApiResult;

import app.resources.EventCenter;
import tcs.NetworkUtil;
import tcs.UniTaskManager;

import pelmelix.common.utils.PermissionUtil;

import uilib.frame.ResUtil;

public class LocationQuery {
    
    private static String TAG = "NumberQueryLocation";
    
    private static String enterLocTimeKey = "enter_loc_time";
    
    // message sent when no location arrives in time
    private static final int MSG_LOCATE_TIMEOUT = 1;
    
    /**
     * Created on the first getInstance call and never replaced, so the Activity passed first is
     * the one kept.
     */
    private static LocationQuery instance;

    private Activity activity;
    
    private LocationListener listener;
    
    private TimeoutHandler handler;
    
    private CommonPreference preference;
    
    private WebView webView;
    
    private View rootView;
    
    private final String appName = "YOUR_APP_NAME";

    private final String regCode = "YOUR_REG_CODE";

    private String prefFileName = "loc_file";

    private final double defaultCoord = 0;
    
    private SOSOMapLBSApiResult lastResult = null;
    
    /**
     * When true, results are posted as QueryEvents for the page; when false, a successful fix
     * loads the URL in this object's own WebView instead. NumberQueryPage clears it in onDestroy.
     */
    private boolean notifyOnLocate = false;
    
    /**
     * True after a successful fix until a failure, a timeout while notifying, or a stale saved
     * time clears it.
     */
    private boolean located = false;
    
    /**
     * Stops a second requestLocationUpdate while one is active; only resetRequesting clears it, so
     * it stays true after a fix until stopLocate runs.
     */
    private boolean requesting = false;
    
    private String city = "";
    
    private String latitude = "";
    
    private String longitude = "";
    
    /**
     * Later calls ignore their activity argument and return the first instance.
     */
    public static LocationQuery getInstance(Activity activity) {
        if (instance == null) {
            instance = new LocationQuery(activity);
        }
        return instance;
    }
    
    /**
     * The Handler is built with no Looper argument, so it binds to the Looper of the thread that
     * constructs this object.
     */
    public LocationQuery(Activity activity) {
        listener = new LocationListener(1, 1, 3, 1);
        this.activity = activity;
        handler = new TimeoutHandler();
        preference = PiInstance.getPreference(506, prefFileName);
    }
    
    /**
     * With no network this returns without posting any event and without changing notifyOnLocate,
     * so a caller's loading dialog stays up.
     */
    public void startLocate(boolean notify) {
        if (!NetworkUtil.isNetworkAvailable()) {
            return;
        }
        notifyOnLocate = notify;
        try {
            // The permission request is not awaited; requestLocation runs immediately either way,
            // and any Throwable from either call is swallowed.
            if (PermissionUtil.checkPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                PermissionUtil.requestPermission(activity, "android.permission.ACCESS_FINE_LOCATION");
            }
            requestLocation();
        } catch (Throwable e) {
        }
    }
    
    public void setNotify(boolean notify) {
        notifyOnLocate = notify;
    }
    
    /**
     * Moves the locate work off the calling thread onto the UniTaskManager task named OpenLocate.
     */
    public void requestLocation() {
        final UniTaskManager uniTaskManager = (UniTaskManager) PiInstance.getPluginContext(506).getService(4);
        uniTaskManager.addTask(new Runnable() {

            @Override
            public void run() {
                locateOrReuse();
            }
            
        }, "OpenLocate");
    }
    
    /**
     * A stale saved time overrides located, so a fix of five minutes or older always leads to a
     * new request.
     */
    public void locateOrReuse() {
        if (isLocationStale()) {
            located = false;
        }
        if (located) {
            // A reused fix with an empty city, or with notification off, posts nothing.
            if (!TextUtils.isEmpty(city) && notifyOnLocate) {
                EventCenter.getDefault().post(new NumberQueryPage.QueryEvent(NumberQueryPage.SUC, city, latitude, longitude));
            }
        } else {
            if (notifyOnLocate) {
                // The timeout is armed only when notifying, and it is armed again on each call,
                // even while a request is already running.
                handler.sendEmptyMessageDelayed(MSG_LOCATE_TIMEOUT, 3000);
            }
            if (!requesting) {
                requesting = true;
                SOSOMapLBSApi.getInstance().verifyRegCode(appName, regCode);
                SOSOMapLBSApi.getInstance().requestLocationUpdate(activity.getApplicationContext(), listener);
            }
        }
    }
    
    /**
     * Removes updates first, so the next locateOrReuse can issue a fresh request.
     */
    public void resetRequesting() {
        removeUpdates();
        requesting = false;
    }
    
    public void stopLocate() {
        final UniTaskManager uniTaskManager = (UniTaskManager) PiInstance.getPluginContext(506).getService(4);
        uniTaskManager.addTask(new Runnable() {

            @Override
            public void run() {
                resetRequesting();
            }
            
        }, "CloseLocate");
    }
    
    private void removeUpdates() {
        SOSOMapLBSApi.getInstance().removeLocationUpdate();
    }
    
    // a location older than 5 minutes has to be requested again
    public boolean isLocationStale() {
        Long now = System.currentTimeMillis();
        boolean isStale = false;
        long lastLoctime = getLastLocateTime();
        // A saved value of 0 is the default from getLastLocateTime and means no successful fix has
        // ever been saved.
        if (0 == lastLoctime) {
            isStale = true;
        } else {
            if (DateTimeUtil.computeMin(lastLoctime, now) >= 5) {
                isStale = true;
            }
        }

        return isStale;
    }
    
    public long getLastLocateTime() {
        return preference.loadLong(enterLocTimeKey, 0);
    }
    
    public void saveLocateTime(long time) {
        preference.saveLong(enterLocTimeKey, time);
    }
    
    /**
     * Builds the view only once; every later call returns the same rootView, so the single WebView
     * is shared by every page that asks for it.
     */
    @TargetApi(11)
    public View createWebView() {
        if (webView == null) {
            rootView = ResUtil.inflate(activity, R.layout.numberquery_web_view, null);
            webView = (WebView) PluginResUtil.findView(rootView, R.id.web_view);
            if (webView != null) {
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView.getSettings().setDatabaseEnabled(true);
                String dir = activity.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
                webView.getSettings().setGeolocationEnabled(true);
                webView.getSettings().setGeolocationDatabasePath(dir);
                webView.getSettings().setDomStorageEnabled(true);
                String cacheDirPath = activity.getApplicationContext().getCacheDir() + "/webcache/";
                webView.getSettings().setAppCachePath(cacheDirPath);
                // Images start disabled; NumberQueryPage's onPageFinished turns them back on after
                // the first page finishes.
                webView.getSettings().setLoadsImagesAutomatically(false);
                webView.getSettings().setAppCacheEnabled(true);
                // Cached content is used whenever present, even if expired, and the network is
                // used only when nothing is cached.
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setSupportZoom(true);
                int version = SystemUtil.getSDKINT();
                // setLayerType exists only from API 11, hence the version check alongside the
                // @TargetApi annotation.
                if (version >= 11) {
                    webView.setLayerType(1, null);
                }
            }
            return rootView;
        }
        return rootView;
    }
    
    public WebView getWebView() {
        return webView;
    }
    
    /**
     * Because the WebView is shared, this replaces any client that NumberQueryPage has set on it.
     */
    public void loadWebUrl() {
        if (webView != null) {
            webView.setWebViewClient(new LocationWebClient());
            webView.loadUrl(buildUrl(true, city, latitude, longitude));
        }
    }
    
    /**
     * Joins the fields with '|' into one string, passes it as a single-element array to
     * StringUtil.getEncryptedString and appends the result as the data parameter. For example,
     * city "Beijing", latitude "39.9" and longitude "116.4" give
     * "common=<params>|cityName=Beijing|poiX=39.9|poiY=116.4"; poiX carries the latitude and poiY
     * the longitude.
     */
    public static String buildUrl(boolean includeLoc, String city, String latitude, String longtitude) {
        if (includeLoc) {
            return "http://service.example/s.php?a=comAction&mID=4001&idx=YOUR_IDX&skey=YOUR_SKEY&data=" + StringUtil.getEncryptedString(new String[]{"common=" + RequestUtil.getCommonParams().toString() + "|" + "cityName=" + city + "|" + "poiX=" + latitude + "|" + "poiY=" + longtitude});
        } else {
            return "http://service.example/s.php?a=comAction&mID=4001&idx=YOUR_IDX&skey=YOUR_SKEY&data=" + StringUtil.getEncryptedString(new String[]{"common=" + RequestUtil.getCommonParams().toString()});
        }
    }
    
    /**
     * Keeps every followed link inside the same WebView instead of handing it to another app.
     */
    private class LocationWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
    
    /**
     * Handles only MSG_LOCATE_TIMEOUT; it posts ERROR only if the page is still asking for
     * notification when the 3000 ms delay ends.
     */
    private class TimeoutHandler extends Handler {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOCATE_TIMEOUT:
                    if (notifyOnLocate) {
                        located = false;
                        EventCenter.getDefault().post(new NumberQueryPage.QueryEvent(NumberQueryPage.ERROR));
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
        
    }
    
    public class LocationListener extends SOSOMapLBSApiListener {

        public LocationListener(int Interval, int TriesNum, int coord,
                int Extra) {
            super(Interval, TriesNum, coord, Extra);
        }

        @Override
        public void b(SOSOMapLBSApiResult locResult) {
            // An ErrorCode of 0 is the only case treated as success; any other code counts as a
            // failure.
            if(locResult.ErrorCode == 0) {
                located = true;
                city = locResult.City;
                MyLog.D(TAG, "onLocationUpdate city" + city);
                // Removes every "市" character, so "北京市" becomes "北京" before it is stored and
                // placed in the URL.
                if (!TextUtils.isEmpty(city) && city.contains("市")) {
                    city = city.replace("市", "");
                }
                latitude = Double.toString(locResult.Latitude);
                MyLog.D(TAG, "onLocationUpdate Latitude" + latitude);
                longitude = Double.toString(locResult.Longitude);
                MyLog.D(TAG, "onLocationUpdate Longitude" + longitude);
                // In notify mode, updates are stopped later by the page's LOCATIONCHANGE handling;
                // in silent mode they are stopped here through stopLocate.
                if (notifyOnLocate) {
                    EventCenter.getDefault().post(new NumberQueryPage.QueryEvent(NumberQueryPage.SUC, city, latitude, longitude));
                } else {
                    createWebView();
                    loadWebUrl();
                    stopLocate();
                }
                // The time is saved only on success, so failures never refresh the five-minute
                // reuse window.
                Long now = System.currentTimeMillis();
                saveLocateTime(now);
            } else {
                // On failure, the saved time and the previous city and coordinates are left as
                // they were.
                located = false;
                if (notifyOnLocate) {
                    EventCenter.getDefault().post(new NumberQueryPage.QueryEvent(NumberQueryPage.ERROR));
                }
            }
            super.b(locResult);
        }
    }
}
