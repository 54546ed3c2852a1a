/*
 * Runs a background plugin that links its lifecycle to a throttled server pull and to
 * client-upgrade, recovery and lottery actions. attach picks the pull interval from the channel,
 * sets up the request and analytics helpers, and registers one listener for five message ids. If
 * recovery is not finished, it also registers a broadcast receiver; it then registers a pulse
 * listener for code "2000" and posts handler message 0, which schedules record 10001. pullPushData
 * first uploads any queued analytics, then sends request "1001" and hands each response entry to
 * the PushManager listeners registered for that entry's bcode. onDestroy unregisters the listener
 * and receiver and resolves record 10001 again.
 */
package com.belvatro.security.plugin.ctsecurity.bg;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatro.framework.base.ABPBase;
import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.network.PushManager;
import com.belvatro.framework.network.PushUnit;
import com.belvatro.framework.network.RequestManager;
import com.belvatro.framework.network.RequestUtil;
import com.belvatro.framework.network.SCRequest;
import com.belvatro.framework.system.MyLog;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.framework.userhabit.UHRecorderFactory;
import com.belvatro.framework.utils.SslUtileExt;
import com.belvatro.framework.utils.SystemTool;
import com.belvatro.framework.utils.SystemUtil;
import com.belvatro.security.plugin.ctsecurity.model.clientupgrade.CUAppsInfo;
import com.belvatro.security.plugin.ctsecurity.model.clientupgrade.CUVersionInfo;
import com.belvatro.security.plugin.ctsecurity.model.clientupgrade.ClientUpgradeUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import meri.pluginsdk.PiUnloadState;
import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginContext2;
import meri.util.BaseReceiver;

import app.resources.RecordWriter;
import app.resources.MessageCodes;
import app.resources.BackgroundWorker;
import app.resources.ClientUpdateManager;
import app.resources.RecoveryManager;
import app.resources.LotteryManager;
import app.resources.UserHabitHandler;

public class PiCtSecurityUD extends ABPBase{

	/**
	 * Set to false only after a pull response has been fully dispatched, so it stays true for as
	 * long as every pull fails.
	 */
	public static boolean firstPullPending = true;
	/**上次从服务端拉取数据的时间*/
	private static long lastPullTime;
	/**
	 * The 5-minute default is always replaced in attach: 5 minutes on a test channel, otherwise
	 * 3,600,000 ms (one hour).
	 */
	private static int pullInterval = 1000 * 60 * 5;
	private static int pullMaxTimes = 12;

	/**
	 * Stays null until attach runs, and getInstance returns whatever attach last stored here.
	 */
	private static PiCtSecurityUD instance;

	MessageCodes mMsgService;
	private RecoveryReceiver recoveryReceiver;

	UserHabitHandler userHabitHandler = new UserHabitHandler();
	
	public static PiCtSecurityUD getInstance() {
		return instance;
	}
	
