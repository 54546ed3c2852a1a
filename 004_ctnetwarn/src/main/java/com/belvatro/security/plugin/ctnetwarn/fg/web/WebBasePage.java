/*
 * Base page that hosts a WebPageView in the netwarn_web_page layout. onCreate reads the title,
 * URL, JavaScript flag and SendSecondReq flag from the launching intent; it loads the URL when a
 * network is connected, shows the error state otherwise, and registers with EventCenter. A
 * StatusEvent with what 1, posted by WebPageView's background status check, reaches
 * onEventMainThread. onDestroy unregisters, and back presses walk the web history first.
 */
package com.belvatro.security.plugin.ctnetwarn.fg.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvatro.framework.mvp.IMvpPresenter;
import com.belvatro.framework.mvp.IMvpView;
import com.belvatro.framework.mvp.MvpBasePage;
import com.belvatro.security.plugin.ctnetwarn.R;

import app.resources.EventCenter;
import app.resources.ModeManager2;

import uilib.templates.TitleTemplate;

/**
 * 流量提醒MVPWEBBASE.
 */
public class WebBasePage<V extends IMvpView, P extends IMvpPresenter> extends
        MvpBasePage<V, P> implements IMvpView {
    protected WebPageView webPage;

    public WebBasePage(Context context) {
        super(context, R.layout.netwarn_web_page);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Any exception here is swallowed and webPage stays null; the helper methods below skip
        // their work when it is null.
        try {
            webPage = new WebPageView(getContentView());
            webPage.setContext(getActivity());
        } catch (Exception ex) {
        }

        Intent it = getActivity().getIntent();
        // EventCenter registration sits inside this branch, so it happens only when the activity
        // has an intent.
        if (it != null) {
            String t = it.getStringExtra("wtitle");
            String url = it.getStringExtra("url");
            boolean b = it.getBooleanExtra("js", false);
            if (webPage != null) {
                webPage.setJsEnabled(b);
            }
            this.setTitle(t);

            // Offline start shows the error state and does not load the URL.
            if (ModeManager2.isNetworkConnected()) {
                // SendSecondReq defaults to false, so no background status check unless the intent
                // asks for one.
                boolean secondRequest = it.getBooleanExtra("SendSecondReq", false);
                if (!TextUtils.isEmpty(url)) {
                    loadUrl(url, secondRequest);
                }
            } else {
                showErrorView();
            }

            EventCenter.getDefault().register(this);
        }
        // The base onCreate runs only after the web view, title and first load are set up.
        super.onCreate(bundle);
    }

    public uilib.frame.BaseTemplate createTemplate() {
        return new TitleTemplate(getActivity(),
                "");
    }

    protected P createPresenter() {
        return null;
    }

    @Override
    public void onDestroy() {
        EventCenter.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Returns true when the press was used to go back in web history; false lets the caller handle
     * back.
     */
    public boolean onBackPressed() {
        boolean b = true;
        if (webPage.getWebView() != null
                && webPage.getWebView().canGoBack()) {
            webPage.getWebView().goBack();
        } else {
            b = false;
        }
        return b;
    }

    /**
     * event bus 接收页面状态检测结果
     * @param sevent 信息
     */
    public void onEventMainThread(WebPageView.StatusEvent sevent) {
        // Only what 1 is handled, which WebPageView posts when its status check does not get 200.
        switch (sevent.what) {
            case 1:
                showWebView();
                break;
        }
    }

    public void showWebView() {
        if (webPage != null) {
            webPage.showState(2);
        }
    }

    public void showErrorView() {
        if (webPage != null) {
            webPage.showState(1);
        }
    }

    /**
     * A null or empty title keeps the template's existing text, which createTemplate sets to "";
     * the cast relies on createTemplate returning a TitleTemplate.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            ((TitleTemplate) mTemplate)
                    .setTitle(title);
        }
    }

    /**
     * A null or empty URL, or a missing webPage, makes this a no-op.
     */
    public void loadUrl(String url, boolean secondRequest) {
        if (!TextUtils.isEmpty(url) && webPage != null) {
            webPage.loadUrl(url, secondRequest);
        }
    }
}
