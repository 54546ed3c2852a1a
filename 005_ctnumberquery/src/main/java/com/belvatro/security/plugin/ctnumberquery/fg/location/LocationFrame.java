/*
 * Shows a page whose content is the WebView shared through LocationHelper, loaded with a query URL
 * built with the device location when a fix arrives and without it when locating fails. onCreate
 * wires the page and chrome clients, then either shows the loading dialog and starts locating or
 * shows the retry view, depending on tz.Qj(). LocationEvent objects handled in onEventMainThread
 * replace the loading dialog with the attached web view and load the URL. showState keeps one of
 * the web container, retry view or empty view visible. The static previousUrl and currentUrl are
 * written by the page client and read by the retry click and back handling.
 */
package com.belvatro.security.plugin.ctnumberquery.fg.location;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctnumberquery.R;

import tcs.ala;
import tcs.tz;
import tcs.yz;

import uilib.components.c;
import uilib.components.f;
import uilib.templates.TitleTemplate;

public class LocationFrame extends uilib.frame.BasePage {
	private ProgressBar mProgressBar;
	private LinearLayout container;
	/**
	 * These are static, so they outlive a single LocationFrame; an empty currentUrl means no page
	 * was requested yet, which makes retry restart locating and back return false.
	 */
	private static String previousUrl = "";
	private static String currentUrl = "";
	private WebView mWebView;
	private View webRootView;
	private View errorView;
	private View loadingView;

	private f loadingDialog;
	private c alertDialog;
	private c messageDialog;

	/**
	 * Cleared in onPageStarted and set again in onPageFinished; onBackPressed consumes back while
	 * it is false.
	 */
	private boolean pageFinished = true;

