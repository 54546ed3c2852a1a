/*
 * Presenter for the phone entry view. It keeps the typed number and enables confirm based on its
 * length, and finishes the view on any FinishEvent while attached. openNumberPage opens view id
 * 32964644, which the plugin entry maps to SmsVerifyPage.
 */
package com.belvatro.security.plugin.ctsubnumber.presenter;

import android.text.TextUtils;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.mvp.IMvpView;
import com.belvatro.framework.mvp.MvpPresenterBase;
import com.belvatro.security.plugin.ctsubnumber.fg.view.contract.SubNumberConfirmView;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberPrefs;

import meri.pluginsdk.PluginIntent;

public class PhoneInputPresenter extends MvpPresenterBase<SubNumberConfirmView> {

    SubNumberPrefs model;
    String phone = "";

    @Override
    public void attachView(SubNumberConfirmView iMvpView) {
        attachEventView((SubNumberConfirmView) iMvpView);
    }

    public PhoneInputPresenter(SubNumberPrefs model) {
        this.model = model;
    }

    public void setPhone(String s) {
        phone = s;
        validatePhone();
    }

    // Confirm is only enabled for an 11-digit number
    public void validatePhone() {
        // The test counts characters only: any 11-character string enables confirm, while a
        // 10-character string or the initial empty phone disables it.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            mMvpView.setConfirmEnabled(true);
        } else {
            mMvpView.setConfirmEnabled(false);
        }
    }

    public void attachEventView(SubNumberConfirmView view) {
        super.attachView(view);
        regToEventBus();
    }

    @Override
    public void detachView() {
        unRegFromEventBus();
        super.detachView();
    }

    public void onEvent(PresenterEvents.FinishEvent event) {
        mMvpView.finish();
    }

    public void openNumberPage() {
        PiInstance.getAFPInstance(503).startIntent(new PluginIntent(32964644), false);
    }
}