	/**
	 * A Handler built with no Looper argument binds to the looper of the thread that creates this
	 * object, so message 0 posted at the end of attach is handled later on that thread, not
	 * inline.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				stopPlugin();	
				MyLog.logInfo("ctsec", "AlertAsyncInitFinish");
				// The trigger is 10 s ahead on the elapsed-realtime clock, which ignores
				// wall-clock changes; pullInterval goes along with it, e.g. 3,600,000 ms on a
				// normal channel. onDestroy resolves the same id 10001.
				long trigTime = SystemClock.elapsedRealtime() + 10 * 1000;
		    	Bundle bundle2 = new Bundle();
		    	RecordWriter writer = (RecordWriter)getContext().getService(3);
				writer.writeRecordRange(bundle2, 10001, 1, 0, trigTime, pullInterval);				
				break;
			}
		}
	};

	/**
	 * One listener object serves all five ids that attach registers, so onDestroy can remove it
	 * with a single unregister call.
	 */
	MessageCodes.IntentReceiver messageListener = new MessageCodes.IntentReceiver() {

		@Override
		public void onReceive(int id, Intent intent) {
			MyLog.logDebug("ctsec", "onReceive-------: " + id);
			switch (id) {
			case 1012:
				pullPushData();
				break;
			// Refreshes the common request parameters before pulling; like 1012, this pull is
			// still subject to the interval throttle in pullPushData.
			case 1017:
				RequestUtil.initCommonParameters(getContext());
				pullPushData();
				break;
			case 1028:
				MyLog.logDetail("LotteryUDManager", "MessageService.MSG_TOP_ACTIVITY_CHANGED");
				// 检查app更新
				ActivityManager.RunningTaskInfo info = (ActivityManager.RunningTaskInfo) intent
						.getParcelableExtra("appinf");
				// The task info comes from a parcelable extra and may be missing or lack a top
				// activity; then nothing happens.
				if (info != null && info.topActivity != null) {
					ActivityManager.RunningTaskInfo rinfo = info;
					MyLog.logDetail("recorvery", "top activity is " + rinfo.topActivity.getClassName());
					MyLog.logDetail("recorvery", "channel is " + SystemTool.getChannel(getContextWrapper()));
					MyLog.logDetail("recorvery", "intent:" + intent.getExtras().toString());
					String pkgName = rinfo.topActivity.getPackageName();
					
					// showDialog becomes true only when the foreground package is the host
					// package, and false for any other app.
					ClientUpdateManager.getInstance(getContext()).showDialog = pkgName.equals(getContext().hostPackageName);

					if (ClientUpgradeUtil.isClientAvailable(getContextWrapper())) {
						ClientUpdateManager.getInstance(getContext()).checkForUpdate();
						LotteryManager.getInstance().enterLottery();
					}
					
				}
				break;
			case 1030:
				MyLog.logDetail("LotteryUDManager", "MessageService.MSG_SWITCH_IN_QQ_SECURE");
				ClientUpdateManager.getInstance(getContext()).showDialog = true;
				MyLog.logDetail("recorvery", "intent into QQ secure");
				if (ClientUpgradeUtil.isClientAvailable(getContextWrapper())) {
					// On this branch the update check runs only on API 21 and above, while the
					// lottery and recovery steps run on every version.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
						ClientUpdateManager.getInstance(getContext()).checkForUpdate();
					}
					LotteryManager.getInstance().enterLottery();
					MyLog.logDetail("LotteryUDManager", "enterLottrey");
					triggerRecovery();
				}
				break;
			case 1031:
				MyLog.logDetail("recorvery", "intent out QQ secure");
				// Leaving turns showDialog off, so later update results are not shown as dialogs.
				ClientUpdateManager.getInstance(getContext()).showDialog = false;
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void attach(PluginContext2 ctx) {
		// Assigns the static field through the instance; getInstance returns this object from here
		// on.
		this.instance = this;
		super.attach(ctx);
		initRecorder();

		String channel = SystemTool.getChannel(ctx.appContext);
		// Matching ignores case; a null channel counts as non-test and gets the one-hour interval.
		boolean isTestChannel = channel != null && (channel.equalsIgnoreCase("debug") || channel.equalsIgnoreCase("123456"));
		pullInterval = isTestChannel ? 1000 * 60 * 5 : 1000 * 60 * 60;

		RequestUtil.Init(ctx);
		MyLog.InitMyLogDebug(ctx.appContext);
		SystemUtil.IS_TELCOM = SystemUtil.isTelOperators(ctx.appContext);
		// Loading analytics data is scheduled only when the version code is unchanged; on a
		// change, checkVersionChanged has already cleared it.
		if (!checkVersionChanged()) {
			scheduleAnalyticsInit();
		}
		RequestManager.Init(ctx);
		RequestUtil.Init(ctx);

		SslUtileExt.getInstance().Init(context);
		// The message service must be fetched before the registrations below, which use it.
		mMsgService = (MessageCodes)ctx.getService(8);
		SslUtileExt.getInstance().getCPri(pluginId);
		mMsgService.registerListener(1028,
				messageListener);
		mMsgService.registerListener(1030,
				messageListener);
		mMsgService.registerListener(1031,
				messageListener);
		mMsgService.registerListener(1017, messageListener);
		mMsgService.registerListener(1012, messageListener);

		//若恢复状态不是完成状态，则接收消息
		if(getPreference("recorvery_data").loadInt("recorvery_status", 0) != 2){
			try {
				recoveryReceiver = new RecoveryReceiver();
				IntentFilter filter = new IntentFilter("recorvery_broadcast");
				getContextWrapper().registerReceiver(recoveryReceiver, filter);
				RecoveryManager.getInstance(getContext()).startTask(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ");
		String curdatetime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
		
		// The pulse listener is registered before handler message 0 is processed, so code "2000"
		// entries from later pulls have a receiver.
		registerPulse();
		mHandler.sendEmptyMessage(0);
	}
	
	@Override
	public void onDestroy() throws Exception {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ");
		String curdatetime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
		
		// Null when attach never got as far as fetching the service.
		if (mMsgService != null) {
			mMsgService.unregisterListener(messageListener);
		}
		if(recoveryReceiver != null){
			getContextWrapper().unregisterReceiver(recoveryReceiver);
			recoveryReceiver = null;
		}
		
		ClientUpdateManager.getInstance(getContext()).release();
		//取消
		RecordWriter writer = (RecordWriter)getContext().getService(3);
		// Resolves record 10001, the id that handler message 0 scheduled.
		writer.resolveCode(10001, 2);

		super.onDestroy();
	}

    @Override
    protected void initResUtil() {
		mResUtil = new PluginResUtil();
		mResUtil.init(getContext());
	}
    
	@Override
	public void attach(PluginContext2 ctx, boolean isFirstTime) {
		super.attach(ctx, isFirstTime);
		MyLog.logInfo("ctsec", "plugin onInstall");
    }

	@Override
    public PiUnloadState getUnloadState() {
		MyLog.logInfo("ctsec", "plugin onPrepareUnload");
    	return super.getUnloadState();
    	
    }
    
	@Override
	public int handleRequest(Bundle request, Bundle response) {
        switch (request.getInt("todo")) {
        case 32833542:
        	initPlugin((Bundle) null);
            break;
        case 32833543:
        	RecoveryManager.getInstance(getContext()).startTask(1);
        	break;
        case 32833544:
        	RecoveryManager.getInstance(getContext()).startTask(2);
        	break;
        case 32833540:
        	// The Bundle needs the plugin's class loader to unmarshal CUVersionInfo; without it,
        	// getParcelable cannot find the class.
        	request.setClassLoader(CUVersionInfo.class.getClassLoader());
            CUVersionInfo version = (CUVersionInfo) request.getParcelable("data_update_noti_download");
            boolean isLoading = ClientUpdateManager.getInstance(getContext()).isDownloading(version);
            response.putBoolean("client_update_down_status_loading", isLoading);
            MyLog.logInfo("ctsec","get downstatus isloading " + isLoading);
            break;

		case 32833552:
			// The flag mirrors the request each time; a missing key reads false and turns it off.
			if (request.getBoolean("isShowRedPhone")) {
				SystemUtil.mIsShowRedPhone = true;
			} else {
				SystemUtil.mIsShowRedPhone = false;
			}
			break;
        }
        return super.handleRequest(request, response);
    }
	
	
    @Override 
    public int handleRequest(int action, PluginCallback callback) {
        switch (action) {
        case 32833541:
			Bundle bindle =  callback.getBundle();
			// version may be null; it is still passed to the download call and logged as "null".
			CUVersionInfo version = (CUVersionInfo) bindle.getParcelable("data_update_noti_download");
			ClientUpdateManager.getInstance(getContext()).startDownloadWithCallback(version, callback);
			MyLog.logInfo("ctsec","start downloading " + (version == null? "null":version.toString()));
            break;
        }
        return super.handleRequest(action, callback);
    }
    
	@Override
    public void onUnload() {
		MyLog.logInfo("ctsec", "plugin onUninstall");
		super.onUnload();
    }

	@Override
	public int handleRequest(int from, Bundle args, final Bundle replyBundle) {

		MyLog.logInfo("ctsec", "handleOuterRequest");
		
		// Returns -3 only for a null args Bundle; every other path returns 0, whatever the
		// sub-requests did.
		if (args == null)
			return -3;
        int action = args.getInt("todo");

		// The user-habit flag, the SSL flag and the action switch are checked independently, so
		// one call can trigger all three.
		if (args.getInt("uh_request", 0) != 0) {
			this.userHabitHandler.handleRequest(args, replyBundle);
		}

		if (args.getInt("ssl_request", 0) != 0) {
			// ssl_key is written into replyBundle only when the refresh listener is called.
			SslUtileExt.getInstance().getCPri(new SslUtileExt.ISSLInitListener() {
				@Override
				public void onKeyRefreshed(boolean isRetry) {
					replyBundle.putString("ssl_key", SslUtileExt.getInstance().CPri);
				}
			}, pluginId);
		}
		
		// 传入本机号码时，清空已保存的本机号码
		try {
			// On API 12 and above, a non-empty localPhone clears the saved local_telephone. Any
			// exception is swallowed so the action switch still runs.
			if(SystemUtil.getSDKINT() >= 12 && !TextUtils.isEmpty(args.getString("localPhone", ""))){
				PiInstance.getPreference(501, "tianyi").saveString("local_telephone", "");
			}
		} catch (Exception e1) {

		}

		
        switch (action) {
          // Action 18 asks for a pull, which may be skipped by the throttle, and counts the call.
          case 18:
        	  MyLog.logDebug("Alarm", "OK");
            	pullPushData();
            	alarmCount++;
        	  break;
        }
        return 0;
	}
	
	/** Re-reads the common request parameters and pulls the push notes again. */
	private void initPlugin(Bundle extra) {
		RequestUtil.initCommonParameters(getContext());
		pullPushData();
	}

	private void pullPushData() {
		// lastPullTime starts at 0 and is set only on a successful response. The first call always
		// proceeds, and after a failure the next call retries at once. Example: if the last
		// success was 30 minutes ago with a one-hour interval, the call returns.
		if (System.currentTimeMillis() - lastPullTime < pullInterval) {
			return;
		}

		// Queued analytics go out before the pull; uploadAnalytics has its own guard against
		// overlapping uploads.
		uploadAnalytics();
		RequestManager instance = RequestManager.getInstance();

		SCRequest<JsonArray> request = new SCRequest<JsonArray>("1001", JsonArray.class, new Response.Listener<JsonArray>() {
			@Override
			public void onResponse(JsonArray jsonArray) {
				MyLog.logInfo("ctsec", "hr onResponse" + jsonArray);

				// The timestamp is recorded before dispatch, so an exception from a listener does
				// not undo the throttle.
				lastPullTime = System.currentTimeMillis();

				for (int i = 0; i < jsonArray.size(); i++) {
					JsonObject responseInfo = jsonArray.get(i).getAsJsonObject();
					JsonElement note = responseInfo.get("note");
					// Each entry must carry a string bcode.
					String bcode = responseInfo.get("bcode")
							.getAsString();

					// Entries whose bcode has no registered listeners are ignored.
					LinkedList<PushManager.IPulseListener> list = PushManager.PULSE_LISTENER_MAP.get(bcode);
					if (list != null && list.size() > 0) {
						for (PushManager.IPulseListener listener : list) {
							listener.onPulseResponse(bcode, note);
						}
					}

				}
				firstPullPending = false;
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}
		});

		request.addParam("push", RequestUtil.getPushParams())
				.addParam("request", new LinkedHashMap<String, Object>())
				.setResponseLabel("push");

		try {
			instance.submitRequest(request);
			MyLog.logInfo("ctsec", "hr submitRequest:" + RequestUtil.getCommonParams());
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Blocks a second upload while one is in flight; it is reset on success, on error and on a
	 * submit exception.
	 */
	boolean analyticsUploading = false;

	private void uploadAnalytics() {
		if (UHAnalytics.isEmpty() || analyticsUploading) {
			return;
		}

		analyticsUploading = true;
		RequestManager instance = RequestManager.getInstance();
		// The same timestamp builds the userdata payload and is passed to UHAnalytics.clear on
		// success.
		final long requestTime = System.currentTimeMillis();

		SCRequest request = new SCRequest<>("1003", new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				analyticsUploading = false;
				// A failed upload keeps the data: it is saved on the background worker and sent
				// again on a later pull.
				saveAnalytics();
			}
		}, new SCRequest.InternalSuccessProcessor() {
			@Override
			public void onSuccess() {
				analyticsUploading = false;
				UHAnalytics.clear(requestTime);
			}
		});

		request.addParam("userdata", RequestUtil.getUserdataParams(requestTime)).addParam("request", new LinkedHashMap<String, Object>());

		try {
			instance.submitRequest(request);
		} catch (Exception e) {
			saveAnalytics();
			analyticsUploading = false;
		}
	}

	private void saveAnalytics() {
		BackgroundWorker bw = (BackgroundWorker) this.getContext()
				.getService(4);
		bw.addTask(new Runnable() {
			@Override
			public void run() {
				UHAnalytics.save();
			}
		}, "uh_save");
	}

	/**
	 * Compares the current version code with the stored "c_vc" (default 0). Example: stored 0,
	 * current 123 → saves 123, clears analytics and upgrade info, returns true.
	 */
	private boolean checkVersionChanged() {
		boolean result = false;
		int curVc = SystemUtil.getVersionCD(getContextWrapper());
		int oldVc = getPreference("cpref").loadInt("c_vc", 0);
		if (curVc != oldVc) {
			getPreference("cpref").saveInt("c_vc", curVc);
			UHAnalytics.clear(System.currentTimeMillis());
			ClientUpgradeUtil.clearUpgradeInfo(this);
			result = true;
		}
		return result;
	}

	private void initRecorder() {
		// Runs before checkVersionChanged in attach, so UHAnalytics.clear acts on the database
		// recorder set here.
		UHAnalytics.setRecorder(UHRecorderFactory.createDBRecorder(getContext()));
	}

	private void scheduleAnalyticsInit() {
		BackgroundWorker bw = (BackgroundWorker) this.getContext()
				.getService(4);
		bw.addTask(new Runnable() {
			@Override
			public void run() {
				UHAnalytics.initData();
			}
		}, "ud_init");
	}
	
	private void triggerRecovery() {
		// Sends event 32833539 only while recovery is unfinished and files are still pending.
		if(getPreference("recorvery_data").loadInt("recorvery_status", 0) != 2){
			if(RecoveryManager.getInstance(getContext()).hasPendingFiles()){
				this.sendEvent(32833539, new Bundle());
			}
		}
	}
	
	private class RecoveryReceiver extends BaseReceiver {
		@Override
		public void handleReceive(Context context, Intent intent) {
			if (intent != null && "recorvery_broadcast".equalsIgnoreCase(intent.getAction())) {
				if(ClientUpgradeUtil.isClientAvailable(context)){
					triggerRecovery();
				}else{
	        		Bundle request = new Bundle();
	        		request.putInt("todo", 32833545);
	        		Bundle response = new Bundle();
	        		sendRequestSync(request, response);
				}
			}
		}

	}

	/**
	 * Static counter, incremented for each action-18 request.
	 */
	private static int alarmCount = 0;
	
	private void registerPulse() {
		// Ties bcode "2000" to pulseListener, so pullPushData sends those entries here.
		PushUnit push = new PushUnit("2000");
		PushManager.registPush("2000", push, pulseListener);
	}

	private PushManager.IPulseListener pulseListener = new PushManager.IPulseListener() {
		@Override
		public void onPulseResponse(String bcode, JsonElement note) {
			MyLog.logDebug("ctpulse", "PiCtSecurityUD.onPulseResponse: " + bcode);
			if (note == null) {
				return;
			}
			// Integer.valueOf throws NumberFormatException for a non-numeric bcode.
			switch (Integer.valueOf(bcode)) {
			case 2000:
				// getAsJsonObject throws IllegalStateException when the note is not a JSON object.
				handleClientUpgradePulse(note.getAsJsonObject());
				break;
			default:
				break;
			}
		}
	};
	
	private void handleClientUpgradePulse(JsonObject object) {
		CUAppsInfo info = new Gson().fromJson(object, CUAppsInfo.class);
		if (info != null) {
			//处理客户端更新
			if (info.agjCUSelf != null && ClientUpgradeUtil.isVersionInstalled(getContextWrapper(), info.agjCUSelf)) {
				info.agjCUSelf = null;
			}
			if (info.agjCUOther != null) {
				// The other-client entry is always marked as third-party before it is stored.
				info.agjCUOther.agjCUIsThird = true;
			}

			// With nothing left to offer, stored upgrade info is cleared; otherwise it is saved
			// and handed to ClientUpdateManager.
			if (info.agjCUSelf == null && info.agjCUOther == null) {
				ClientUpgradeUtil.clearUpgradeInfo(getContext().getPlugin());
			} else {
				ClientUpgradeUtil.saveUpgradeInfo(getContext().getPlugin(), info);
				ClientUpdateManager.getInstance(getContext()).handleUpdateInfo(info);
			}

		}
	}

}
