/*
 * Fetches account data by logging in with the telephone number stored in AccountPrefs, then
 * reports the outcome. getAccountData hands a success to the listener's onResponse and a failure
 * to onError. Usage counts and stat events are recorded before either callback runs.
 */
package com.belvatro.security.plugin.ctbizhall.model;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.network.RequestException;
import com.belvatro.framework.network.RequestManager;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctbizhall.util.account.AccountPrefs;
import com.belvatro.security.plugin.ctbizhall.util.account.AccountRequests;
import com.belvatro.security.plugin.ctbizhall.model.tianyi.TianYiAccountData;

import java.util.LinkedList;

import app.resources.StatReporter;

public class AccountController {
    private static LinkedList<Long> REQUEST_TIMESTAMPS = new LinkedList<>();
    /**
     * The listener is dereferenced in both callbacks, so it must be non-null. Login is sent with
     * the stored telephone and two empty strings.
     */
    public static void getAccountData(Context context, final IAccountRequestListener listener) {
        RequestManager.getInstance();
        AccountRequests.login(AccountPrefs.getInstance().getTelephone(), "", "", new Response.Listener<TianYiAccountData>() {
            @Override
            public void onResponse(TianYiAccountData response) {
                // Stats are recorded before the listener runs, so they are counted even if the
                // listener throws.
                UHAnalytics.stopResident("");
                UHAnalytics.changeDataCount("");
                StatReporter.report(PiInstance.getPluginContext(504), 383004, 4);
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UHAnalytics.changeDataCount("");
                StatReporter.report(PiInstance.getPluginContext(504), 383008, 4);
                // request errors are also counted by their error code group
                if (error instanceof RequestException) {
                    // The error code is appended after a "||" separator, so code 802 yields
                    // "||802". The codes are then grouped into three stat buckets: 802, for
                    // example, shares one event with 801 and 803. A code outside every listed case
                    // gets only the accumulate count.
                    UHAnalytics.changeAccumulateContentDataCount("", "||" + String.valueOf(((RequestException) error).getErrorCode()));
                    switch (((RequestException) error).getErrorCode()) {
                        case 300:
                        case 301:
                        case 302:
                        case 309:
                            UHAnalytics.changeDataCount("");
                            StatReporter.report(PiInstance.getPluginContext(504), 383012, 4);
                            break;
                        case 801:
                        case 802:
                        case 803:
                            UHAnalytics.changeDataCount("");
                            StatReporter.report(PiInstance.getPluginContext(504), 383011, 4);
                            break;
                        case 0:
                        case 400:
                        case 500:
                        case 600:
                        case 700:
                            UHAnalytics.changeDataCount("");
                            StatReporter.report(PiInstance.getPluginContext(504), 383014, 4);
                            break;
                    }
                }
                // onError is called for every error type, including errors that are not a
                // RequestException and so skip the code grouping.
                listener.onError(error);
            }
        });

    }
}
