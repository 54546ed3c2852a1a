package com.belvatro.security.plugin.ctbizhall.bg;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.security.plugin.ctbizhall.account.CtBizHallTest;
import com.belvatro.security.plugin.ctsecurity.bg.PiCtSecurityUD;
import com.google.gson.JsonParser;
import com.tencent.qqpimsecure.dao.PiInfoDao;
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
 * The background half of plugin 504 from the program's start: the heartbeat of 501 (request 1001)
 * hands it pulses 1005 (own number) and 2001 (data alarm). A class of its own: fore and back share
 * one process under Robolectric, and the back half would take the pages' plugin context (PiInstance).
 */
@RunWith(RobolectricTestRunner.class)
public class CtBizHallPushTest {

    @ClassRule
    public static ExternalResource servers = CtBizHallTest.servers;

    @Test
    public void pushesRaiseTheDataAlarmAndStoreTheOwnNumber() throws Exception {
        CtBizHallTest.startProgram();
        // the background halves of 501 (heartbeat) and 504 (push listeners), loaded as BackPiManager.loadPis does
        PiManagerBase back = PiManagerBase.getInstance();
        Method load = PiManagerBase.class.getDeclaredMethod("loadPi2", IPiInfo.class, boolean.class);
        load.setAccessible(true);
        for (int id : new int[] {501, 504}) {
            load.invoke(back, PiInfoDao.getInstance().getPiInfo(id), true);
        }
        CtBizHallTest.business.queuePulse("1005", JsonParser.parseString("{mdn:'13300000001'}"));
        CtBizHallTest.business.queuePulse("2001", JsonParser.parseString("{fa_alarm:{fa_type:2}}"));
        Bundle alarm = new Bundle();
        alarm.putInt("todo", 18); // the heartbeat alarm of plugin 501
        ((PiCtSecurityUD) back.getLoadedPi(501).getPlugin()).handleRequest(0, alarm, new Bundle());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // where ctsecurity and ctsubnumber read the own number
        CtBizHallTest.await(() -> shadowOf(nm).size() == 1
                && "13300000001".equals(PiInstance.getPreference(501, "tianyi").loadString("local_telephone", "")));
    }
}
