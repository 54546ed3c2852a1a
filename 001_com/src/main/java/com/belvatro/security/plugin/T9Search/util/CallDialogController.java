/*
 * Drives a call placed through a second number and the waiting UI around it. call() may first show
 * a one-time confirmation; otherwise it records the number, asks SubNumberModel.INSTANCE to place
 * the call and, if that returns true, posts DIAL and registers activityResultCallback. Progress
 * travels as CallEvent posts on EventCenter tagged with ownerId. The success callback starts TICK
 * events that count down once a second, and a FINISH from timeout, failure or the result callback
 * closes the countdown and tells the CallStateListener. The count field is the state these events
 * share.
 */
package com.belvatro.security.plugin.T9Search.util;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.system.MyLog;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.T9Search.search.T9SearchPreference;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.model.CallLogHelper;
import com.belvatro.security.plugin.ctsubnumber.model.ContactHelper;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberModel;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberPrefs;

import java.util.Timer;
import java.util.TimerTask;

import tcs.ahi;
import app.resources.EventCenter;
import app.resources.StatReporter;

public class CallDialogController {
    /**
     * Seconds left in the countdown. A DIAL event sets it to 20, each TICK lowers it and FINISH
     * sets it to zero.
     */
    int count;
    private Activity mActivity;
    /**
     * Created on first use by showCountdownDialog and reused for later calls.
     */
    private uilib.components.f progressDialog;
    /**
     * This instance's hashCode, used as the tag on every event it posts and as the filter for the
     * events it handles.
     */
    private int ownerId;
    private CallStateListener stateListener;
    private CallRecordListener recordListener;
    /**
     * The last number passed to call(). showCountdownDialog reads it to find a display name, so
     * call() must run first.
     */
    private String number;
    ahi pluginReceiver;

