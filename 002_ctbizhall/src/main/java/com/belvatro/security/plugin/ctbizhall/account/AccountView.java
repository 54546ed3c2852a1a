/*
 * Callbacks a presenter uses to drive an account screen: toggle the loading state, deliver parsed
 * account data, report a failure or force a logout.
 */
package com.belvatro.security.plugin.ctbizhall.account;

import com.belvatro.framework.mvp.IMvpView;
import com.belvatro.security.plugin.ctbizhall.model.tianyi.TianYiAccountData;

public interface AccountView extends IMvpView {
    public void showLoading();

    public void hideLoading();

    public void showAccountData(TianYiAccountData data);

    public void showError();

    public void logout();
}
