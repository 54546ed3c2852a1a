/*
 * Runs the verification-code screen. onResume loads the number, requestCode asks the service for a
 * code, and a successful reply starts a 60-second countdown. An incoming code arrives through
 * onCodeSent and is posted as a CodeEvent, which fills the field and stops the countdown.
 * submitCode then verifies the number and code, and the reply either saves the number and resets
 * the screen or finishes it. The fields number, verifyCode, counting and timer are shared, and
 * updateButtons reads the first three to decide the button states.
 */
package com.belvatro.security.plugin.ctsubnumber.presenter;

import android.text.TextUtils;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.mvp.IMvpView;
import com.belvatro.framework.mvp.MvpPresenterBase;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctsubnumber.presenter.PresenterEvents.FinishEvent;
import com.belvatro.security.plugin.ctsubnumber.presenter.PresenterEvents.ResultCallback;
import com.belvatro.security.plugin.ctsubnumber.presenter.PresenterEvents.ResultInfo;
import com.belvatro.security.plugin.ctsubnumber.fg.view.contract.SubNumberSettingView;
import com.belvatro.security.plugin.ctsubnumber.model.PhoneInfoStore;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberModel;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberPrefs;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberUtil;

import java.util.Timer;
import java.util.TimerTask;

import app.resources.StatReporter;

/**
 * 电信小号设置界面，主要是进行电信小号从申请到成功开通的整个流程的界面显示，以及对应的操作，如发送验证码
 */
public class VerifyCodePresenter extends MvpPresenterBase {

    SubNumberPrefs model;
    SubNumberModel service;

    @Override
    public void attachView(IMvpView mvpView) {
        bindView((SubNumberSettingView) mvpView);
    }

    public VerifyCodePresenter(SubNumberPrefs model, SubNumberModel service) {
        this.model = model;
        this.service = service;
    }

    /**
     * Empty until onResume fills it; requestCode and submitCode refuse to send anything unless it
     * is a valid phone number.
     */
    String number = "";
    String verifyCode = "";
    /**
     * True from startTimer until stopTimer or a started submit; while true, updateButtons leaves
     * the loading state alone.
     */
    boolean counting = false;
    /**
     * Starts at 0, so the first code with a positive time is accepted.
     */
    long lastCodeTime;

    public void setVerifyCode(String code) {
        verifyCode = code;
        updateButtons();
    }

    // 只处理比上一次更新的验证码
    public void onCodeSent(String code, long time) {
        // Example: after a code at 1000, one at 900 or 1000 is ignored, while one at 1200 is shown
        // and becomes the new mark.
        if (time > lastCodeTime) {
            lastCodeTime = time;
            // Posting the event lets onEventMainThread fill the field on the main thread, even if
            // this method is called from another thread.
            postEvent(new CodeEvent(code));
        }
    }

    private static class CodeEvent {
        String code;

        CodeEvent(String code) {
            this.code = code;
        }
    }

    // 电信小号激活界面收到验证码后，进行填充显示
    public void onEventMainThread(CodeEvent event) {
        ((SubNumberSettingView) mMvpView).showResult(event.code);
        stopTimer();
    }

    public void bindView(SubNumberSettingView mvpView) {
        super.attachView(mvpView);
        regToEventBus();
    }

    @Override
    public void detachView() {
        // Runs while the view is still attached, because stopTimer also updates the view;
        // cancelling the timer also stops further countdown events.
        stopTimer();
        unRegFromEventBus();
        super.detachView();
    }

    public void onResume() {
        // Reloads the number on every resume, then recomputes the button states.
        number = PhoneInfoStore.defaultValue;
        ((SubNumberSettingView) mMvpView).showStopSuccess();
        updateButtons();
    }

    public void requestCode(String code) {
        // 判断申请的小号业务的号码输入有效
        if (!SubNumberUtil.isValidPhoneNumber(number)) {
            ((SubNumberSettingView) mMvpView).showStartSuccess();
        } else {
            // 点击“验证码”
            UHAnalytics.changeAccumulateContentDataCount("dxxh_17",
                    "||" + number);
            // A true return shows progress and a RequestResult follows; false shows error code 3
            // and records the failure.
            if (service.fetchVerifyCode(number, new ResultCallback(this, new RequestResult()))) {
                ((SubNumberSettingView) mMvpView).showProgress();
            } else {
                ((SubNumberSettingView) mMvpView).showErrorCode(3);
                // 点击获取验证码失败
                UHAnalytics.changeDataCount("dxxh_48");
                StatReporter.sendWithType(PiInstance.getPluginContext(503), 383086, 4);
            }
        }
    }

    private static class RequestResult extends ResultInfo {
    }

    public void onEventMainThread(RequestResult event) {
        ((SubNumberSettingView) mMvpView).hideProgress();
        // Success starts the countdown; any failure reports the error and closes the screen.
        switch (event.code) {
        case 0:
            startTimer();
            break;
        default:
            handleResult(event);
            ((SubNumberSettingView) mMvpView).finish();
            break;
        }
    }

