/*
 * Presenter that fetches account data through AccountController, passing itself as the listener,
 * and turns the callback into view updates. loadAccountData shows loading first. onResponse hides
 * it and then either logs the view out, for status 205 or 206, or shows the data. A null response
 * is routed to onError, which hides loading and shows the error view.
 */
package com.belvatro.security.plugin.ctbizhall.login;

import android.content.Context;

import com.android.volley.VolleyError;
import com.belvatro.framework.mvp.MvpPresenterBase;
import com.belvatro.framework.network.RequestException;
import com.belvatro.security.plugin.ctbizhall.account.AccountView;
import com.belvatro.security.plugin.ctbizhall.model.AccountController;
import com.belvatro.security.plugin.ctbizhall.model.IAccountRequestListener;
import com.belvatro.security.plugin.ctbizhall.model.tianyi.TianYiAccountData;

public class AccountPresenter extends MvpPresenterBase<AccountView> implements IAccountRequestListener {

    public void loadAccountData(Context context) {
        mMvpView.showLoading();
        AccountController.getAccountData(context, this);
    }

    @Override
    public void onResponse(TianYiAccountData response) {
        if (response == null) {
            onError(new RequestException());
        } else {
            // A callback that arrives after the view has detached changes nothing.
            if (mMvpView != null) {
                mMvpView.hideLoading();
                // The status must be a numeric string; for example, "206" triggers logout, and a
                // non-numeric value throws NumberFormatException here.
                int status = Integer.parseInt(response.status);
                if (status == 206 || status == 205) {
                    mMvpView.logout();
                } else {
                    mMvpView.showAccountData(response);
                }
            }
        }
    }

    @Override
    public void onError(VolleyError error) {
        if (mMvpView != null) {
            mMvpView.hideLoading();
            mMvpView.showError();
        }
    }

}
