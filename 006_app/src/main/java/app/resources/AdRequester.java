package app.resources;

import android.os.Bundle;

import com.tencent.qqpimsecure.model.AdRequestData;

import java.util.ArrayList;

import meri.pluginsdk.PluginBase;
import meri.pluginsdk.PluginCallbacks.ResultCallback;

public class AdRequester {
	private PluginBase pluginContext;
	private static AdRequester instance;

	private AdRequester(PluginBase context) {
		pluginContext = context;
	}

	public static void init(PluginBase context) {
		if (instance != null) {
			throw new RuntimeException("has already init.");
		}
		if (context == null) {
			throw new RuntimeException("PI null.");
		}
		instance = new AdRequester(context);
	}

	public static AdRequester getInstance() {
		if (instance == null) {
			throw new RuntimeException("not init yet");
		}
		return instance;
	}

	public void requestDefaultAds(ResultCallback callback) {
		// Each id gets its own AdRequestData, so with this one-element array the list holds a
		// single entry whose positionId is 121001.
		int[] adIds = new int[] { 121001 };
		ArrayList<AdRequestData> datas = new ArrayList<AdRequestData>();
		for (int i = 0; i < adIds.length; i++) {
			AdRequestData data = new AdRequestData();
			data.positionId = adIds[i];
			datas.add(data);
		}

		Bundle bundle = new Bundle();
		bundle.putInt("todo", 17104910);
		bundle.putParcelableArrayList("CvXNSA", datas);
		pluginContext.sendRequestWithResult(261, bundle, callback);
	}

	/**
	 * The keys list goes into the bundle unchanged, while the id list stays fixed at the single
	 * position whatever keys holds.
	 */
	public void requestAdsWithKeys(ArrayList<String> keys, ResultCallback callback) {
		ArrayList<Integer> adIds = new ArrayList<Integer>();
		adIds.add(Integer.valueOf(121001));

		Bundle bundle = new Bundle();
		bundle.putInt("todo", android.R.dimen.config_viewConfigurationHandwritingGestureLineMargin);
		bundle.putStringArrayList("/6nV+g", keys);
		bundle.putIntegerArrayList("oJvfFA", adIds);
		bundle.putBoolean("3m67yw", true);
		pluginContext.sendRequestWithResult(261, bundle, callback);
	}

	public void sendAdEvent(String event) {
		Bundle params = new Bundle();
		// The host may fill bundle, but nothing reads it after the call returns.
		Bundle bundle = new Bundle();
		params.putInt("todo", 17104907);
		params.putString("EIFZeQ", event);
		params.putInt("PvzFHw", 121001);
		params.putBoolean("3m67yw", true);
		pluginContext.sendRequest(261, params, bundle);
	}
}
