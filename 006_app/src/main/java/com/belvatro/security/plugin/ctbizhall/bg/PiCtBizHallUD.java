/*
 * Background plugin part that, on telecom SIMs, registers a push listener under ID "2001" with the
 * phone's IMSI, and unregisters on destroy. When a push arrives, the listener parses pulseid as an
 * integer and, for 2001, reads the nested alarm then type entries of the received DataNode map and
 * passes that int, with the plugin context, to AccountUtil.praseDatastring. initDataManager
 * supplies a new PluginDataManager initialized with the plugin context.
 */
package com.belvatro.security.plugin.ctbizhall.bg;

import com.belvatro.framework.base.ABPBase;
import com.belvatro.framework.network.PhoneInfo;
import com.belvatro.framework.network.PushManager;
import com.belvatro.framework.network.PushUnit;
import com.belvatro.framework.utils.SimUtil;
import com.belvatro.security.plugin.ctbizhall.model.AccountUtil;

import meri.pluginsdk.PluginContext;

import tcs.DataNode;
import tcs.LogUtil;
import tcs.PluginDataManager;

public class PiCtBizHallUD extends ABPBase {
    @Override
    public void onCreate(PluginContext pluginContext) {
        super.onCreate(pluginContext);
        // Only telecom SIMs register, so other devices never receive this push ID.
        if (SimUtil.isTelecomSim(getHostContext())) {
            PushUnit unit = new PushUnit("2001");
            unit.add("IMSI", PhoneInfo.IMSI);
            PushManager.register("2001", unit, pushListener);
            LogUtil.d("wuwei","push 2001 reged");
        }
    }

    @Override
    public void onDestroy() throws Exception {
        // pushListener is set by its field initializer and not cleared here, so unregister runs on
        // every destroy, whether or not onCreate registered.
        if(pushListener!=null){
            PushManager.unregister("2001");
            LogUtil.d("wuwei","push 2001 unreged");
        }

        super.onDestroy();
    }

    @Override
    protected void initDataManager() {
        dataManager = new PluginDataManager();
        dataManager.init(getContext());
    }

    /**
     * A field initializer, so the listener already exists when onCreate passes it to register.
     */
    PushManager.PushListener pushListener = new PushManager.PushListener() {
        @Override
        public void onPulseResponse(String pulseid, DataNode recvBall) {
            LogUtil.d("gaojing","onPulseResponse");
            if (recvBall != null) {
                // Integer.valueOf throws NumberFormatException for a non-numeric or null pulseid;
                // any numeric id other than 2001 is ignored.
                switch (Integer.valueOf(pulseid)) {
                    case 2001:
                        // Each level is null-checked, so a push missing alarm or type does
                        // nothing.
                        DataNode strAlarmData = recvBall.asMap().get("alarm");
                        if (strAlarmData != null) {
                            DataNode strTypeData = strAlarmData.asMap().get("type");
                            if (strTypeData != null) {
                                int type = strTypeData.asInt();
                                AccountUtil.praseDatastring(getContext(), type);
                            }
                        }

                        break;
                    default:
                        break;
                }
            }
        }
    };

}
