/*
 * Shows the number-query web service inside the single WebView owned by LocationQuery. onCreate
 * wires up the views, registers with EventCenter and starts a notifying locate. The QueryEvents
 * that come back drive the flow. SUC loads a URL with city and coordinates and posts
 * LOCATIONCHANGE, which stops location updates. ERROR loads the URL without location and, when
 * both providers are off, posts LOCATIONOFF to show a tip dialog. setState switches among the
 * content, retry and empty views. The static url and lastUrl fields hold the current and previous
 * pages across instances for the retry button and handleBack.
 */
package com.belvatro.security.plugin.ctnumberquery.location;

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

import app.resources.EventCenter;
import tcs.NetworkUtil;
import tcs.ReportUtil;

import uilib.components.LoadingDialog;
import uilib.components.MessageDialog;
import uilib.frame.BasePage;
import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

public class NumberQueryPage extends BasePage {
    /**
     * Values of QueryEvent.what; LOCATIONCHANGE below is also one.
     */
    public final static int SUC = 1;
    public final static int ERROR = 2;
    public final static int LOCATIONOFF = 3;

    /**
     * States for setState; the numbers 1 to 3 repeat the event codes above, so each switch must
     * only see values from its own set.
     */
    public final static int NETWORKERR = 1;
    public final static int NODATA = 2;
    public final static int DATA = 3;
    public final static int LOCATIONCHANGE = 4;

    private WebView webView;

    private View webContainer;

    private ProgressBar progressBar;

    private View retryView;

    private View emptyView;

    private LinearLayout contentLayout;

    private LoadingDialog loadingDialog;

    private MessageDialog tipDialog;

    private MessageDialog messageDialog;

    /**
     * False only between onPageStarted and onPageFinished; while it is false, handleBack consumes
     * the back press without moving.
     */
    private boolean pageFinished = true;

    /**
     * These two fields are static, so they outlive a page instance and a new page can reload or
     * step back from the last visited URL.
     */
    private static String lastUrl = "";

    private static String url = "";

