/*
 * Submits account requests of type "2001" through RequestManager, each parsed into
 * TianYiAccountData, and checks whether a telephone is stored. login sends the mdn, action and
 * password. When action is "3", it also tags the request "ACCOUNT" and records extra analytics.
 * verifyAccount adds code and IMSI fields, and its short overload fills password and IMSI with
 * empty strings. A RequestException thrown while building or submitting is handed straight to
 * errorListener, so callers get local failures through the same listener as network errors.
 */
package com.belvatro.security.plugin.ctbizhall.util.account;

import android.text.TextUtils;

import com.android.volley.Response;
import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.network.RequestException;
import com.belvatro.framework.network.RequestManager;
import com.belvatro.framework.network.SCRequest;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctbizhall.model.tianyi.TianYiAccountData;

import java.util.LinkedHashMap;
import java.util.Map;

import tcs.yz;

/**
 * 网络请求
 *
 */
public class AccountRequests {

    /**
     * 是否已保存手机号
     */
    public static boolean hasTelephone(){
        // Returns true only for a non-empty stored telephone. An unavailable store reads as "", so
        // it returns false.
        AccountPrefs prefs = AccountPrefs.getInstance();
        if (TextUtils.isEmpty(prefs.getTelephone())) {
            return false;
        }
        return true;
    }

    public static void login(String mdn, String action, String psw, Response.Listener listener, Response.ErrorListener errorListener) {
    	RequestManager manage = RequestManager.getInstance();
    	SCRequest request = new SCRequest("2001", TianYiAccountData.class, listener, errorListener);
        try {
            // LinkedHashMap keeps the fields in insertion order: fa_mdn, fa_action, fa_passwd.
            Map<String, Object> req = new LinkedHashMap<String, Object>();
            req.put("fa_mdn", mdn);
            req.put("fa_action", action);
            req.put("fa_passwd", psw);

            // These counters are recorded before submission, so they count attempts, including
            // ones that fail afterwards.
            UHAnalytics.changeDataCount("zsyyt_2");
            yz.c(PiInstance.getPluginContext(504), 383003, 4);

            /**重载登录**/
            if(!TextUtils.isEmpty(action) && action.equals("3")){
            	// Only action "3" reaches here; a null or empty action skips the tag and the extra
            	// counters.
            	request.setTag("ACCOUNT");
            	UHAnalytics.startResident("zsyyt_6");
            	yz.c(PiInstance.getPluginContext(504), 383006, 4);
            }
            request.addParam("request", req);
            manage.submitRequest(request);
        } catch (RequestException e) {
            // Failure counters are recorded only for action "3". Every failure still goes to
            // errorListener.
            if(!TextUtils.isEmpty(action) && action.equals("3")){
            	UHAnalytics.changeDataCount("zsyyt_14");
            	yz.c(PiInstance.getPluginContext(504), 383011, 4);

        		UHAnalytics.changeAccumulateContentDataCount("zsyyt_9", "||100");
            }
        	// errorListener must be non-null, or this call throws NullPointerException.
        	errorListener.onErrorResponse(e);
            e.printStackTrace();
        }
    }
    
    
    /** Asks for a code (empty code) or binds with it: verifyAccount without password and IMSI. */
    public static void verifyAccount(String mdn, String action, String code, Response.Listener listener, Response.ErrorListener errorListener) {
        // Passes empty strings, not nulls, so fa_passwd and fa_imsi are always present in the
        // request.
        verifyAccount(mdn, action, "", code, "", listener, errorListener);
    }

    /**
     * 填充验证码
     */
    public static void verifyAccount(String mdn, String action, String psw, String code, String imsi, Response.Listener listener, Response.ErrorListener errorListener) {
    	RequestManager manage = RequestManager.getInstance();
    	SCRequest request = new SCRequest("2001", TianYiAccountData.class, listener, errorListener);
        try {
            // The fields follow login's order, plus fa_code and fa_imsi. No analytics are recorded
            // on this path.
            Map<String, Object> req = new LinkedHashMap<String, Object>();
            req.put("fa_mdn", mdn);
            req.put("fa_action", action);
            req.put("fa_passwd", psw);
            req.put("fa_code", code);
            req.put("fa_imsi", imsi);
            request.addParam("request", req);
            manage.submitRequest(request);
        } catch (RequestException e) {
        	// A local submission failure reaches the caller through errorListener, as in login,
        	// but without counters.
        	errorListener.onErrorResponse(e);
            e.printStackTrace();
        }
    }
}
