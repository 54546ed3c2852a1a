/*
 * Background side of the network-warning plugin. On create it checks that the device is supported,
 * then initialises the plugin environment, starts the warning monitor and registers push channel
 * "2002" with the IMSI and a flag. The flag is "1" when the settings report a registration and "0"
 * otherwise. Pushes arriving on that channel reach networkCallback, which hands their text to the
 * monitor, and onDestroy unregisters the channel.
 */
package com.belvatro.security.plugin.ctnetwarn.bg;

import com.belvatro.framework.base.ABPBase;
import com.belvatro.framework.network.PushUnit;
import com.belvatro.framework.network.PushManager;
import com.belvatro.framework.network.NetworkEnv;
import com.belvatro.framework.utils.DeviceUtils;

import meri.pluginsdk.PluginContext;

import tcs.PluginDataManager;
import tcs.PluginEnv;
import tcs.NetwarnSettings;
import tcs.NetwarnMonitor;
import tcs.PushMessage;

public class PiCtNetwarnUD extends ABPBase 
{
	//处理 2002 类型的推送消息
	PushManager.Callback networkCallback = new PushManager.Callback() 
	{
		@Override
		public void onReceive(String contum, PushMessage up) 
		{
			if (up == null)
				return;
			// A channel id that is null or not a decimal number makes Integer.valueOf throw
			// NumberFormatException here.
			switch (Integer.valueOf(contum)) 
			{
			case 2002:
				String content = up.toString();
				NetwarnMonitor.onPushMessage(getPluginContext(), content);
				break;
			default:
				break;
			}
		}
	};
	

	@Override
	public void onCreate(PluginContext pluginContext) 
	{
		super.onCreate(pluginContext);
		// On an unsupported device nothing is initialised or registered, so no push for this
		// plugin is delivered.
		if(DeviceUtils.isSupported(getContext()))
		{
			PluginEnv.init(pluginContext);
			NetwarnMonitor.start(pluginContext);
			PushUnit pushUnit = new PushUnit("2002");
			boolean bnw = NetwarnSettings.getInstance().isRegistered();
			if(bnw){
				pushUnit.add("IMSI", NetworkEnv.IMSI);
				pushUnit.add("flag", "1");
			}else{
				pushUnit.add("IMSI", NetworkEnv.IMSI);
				pushUnit.add("flag", "0");
			}
			PushManager.register("2002", pushUnit, networkCallback);
		}
	}

	@Override
	public void onDestroy() throws Exception
	{
		// The channel is unregistered even when onCreate skipped registration on an unsupported
		// device.
		if(networkCallback != null)
			PushManager.unregister("2002");
		super.onDestroy();
	}

	@Override
	protected void createDataManager() {
		this.dataManager = new PluginDataManager();
		this.dataManager.init(getPluginContext());
	}
}
