/*
 * Background plugin entry that, when a SIM is present, starts a query task and a report task and
 * registers a push listener for event 1005, passing the IMSI from NetConfig. A 1005 response with
 * a non-empty mdn node gives the phone number, which is saved keyed by the device IMSI and also
 * handed to CtNumberManager. onDestroy stops both tasks and unregisters the push before the base
 * teardown.
 */
package com.belvatro.security.plugin.ctsubnumber.bg;

import com.belvatro.framework.base.ABPBase;
import com.belvatro.framework.network.NetConfig;
import com.belvatro.framework.network.PulseClient;
import com.belvatro.framework.network.PushUnit;
import com.belvatro.framework.utils.DeviceInfoUtil;

import meri.pluginsdk.PluginContext;

import tcs.BgPluginHelper;
import tcs.CtNumberManager;
import tcs.NumberStorage;
import tcs.ResponseNode;

public class PiCtSubNumberUD extends ABPBase{

	@Override
	public void onCreate(PluginContext arg0) {
		super.onCreate(arg0);
			// Without a SIM nothing starts and queryTask and reportTask stay null, which is why
			// onDestroy null-checks them.
			if (DeviceInfoUtil.isSimAvailable(getContext())){
				queryTask = new QueryTask(arg0);
				queryTask.startTask();
				reportTask = new ReportTask(arg0);
				reportTask.startTask();
				
				PushUnit push = new PushUnit("1005");
				push.add("IMSI", NetConfig.imsi);
				PulseClient.register("1005", push, pulseListener);
			}
	}
	
	@Override
	public void onDestroy() throws Exception {
		if(reportTask!=null)reportTask.stopTask();
		if(queryTask!=null)queryTask.stopTask();
		if(pulseListener != null) PulseClient.unregister("1005");
		super.onDestroy();
	}

	
	PulseClient.Listener pulseListener = new PulseClient.Listener() {
		
		@Override
		public void onPulseResponse(String s, ResponseNode resp) {
			if(resp != null){
				// The event id arrives as a string; a non-numeric value makes Integer.valueOf
				// throw here.
				int eventId = Integer.valueOf(s);
				switch (eventId) {
				case 1005:
					ResponseNode mdnNode = resp.getBody().getNode("mdn");
					if(mdnNode != null){
                        final String ctQueryRet = mdnNode.getValue();
                        // A missing or empty mdn value returns early, so the stored number and the
                        // manager keep their previous value.
                        if (ctQueryRet == null || "".equals(ctQueryRet)) {
                            return;
                        }
                        String msg = "onPulseResponse \uff1a " + ctQueryRet;
                        // The number is saved under the IMSI read from the device now, not the
                        // NetConfig IMSI used at registration.
                        NumberStorage.saveNumber(DeviceInfoUtil.getImsi(getContext()), ctQueryRet);
                        CtNumberManager.getInstance().setNumber(ctQueryRet);
                    }
				break;
				}
			}
		}
	};
	
	QueryTask queryTask;
	ReportTask reportTask;

    @Override
    protected void createHelper() {
        helper = new BgPluginHelper();
        helper.attach(getPluginContext());
    }

}
