/*
 * Page that hosts an embedded web view configured entirely from the launching activity's intent.
 * The "wtitle" extra sets the template title, and the "url" extra is loaded when the network is
 * up; otherwise the error state is shown. onCreate builds a BrowserView over the content view and
 * registers the page with the event dispatcher, so the view's background status check can switch
 * it to the empty state with a ReloadEvent. onDestroy unregisters it, and the page creates no
 * presenter.
 */
package com.belvatro.security.plugin.ctbizhall.fg.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvatro.framework.mvp.IMvpPresenter;
import com.belvatro.framework.mvp.IMvpView;
import com.belvatro.framework.mvp.MvpBasePage;
import com.belvatro.security.plugin.ctbizhall.R;

import tcs.EventDispatcher;
import tcs.LoginStateProvider;

import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

public class BrowserPage<V extends IMvpView, P extends IMvpPresenter> extends MvpBasePage<V, P> implements IMvpView{

    protected BrowserView browser;

    public BrowserPage(Context context) {
        super(context, R.layout.ctbizhall_k);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // If building the view throws, browser stays null and showEmpty, showError and loadPage
        // all do nothing.
        try {
            browser = new BrowserView(getContentView());
        } catch (Exception ignore) {
        }
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("wtitle");
            String url = intent.getStringExtra("url");
            boolean enableScript = intent.getBooleanExtra("", false);
            if (browser != null) {
                browser.enableJavaScript(enableScript);
            }
            setTitle(title);
            if (LoginStateProvider.isNetworkAvailable()) {
                // The "SendSecondReq" extra, false when absent, decides whether BrowserView also
                // checks the URL's HTTP status in the background.
                loadPage(url, intent.getBooleanExtra("SendSecondReq", false));
            } else {
                showError();
            }
            EventDispatcher.getDefault().register(this);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseTemplate createTemplate() {
        return new TitleTemplate(getActivity(),"");
    }

    @Override
    protected P createPresenter() {
        return null;
    }

    @Override
    public void onDestroy() {
        EventDispatcher.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives the ReloadEvent that BrowserView posts when the background status check does not
     * get 200; what 1 switches to the empty placeholder, and any other value is ignored.
     */
    public void onEventMainThread(BrowserView.ReloadEvent event) {
        switch (event.what) {
            case 1:
                showEmpty();
                break;
            default:
                break;
        }
    }

    public void showEmpty() {
        if (browser != null) {
            browser.showState(2);
        }
    }

    public void showError() {
        if (browser != null) {
            browser.showState(1);
        }
    }

    /**
     * A null or empty title keeps the template's initial empty title.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            ((TitleTemplate)mTemplate).setTitle(title);
        }
    }

    /**
     * An empty URL, or a missing browser, leaves the current state unchanged.
     */
    public void loadPage(String url, boolean second) {
        if (!TextUtils.isEmpty(url) && browser != null) {
            browser.loadPage(url, second);
        }
    }

}
