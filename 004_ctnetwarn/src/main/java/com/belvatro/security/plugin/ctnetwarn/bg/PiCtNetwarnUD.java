/*
 * Background side of the traffic-warning plugin: when the plugin loads and the
 * SystemUtil.isTelOperators check on kI() passes, it binds NetwarnDatabase to the plugin context,
 * fills default warning data and registers push id "2002" with the IMSI and a flag. Push replies
 * come back through pulseListener, which hands the JSON text to NetwarnNotifier.parseNetwarnPush.
 * onDestroy removes the listener from the same push id before the base class tears down.
 */
package com.belvatro.security.plugin.ctnetwarn.bg;

import com.belvatro.framework.base.ABPBase;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.network.PushManager;
import com.belvatro.framework.network.PushUnit;
import com.belvatro.framework.network.RequestUtil;
import com.belvatro.framework.utils.SystemUtil;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnDatabase;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnNotifier;
import com.belvatro.security.plugin.ctnetwarn.data.NetwarnPrefs;
import com.google.gson.JsonElement;

import meri.pluginsdk.l;

/**
 * 流量提醒push服务.
 */
public class PiCtNetwarnUD extends ABPBase {

    /**
     * Created with the object and passed to registPush; a null JSON reply is ignored.
     */
    PushManager.IPulseListener pulseListener = new PushManager.IPulseListener() {
        public void onPulseResponse(String pushId, JsonElement jsonElement) {
            if (jsonElement == null) {
                return;
            }

            // Integer.valueOf throws NumberFormatException for a non-numeric id; ids other than
            // 2002 fall through with no action.
            switch (Integer.valueOf(pushId).intValue()) {
                case 2002:
                    String s = jsonElement.toString();
                    NetwarnNotifier.parseNetwarnPush(getContext(), s);
                    break;
            }
        }
    };

    @Override
    public void a(l pluginContext) {
        super.a(pluginContext);
        // When this check fails, none of the block runs, so no database binding, default data or
        // push registration happens.
        if (SystemUtil.isTelOperators(kI())) {
            NetwarnDatabase.setPluginContext(getContext());
            NetwarnNotifier.fillDefaultNetwarn(getContext());
            PushUnit pushUnit = new PushUnit("2002");
            // Both branches send the same IMSI and differ only in the flag: "1" when NetwarnPrefs
            // reports isHaveGet, "0" otherwise.
            if (NetwarnPrefs.getInstance().isHaveGet()) {
                pushUnit.add("IMSI", RequestUtil.IMSI);
                pushUnit.add("flag", "1");
            } else {
                pushUnit.add("IMSI", RequestUtil.IMSI);
                pushUnit.add("flag", "0");
            }
            // The id must match the one used in onDestroy for the listener to be removed.
            PushManager.registPush("2002", pushUnit, pulseListener);

        }
    }

    @Override
    public void onDestroy() throws Exception {
        // The field initializer always assigns the listener, so this check only matters if it is
        // later set to null.
        if (pulseListener != null) {
            PushManager.unregistPush("2002", pulseListener);
        }
        super.onDestroy();
    }

    protected void initResUtil() {
        mResUtil = new PluginResUtil();
        mResUtil.init(kH());
    }
}
