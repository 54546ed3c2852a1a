/*
 * Obtains a device location through SOSOMapLBSApi and either hands it to LocationFrame as
 * LocationEvent objects passed to ala.FM().u or, when notification is off, loads the query page
 * into its own WebView. One shared instance holds the WebView, the last city and coordinates, and
 * the request and success flags. startLocate hands a Runnable calling locate to the aig object
 * from the plugin context; locate reuses a fix under five minutes old, otherwise starts one
 * request whose outcome the listener records. The time of the last successful fix is kept in a
 * preference file.
 */
package com.belvatro.security.plugin.ctnumberquery.fg.location;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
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
import com.belvatro.security.plugin.ctnumberquery.fg.location.LocationFrame.LocationEvent;
import com.tencent.map.lbsapi.api.SOSOMapLBSApi;
import com.tencent.map.lbsapi.api.SOSOMapLBSApiListener;
import com.tencent.map.lbsapi.api.SOSOMapLBSApiResult;

import pelmelix.common.utils.PermissionUtil;

import tcs.aig;
import tcs.ala;
import tcs.tz;

import uilib.frame.ResUtil;

public class LocationHelper {
	private Activity activity;

	private final String regCode = "YOUR_REG_CODE";

	private final String regAppName = "YOUR_APP_NAME";

	private static LocationHelper instance;

	/**
	 * Creates the instance lazily; the activity passed on later calls is ignored, so the first
	 * caller's activity stays in use.
	 */
	public static LocationHelper getInstance(Activity paramActivity) {
		if (instance == null)
			instance = new LocationHelper(paramActivity);
		return instance;
	}

	/**
	 * Set when an update request starts and cleared only by stopLocate, so locate starts at most
	 * one request until then.
	 */
	private boolean requesting;
	private static String enterLocTimeKey = "enter_loc_time";
	private CommonPreference preference;
	private static String TAG = "NumberQueryLocation";

	private String city = "";
	private String latitude = "";
	private String longitude = "";

	private WebView webView;
	private View rootView;

	public LocationHelper(Activity paramActivity) {
		activity = paramActivity;
		locationTimeoutHandler = new LocationTimeoutHandler();

		preference = PiInstance.getPreference(506, prefName);
	}

	private SOSOMapLBSApiResult lastResult;

	private boolean notifyUser;

	/**
	 * Does nothing when tz.Qj() is false; otherwise it records notify, asks for fine location
	 * permission when the check gives a nonzero result, and requests a location either way without
	 * waiting for the answer.
	 */
	public void startLocate(boolean notify) {
		if (tz.Qj()) {
			notifyUser = notify;
			try {
				// 判断权限
				if (PermissionUtil.checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
					// 申请权限
					PermissionUtil.requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
				}
				requestLocate();
			} catch (Throwable e) {
			}
		}
	}

	public void setNotifyUser(boolean notify) {
		notifyUser = notify;
	}

	public void requestLocate() {
		((aig) PiInstance.getPluginContext(506)
				.gf(4)).b(new Runnable() {
			@Override
			public void run() {
				locate();
			}
		}, "OpenLocate");
	}

	public void locate() {
		// A missing or stale timestamp forces a new fix even if an earlier one succeeded.
		if (shouldRelocate()) {
			locationSucceeded = false;
		}
		if (locationSucceeded) {
			// A cached fix with an empty city posts no event.
			if (!TextUtils.isEmpty(city) && notifyUser) {
				ala.FM().u(
						new LocationEvent(LocationFrame.EVENT_LOCATION_SUCCESS,
								city, latitude, longitude));
			}
		} else {
			if (notifyUser)
				locationTimeoutHandler.sendEmptyMessageDelayed(1, 3000);
			// 需要定位
			if (!requesting) {
				requesting = true;

				// The registration check runs each time a new request is started, before the
				// update request.
				SOSOMapLBSApi.getInstance().verifyRegCode(regAppName, regCode);

				SOSOMapLBSApi.getInstance().requestLocationUpdate(
						activity.getApplicationContext(), listener);
			}
		}
	}

	public void stopLocate() {
		removeLocationUpdate2();

		requesting = false;
	}

	public void requestStopLocate() {
		((aig) PiInstance.getPluginContext(506)
				.gf(4)).b(new Runnable() {
			@Override
			public void run() {
				stopLocate();
			}
		}, "CloseLocate");
	}

	private void removeLocationUpdate2() {
		SOSOMapLBSApi.getInstance().removeLocationUpdate();
	}

	private boolean locationSucceeded = false;

	private LocationTimeoutHandler locationTimeoutHandler;

	private class LocationTimeoutHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (notifyUser) {
					// Clearing the flag makes the next locate call start a new request.
					locationSucceeded = false;
					ala.FM().u(
							new LocationEvent(
									LocationFrame.EVENT_LOCATION_FAILED));
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * True when no time is stored (0) or when computeMin reports 5 or more minutes since the last
	 * fix; a result of 4 reuses the cached fix, 5 requests a new one.
	 */
	public boolean shouldRelocate() {
		Long timeNow = System.currentTimeMillis();
		Long timelastEnter = getLastLocateTime();
		if (0 == timelastEnter) // 第一次进入，需要定位
			return true;
		int minNum = DateTimeUtil.computeMin(timelastEnter, timeNow);
		if (minNum >= 5) // 超过5分钟了，需要定位
			return true;
		else
			return false;
	}

