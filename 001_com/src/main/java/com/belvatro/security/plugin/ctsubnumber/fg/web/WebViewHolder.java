/*
 * Drives a web view together with a progress bar, an error view and a loading view found in one
 * layout. showState shows exactly one of the three views: 1 for error, 2 for loading, 3 for web.
 * loadUrl shows the web view and loads the address; with secondReq it also sends a HEAD request on
 * a background worker and posts MessageEvent(1) when the status is not 200. Pages that finish with
 * an http address are remembered in a static lastUrl shared by all holders. Clicking the error
 * view reloads that address with the last secondReq flag.
 */
package com.belvatro.security.plugin.ctsubnumber.fg.web;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.security.plugin.ctsubnumber.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

import app.resources.BackgroundWorker;
import app.resources.EventCenter;
import app.resources.ModeManager2;

public class WebViewHolder {
    /**
     * Starts empty, so a retry before any page has finished shows the web view but loads nothing,
     * because loadUrl ignores empty urls.
     */
    private static String lastUrl = "";
    private ProgressBar progressBar;
    private WebView webView;
    private View errorView;
    private View loadingView;
    private boolean sendSecondReq = false;

    public WebViewHolder(View root) {
        progressBar = (ProgressBar) PluginResUtil.findView(root, R.id.u);
        webView = (WebView) PluginResUtil.findView(root, R.id.v);
        errorView = root.findViewById(R.id.w);
        // On retry with no network the error view stays up; otherwise the web view comes back and
        // lastUrl is loaded again.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ModeManager2.isNetworkConnected()) {
                    showState(1);
                    return;
                }
                showState(3);
                loadUrl(lastUrl, sendSecondReq);
            }
        });
        loadingView = root.findViewById(R.id.x);
        webView.setWebViewClient(new ViewClient());
        webView.setWebChromeClient(new ChromeClient());
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void enableJavaScript(boolean enable) {
        webView.getSettings().setJavaScriptEnabled(enable);
    }

    public void updateProgress(int newProgress) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(newProgress);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void loadUrl(final String url, boolean secondReq) {
        // The flag is stored even when url is empty, and the error view's retry reuses it.
        sendSecondReq = secondReq;
        if (!TextUtils.isEmpty(url)) {
            showState(3);
            webView.loadUrl(url);
            if (secondReq) {
                // Checks the status of the page in the background and reports a non-200 answer
                ((BackgroundWorker) PiInstance.getPluginContext(503).getService(4)).execute(new Runnable() {
                    @Override
                    public void run() {
                        int code = fetchStatusCode(url);
                        // fetchStatusCode returns -1 on any exception, so a failed request also
                        // posts the event.
                        if (code != 200) {
                            EventCenter.getDefault().post(new MessageEvent(1));
                        }
                    }
                }, "getRespStatus");
            }
        }
    }

    public void load(String url) {
        loadUrl(url, false);
    }

    /**
     * Values other than 1, 2 and 3 change nothing; the progress bar is handled separately by
     * ChromeClient.
     */
    public void showState(int state) {
        switch (state) {
            case 1: // error
                webView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                break;
            case 2:
                webView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                break;
            case 3: // web
                webView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                break;
        }

    }

    public WebView getWebView() {
        return webView;
    }

    // Sends a HEAD request and returns the status code, or -1 on failure
    public static int fetchStatusCode(String url) {
        // The query is dropped only when the url has both ? and &: p?a=1&b=2 becomes p, while
        // p?a=1 is sent whole. A null url throws here, outside the try.
        if (url.contains("?") && url.contains("&")) {
            url = url.split("\\?")[0];
        }
        int code = -1;
        try {
            HttpHead head = new HttpHead(url);
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse resp = client.execute(head);
            code = resp.getStatusLine().getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    public class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any lower value shows it again and sets the progress, so a
            // new load brings the bar back.
            if (newProgress == 100) {
                hideProgress();
            } else {
                updateProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class ViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the url into this same view and returning true keeps every followed link
            // inside this web view.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any reported load error switches to the error view, and a click there retries
            // lastUrl.
            showState(1);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only addresses starting with http, which includes https, are remembered for retry.
            if (url.startsWith("http")) {
                lastUrl = url;
            }
            super.onPageFinished(view, url);
        }
    }

    public static class MessageEvent {
        int what;

        public MessageEvent(int what) {
            this.what = what;
        }
    }

}
