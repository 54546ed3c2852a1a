package com.tencent.qqpimsecure.plugin.optimus.basestation;

import android.os.Bundle;

import com.tencent.qqpimsecure.plugin.optimus.bg.bean.BsFakeType;
import com.tencent.qqpimsecure.plugin.optimus.common.BaseStationInfo;
import com.tencent.qqpimsecure.plugin.optimus.common.OptimusPlugin;
import com.tencent.qqpimsecure.plugin.optimus.common.OptimusPrefs;
import com.tencent.server.base.PiManagerBase;

import java.util.ArrayList;
import java.util.List;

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
    }

    @Override
    public void onDestroy() throws Exception {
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
        SmsEntity sms = new SmsEntity();
        sms.Zg = param.getString("sender");
        sms.bhs = param.getString("body");
        sms.bhm = param.getLong("time", System.currentTimeMillis());
        final BsFakeType[] verdict = {BsFakeType.UNKNOW};
        BaseStationChecker.getInstance().checkSms(sms, new CheckResultCallback() {
            @Override
            public void onCheckResult(BsFakeType fakeType) {
                verdict[0] = fakeType;
            }
        });
        result.putInt("ret", verdict[0] == BsFakeType.FAKE ? 2 : verdict[0] == BsFakeType.NORMAL ? 1 : 0);
        return 0;
    }

    @Override
    public List<PluginTask> getPluginTasks() {
        return new ArrayList<PluginTask>();
    }
}
