package com.belvatro.security.plugin.ctsubnumber.bg;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.utils.SystemUtil;
import com.belvatro.security.plugin.ctbizhall.account.CtBizHallTest;
import com.belvatro.security.plugin.ctsecurity.bg.PiCtSecurityUD;
import com.belvatro.security.plugin.ctsubnumber.model.PhoneInfoStore;
import com.google.gson.JsonParser;
import com.tencent.qqpimsecure.dao.PiInfoDao;
import com.tencent.server.StartProgram;
import com.tencent.server.base.PiManagerBase;

import java.lang.reflect.Method;

import meri.pluginsdk.IPiInfo;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The background half of plugin 503 from the program's start: the heartbeat of 501 hands it push
 * 1005 (the phone's own number), which it keeps for the sign-up page and passes to plugin 501.
 */
@RunWith(RobolectricTestRunner.class)
public class SubNumberPushTest {

    @ClassRule
    public static ExternalResource servers = CtBizHallTest.servers;

    @Test
    public void push1005KeepsTheOwnNumberAndHandsItTo501() throws Exception {
        CtBizHallTest.startProgram();
        StartProgram.awaitInstalled(503);
        PiManagerBase back = PiManagerBase.getInstance();
        Method load = PiManagerBase.class.getDeclaredMethod("loadPi2", IPiInfo.class, boolean.class);
        load.setAccessible(true);
        for (int id : new int[] {501, 503}) {
            load.invoke(back, PiInfoDao.getInstance().getPiInfo(id), true);
        }
        PiInstance.getPreference(501, "tianyi").saveString("local_telephone", "13300000001");
        CtBizHallTest.business.queuePulse("1005", JsonParser.parseString("{mdn:'13300000002'}"));
        Bundle alarm = new Bundle();
        alarm.putInt("todo", 18); // the heartbeat alarm of plugin 501
        ((PiCtSecurityUD) back.getLoadedPi(501).getPlugin()).handleRequest(0, alarm, new Bundle());
        String imsi = SystemUtil.getTelOperatorsImsi(RuntimeEnvironment.getApplication());
        CtBizHallTest.await(() -> "13300000002".equals(PhoneInfoStore.loadDecrypted(imsi)));
        // 501 hears of the new number ("localPhone") and drops the one it kept
        CtBizHallTest.await(() -> "".equals(PiInstance.getPreference(501, "tianyi").loadString("local_telephone", "")));
    }
}
