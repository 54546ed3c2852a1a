/*
 * Shows one web address chosen by the launching intent. onCreate builds a WebViewHolder and
 * applies the intent's JavaScript flag and title. It loads the url only while the network is
 * connected and shows the error state otherwise. It registers on EventCenter so a holder
 * MessageEvent can switch to the loading view, and onDestroy unregisters.
 */
package com.belvatro.security.plugin.ctsubnumber.fg.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvatro.framework.mvp.IMvpPresenter;
import com.belvatro.framework.mvp.IMvpView;
import com.belvatro.framework.mvp.MvpBasePage;
import com.belvatro.security.plugin.ctsubnumber.R;

import app.resources.EventCenter;
import app.resources.ModeManager2;

import uilib.templates.TitleTemplate;

public class WebPage<V extends IMvpView, P extends IMvpPresenter> extends MvpBasePage<V, P> implements IMvpView {

    /**
     * Stays null if building the holder throws; every use below checks for null first.
     */
    protected WebViewHolder holder;

    public WebPage(Context context) {
        super(context, R.layout.e);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            holder = new WebViewHolder(getContentView());
        } catch (Exception e) {
        }
        Intent intent = getActivity().getIntent();
        // Without an intent nothing is loaded and the page does not register for events.
        if (intent != null) {
            String title = intent.getStringExtra("wtitle");
            String url = intent.getStringExtra("url");
            boolean se = intent.getBooleanExtra("js", false);
            if (holder != null) {
                holder.enableJavaScript(se);
            }
            setTitle(title);
            if (ModeManager2.isNetworkConnected()) {
                loadUrl(url, intent.getBooleanExtra("SendSecondReq", false));
            } else {
                showError();
            }
            EventCenter.getDefault().register(this);
        }

        super.onCreate(savedInstanceState);
    }

    public TitleTemplate createTemplate() {
        return new TitleTemplate(getActivity(), "");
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
     * Only what == 1 is handled. WebViewHolder posts it when the background HEAD check answers
     * anything but 200, including its -1 failure value.
     */
    public void onEventMainThread(WebViewHolder.MessageEvent event) {
        switch (event.what) {
            case 1:
                showLoading();
                break;
        }
    }

    public void showLoading() {
        if (holder != null) {
            holder.showState(2);
        }
    }

    public void showError() {
        if (holder != null) {
            holder.showState(1);
        }
    }

    /**
     * A null or empty title leaves the empty title set in createTemplate; the cast holds because
     * createTemplate returns a TitleTemplate.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            ((TitleTemplate) mTemplate).setTitle(title);
        }
    }

    public void loadUrl(String url, boolean secondReq) {
        if (!TextUtils.isEmpty(url) && holder != null) {
            holder.loadUrl(url, secondReq);
        }
    }
}