    /** 电信小号业务激活点击进行验证 */
    public void submitCode() {
        if (!SubNumberUtil.isValidPhoneNumber(number)) {
            ((SubNumberSettingView) mMvpView).showStartSuccess();
        } else if (service.verifyCode(number, verifyCode, new ResultCallback(this,
                new VerifyResult()))) {
            ((SubNumberSettingView) mMvpView).showProgress();
            // Clears the typed code and the counting flag once the request has started.
            verifyCode = "";
            counting = false;
        } else {
            ((SubNumberSettingView) mMvpView).showErrorCode(3);
            // 点击确定失败
            UHAnalytics.changeDataCount("dxxh_50");
            StatReporter.sendWithType(PiInstance.getPluginContext(503), 383088, 4);
        }
    }

    private static class VerifyResult extends ResultInfo {
    }

    public void onEventMainThread(VerifyResult event) {
        ((SubNumberSettingView) mMvpView).hideProgress();
        switch (event.code) {
        case 0:
            // 申请电信小号成功
            UHAnalytics.changeDataCount("dxxh_4");
            StatReporter.sendWithType(PiInstance.getPluginContext(503), 383050, 4);
            // With no stored vice number, the number is saved and the screen reset for a new code;
            // otherwise a FinishEvent closes the screen through onEvent(FinishEvent).
            if (TextUtils.isEmpty(model.getViceNumber())) {
                SubNumberPrefs.getInstance().savePhoneNumber(number);
                SubNumberPrefs.getInstance().setRegisterState(0);
                ((SubNumberSettingView) mMvpView).showRetry();
                stopTimer();
                ((SubNumberSettingView) mMvpView).showResult("");// 清除上一次留下的验证码
            } else {
                postEvent(new FinishEvent());
                ((SubNumberSettingView) mMvpView).showCancelAction();
            }
            break;
        default:
            handleResult(event);
            break;
        }
    }

    /**
     * At most one timer runs per presenter, because startTimer cancels the previous one.
     */
    Timer timer;

    private void startTimer() {
        counting = true;
        ((SubNumberSettingView) mMvpView).showResult("");
        ((SubNumberSettingView) mMvpView).setLoading(false);
        ((SubNumberSettingView) mMvpView).showCount(60);
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first tick comes after 1000 ms, then one every 1000 ms.
        timer.schedule(new CountdownTask() {
            @Override
            public void run() {
                // The task posts itself, so its time field carries the count; the main-thread
                // handler lowers it from 60, showing 59, 58 and so on, and after 60 ticks it
                // reaches 0.
                postEvent(this);
            }
        }, 1000L, 1000L);
    }

    void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        counting = false;
        ((SubNumberSettingView) mMvpView).setLoading(true);
        ((SubNumberSettingView) mMvpView).showStopSuccess();
    }

    public void onEventMainThread(CountdownTask event) {
        // Only ticks from tasks created by this presenter, matched by hashCode, are handled.
        if (event.owner == hashCode()) {
            ((SubNumberSettingView) mMvpView).showCount(--event.time);
            if (event.time <= 0) {
                // When the count reaches 0, the timer is stopped and the confirm-remove prompt
                // appears.
                stopTimer();
                ((SubNumberSettingView) mMvpView).showConfirmRemove();
            }
        }
    }

    /**
     * An inner class, so owner can read the enclosing presenter's hashCode when the task is built.
     */
    abstract class CountdownTask extends TimerTask {
        int time = 60;
        int owner = VerifyCodePresenter.this.hashCode();
    }

    public void onEvent(FinishEvent event) {
        ((SubNumberSettingView) mMvpView).finish();
    }

    private void handleResult(ResultInfo result) {
        if (result.message != null) {
            ((SubNumberSettingView) mMvpView).showToast(result.message);
        } else {
            ((SubNumberSettingView) mMvpView).showErrorCode(result.code);
        }
    }

    void updateButtons() {
        // Number and code both present enables the button; only a number, or nothing, disables it;
        // only a code forces loading off.
        boolean numberReady = !TextUtils.isEmpty(number);
        boolean codeReady = !TextUtils.isEmpty(verifyCode);
        if (numberReady && codeReady) {
            if (!counting) {
                ((SubNumberSettingView) mMvpView).setLoading(true);
            }
            ((SubNumberSettingView) mMvpView).setButtonEnabled(true);
        } else if (numberReady) {
            // Skipped while counting, so the loading state keeps the countdown display.
            if (!counting) {
                ((SubNumberSettingView) mMvpView).setLoading(true);
            }
            ((SubNumberSettingView) mMvpView).setButtonEnabled(false);
        } else if (codeReady) {
            ((SubNumberSettingView) mMvpView).setLoading(false);
            ((SubNumberSettingView) mMvpView).setButtonEnabled(false);
        } else {
            if (!counting) {
                ((SubNumberSettingView) mMvpView).setLoading(false);
            }
            ((SubNumberSettingView) mMvpView).setButtonEnabled(false);
        }
    }

}
