/*
 * Builds a JSON request for account data, keyed by the SIM's IMSI, and queues it on the shared
 * RequestManager. The result goes to the caller's listener. Usage counters and a timed event are
 * recorded along the way: the event begins just before queueing and ends in the success callback.
 * If there is no network config, or if queueing throws, the listener's onError is called directly
 * instead of waiting for a callback.
 */
package com.belvatro.security.plugin.ctsecurity.model.account;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatro.framework.network.NetworkException;
import com.belvatro.framework.network.NetworkState;
import com.belvatro.framework.network.JsonEntityRequest;
import com.belvatro.framework.network.RequestManager;
import com.belvatro.framework.userhabit.UserHabitStats;
import com.belvatro.framework.utils.DeviceInfoUtil;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class AccountController {
	private static LinkedList<Long> REQUEST_TIMESTAMPS = new LinkedList<Long>();

	public static void getAccountData(final Context context,
			final IAccountRequestListener listener) {
		final RequestManager requestManager = RequestManager.getInstance();
		// Both callbacks are wired before the config check, but the request is queued only in the
		// else branch. With no config, the listener gets a NetworkException(400) and neither
		// callback runs.
		JsonEntityRequest<AccountDataEntity> request = new JsonEntityRequest<AccountDataEntity>(
				"2001", AccountDataEntity.class,
				new Response.Listener<AccountDataEntity>() {

					@Override
					public void onResponse(AccountDataEntity arg0) {
						UserHabitStats.endEvent("zsyyt_6");
						UserHabitStats.addCount("zsyyt_3");
						listener.onResponse(arg0);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						UserHabitStats.addCount("zsyyt_8");
						// Only a NetworkException carries a code. For example, code 500 is logged
						// under zsyyt_9 as "||500", while other VolleyError types skip that value
						// and go straight to the listener.
						if(error instanceof NetworkException){
							int myResultCode = 100;
							String errorInfo = "";
							NetworkException ne = (NetworkException) error;
							myResultCode = ne.getErrorCode();
							errorInfo = "||" + String.valueOf(myResultCode);
							UserHabitStats.addValue("zsyyt_9", errorInfo);
						}
						listener.onError(error);
					}
				});
		if (NetworkState.config == null) {
			listener.onError(new NetworkException(400));
		} else {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("IMSI", DeviceInfoUtil.getImsi(context)); // sim IMSI
			request.addParam("request", map);
			request.setTag("ACCOUNT");
			// beginEvent is started before addRequest. If addRequest throws, the event is not
			// ended here, and the fixed value "||100" is logged in place of a server code.
			try {
				UserHabitStats.beginEvent("zsyyt_6");
				UserHabitStats.addCount("zsyyt_2");
				requestManager.addRequest(request);
			} catch (NetworkException exception) {
				UserHabitStats.addValue("zsyyt_9", "||100");
				exception.printStackTrace();
				listener.onError(exception);
			}
		}
	}
}