    public NumberQueryPage(Context context) {
        super(context, R.layout.numberquery_page);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            progressBar = (ProgressBar) PluginResUtil.findView(NumberQueryPage.this,
                    R.id.progress_bar);

            contentLayout = (LinearLayout) PluginResUtil.findView(this, R.id.content_layout);
            // Gets the same container on every page creation; it is reattached here and detached
            // again in onDestroy.
            webContainer = LocationQuery.getInstance(getActivity())
                    .createWebView();
            webView = LocationQuery.getInstance(getActivity()).getWebView();
            // Installing these clients replaces the LocationWebClient that a silent locate may
            // have set.
            webView.setWebViewClient(new PageWebClient());
            webView.setWebChromeClient(new PageChromeClient());

            retryView = PluginResUtil.findView(this, R.id.retry_view);
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtil.isNetworkAvailable()) {
                        setState(NETWORKERR);
                    } else {
                        if (!TextUtils.isEmpty(url)) {
                            if (contentLayout != null) {
                                // Removing before adding keeps the shared container attached
                                // exactly once, because addView rejects a child that already has a
                                // parent.
                                contentLayout.removeView(webContainer);
                                contentLayout.addView(webContainer);
                            }
                            setState(DATA);
                            loadUrl(url, false);
                        } else {
                            showLoading();
                            LocationQuery.getInstance(getActivity()).startLocate(true);
                        }
                    }
                }
            });

            emptyView = PluginResUtil.findView(this, R.id.empty_view);
            showTitle(PiInstance.getResUtil(506).getString(
                    R.string.numberquery_title));
            EventCenter.getDefault().register(this);
            if (NetworkUtil.isNetworkAvailable()) {
                showLoading();
                LocationQuery.getInstance(getActivity()).startLocate(true);
            } else {
                showNoNetwork();
            }

            ((TitleTemplate) mTemplate).setBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (webView != null) {
                        // Stepping back through the whole history and then clearing it keeps this
                        // visit's pages out of the WebView, which outlives the page.
                        while (webView.canGoBack()) {
                            webView.goBack();
                        }
                        webView.clearHistory();
                    }

                    getActivity().finish();
                }
            });

            if (Build.VERSION.SDK_INT >= 3) {
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
            super.onCreate(savedInstanceState);

            UHAnalytics.changeDataCount("hmcx_1");
            ReportUtil.report(PiInstance.getPluginContext(506), 383133, 4);
        } catch (Exception e) {
        }
    }

    public BaseTemplate createTemplate() {
        return new TitleTemplate(getActivity(), "");
    }

    @Override
    public void onDestroy() {
        EventCenter.getDefault().unregister(this);
        // With notification off, later fixes load silently in LocationQuery's own WebView, and a
        // pending timeout posts no ERROR for this destroyed page.
        LocationQuery.getInstance(getActivity())
                .setNotify(false);
        if (contentLayout != null) {
            // Detaches the shared web container so the next page can add it to its own layout.
            contentLayout.removeAllViews();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // Returns false for the search key instead of passing it to BasePage.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class QueryEvent {
        public int what;
        public String city;
        public String latitude;
        public String longitude;

        /**
         * Leaves city, latitude and longitude null; this form is used only for ERROR and
         * LOCATIONOFF.
         */
        public QueryEvent(int message) {
            what = message;
        }

        public QueryEvent(int message, String content, String latitudeStr,
                String longtitudeStr) {
            what = message;
            city = content;
            latitude = latitudeStr;
            longitude = longtitudeStr;
        }
    }

    /**
     * Each branch first hides loading and reattaches the container, then checks the network again,
     * because it may have dropped since locating began.
     */
    public void onEventMainThread(QueryEvent event) {
        switch (event.what) {
        case SUC:
            hideLoading();
            if (contentLayout != null) {
                contentLayout.removeView(webContainer);
                contentLayout.addView(webContainer);
            }
            // This local url shadows the static field; the field is updated only when the page
            // finishes loading or a link is followed.
            String url = LocationQuery.buildUrl(true, event.city,
                    event.latitude, event.longitude);
            if (NetworkUtil.isNetworkAvailable()) {
                loadUrl(url, false);
            } else {
                showNoNetwork();
            }
            // Posting LOCATIONCHANGE back to this page is what stops location updates after a
            // successful fix.
            EventCenter.getDefault().post(new QueryEvent(LOCATIONCHANGE, "", "", ""));
            break;

        case ERROR:
            hideLoading();
            if (contentLayout != null) {
                contentLayout.removeView(webContainer);
                contentLayout.addView(webContainer);
            }
            if (NetworkUtil.isNetworkAvailable()) {
                // The tip is posted as an event and shown later, while the location-free URL loads
                // now; when mContext is null, the check is skipped.
                if (mContext != null && !isLocationEnabled(mContext)) {
                    EventCenter.getDefault().post(new QueryEvent(LOCATIONOFF));
                }
                loadUrl(LocationQuery.buildUrl(false, "", "", ""), false);
            } else {
                showNoNetwork();
            }
            break;

        case LOCATIONOFF:
            showTipDialog();
            break;

        case LOCATIONCHANGE:
            LocationQuery.getInstance(
                    getActivity()).stopLocate();
            break;

        default:
            break;
        }
    }

    /**
     * Shows the retry view, where a tap rechecks the network.
     */
    public void showNoNetwork() {
        setState(NETWORKERR);
    }

    public void showTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            ((TitleTemplate) mTemplate).setTitle(title);
        }
    }

    /**
     * The dialog is created once and reused on later calls.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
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

    /**
     * The message, gravity and button are set again on every call, even when the dialog is reused.
     */
    public void showTipDialog() {
        if (tipDialog == null) {
            tipDialog = new MessageDialog(getActivity());
            tipDialog.setTitle(R.string.numberquery_dialog_title);
        }

        tipDialog.setMessage(PiInstance.getResUtil(506).loadString(
                R.string.numberquery_location_disabled_tip));

        tipDialog.setMessageGravity(Gravity.CENTER);

        tipDialog.setPositiveButton(
                PiInstance.getResUtil(506).loadString(
                        R.string.numberquery_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                    }
                });

        tipDialog.show();
    }

    /**
     * Empty or null messages are ignored, so a blank JavaScript alert shows nothing.
     */
    public void showMessageDialog(String message) {
        if (!TextUtils.isEmpty(message)) {
            if (messageDialog == null) {
                messageDialog = new MessageDialog(getActivity());
                messageDialog.setTitle(R.string.numberquery_dialog_title);
            }
            messageDialog.setMessage(message);
            messageDialog.setMessageGravity(Gravity.CENTER);
            messageDialog.setPositiveButton(
                    PiInstance.getResUtil(506).loadString(
                            R.string.numberquery_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                        }
                    });

            messageDialog.show();
        }
    }

    /**
     * Returns true when the back press is used here: either a page is still loading, or the
     * WebView stepped back. It returns false when no URL is known or there is no history, leaving
     * the press to the caller.
     */
    public boolean handleBack() {
        boolean hasHandle = false;
        if (NetworkUtil.isNetworkAvailable()) {
            setState(DATA);
        } else {
            showNoNetwork();
        }
        if (!TextUtils.isEmpty(url)) {
            if (pageFinished) {
                if (webView.canGoBack()) {
                    webView.goBack();
                    // also step over the intermediate page that led to the current one
                    if (!TextUtils.isEmpty(lastUrl) && !TextUtils.isEmpty(url)) {
                        if (url.contains(lastUrl)) {
                            String diff = url.replaceAll(lastUrl, "");
                            if (diff.equals("m.php")
                                    || diff.equals("moblie/nf_2/")) {
                                webView.goBack();
                            }
                        }
                    }
                    hasHandle = true;
                } else {
                    hasHandle = false;
                }
            } else {
                hasHandle = true;
            }
        } else {
            hasHandle = false;
        }

        return hasHandle;
    }

    public class PageChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress 100 hides the bar; values 1 to 99 show and update it; 0 is ignored.
            if (newProgress == 100) {
                hideProgress();
            } else if (newProgress > 0) {
                setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                GeolocationPermissions.Callback callback) {
            if (Build.VERSION.SDK_INT >= 5) {
                // Grants the origin for this request only, with retain false, from API 5 on; older
                // versions fall through to the default prompt handling.
                callback.invoke(origin, true, false);
            }
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onJsAlert(WebView view, String uel, String message,
                JsResult result) {
            // The alert is confirmed at once, so the page's JavaScript continues without waiting
            // for the user to close the native dialog.
            showMessageDialog(message);
            result.confirm();
            return true;
        }
    }

    private class PageWebClient extends WebViewClient {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String uel) {
                boolean hasHandle = false;
                if (uel != null) {
                    // These schemes and .apk downloads go to whatever activity handles
                    // ACTION_VIEW; nothing is started when mContext is null.
                    if (uel.startsWith("mailto:") || uel.startsWith("geo:")
                            || uel.startsWith("tel:") || uel.endsWith(".apk")) {
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW, Uri.parse(uel));
                        if (mContext != null) {
                            mContext.startActivity(intent);
                        }
                        hasHandle = true;
                    } else if (uel.contains("sinaweibo://")) {
                        // ignored, left to the WebView
                    } else if (uel.contains("androidamap://")) {
                        try {
                            // Intent.getIntent parses the whole string as an intent URI. This
                            // branch returns false even after starting the activity.
                            Intent mapIntent = Intent.getIntent(uel);
                            // the page may only open browsable activities, not chosen components
                            mapIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                            mapIntent.setComponent(null);
                            mContext.startActivity(mapIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (!TextUtils.isEmpty(url)) {
                            // Moves the old URL into lastUrl before the new one is recorded, and
                            // only when a URL is known, so handleBack can compare the current and
                            // previous pages.
                            lastUrl = url;
                        }
                        url = uel;
                        webview.loadUrl(uel);
                        hasHandle = true;
                    }
                }
                return hasHandle;
            }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageFinished = false;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
            // Any load error switches to the retry view, whatever the error code.
            setState(NETWORKERR);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only URLs beginning with "http", which covers https too, are remembered for retry
            // and back navigation.
            if (url.startsWith("http")) {
                NumberQueryPage.url = url;
            }
            // Turns image loading back on after the first page finishes, undoing the setting made
            // in createWebView.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            pageFinished = true;
            super.onPageFinished(view, url);
        }
    }

    public void setProgress(int newProgress) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(newProgress);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * An empty URL leaves both the view state and the WebView untouched; loadImages is not read.
     */
    public void loadUrl(String uel, boolean loadImages) {
        if (!TextUtils.isEmpty(uel)) {
            setState(DATA);
            webView.loadUrl(uel);
        }
    }

    public void setState(int newState) {
        int state = newState;
        // Values outside NETWORKERR, NODATA and DATA, such as LOCATIONCHANGE, leave all three
        // views as they are.
        switch (state) {
        case NETWORKERR:
            contentLayout.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            break;
        case NODATA:
            contentLayout.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            break;
        case DATA:
            contentLayout.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * Returns true when either the network or the GPS provider is enabled, and false only when
     * both are off.
     */
    public boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean networkProvider = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (networkProvider || gpsProvider) {
            return true;
        } else {
            return false;
        }
    }
}