	public LocationFrame(Context context) {
		super(context, R.layout.numberquery_page);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			mProgressBar = (ProgressBar) PluginResUtil.b(this,
					R.id.progress_bar);
			container = (LinearLayout) PluginResUtil.b(this,
					R.id.content_layout);
			// LocationHelper is a singleton and createView builds its view only once, so this
			// frame reattaches the same root view and WebView rather than inflating its own.
			webRootView = LocationHelper.getInstance(getActivity())
					.createView();
			mWebView = LocationHelper.getInstance(getActivity()).getWebView();

			mWebView.setWebViewClient(new LocationPageClient());
			mWebView.setWebChromeClient(new LocationChromeClient());

			errorView = PluginResUtil.b(this,
					R.id.retry_view);
			errorView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// With tz.Qj() false the retry view stays; otherwise a known URL is reloaded,
					// or locating starts again with notification on when nothing was loaded yet.
					if (!tz.Qj()) {
						showState(WebState.ERROR);
					} else {
						if (!TextUtils.isEmpty(currentUrl)) {
							if (container != null) {
								// Removing first means a root view already in the container is not
								// added a second time.
								container.removeView(webRootView);
								container.addView(webRootView);
							}
							showState(WebState.WEB);
							loadUrl(currentUrl, false);
						} else {
							showLoading();
							LocationHelper.getInstance(getActivity())
									.startLocate(true);
						}
					}
				}
			});

			loadingView = PluginResUtil.b(this,
					R.id.empty_view);
			setTitle(PiInstance.getResUtil(506).gh(R.string.numberquery_title));

			// Paired with ala.FM().t(this) in onDestroy.
			ala.FM().s(this);

			if (tz.Qj()) {
				showLoading();
				LocationHelper.getInstance(getActivity()).startLocate(true);
			} else {
				showError();
			}

			((TitleTemplate) mTemplate).setBackListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mWebView != null) {
						// Rewinds the whole back stack of the shared WebView and clears it before
						// the activity is finished.
						while (mWebView.canGoBack()) {
							mWebView.goBack();
						}
						mWebView.clearHistory();
					}
					getActivity().finish();
				}
			});

			if (Build.VERSION.SDK_INT >= 3) {
				getActivity().getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
			super.onCreate(savedInstanceState);

			// 统计数量
			UHAnalytics.changeDataCount("hmcx_1");
			yz.c(
					PiInstance.getPluginContext(506),
					383133, 4);
		} catch (Exception e) {
		}
	}

	public uilib.frame.BaseTemplate createTemplate() {
		return new TitleTemplate(getActivity(), "");
	}

	@Override
	public void onDestroy() {
		ala.FM().t(this);
		// With notification off, a location result arriving later makes the helper load the page
		// itself and stop locating, and its timeout posts no failure event.
		LocationHelper.getInstance(getActivity()).setNotifyUser(false);
		if (container != null)
			container.removeAllViews();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.KEYCODE_SEARCH)
			return false;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Acts on a LocationEvent by its what code; success and failure both hide the loading dialog
	 * and attach the web view before anything is loaded.
	 */
	public void onEventMainThread(LocationEvent event) {
		switch (event.what) {
		case EVENT_LOCATION_SUCCESS:
			hideLoading();
			if (container != null) {
				container.removeView(webRootView);
				container.addView(webRootView);
			}
			// The success URL carries the city and coordinates from the event; it is loaded only
			// while tz.Qj() is true, else the retry view is shown.
			String url = LocationHelper.buildUrl(true, event.city,
					event.latitude, event.longitude);
			if (tz.Qj())
				loadUrl(url, false);
			else
				showError();
			// After a fix an EVENT_STOP_LOCATE event is passed to ala.FM().u; the
			// EVENT_STOP_LOCATE case below calls requestStopLocate.
			ala.FM().u(
					new LocationEvent(LocationFrame.EVENT_STOP_LOCATE, "",
							"", ""));
			break;
		case EVENT_LOCATION_FAILED:
			hideLoading();
			if (container != null) {
				container.removeView(webRootView);
				container.addView(webRootView);
			}
			if (tz.Qj()) {
				// When neither GPS nor the network provider is enabled, an
				// EVENT_LOCATION_NOT_ENABLED event is passed on for the dialog, and the page is
				// still loaded with the URL built without a location.
				if (mContext != null && !isLocationEnabled(mContext)) {
					ala.FM().u(
							new LocationEvent(
									LocationFrame.EVENT_LOCATION_NOT_ENABLED));

				}
				loadUrl(LocationHelper.buildUrl(false, "", "", ""), false);
			} else
				showError();
			break;
		case EVENT_LOCATION_NOT_ENABLED:
			showLocationDialog();
			break;
		case EVENT_STOP_LOCATE:
			LocationHelper.getInstance(getActivity())
					.requestStopLocate();
			break;
		}
	}

	/** 定位成功 */
	public static final int EVENT_LOCATION_SUCCESS = 1;
	/** 定位失败 */
	public static final int EVENT_LOCATION_FAILED = 2;

	public static final int EVENT_LOCATION_NOT_ENABLED = 3;
	public static final int EVENT_STOP_LOCATE = 4;

	/**
	 * Holds the event code and, for a success, the city and coordinates as strings; the
	 * one-argument constructor leaves those three null.
	 */
	public static class LocationEvent {
		public int what;

		public String city;
		public String latitude;
		public String longitude;

		public LocationEvent(int event) {
			this.what = event;
		}

		public LocationEvent(int event, String city, String latitude,
				String longitude) {
			this.what = event;
			this.city = city;
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}

	public void showError() {
		showState(WebState.ERROR);
	}

	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			((TitleTemplate) mTemplate).setTitle(title);
		}
	}

	public void showLoading() {
		// The dialog is built once and reused; later calls only show it again.
		if (loadingDialog == null) {
			loadingDialog = new f(getActivity());
			loadingDialog.setMessage(PiInstance.getResUtil(506).loadString(
					R.string.numberquery_loading));
		}
		loadingDialog.show();
	}

	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public void showLocationDialog() {
		// Only creation and title happen once; message, gravity and the confirm button are set
		// again on every call.
		if (alertDialog == null) {
			alertDialog = new c(getActivity());
			alertDialog.setTitle(R.string.numberquery_dialog_title);
		}
		alertDialog.setMessage(PiInstance.getResUtil(506).loadString(
				R.string.numberquery_location_disabled_tip));
		alertDialog.qe(Gravity.CENTER);
		alertDialog.b(PiInstance.getResUtil(506).loadString(
				R.string.numberquery_confirm), new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	public void showAlert(String alertMsg) {
		// A null or empty message shows no dialog.
		if (!TextUtils.isEmpty(alertMsg)) {
			if (messageDialog == null) {
				messageDialog = new c(getActivity());
				messageDialog.setTitle(R.string.numberquery_dialog_title);
			}
			messageDialog.setMessage(alertMsg);
			messageDialog.qe(Gravity.CENTER);
			messageDialog.b(PiInstance.getResUtil(506).loadString(
					R.string.numberquery_confirm), new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					messageDialog.dismiss();
				}
			});
			messageDialog.show();
		}
	}

	/**
	 * Returns true when back was handled here and false when the caller should handle it, as with
	 * no current URL or no WebView history.
	 */
	public boolean onBackPressed() {
		// 根据网络状态切换显示
		if (!tz.Qj()) {
			showState(WebState.ERROR);
		} else {
			showState(WebState.WEB);
		}

		if (TextUtils.isEmpty(currentUrl))
			return false;

		// While a page is still loading, back is consumed and nothing else happens.
		if (!pageFinished) {
			// 页面加载中
			return true;
		}

		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			return false;
		}

		/**
		 * 由于使用手机返回查询详情页面，有两层页面m.php和moblie/nf_2/,手动返回
		 */
		if (!TextUtils.isEmpty(previousUrl) && !TextUtils.isEmpty(currentUrl)) {
			if (currentUrl.contains(previousUrl)) {
				String temp = currentUrl.replaceAll(previousUrl, "");
				if (temp.equals("m.php") || temp.equals("moblie/nf_2/")) {
					mWebView.goBack();
				}
			}
		}
		return true;
	}

	public class LocationChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int progress) {
			// Progress 100 hides the bar, values from 1 to 99 show it with that value, and 0
			// changes nothing.
			if (progress == 100) {
				hideProgress();
			} else if (progress > 0) {
				setProgress(progress);
			}
			super.onProgressChanged(view, progress);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			// On SDK 5 and above, any origin asking for geolocation is granted it without the
			// grant being retained.
			if (Build.VERSION.SDK_INT >= 5) {
				callback.invoke(origin, true, false);
			}

			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// JavaScript alerts go to the native message dialog and are confirmed at once, so the
			// page does not wait for the user.
			showAlert(message);
			result.confirm();
			return true;
		}

	}

	public void setProgress(int newProgress) {
		// Makes the bar visible again after hideProgress set it to GONE at the end of an earlier
		// page.
		if (mProgressBar.getVisibility() != View.VISIBLE) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		mProgressBar.setProgress(newProgress);
	}

	public void hideProgress() {
		mProgressBar.setVisibility(View.GONE);
	}

	private class LocationPageClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null URL returns false; mailto, geo, tel and .apk URLs go to an ACTION_VIEW intent
			// and stay out of the WebView; sinaweibo and androidamap URLs return false; any other
			// URL is recorded and loaded here.
			if (url != null) {
				if (url.startsWith("mailto:") || url.startsWith("geo:")
						|| url.startsWith("tel:") || url.endsWith(".apk")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					if (mContext != null)
						mContext.startActivity(intent);
					return true;
				} else {
					if (url.contains("sinaweibo://"))
						return false;
					if (url.contains("androidamap://")) {
						try {
							// The URL is parsed as an intent URI; component and selector are
							// cleared so it resolves by action, data and categories instead of an
							// explicit target.
							Intent intent = Intent.getIntent(url);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
								intent.setSelector(null);
							}
							mContext.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}
				}
			} else {
				return false;
			}
			// An empty currentUrl is not copied, so previousUrl keeps its last non-empty value.
			if (!TextUtils.isEmpty(currentUrl))
				previousUrl = currentUrl;
			currentUrl = url;
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pageFinished = false;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			showState(WebState.ERROR);
		}

		public void onPageFinished(WebView view, String url) {
			// Only URLs starting with http, which includes https, update currentUrl.
			if (url.startsWith("http"))
				currentUrl = url;
			// LocationHelper creates the WebView with automatic image loading off; it is switched
			// on after the first finished page.
			if (!view.getSettings().getLoadsImagesAutomatically()) {
				view.getSettings().setLoadsImagesAutomatically(true);
			}
			pageFinished = true;
			super.onPageFinished(view, url);
		}
	}

	public void loadUrl(String url, boolean clear) {
		// An empty or null URL does nothing, leaving the current view state.
		if (!TextUtils.isEmpty(url)) {
			showState(WebState.WEB);
			mWebView.loadUrl(url);
		}
	}

	/**
	 * Any other state value leaves all three views unchanged.
	 */
	public void showState(int state) {
		switch (state) {
		case WebState.LOADING:
			container.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			break;
		case WebState.ERROR:
			container.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			break;
		case WebState.WEB:
			container.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * True when either the GPS or the network provider is enabled.
	 */
	public boolean isLocationEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}

		return false;
	}

	private class WebState {
		public static final int LOADING = 2;
		public static final int WEB = 3;
		public static final int ERROR = 1;
	}
}
