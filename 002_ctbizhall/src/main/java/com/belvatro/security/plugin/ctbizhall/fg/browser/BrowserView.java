/*
 * Wraps a WebView, a progress bar and error and empty placeholders found in a given content view,
 * and switches among three visibility states. loadPage shows the web view and starts loading. When
 * its second flag is set, it also runs a HEAD request on a pool thread and posts a ReloadEvent if
 * the status is not 200. The page client records the last finished http or https URL in a static
 * field shared by all instances. The error view's click handler reloads that URL once the network
 * is available again.
 */
package com.belvatro.security.plugin.ctbizhall.fg.browser;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.security.plugin.ctbizhall.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

import tcs.EventDispatcher;
import tcs.LoginStateProvider;
import tcs.ThreadPoolService;

public class BrowserView {

    /**
     * Progress 100 hides the bar; any other value makes it visible and sets that value.
     */
    public class ProgressClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                hideProgress();
            } else {
                updateProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }
    }

    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded into this same view instead of being handed to another
            // app; returning true tells the WebView the load is already handled.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any load error replaces the web content with the error placeholder.
            showState(1);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only URLs starting with "http" (http or https) are remembered, so retries never
            // target non-web pages.
            if (url.startsWith("http")) {
                lastUrl = url;
            }
            super.onPageFinished(view, url);
        }
    }

    public static class ReloadEvent {
        /**
         * 1 asks the hosting page to show the empty state; it ignores other values.
         */
        int what;

        public ReloadEvent(int what) {
            this.what = what;
        }
    }

    /**
     * Static, so it is shared by every BrowserView and survives from one page to the next.
     */
    private static String lastUrl = "";
    private ProgressBar mProgressBar;
    private WebView mWebView;
    private View errorView;
    private View emptyView;
    /**
     * Flag from the most recent loadPage call, reused when retrying from the error view.
     */
    private boolean secondRequest = false;
    public BrowserView(View contentView) {
        mProgressBar = (ProgressBar) PluginResUtil.findView(contentView, R.id.z);
        mWebView = (WebView) PluginResUtil.findView(contentView, R.id.a0);
        errorView = contentView.findViewById(R.id.a1);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginStateProvider.isNetworkAvailable()) {
                    showState(1);
                } else {
                    showState(3);
                    // Retries the last finished http URL with the previous second-request flag; if
                    // nothing has finished yet, lastUrl is empty and loadPage only stores the
                    // flag.
                    loadPage(lastUrl, secondRequest);
                }
            }
        });
        emptyView = contentView.findViewById(R.id.a2);
        mWebView.setWebViewClient(new PageClient());
        mWebView.setWebChromeClient(new ProgressClient());
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void enableJavaScript(boolean enable) {
        mWebView.getSettings().setJavaScriptEnabled(enable);
    }

    public void updateProgress(int progress) {
        if (mProgressBar.getVisibility() != View.VISIBLE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        mProgressBar.setProgress(progress);
    }

    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    public void loadPage(final String url, final boolean second) {
        // Stored before the empty-URL check, so even a call that loads nothing changes the flag
        // used by later retries.
        this.secondRequest = second;
        if (!TextUtils.isEmpty(url)) {
            showState(3);
            mWebView.loadUrl(url);
            // The status check runs as a pool task because it does blocking network I/O; its event
            // reaches the page through the dispatcher rather than by touching views from that
            // thread.
            if (second) {
                ((ThreadPoolService) PiInstance.getPluginContext(501).
                        getService(4)).addTask(new Runnable() {
                    @Override
                    public void run() {
                        final int code = getHttpStatus(url);
                        if (code != 200) {
                            EventDispatcher.getDefault().post(new ReloadEvent(1));
                        }
                    }
                }, "getRespStatus");
            }
        }
    }

    /**
     * 1 is error, 2 is empty and 3 is web content; each leaves exactly one of the three views
     * visible, and any other value changes nothing.
     */
    public void showState(final int state) {
        switch (state) {
            case 1: // 出错加载
                mWebView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
            case 2: // 空界面
                mWebView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
            case 3: // 加载过程
                mWebView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
        }
    }

    public static int getHttpStatus(String urlString) {
        String reqUrl = urlString;
        // The query is dropped only when the URL has both "?" and "&": for a/b?x=1&y=2 the HEAD
        // goes to a/b, while a/b?x=1 is requested with its query.
        if (reqUrl.contains("?") && reqUrl.contains("&")) {
            reqUrl = reqUrl.split("\\?")[0];
        }
        HttpResponse response = null;
        HttpClient client = null;
        // Stays -1 if building or executing the request throws, so callers treat a failure like
        // any other non-200 code.
        int code = -1;
        try {
            HttpHead get = new HttpHead(reqUrl);
            client = new DefaultHttpClient();
            response = client.execute(get);
            code = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }
}
