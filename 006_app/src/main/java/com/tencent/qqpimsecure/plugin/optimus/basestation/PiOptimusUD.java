package com.tencent.qqpimsecure.plugin.optimus.basestation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.tencent.qqpimsecure.plugin.optimus.bg.bean.BsFakeType;
import com.tencent.qqpimsecure.plugin.optimus.common.BaseStationInfo;
import com.tencent.qqpimsecure.plugin.optimus.common.OptimusPlugin;
import com.tencent.qqpimsecure.plugin.optimus.common.OptimusPrefs;
import com.tencent.server.base.PiManagerBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import meri.pluginsdk.BackgroundPlugin;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginTask;
import pelmelix.common.module.aresengine.SmsEntity;

/**
 * Background half of the fake-base-station protection (325). It starts BaseStationChecker, which
 * watches cell changes, and checks the SMS other plugins hand it (todo 21299203: "sender",
 * "body", "time"; the verdict comes back under "ret": 0 unknown, 1 normal, 2 fake). A fake SMS or
 * station opens the warning dialog 21299201.
 */
public class PiOptimusUD extends BackgroundPlugin {
    public static final int TODO_CHECK_SMS = 21299203;

    /** The verdict on one SMS, given before any cloud round trip. */
    public interface CheckResultCallback {
        void onCheckResult(BsFakeType fakeType);
    }

    private static PiOptimusUD instance;

    public static PiOptimusUD getInstance() {
        return instance;
    }

    public PiOptimusUD() {
        instance = this;
    }

    @Override
    public void attach(PluginContext2 context) {
        super.attach(context);
        instance = this;
        OptimusPrefs.init(this);
        OptimusPlugin.getInstance().bindContext(context);
        BaseStationChecker checker = BaseStationChecker.getInstance();
        checker.setListener(new BaseStationChecker.FakeStationListener() {
            @Override
            public void onFakeStation(SmsEntity smsEntity, BaseStationInfo bsInfo) {
                PiManagerBase.getInstance().onPiCommand(21299201, new Bundle());
            }
        });
        checker.start();
        getApplicationContext().registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
    }

    /** Received SMS go to the checker as they arrive (the answer is not needed here). */
    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            if (parts == null || parts.length == 0 || parts[0] == null) {
                return;
            }
            StringBuilder body = new StringBuilder();
            for (SmsMessage part : parts) {
                body.append(part.getMessageBody());
            }
            SmsEntity sms = new SmsEntity();
            sms.phonenum = sms.address = parts[0].getOriginatingAddress();
            sms.body = body.toString();
            sms.date = parts[0].getTimestampMillis();
            checkInBackground(sms, null, null);
        }
    };

    /**
     * The check goes on to the cloud (with retries of minutes) after the local verdict, so it runs
     * on its own thread; the callback gets the local verdict. done (when given) is counted down when
     * the check ends, also for a repeated SMS, which gets no verdict.
     */
    static void checkInBackground(final SmsEntity sms, final CheckResultCallback callback, final CountDownLatch done) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseStationChecker.getInstance().checkSms(sms, callback);
                if (done != null) {
                    done.countDown();
                }
            }
        }, "OPTIMUS_SMS").start();
    }

    @Override
    public void onDestroy() throws Exception {
        try {
            getApplicationContext().unregisterReceiver(smsReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
        BaseStationChecker.getInstance().stop();
        super.onDestroy();
    }

    @Override
    public int handleRequest(int action, Bundle param, Bundle result) {
        if (param == null || result == null) {
            return -3;
        }
        if (param.getInt("todo") != TODO_CHECK_SMS) {
            return -4;
        }
        final SmsEntity sms = new SmsEntity();
        sms.phonenum = sms.address = param.getString("sender");
        sms.body = param.getString("body");
        sms.date = param.getLong("time", System.currentTimeMillis());
        final BsFakeType[] verdict = {BsFakeType.UNKNOW};
        final CountDownLatch answered = new CountDownLatch(1);
        checkInBackground(sms, new CheckResultCallback() {
            @Override
            public void onCheckResult(BsFakeType fakeType) {
                verdict[0] = fakeType;
                answered.countDown();
            }
        }, answered);
        try {
            answered.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        result.putInt("ret", verdict[0] == BsFakeType.FAKE ? 2 : verdict[0] == BsFakeType.NORMAL ? 1 : 0);
        return 0;
    }

    @Override
    public List<PluginTask> getPluginTasks() {
        return new ArrayList<PluginTask>();
    }
}