	public long getLastLocateTime() {
		return preference.loadLong(enterLocTimeKey, 0);
	}

	public void setLastLocateTime(long time) {
		preference.saveLong(enterLocTimeKey, time);
	}

	/**
	 * One listener is built with the field and reused for every requestLocationUpdate call.
	 */
	private LocationUpdateListener listener = new LocationUpdateListener(1, 1, 3, 1);

	private String prefName = "loc_file";

	private final double defaultLat = 0.0;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public View createView() {
		// Builds the view only on the first call; if the web_view id is not found, webView stays
		// null and the next call inflates again.
		if (webView == null) {
			rootView = ResUtil.inflate(activity,
					R.layout.numberquery_web_view, null);
			webView = (WebView) PluginResUtil.b(rootView, R.id.web_view);
			if (webView != null) {
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
						true);
				webView.getSettings().setDatabaseEnabled(true);

				// Geolocation permissions are stored under the app's private "database" directory,
				// and the app cache under cacheDir/webcache/ is preferred over the network.
				String dir = activity.getApplicationContext().getDir(
						"database", Context.MODE_PRIVATE).getPath();
				webView.getSettings().setGeolocationEnabled(true);
				webView.getSettings().setGeolocationDatabasePath(dir);
				// 启用缓存
				webView.getSettings().setDomStorageEnabled(true);
				String appCachePath = activity.getApplicationContext()
						.getCacheDir()
						+ "/webcache/";
				webView.getSettings().setAppCachePath(appCachePath);
				// LocationFrame's page client turns images back on after a page finishes.
				webView.getSettings().setLoadsImagesAutomatically(false);
				webView.getSettings().setAppCacheEnabled(true);
				webView.getSettings().setCacheMode(
						WebSettings.LOAD_CACHE_ELSE_NETWORK);
				webView.getSettings().setUseWideViewPort(true);
				webView.getSettings().setSupportZoom(true);

				if (SystemUtil.getSDKINT() >= 11) {
					webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			}
			return rootView;
		} else {
			return rootView;
		}
	}

	public WebView getWebView() {
		return webView;
	}

	/**
	 * Does nothing before createView has produced a WebView; otherwise it replaces the client with
	 * one that loads every link inside the WebView and loads the success URL from the stored city
	 * and coordinates.
	 */
	public void loadPage() {
		if (webView != null) {
			webView.setWebViewClient(new LocationWebViewClient());
			webView.loadUrl(buildUrl(true, this.city, this.latitude,
					this.longitude));
		}
	}

	private class LocationWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Both forms use the same fixed query string plus a data value from
	 * StringUtil.getEncryptedString; with a fix the single field is
	 * common=<params>|cityName=<city>|poiX=<latitude>|poiY=<longitude>, without one it is only
	 * common=<params>.
	 */
	public static String buildUrl(boolean locationSuccess, String city,
			String latitude, String longitude) {
		if (locationSuccess) {
			return "http://query.example/s.php?a=comAction&mID=4001&idx=YOUR_IDX&skey=YOUR_SKEY&data=" + StringUtil
					.getEncryptedString(new String[] { "common="
							+ RequestUtil.getCommonParams().toString() + "|"
							+ "cityName=" + city + "|poiX=" + latitude
							+ "|poiY=" + longitude });
		} else {
			return "http://query.example/s.php?a=comAction&mID=4001&idx=YOUR_IDX&skey=YOUR_SKEY&data=" + StringUtil
					.getEncryptedString(new String[] { "common="
							+ RequestUtil.getCommonParams().toString() });
		}
	}

	public class LocationUpdateListener extends SOSOMapLBSApiListener {
		public LocationUpdateListener(int locationType,
				int coordinateType, int scanSpan, int num) {
			super(locationType, coordinateType, scanSpan, num);
		}

		@Override
		public void b(SOSOMapLBSApiResult result) {
			// ErrorCode 0 counts as success: every 市 character is removed from the city, and the
			// coordinates are kept as Double.toString text.
			if (result.ErrorCode == 0) {
				locationSucceeded = true;
				city = result.City;
				MyLog.D(TAG, "onLocationUpdate city" + city);
				if (!TextUtils.isEmpty(city)) {
					if (city.contains("市")) {
						city = city.replace("市", "");
					}
				}
				latitude = Double.toString(result.Latitude);
				MyLog.D(TAG, "onLocationUpdate Latitude" + latitude);
				longitude = Double.toString(result.Longitude);
				MyLog.D(TAG, "onLocationUpdate Longitude" + longitude);
				// With notification on a success event is posted; otherwise the helper builds its
				// view if needed, loads the page and schedules a stop.
				if (notifyUser) {
					ala.FM().u(
							new LocationEvent(
									LocationFrame.EVENT_LOCATION_SUCCESS, city,
									latitude, longitude));
				} else {
					// 不需要发事件，直接创建web
					createView();
					loadPage();
					requestStopLocate();
				}

				// Only a successful fix stores the timestamp, so failures do not delay the next
				// relocation.
				Long timenow = System.currentTimeMillis();
				setLastLocateTime(timenow);
			} else {
				// A failed result clears the success flag, so the next locate call requests again,
				// and posts a failure event only while notification is on.
				locationSucceeded = false;
				if (notifyUser)
					ala.FM().u(
							new LocationEvent(
									LocationFrame.EVENT_LOCATION_FAILED));
			}
			super.b(result);
		}
	}

}
