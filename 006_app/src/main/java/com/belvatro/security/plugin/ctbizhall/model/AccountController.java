/*
 * Requests the phone account's data asynchronously and passes the outcome to a caller-supplied
 * listener. getAccountData initialises the network manager, then asks AccountApi for the data
 * keyed by the current session's account key. Success forwards the parsed TianYiAccountData
 * unchanged, while failure lets ApiError instances run their own handling before the error reaches
 * the listener.
 */
package com.belvatro.security.plugin.ctbizhall.model;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatro.framework.network.ApiError;
import com.belvatro.framework.network.NetworkManager;
import com.belvatro.security.plugin.ctbizhall.model.tianyi.TianYiAccountData;

import java.util.LinkedList;

import tcs.AccountApi;
import tcs.AccountSession;

public class AccountController {

    private static LinkedList<Long> REQUEST_TIMESTAMPS = new LinkedList<Long>();

    /**
     * 获取手机账户数据 处理：包括 发起异步http请求，以及对应操作
     * 
     * @param context
     */
    public static void getAccountData(Context context,
            final IAccountRequestListener listener) {
        NetworkManager.init();
        AccountApi.requestAccountData(
                AccountSession.getInstance().getAccountKey(),
                "3",
                "",
                new Response.Listener<TianYiAccountData>() {

                    @Override
                    public void onResponse(TianYiAccountData data) {
                        listener.onResponse(data);
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof ApiError) {
                            ApiError err = (ApiError) error;
                            err.handle();
                        }
                        // Runs for every error, ApiError or not, so the listener learns of the
                        // failure after any ApiError handling has finished.
                        listener.onError(error);
                    }
                });

    }
}
