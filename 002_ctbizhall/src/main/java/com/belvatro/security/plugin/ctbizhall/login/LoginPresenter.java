/*
 * Validates and submits phone-and-password logins for a PasswordView and keeps its submit button
 * in step with the input. login checks the input, shows progress and sends AccountRequests.login;
 * the network callbacks do not touch the view but post a MessageHolder to EventDispatcher, 0 for
 * success and 1 for failure. onEventMainThread turns that message into the view change: success
 * hides progress, reports a stat, starts a plugin intent and finishes the view, while failure
 * hides progress and shows a toast. A successful response also stores the phone, user name and
 * icon in AccountPrefs.
 */
package com.belvatro.security.plugin.ctbizhall.login;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.mvp.MvpPresenterBase;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctbizhall.R;
import com.belvatro.security.plugin.ctbizhall.util.account.AccountPrefs;
import com.belvatro.security.plugin.ctbizhall.util.account.AccountRequests;
import com.belvatro.security.plugin.ctbizhall.common.MessageHolder;
import com.belvatro.security.plugin.ctbizhall.ui.view.PasswordView;
import com.belvatro.security.plugin.ctbizhall.model.tianyi.TianYiAccountData;

import meri.pluginsdk.PluginIntent;

import tcs.EventDispatcher;
import tcs.LoginStateProvider;
import app.resources.StatReporter;

import uilib.components.ToastUtil;

public class LoginPresenter extends MvpPresenterBase<PasswordView> {
    /**
     * Kept only for refreshSubmitState; login works from its own arguments, not these fields.
     */
    private String phone, password;
    private Context mContext;

    public LoginPresenter(Context context) {
        mContext = context;
    }

    /**
     * Messages with any other what value are ignored.
     */
    public void onEventMainThread(MessageHolder holder) {
        switch (holder.what) {
            case 0: // login succeeded
                mMvpView.hideProgress();
                UHAnalytics.changeDataCount("");
                StatReporter.report(PiInstance.getPluginContext(504),
                        383024,
                        4);
                PiInstance.getAFPInstance(504)
                        .startIntent(new PluginIntent(33030145), false);
                if (mMvpView != null)
                    mMvpView.finish();
                break;
            case 1: // login failed
                mMvpView.hideProgress();
                ToastUtil.show(mContext, PiInstance.getResUtil(504)
                        .getString(R.string.ctbizhall_ak));
                break;
            default:
                break;
        }

    }

    /**
     * Returns silently when either value is empty; a phone whose length is not exactly 11
     * characters, or an unavailable LoginStateProvider, gets a toast and no request is sent.
     */
    public void login(final String phone, final String password) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password))
            return;

        if (phone.length() != 11) {
            ToastUtil.show(mContext, PiInstance.getResUtil(504)
                    .getString(R.string.ctbizhall_ai));
            return;

        }

        if (!LoginStateProvider.isAvailable()) {
            ToastUtil.show(mContext, PiInstance.getResUtil(504)
                    .getString(R.string.ctbizhall_c));
            return;
        }

        mMvpView.showProgress();
        AccountRequests.login(phone, "", password,
                new Response.Listener<TianYiAccountData>() {

                    @Override
                    public void onResponse(TianYiAccountData data) {
                        // Only a status of "200" counts as success; any other status and any
                        // transport error post the failure message.
                        if (!TextUtils.isEmpty(data.status) && data.status.equals("200")) {
                            // The phone is stored only on success, and the name and icon only when
                            // the response carries user info.
                            AccountPrefs.getInstance().setTelephone(phone);
                            if ((data != null) && (data.fa_user_info != null)) {
                                String userName = data.fa_user_info.fa_user_name;
                                AccountPrefs.getInstance().setUserName(userName);
                                String userIcon = data.fa_user_info.fa_user_icon;
                                AccountPrefs.getInstance().setUserHeader(userIcon);
                            }
                            EventDispatcher.getDefault().post(new MessageHolder(0));
                        } else
                            EventDispatcher.getDefault().post(new MessageHolder(1));
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        EventDispatcher.getDefault().post(new MessageHolder(1));
                    }
                });
    }

    public void setPhone(String phone) {
        this.phone = phone;
        refreshSubmitState();
    }

    public void setPassword(String password) {
        this.password = password;
        refreshSubmitState();
    }

    /**
     * Enables the next button only while both phone and password are non-empty, so a phone with an
     * empty password keeps it disabled.
     */
    public void refreshSubmitState() {
        boolean phoneNull = TextUtils.isEmpty(phone);
        boolean pswdNull = TextUtils.isEmpty(password);
        if (phoneNull || pswdNull)
            mMvpView.setNextEnabled(false);
        else
            mMvpView.setNextEnabled(true);

    }
}
