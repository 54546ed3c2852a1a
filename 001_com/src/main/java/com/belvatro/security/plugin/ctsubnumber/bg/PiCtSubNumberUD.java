/*
 * Plugin entry that, when SystemUtil.isTelOperators is true, starts the call monitor and the
 * keyguard label and subscribes to push channel 1005. A channel 1005 response carries an mdn
 * field. A non-empty value is sent to plugin 501, saved encrypted against the operator IMSI and
 * passed to promptRegistration. onDestroy unregisters the monitor, the label and the push
 * listener, then destroys the contact search manager. initResUtil also seeds the encrypted store
 * from the local_telephone preference.
 */
package com.belvatro.security.plugin.ctsubnumber.bg;

import android.os.Bundle;
import android.text.TextUtils;

import com.belvatro.framework.base.ABPBase;
import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.network.PushManager;
import com.belvatro.framework.network.PushUnit;
import com.belvatro.framework.network.RequestUtil;
import com.belvatro.framework.system.MyLog;
import com.belvatro.framework.utils.SystemUtil;
import com.belvatro.security.plugin.T9Search.search.ContactSearchManager;
import com.belvatro.security.plugin.ctsubnumber.model.PhoneInfoStore;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberPrefs;
import com.google.gson.JsonElement;

import meri.pluginsdk.PluginContext2;

public class PiCtSubNumberUD extends ABPBase {

	CallMonitor callMonitor;
	KeyguardFloating keyguardFloating;
	

	PushManager.IPulseListener pulseListener = new PushManager.IPulseListener() {


		
		@Override
		public void onPulseResponse(String channeled, JsonElement element) {
			MyLog.d("CtSubNumber", "onPulseResponse");
			// A response with a null body is ignored.
			if (element == null) {
				return;
			}

			// Integer.valueOf throws NumberFormatException if the channel id is not numeric.
			switch (Integer.valueOf(channeled)) {
			

			case 1005:
				MyLog.d("CtSubNumber", "onPulseResponse ： 1005");
				JsonElement jsonElement = element.getAsJsonObject().get("mdn");
				if (jsonElement != null) {
					String phone = jsonElement.getAsString();
					// saveLocalPhone runs before the emptiness check below, but it skips null and
					// empty values itself.
					saveLocalPhone(phone);
					if (phone != null && !"".equals(phone)) {
						MyLog.d("CtSubNumber", "onPulseResponse ： " + phone);
						PhoneInfoStore.saveEncrypted(SystemUtil.getTelOperatorsImsi(getContextWrapper()), phone);
						SubNumberPrefs.getInstance().promptRegistration(phone);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 注册来电、锁屏监听及1005推送
	 */
	@Override
	public void attach(PluginContext2 context) {
		super.attach(context);
		// When this check fails, nothing is created or registered, and the null checks in
		// onDestroy skip the monitor and the label.
		if (SystemUtil.isTelOperators(getContextWrapper()) ) {
			callMonitor = new CallMonitor(context);
			callMonitor.register();
			keyguardFloating = new KeyguardFloating(context);
			keyguardFloating.register();
			if(SystemUtil.isTelOperators(getContextWrapper())){
				PushUnit pushUnit = new PushUnit("1005");
				pushUnit.add("IMSI", RequestUtil.IMSI);

				PushManager.registPush("1005", pushUnit, pulseListener);
			}
		}
	}

	@Override
	public void onDestroy() throws Exception {
		if (keyguardFloating != null) {
			keyguardFloating.unregister();
		}
		if (callMonitor != null) {
			callMonitor.unregister();
		}
		// pulseListener is set at construction, so unregistPush runs even when attach registered
		// nothing.
		if (pulseListener != null) {
			PushManager.unregistPush("1005", pulseListener);
			MyLog.d("CtSubNumber", "push 1005 unreged");
		}
		
		ContactSearchManager.getInstance().destroy();
		super.onDestroy();
	}

	@Override
	protected void initResUtil() {
		mResUtil = new PluginResUtil();
		mResUtil.init(getContext());
		// 初始化本地电话号码
		String local_telephone = PiInstance.getPreference(501, "tianyi").loadString("local_telephone", "");
		if (local_telephone != null && !"".equals(local_telephone)) {
			MyLog.d("CtSubNumber", "onPulseResponse ： " + local_telephone);
			PhoneInfoStore.saveEncrypted(SystemUtil.getTelOperatorsImsi(getContextWrapper()), local_telephone);
		}

	}
	
	public void saveLocalPhone(String local){
		if (!TextUtils.isEmpty(local)) {
			try {
				Bundle bundle = new Bundle();
				bundle.putString("localPhone", local);
				// Any exception from the request is swallowed, and the caller still stores the
				// phone itself.
				sendRequestDirect(501, bundle, null);
			} catch (Exception e) {
			}
		}
	}

}
