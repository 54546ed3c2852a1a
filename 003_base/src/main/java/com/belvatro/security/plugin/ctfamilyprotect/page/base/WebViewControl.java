/*
 * Drives a WebView together with its progress bar, a no-network view and a bad-service view,
 * switching which content view is visible through showWebview. showUrl loads a page and can also
 * hand a TaskRunner an HTTP HEAD request to the same address, posting a Message2 through
 * EventCenter when the status is not 200. A WebViewClient records the last finished http page in a
 * static field, and a click on the no-network view retries it. Pages call goBackToNative to finish
 * the activity, through addJavascriptInterface on newer platforms and through an injected prompt()
 * shim on older ones.
 */
package com.belvatro.security.plugin.ctfamilyprotect.page.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.security.plugin.ctfamilyprotect.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

import app.resources.EventCenter;
import tcs.NetworkUtil;
import app.resources.TaskRunner;

public class WebViewControl {
    /**
     * View states passed to showWebview: NETWORK_NO shows the retry view, NETWORK_BAD the
     * bad-service view, and NETWORK_OK the web view.
     */
    public static final int  NETWORK_NO   = 1; /* 没有网络 */
    public static final int  NETWORK_BAD  = 2; /* 服务不好 */
    public static final int  NETWORK_OK   = 3; /* 网络正常 */
    private WebView          mWebView;
    private WebPage          mWebViewPage;
    private ProgressBar      mProgressBar;
    private View             mWebError;
    private View             mWebBad;
    private Context          mContext;
    /**
     * Kept from the last showUrl call so that a retry from the error view repeats the same
     * status-check choice.
     */
    private boolean          mIsSendSecondRequest = false;

    /**
     * Static, so every WebViewControl shares it; onPageFinished sets it and the error view's click
     * reloads it.
     */
    private static String lastLoadedUrl           = "";

    /**
     * Name of the window object that pages call and of its single method; on older platforms the
     * same pair travels as the prompt message and default value so that onJsPrompt can recognise
     * it.
     */
    private static final String JS_BRIDGE_NAME    = "jsCallAndroid";
    private static final String JS_GO_BACK        = "goBackToNative";

