/*
 * Wraps a progress bar, a WebView, an error view and an offline view, and switches among the last
 * three with showState. loadUrl shows the web state and loads the page; when secondRequest is set
 * it also runs an HTTP HEAD check on a BackgroundWorker and posts StatusEvent(1) to EventCenter
 * for any status other than 200. PageViewClient routes links, records the last finished http page
 * in lastUrl and shows the error view on load errors, while ProgressChromeClient drives the
 * progress bar. Tapping the error view retries lastUrl when a network is connected.
 */
package com.belvatro.security.plugin.ctnetwarn.fg.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.security.plugin.ctnetwarn.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

import app.resources.BackgroundWorker;
import app.resources.EventCenter;
import app.resources.ModeManager2;

/**
 * 流量提醒界面WebPageView.
 */
public class WebPageView {
    private Context mContext;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Remembers the flag from the last loadUrl call so the error-view retry reuses it.
     */
    private boolean secondRequest = false;
    private View errorView;
    private View offlineView;
    /**
     * Static, so shared by every instance; it starts empty, and a retry before any page finished
     * calls loadUrl with "", which does nothing after showState(3).
     */
    private static String lastUrl = "";

    public WebPageView(View parent) {
        progressBar = (ProgressBar) PluginResUtil.findView(parent,
                R.id.z);
        webView = (WebView) PluginResUtil.findView(parent, R.id.a0);

        errorView = parent.findViewById(R.id.a1);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection the error state stays; otherwise switch to the web state and
                // reload.
                if (!ModeManager2.isNetworkConnected()) {
                    showState(1);
                } else {
                    showState(3);
                    loadUrl(lastUrl, secondRequest);
                }
            }
        });

        offlineView = parent.findViewById(R.id.a2);

        PageViewClient mPageViewClient = new PageViewClient();
        webView.setWebViewClient(mPageViewClient);
        ProgressChromeClient mProgressChromeClient = new ProgressChromeClient();
        webView.setWebChromeClient(mProgressChromeClient);
    }

    /**
     * 是否启用JS
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setJsEnabled(boolean on) {
        // JavaScript and automatic window opening are always switched together.
        webView.getSettings().setJavaScriptEnabled(on);
        webView.getSettings()
                .setJavaScriptCanOpenWindowsAutomatically(on);
    }

    /**
     * Used by PageViewClient for the toast and for starting intents; null until set.
     */
    public void setContext(Context ctx) {
        mContext = ctx;
    }

    public void setProgress(int progress) {
        // Makes the bar visible again on the first update after hideProgress.
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(progress);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void loadUrl(final String url, final boolean secondRequest) {
        // Stored before the empty check, so even an empty URL updates the retry flag.
        this.secondRequest = secondRequest;
        if (!TextUtils.isEmpty(url)) {

            // The web state is shown before loading so the WebView is visible while the page comes
            // in.
            showState(3);
            if (webView != null) {
                webView.loadUrl(url);
            }

            // The check runs as task "getRespStatus" on the BackgroundWorker from PiInstance, off
            // the calling thread; any result other than 200, including -1 from a failed request,
            // posts StatusEvent(1).
            if (secondRequest) {
                ((BackgroundWorker) PiInstance.getPluginContext(502).gf(4)).addTask(new Runnable() {
                    @Override
                    public void run() {
                        int responseStatus = getHttpStatus(url);

                        if (responseStatus != 200) {
                            EventCenter.getDefault().post(new StatusEvent(1));
                        }
                    }
                }, "getRespStatus");

            }
        }
    }

    // 1: 错误视图, 2: 离线视图, 3: 网页内容
    public void showState(int state) {
        // States 1 to 3 each leave exactly one of the three views visible; other values change
        // nothing, and the progress bar is never touched here.
        switch (state) {
            case 1:
                webView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                offlineView.setVisibility(View.GONE);
                break;
            case 2:
                webView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                offlineView.setVisibility(View.VISIBLE);
                break;
            case 3:
                webView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                offlineView.setVisibility(View.GONE);
                break;
        }
    }

    public WebView getWebView() {
        return webView;
    }

    private class PageViewClient extends WebViewClient {

        /**
         * Returning true means this client handled the URL itself; a null URL returns false and
         * lets the WebView proceed.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean isOverride = false;
            if (url != null) {
                // This one payment URL pattern is blocked with a toast instead of being loaded.
                if (url.contains("mclient.alipay.com/h5/d.htm?iframeSrc=alipays%253A%252F%252Fplatformapi%252FstartApp")) {
                    Toast.makeText(mContext.getApplicationContext(), "暂不支持", Toast.LENGTH_SHORT)
                            .show();
                    isOverride = true;
                } else if (url.startsWith("mailto:") || url.startsWith("geo:")
                        || url.startsWith("tel:") || url.endsWith(".apk")) {
                    // mailto, geo, tel and .apk links go to the system as ACTION_VIEW intents;
                    // without a context nothing starts, yet the load is still consumed.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    if (mContext != null) {
                        mContext.startActivity(intent);
                    }
                    isOverride = true;
                } else if (url.contains("sinaweibo://")) {
                    // False hands sinaweibo links back to the WebView's own handling.
                    isOverride = false;
                } else {
                    // Every other URL is loaded into the same WebView, keeping navigation inside
                    // the page.
                    view.loadUrl(url);
                    isOverride = true;
                }
            }
            return isOverride;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Any reported load error switches to the error view, from which a tap retries
            // lastUrl.
            showState(1);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only http and https pages become the retry target, so other schemes never replace
            // it.
            if (url.startsWith("http")) {
                lastUrl = url;
            }
            // Turns automatic image loading back on if it is off once a page finishes.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            super.onPageFinished(view, url);
        }
    }

    public class ProgressChromeClient extends WebChromeClient {

        public ProgressChromeClient() {
            super();
        }

        public void onProgressChanged(WebView view, int progress) {
            // 100 hides the bar, 1 to 99 show and update it, and 0 or below is ignored.
            if (progress == 100) {
                hideProgress();
            } else if (progress > 0) {
                setProgress(progress);
            }
            super.onProgressChanged(view, progress);
        }
    }

    public static class StatusEvent {
        /**
         * 1 is the only value posted in this class, meaning the status check did not return 200.
         */
        int what;

        public StatusEvent(int what) {
            this.what = what;
        }
    }

    public static int getHttpStatus(String url) {
        if (url.contains("?") && url.contains("&")) {
            url = url.split("\\?")[0];
        }
        // Stays -1 when the request throws, for example on a bad URL or no network.
        int responseCode = -1;
        try {
            HttpHead httpRequest = new HttpHead(url);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // Blocking network call; Android rejects it on the main thread, which is why loadUrl
            // runs it on the background worker.
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            responseCode = httpResponse.getStatusLine().getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseCode;
    }

}