    /**
     * Registered under id 1015 from startCallCount until finishCallCount or dismissCountdown. An
     * extra named clltp of 2 or 3 ends the countdown with status 1, which reports a connected
     * call. A value of 0, a missing extra (-1) or any other value changes nothing.
     */
    ahi.b activityResultCallback = new ahi.b() {

        @Override
        public void a(int id, Intent in) {
            switch (id) {
                case 1015: {
                    int callListener = in.getIntExtra("clltp", -1);
                    switch (callListener) {
                        case 0:
                            break;
                        case 2:
                            finishCallCount(1);
                            break;
                        case 3:
                            finishCallCount(1);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public CallDialogController(Activity activity, CallStateListener listener) {
        mActivity = activity;
        ownerId = hashCode();
        stateListener = listener;
        EventCenter.getDefault().register(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(final CallEvent event) {
        // Events posted by another controller carry a different tag and are ignored.
        if (ownerId == event.tag) {
            MyLog.logDetail("t9", "onEvent -- " + event.type);
            switch (event.type) {
                case CallEvent.TYPE_DIAL:
                    // DIAL only sets the count and shows the initial text. Ticking begins when the
                    // call callback posts the first TICK.
                    count = 20;
                    showCountdownDialog(0);
                    break;
                case CallEvent.TYPE_FINISH:
                    count = 0;
                    dismissCountdown();
                    // Status 1 comes only from activityResultCallback, while timeout and call
                    // failure post 0.
                    if(event.status == 1){
                        stateListener.onCallConnected();
                    }else{
                        stateListener.onCallAborted();
                    }
                    break;
                case CallEvent.TYPE_TICK:
                    // For example, after DIAL the TICKs show 20, 19 and so on down to 1, each
                    // scheduling the next one a second later. The 21st TICK finds count at 0 and
                    // finishes with status 0, about 20 seconds after the success callback.
                    if (count > 0) {
                        showCountdownDialog(count);
                        // Each TICK uses a new one-shot Timer, and the follow-up event is posted
                        // from that timer's thread.
                        Timer t = new Timer("update");
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                EventCenter.getDefault().post(
                                        new CallEvent(CallEvent.TYPE_TICK,
                                                ownerId));

                            }
                        };
                        t.schedule(timerTask, 1000);
                        count--;
                    } else {
                        finishCallCount(0);
                    }
                    break;
            }

        }
    }

    public void call(String number) {
        this.number = number;
        // While isCallFirst() holds, no call is placed here. The confirmation's button calls
        // call() again with the same number.
        if(T9SearchPreference.getInstance().isCallFirst()){
            showConfirmDialog(mActivity, number);
            T9SearchPreference.getInstance().setCallFirstDone();
        }else{
            MyLog.logDetail("T9", "call ------" + number);
            final long cur = System.currentTimeMillis();
            // The number and time are stored and passed to recordListener before the call is
            // attempted, so both are kept even when placing it fails.
            CallLogHelper.saveStoredOwnNumber(number, cur);
            if(recordListener != null)
                recordListener.onCallRecorded(number, cur);
            // 用真实的子号来拨打
            String viceNumber = SubNumberPrefs.getInstance().getViceNumber();
            SubNumberModel.ResultCallback resultCallback = createCallCallback();
            // A true result starts the countdown. The call's outcome arrives later through
            // createCallCallback's onSuccess or onFailure.
            boolean callRet = SubNumberModel.INSTANCE.placeCall(viceNumber, number,
                    resultCallback);
            if (callRet) {
                startCallCount();
            } else {
                // A false result posts no event and registers nothing; only the message and two
                // statistics are sent.
                showCallFailedToast();
                UHAnalytics.changeDataCount("dxxh_57");
                StatReporter.sendWithType(PiInstance.getPluginContext(503), 383095, 4);
            }
        }
    }

    public void setRecordListener(CallRecordListener listener){
        recordListener = listener;
    }

    private void showCallFailedToast() {
        uilib.components.g.B(
                uilib.frame.FrameContext.getContext(),
                PiInstance.getResUtil(503).loadString(R.string.c));
    }

    /**
     * onSuccess starts the tick loop. onFailure finishes with status 0 and shows errorMsg, or the
     * default text when errorMsg is null or empty.
     */
    private SubNumberModel.ResultCallback createCallCallback() {
        return new SubNumberModel.ResultCallback() {
            @Override
            public void onSuccess() {
                MyLog.logInfo("t9", "call succ");
                notifyCallSucceeded();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                finishCallCount(0);
                if (TextUtils.isEmpty(errorMsg)) {
                    showCallFailedToast();
                } else {
                    showToast(errorMsg);
                }
                MyLog.logInfo("t9", "call fail");
            }
        };
    }

    private void showToast(String msg) {
        uilib.components.g.B(
                uilib.frame.FrameContext.getContext(), msg);
    }

    private void startCallCount() {
        MyLog.logDetail("t9", "startCallCount------------");
        EventCenter.getDefault().post(new CallEvent(CallEvent.TYPE_DIAL, ownerId));
        // The receiver is registered after DIAL is posted, so from then on activityResultCallback
        // can end the countdown.
        registerReceiver();
    }

    private void notifyCallSucceeded() {
        EventCenter.getDefault().post(new CallEvent(CallEvent.TYPE_TICK, ownerId));
    }

    /**
     * Only posts FINISH and unregisters. The dialog and the listener are handled when
     * onEventMainThread receives the event.
     */
    private void finishCallCount(int status) {
        CallEvent event = new CallEvent(
                CallEvent.TYPE_FINISH, ownerId);
        event.status = status;
        EventCenter.getDefault()
                .post(event);
        unregisterReceiver();
    }

    void registerReceiver() {
        pluginReceiver = (ahi) PiInstance
                .getPluginContext(503).gf(8);
        pluginReceiver.a(1015,
                activityResultCallback);
    }

    void unregisterReceiver() {
        // pluginReceiver is not reset, so this can run twice per call: once from finishCallCount
        // and again from the FINISH handler's dismissCountdown.
        if (pluginReceiver != null) {
            pluginReceiver
                    .a(activityResultCallback);
        }
    }

    public void showConfirmDialog(Activity activity, final String targetNumber) {
        String title = PiInstance.getResUtil(503).loadString(R.string.b1);
        String msgString = PiInstance.getResUtil(503).loadString(R.string.b4);
        SpannableStringBuilder msg = new SpannableStringBuilder(msgString);

        // The message must contain the full-width comma '，', and the text between the first and
        // last one is coloured. For example, 'A，B，C' gives the span 2 to 3, which colours B.
        int firstIndex = msgString.indexOf("，") + 1;
        int lastIndex = msgString.lastIndexOf("，");
        msg.setSpan(new ForegroundColorSpan(PiInstance.getResUtil(503)
                        .gQ(R.color.f)), firstIndex, lastIndex,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        final uilib.components.c dialog = new uilib.components.c(activity);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.a(PiInstance
                .getResUtil(503).loadString(R.string.f), new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The click re-enters call() with the same number.
                        call(targetNumber);
                        dialog.dismiss();
                        UHAnalytics.changeDataCount("dxxh_31");
                        StatReporter.sendWithType(
                                PiInstance.getPluginContext(503),
                                383075, 4);
                    }
                });
        dialog.qe(19);
        dialog.show();
    }

    /**
     * 显示拨号时的等待对话框
     */
    public void showCountdownDialog(int num) {
        String msgFormat = PiInstance.getResUtil(503).loadString(
                R.string.b3);
        // Built once and made non-cancelable.
        if (progressDialog == null) {
            progressDialog = new uilib.components.f(mActivity);
            progressDialog.setCancelable(false);
        }
        // A value of 0 marks the initial DIAL state and shows fixed text. Any other value shows a
        // name and the remaining seconds, for example 15 gives the b3 text followed by 15s.
        if (num == 0) {
            String msg = PiInstance.getResUtil(503).loadString(
                    R.string.b2);
            progressDialog.setMessage(msg);
        } else {
            // 显示倒计时
            pelmelix.common.module.aresengine.f record = ContactHelper.getContactByPhone(number);
            String name;
            // Falls back to the raw number when no contact matches or the contact's name is empty.
            if (record == null) {
                name = number;
            } else {
                if (TextUtils.isEmpty(record.name)) {
                    name = number;
                } else {
                    name = record.name;
                }
            }
            progressDialog.a(name, msgFormat
                    + num + "s");
        }
        // Only the first call shows it; later ticks only change its text.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissCountdown() {
        // Also removes the result callback, so a dismissal called from outside stops listening
        // too.
        unregisterReceiver();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Told the number and time whenever call() gets past the confirmation step.
     */
    public interface CallRecordListener{
        void onCallRecorded(String num, Long time);
    }
}
