package com.belvatro.security.plugin.ctnetwarn.fg.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvatro.framework.mvp.IMvpPresenter;
import com.belvatro.framework.mvp.IMvpView;
import com.belvatro.framework.mvp.MvpBasePage;
import com.belvatro.security.plugin.ctnetwarn.R;

import app.resources.alz;
import app.resources.tz;

import uilib.templates.d;

/**
 * 流量提醒MVPWEBBASE.
 */
public class WebBasePage<V extends IMvpView, P extends IMvpPresenter> extends
        MvpBasePage<V, P> implements IMvpView {
    protected WebPageView webPage;

    public WebBasePage(Context context) {
        super(context, R.layout.f);
    }

    @Override
    public void onCreate(Bundle bundle) {
        try {
            webPage = new WebPageView(getContentView());
            webPage.setContext(Zr());
        } catch (Exception ex) {
        }

        Intent it = Zr().getIntent();
        if (it != null) {
            String t = it.getStringExtra("wtitle");
            String url = it.getStringExtra("url");
            boolean b = it.getBooleanExtra("js", false);
            if (webPage != null) {
                webPage.setJsEnabled(b);
            }
            this.setTitle(t);

            if (tz.Qj()) {
                boolean secondRequest = it.getBooleanExtra("SendSecondReq", false);
                if (!TextUtils.isEmpty(url)) {
                    loadUrl(url, secondRequest);
                }
            } else {
                showErrorView();
            }

            alz.sO().z(this);
        }
        super.onCreate(bundle);
    }

    public uilib.frame.b Zl() {
        return new d(Zr(),
                "");
    }

    protected P createPresenter() {
        return null;
    }

    @Override
    public void onDestroy() {
        alz.sO().D(this);
        super.onDestroy();
    }

    public boolean WO() {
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

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            ((d) dqi)
                    .nK(title);
        }
    }

    public void loadUrl(String url, boolean secondRequest) {
        if (!TextUtils.isEmpty(url) && webPage != null) {
            webPage.loadUrl(url, secondRequest);
        }
    }
}
