/*
 * Registers two push subscriptions when the plugin starts on a device that passes
 * SystemUtil.isTelOperators, and removes them when the plugin is destroyed. Both subscriptions
 * share one listener, which switches on the push type. A type 2001 response passes the integer at
 * fa_alarm.fa_type to AccountUtil.praseDatastring. A type 1005 response stores a non-empty mdn
 * string as the local telephone in AccountPrefs. The 2001 unit refreshes only while a telephone
 * number is saved, and it sends that number as a fa_mdn pair.
 */
package com.belvatro.security.plugin.ctbizhall.bg;

import android.text.TextUtils;

import com.belvatro.framework.base.ABPBase;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.network.PushManager;
import com.belvatro.framework.network.PushUnit;
import com.belvatro.framework.network.RequestUtil;
import com.belvatro.framework.system.MyLog;
import com.belvatro.framework.utils.SystemUtil;
import com.belvatro.security.plugin.ctbizhall.util.account.AccountPrefs;
import com.belvatro.security.plugin.ctbizhall.model.AccountUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import meri.pluginsdk.l;

public class PiCtBizHallUD extends ABPBase {

	/**
	 * Both registrations in a() and both unregistrations in onDestroy() use this same listener
	 * instance.
	 */
	PushManager.IPulseListener mPulseListener = new PushManager.IPulseListener() {
		@Override
		public void onPulseResponse(String type, JsonElement result) {
			MyLog.d("pulse_debug", "onPulseResponse");
			if (result == null) {
				return;
			}
			// Integer.valueOf throws NumberFormatException when type is not a decimal number.
			// Types other than 2001 and 1005 reach default and are ignored.
			switch (Integer.valueOf(type)) {
			case 2001:
				// getAsJsonObject throws IllegalStateException when the result or fa_alarm is not
				// a JSON object. A missing fa_alarm or fa_type key only skips the update.
				JsonElement ele = result.getAsJsonObject().get("fa_alarm");
				if (ele != null) {
					JsonObject resultObj = ele.getAsJsonObject();
					JsonElement telEle = resultObj.get("fa_type");
					if (telEle != null) {
						int fa_type = telEle.getAsInt();
						AccountUtil.praseDatastring(getContext(), fa_type);
					}
				}
				break;
			case 1005:
				JsonElement mdnelement = result.getAsJsonObject().get("mdn");
				if (mdnelement != null) {
					String mdn = mdnelement.getAsString();
					// An empty mdn is dropped, so the local telephone stored earlier is kept.
					if (mdn != null && !"".equals(mdn)) {
						AccountPrefs.getInstance().setLocalTelephone(mdn);
					}
				}
				break;
			default:
				break;
			}
		}

	};

    @Override
    public void a(l arg0) {
        super.a(arg0);
        // If the operator check fails, no push is registered here, but onDestroy still calls
        // unregistPush for both types.
        if(SystemUtil.isTelOperators(kI())){
        	PushUnit pPushUnit = new PushUnit("2001");
        	pPushUnit.add("fa_action", "3");
            pPushUnit.add("fa_passwd", "");
            pPushUnit.setPushUnitListener(new PushUnit.IPushUnitListener() {

                @Override
                public boolean onRefresh() {
                    // A refresh happens only while a telephone is saved. getTelephone also returns
                    // "" when the preference store cannot be fetched, and then this returns false.
                    String mobile = AccountPrefs.getInstance().getTelephone();
                    return !TextUtils.isEmpty(mobile);
                }

                @Override
                public String getRefreshPush() {
                    String telephone = AccountPrefs.getInstance().getTelephone();
                    // Builds the pair as "fa_mdn,<telephone>": for example, telephone "123" gives
                    // "fa_mdn,123".
                    StringBuffer sb = new StringBuffer();
                    sb.append("fa_mdn");
                    sb.append(",");
                    sb.append(telephone);
                    return sb.toString();
                }

            });
            PushManager.registPush("2001", pPushUnit, mPulseListener);
            
            PushUnit mPushUnit = new PushUnit("1005");
            // RequestUtil.IMSI is read once, at registration time, and added to the 1005 unit.
            mPushUnit.add("IMSI", RequestUtil.IMSI);
            PushManager.registPush("1005", mPushUnit, mPulseListener);
        }
   
    
    }

    @Override
    public void onDestroy() throws Exception {
    	if (mPulseListener != null) {
    		// Each type is removed with the listener object that a() registered for it.
    		PushManager.unregistPush("2001", mPulseListener);
    		PushManager.unregistPush("1005", mPulseListener);
    		MyLog.d("push_debug", "push 2001 unreged");
		}
        // The subscriptions are removed before the base class teardown runs.
        super.onDestroy();
    }

    @Override
    protected void initResUtil() {
        mResUtil = new PluginResUtil();
        mResUtil.b(kH());
    }

}
