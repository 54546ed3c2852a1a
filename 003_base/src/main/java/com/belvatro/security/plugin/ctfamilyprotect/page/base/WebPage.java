/*
 * Hosts a page that holds one web view. On creation it wires a WebViewControl to the page's
 * content view and activity, then loads a fixed starting address if the network is up, or shows
 * the no-network view if not. It registers with EventCenter so that the control's background
 * status check can switch the page to the bad-service view, and it unregisters on destroy.
 */
package com.belvatro.security.plugin.ctfamilyprotect.page.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvatro.framework.mvp.IMvpPresenter;
import com.belvatro.framework.mvp.IMvpView;
import com.belvatro.framework.mvp.MvpBasePage;
import com.belvatro.security.plugin.ctfamilyprotect.R;

import app.resources.EventCenter;
import tcs.NetworkUtil;

import uilib.frame.BaseTemplate;
import uilib.templates.BlankTemplate;

public class WebPage<V extends IMvpView, P extends IMvpPresenter> extends
        MvpBasePage<V, P> implements IMvpView {

    protected WebViewControl      webViewControl;
    private static String         defaultUrl = "http://portal.example/s.php?a=comAction&mID=4001&idx=YOUR_IDX&skey=YOUR_SKEY&pass_ticket=YOUR_PASS_TICKET";

    public WebPage(Context context) {
        super(context, R.layout.familyprotect_web_page);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // If building the control throws, the exception is dropped and webViewControl stays null,
        // so the null checks below and in the show methods skip their work.
        try {
            webViewControl = new WebViewControl(this.getContentView());
            webViewControl.setContext(this.getActivity());
            webViewControl.setWebViewPage(this);
        } catch (Exception e) {

        }

        if (webViewControl != null) {
            webViewControl.setJSSuport(true);
        }

        /* 检查网络 */
        if (NetworkUtil.isNetworkAvailable()) {
            // Passing true also asks the control to check the server's HTTP status after the load
            // starts.
            showUrl(defaultUrl, true);
        } else {
            showErrorPage();
        }
        EventCenter.getDefault().register(this);
        super.onCreate(bundle);
    }

    @Override
    public BaseTemplate createTemplate() {
        return new BlankTemplate(this.getActivity());
    }

    @Override
    protected P createPresenter() {
        return null;
    }

    @Override
    public void onDestroy() {
        EventCenter.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Returns true only when the web view had history and stepped back one entry, so the caller
     * can treat the back press as consumed; false leaves it to the caller.
     */
    public boolean goBack2() {
        boolean isConsumed = false;
        if (webViewControl.getWebView() != null
                && webViewControl.getWebView().canGoBack()) {
            webViewControl.getWebView().goBack();
            isConsumed = true;
        }
        return isConsumed;
    }

    /**
     * Receives the Message2 that WebViewControl posts when the status check does not return 200;
     * what 1 is the only code handled.
     */
    public void onEventMainThread(WebViewControl.Message2 event) {
        switch (event.what) {
            case 1:
                showBadPage();
                break;
            default:
                break;
        }
    }

    public void showBadPage() {
        if (webViewControl != null) {
            webViewControl.showWebview(WebViewControl.NETWORK_BAD);
        }
    }

    public void showErrorPage() {
        if (webViewControl != null) {
            webViewControl.showWebview(WebViewControl.NETWORK_NO);
        }
    }

    public void showUrl(String url, boolean isSendSecond) {
        if (!TextUtils.isEmpty(url) && webViewControl != null) {
            webViewControl.showUrl(url, isSendSecond);
        }
    }
}
