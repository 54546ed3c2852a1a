/*
 * Sends a single number lookup as request "2003" through RequestManager, with the common
 * parameters and the number, and passes the parsed NumberInfoEntity to the callback on success.
 */
package com.belvatro.security.plugin.ctsubnumber.model.numberquery;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatro.framework.network.RequestException;
import com.belvatro.framework.network.RequestManager;
import com.belvatro.framework.network.RequestUtil;
import com.belvatro.framework.network.SCRequest;
import com.belvatro.framework.userhabit.UHAnalytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class NumberQuery {

	public static void query(final NumberQueryCallback callback, String number) {
		RequestManager mRequestQueue = RequestManager.getInstance();
		SCRequest<NumberInfoEntity> mRequest = new SCRequest<NumberInfoEntity>("2003", NumberInfoEntity.class,
				new Response.Listener<NumberInfoEntity>() {
					@Override
					public void onResponse(NumberInfoEntity response) {
						callback.onResult(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors never reach the callback; only RequestException codes are counted
						// under "hmcx_4", and other errors are dropped.
						if (error instanceof RequestException) 
						{
							UHAnalytics.changeAccumulateContentDataCount("hmcx_4", "||" + ((RequestException) error).getErrorCode());
						}
					}
				});
		Map<String, String> request = new LinkedHashMap<String, String>();
		request.put("number", number);
		mRequest.addParam("common", RequestUtil.getCommonParams()).addParam("request", request);
		mRequest.setTag("NUMBER_QUERY");
		// A submit failure is counted with code 100, and the callback is not invoked.
		try {
			mRequestQueue.submitRequest(mRequest);
		} catch (RequestException e) {
			UHAnalytics.changeAccumulateContentDataCount("hmcx_4", "||100");
			e.printStackTrace();
		}
	}

}