    @SuppressLint("JavascriptInterface")
    @TargetApi(7)
    public WebViewControl(View parentView) {
        mProgressBar = (ProgressBar) PluginResUtil.findView(parentView, R.id.progress_bar);
        mWebView = (WebView) PluginResUtil.findView(parentView, R.id.web_view);
        mWebError = parentView.findViewById(R.id.web_error);
        // Tapping the no-network view checks connectivity again: if still offline the view stays,
        // otherwise the web view is shown and lastLoadedUrl is loaded again with the remembered
        // flag.
        mWebError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!NetworkUtil.isNetworkAvailable()) {
                    showWebview(NETWORK_NO);
                } else {
                    showWebview(NETWORK_OK);
                    showUrl(lastLoadedUrl, mIsSendSecondRequest);
                }
            }
        });
        mWebBad = parentView.findViewById(R.id.web_bad);

        mWebView.setWebViewClient(new WebClient());
        mWebView.setWebChromeClient(new ChromeClient());

        WebSettings webSettings = mWebView.getSettings();

        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按键
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // HTML自适应屏幕
        webSettings.setUseWideViewPort(true); // 与上个属性一起用
        webSettings.setLoadWithOverviewMode(true); // 与上个属性一起用
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true); // 保存表单数据
        webSettings.setGeolocationEnabled(true); // 启用地理定位
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/"); // 设置定位的数据库路径
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // On these platform levels the WebView registers these JavaScript interfaces itself, so
        // they are removed before any page loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
        // From this level on, pages can reach only methods annotated @JavascriptInterface, here
        // goBackToNative; below it the prompt shim from onPageFinished takes its place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.addJavascriptInterface(this, JS_BRIDGE_NAME);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(7)
    public void setJSSuport(boolean support) {
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setWebViewPage(WebPage webViewPage) {
        this.mWebViewPage = webViewPage;
    }

    /**
     * Finishes the hosting activity and relies on setWebViewPage having been called first.
     */
    @JavascriptInterface
    public void goBackToNative() {
        mWebViewPage.getActivity().finish();
    }

    public void showProgress(int progress) {
        if (mProgressBar.getVisibility() != View.VISIBLE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        mProgressBar.setProgress(progress);
    }

    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Stores the flag even when url is empty, and shows the web view before loading so that an
     * earlier error view is replaced.
     */
    public void showUrl(final String url, final boolean isSendSecond) {
        this.mIsSendSecondRequest = isSendSecond;
        if (!TextUtils.isEmpty(url)) {
            showWebview(NETWORK_OK);
            mWebView.loadUrl(url);
            if (isSendSecond) {
                // Any status other than 200, including -1 from a failed request, posts
                // Message2(1), which WebPage turns into the bad-service view.
                TaskRunner pluginManager = (TaskRunner) PiInstance
                        .getPluginContext(507).getPluginService(4);
                pluginManager.addTask(new Runnable() {

                    @Override
                    public void run() {
                        if (getRespStatus(url) != 200) {
                            EventCenter.getDefault()
                                    .post(new WebViewControl.Message2(1));
                        }
                    }
                }, "getRespStatus");
            }
        }
    }

    public void showUrl(final String url) {
        this.showUrl(url, false);
    }

    public void showWebview(int state) {
        switch (state) {
            case NETWORK_NO:
                mWebView.setVisibility(View.GONE);
                mWebError.setVisibility(View.VISIBLE);
                mWebBad.setVisibility(View.GONE);
                break;
            case NETWORK_BAD:
                mWebView.setVisibility(View.GONE);
                mWebError.setVisibility(View.GONE);
                mWebBad.setVisibility(View.VISIBLE);
                break;
            case NETWORK_OK:
                mWebView.setVisibility(View.VISIBLE);
                mWebError.setVisibility(View.GONE);
                mWebBad.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public WebView getWebView() {
        return this.mWebView;
    }

    public class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 100 hides the bar, 1 to 99 show and update it, and 0 changes nothing.
            if (newProgress == 100) {
                hideProgress();
            } else {
                if (newProgress > 0) {
                    showProgress(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                String defaultValue, JsPromptResult result) {
            // Catches the prompt raised by the injected shim: on older platforms a prompt whose
            // message is the bridge name and whose default value is the method name is confirmed
            // and handled natively. Any other prompt takes the default path.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                    && JS_BRIDGE_NAME.equals(message)
                    && JS_GO_BACK.equals(defaultValue)) {
                result.confirm();
                goBackToNative();
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    public static class Message2 {
        /**
         * Event code read by WebPage.onEventMainThread; showUrl posts 1 when the status check
         * fails.
         */
        int what;

        public Message2(int state) {
            what = state;
        }
    }

    private class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each non-null URL is loaded in this same WebView, and returning true marks it
            // handled, so links stay in the page.
            if (url == null) {
                return false;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            // Any load error, whatever its code, switches to the no-network view, which offers a
            // retry.
            showWebview(NETWORK_NO);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only addresses starting with http are kept, so a non-http URL never becomes the
            // retry target.
            if (url.startsWith("http")) {
                lastLoadedUrl = url;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Defines window.jsCallAndroid.goBackToNative as a function that calls prompt with
                // the bridge name and the method name, which onJsPrompt intercepts.
                view.loadUrl("javascript:window." + JS_BRIDGE_NAME + "={"
                        + JS_GO_BACK + ":function(){prompt('" + JS_BRIDGE_NAME
                        + "','" + JS_GO_BACK + "');}};");
            }
            super.onPageFinished(view, url);
        }
    }

    /**
     * Sends an HTTP HEAD request and returns its status code, or -1 if building or running the
     * request throws.
     */
    public static int getRespStatus(String urlStr) {
        // When the URL contains both '?' and '&', only the part before the first '?' is requested;
        // for example x?a=1&b=2 becomes x, while x?a=1 is sent unchanged.
        if (urlStr.contains("?") && urlStr.contains("&")) {
            String[] split = urlStr.split("\\?");
            urlStr = split[0];
        }
        int resCode = -1;
        try {
            HttpHead httpRequest = new HttpHead(urlStr);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            resCode = httpResponse.getStatusLine().getStatusCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resCode;
    }
}
