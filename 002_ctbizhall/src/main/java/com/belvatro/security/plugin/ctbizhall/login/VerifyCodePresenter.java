/*
 * Presenter for the SMS verification step. Network callbacks and text input do not update the view
 * directly; they post MessageHolder events with codes 1 to 6, and onEventMainThread turns each
 * code into view updates, analytics counts and navigation. A successful code request (1) starts a
 * 60-second countdown. It is driven by a Timer whose task posts itself once a second, and the task
 * handler shows the remaining seconds and stops at zero. A successful bind (3) stores the
 * telephone and profile, opens the entry page and finishes this view, while failures (2, 4) show
 * toasts.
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
import com.belvatro.security.plugin.ctbizhall.ui.view.ActionView;
import com.belvatro.security.plugin.ctbizhall.model.tianyi.TianYiAccountData;

import java.util.Timer;
import java.util.TimerTask;

import meri.pluginsdk.PluginIntent;

import tcs.EventDispatcher;
import tcs.LoginStateProvider;
import app.resources.StatReporter;

import uilib.components.ToastUtil;

public class VerifyCodePresenter extends MvpPresenterBase<ActionView> {

    /**
     * Each tick is posted as an event that carries its own remaining time and the creating
     * presenter's hash code.
     */
    abstract class CountdownTask extends TimerTask {
        /**
         * Seconds left; the handler decrements it before showing it, so the first tick, one second
         * in, shows 59.
         */
        int time = 60;
        // identifies the presenter that started this countdown
        int presenterId = VerifyCodePresenter.this.hashCode();
    }

    private String inputText;
    private Context mContext;
    private boolean counting = false;
    Timer countdownTimer;

    public VerifyCodePresenter(Context context){
        mContext =context;
    }

    public void onEventMainThread(final MessageHolder message) {
        switch (message.what) {
            case 1:
                if (mMvpView != null) {
                    mMvpView.hideProgress();
                }
                UHAnalytics.changeDataCount("");
                StatReporter.report(PiInstance.getPluginContext(504), 383016, 4);
                // Code 1: the code was sent, so progress is hidden and the resend countdown
                // starts.
                startCountdown();
                break;
            case 2:
                if (mMvpView != null) {
                    mMvpView.hideProgress();
                }
                ToastUtil.show(mContext, PiInstance.getResUtil(504).getString(R.string.ctbizhall_al));
                break;
            case 3:
                if (mMvpView != null) {
                    mMvpView.hideProgress();
                }
                UHAnalytics.changeDataCount("");
                StatReporter.report(PiInstance.getPluginContext(504), 383018, 4);
                // Code 3: the bind succeeded, so the entry page is reopened, where createPage now
                // finds the stored telephone, and this view is closed.
                PiInstance.getAFPInstance(504).startPage(new PluginIntent(33030145), false);
                if (mMvpView != null) {
                    mMvpView.finish();
                }
                break;
            case 4:
                if (mMvpView != null) {
                    mMvpView.hideProgress();
                }
                ToastUtil.show(mContext, PiInstance.getResUtil(504).getString(R.string.ctbizhall_aj));
                break;
            case 5:
                // Code 5 carries the typed text in obj; it is shown, kept as inputText and then
                // drives the next button.
                String text = (String)message.obj;
                mMvpView.showMessage(text);
                inputText = text;
                updateButton();
                break;
            case 6:
                // Code 6 only refreshes the view.
                mMvpView.refresh();
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(CountdownTask task) {
        // Ticks created by another presenter instance are skipped here.
        if (task.presenterId == hashCode()) {
            // Prefix decrement: the first tick shows 59, and on the sixtieth tick time reaches 0,
            // so the timer is cancelled and the view refreshed.
            mMvpView.showErrorCode(--task.time);
            if (task.time <= 0) {
                stopCountdown();
                mMvpView.refresh();
            }
        }
    }

    private void startCountdown() {
        counting = true;
        mMvpView.showMessage("");
        mMvpView.setLoading(false);
        // Shows 60 at once, because the first tick only fires after the one-second delay.
        mMvpView.showErrorCode(60);
        // Cancelling the previous timer before replacing it keeps repeated successful requests
        // from running two countdowns at the same time.
        if(countdownTimer!=null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        countdownTimer.schedule(new CountdownTask() {
            @Override
            public void run() {
                postEvent(this);
            }
        }, 1000, 1000);
    }

    public void stopCountdown() {
        if (countdownTimer != null) countdownTimer.cancel(); // typing before the code request answered
        counting = false;
        // Reverses the setLoading(false) made when the countdown started.
        mMvpView.setLoading(true);
    }

    /**
     * The text goes through the dispatcher instead of straight to the view, so case 5 of
     * onEventMainThread handles it.
     */
    public void postInputText(String text) {
        MessageHolder message = new MessageHolder(5);
        message.obj = text;
        EventDispatcher.getDefault().post(message);
    }

    public void requestVerifyCode(String mobile) {
        // Empty input returns silently; a wrong length or no network shows a toast and sends
        // nothing.
        if (TextUtils.isEmpty(mobile)){
            return;
        }
        if (mobile.length()!=11) {
            ToastUtil.show(mContext, PiInstance.getResUtil(504).getString(R.string.ctbizhall_ai));
        } else if (!LoginStateProvider.isNetworkAvailable()) {
            ToastUtil.show(mContext, PiInstance.getResUtil(504).getString(R.string.ctbizhall_c));
        } else {
            mMvpView.showProgress();
            // Sent with empty second and third arguments to request the SMS; only status "200"
            // counts as success, and any other status or a network error posts code 2.
            AccountRequests.verifyAccount(mobile, "", "", new Response.Listener<TianYiAccountData>() {
                @Override
                public void onResponse(TianYiAccountData response) {
                    if (!TextUtils.isEmpty(response.status) && response.status.equals("200")) {
                        EventDispatcher.getDefault().post(new MessageHolder(1));
                    } else {
                        UHAnalytics.changeDataCount("");
                        StatReporter.report(PiInstance.getPluginContext(504), 383020, 4);
                        EventDispatcher.getDefault().post(new MessageHolder(2));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    UHAnalytics.changeDataCount("");
                    StatReporter.report(PiInstance.getPluginContext(504), 383019, 4);
                    EventDispatcher.getDefault().post(new MessageHolder(2));
                }
            });
        }
    }

    public void requestBind(final String mobile, String verifyCode) {
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(verifyCode)){
            return;
        }
        if (mobile.length()!=11) {
            ToastUtil.show(mContext, PiInstance.getResUtil(504).getString(R.string.ctbizhall_ai));
        } else if (!LoginStateProvider.isNetworkAvailable()) {
            ToastUtil.show(mContext, PiInstance.getResUtil(504).getString(R.string.ctbizhall_c));
        } else {
            mMvpView.showProgress();
            // The same request with the code filled in; on status "200" the phone number is saved
            // before the profile fields, so it is stored even when fa_user_info is missing.
            AccountRequests.verifyAccount(mobile, "", verifyCode, new Response.Listener<TianYiAccountData>() {
                @Override
                public void onResponse(TianYiAccountData response) {
                    if (!TextUtils.isEmpty(response.status) && response.status.equals("200")) {
                        AccountPrefs.getInstance().setTelephone(mobile);
                        if (response != null && response.fa_user_info != null) {
                            String userName = response.fa_user_info.fa_user_name;
                            AccountPrefs.getInstance().setUserName(userName);
                            String userHeader = response.fa_user_info.fa_user_icon;
                            AccountPrefs.getInstance().setUserHeader(userHeader);
                         }
                        // Posted only after the preferences are written, so the entry page opened
                        // in case 3 chooses the account detail page.
                        EventDispatcher.getDefault().post(new MessageHolder(3));

                    } else {
                        UHAnalytics.changeDataCount("");
                        StatReporter.report(PiInstance.getPluginContext(504), 383022, 4);
                        EventDispatcher.getDefault().post(new MessageHolder(4));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    UHAnalytics.changeDataCount("");
                    StatReporter.report(PiInstance.getPluginContext(504), 383021, 4);
                    EventDispatcher.getDefault().post(new MessageHolder(4));
                }
            });
        }
    }

    public void setInputText(String text) {
        inputText = text;
        updateButton();
    }

    /**
     * Any non-empty text enables the next button; the mobile length is checked only later in
     * requestBind.
     */
    public void updateButton() {
        if (TextUtils.isEmpty(inputText)) {
            mMvpView.setNextEnabled(false);
        } else {
            mMvpView.setNextEnabled(true);
        }
    }

}
