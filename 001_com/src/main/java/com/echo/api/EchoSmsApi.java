/*
 * Wraps ViceNumberApi calls for app registration, calls, SMS, verification codes, secondary-number
 * queries, cancellation and request signing, and turns each raw response into a small JSON string
 * for the caller. Most methods pass the response through DesCipherUtils.decryptResponseField
 * before parsing, and return the raw "error" value as is when the server sends one. The query
 * methods cache counts and dates in SharedPrefsHelper; checkCallStatus and checkSmsStatus later
 * read that cache to decide whether a call or SMS may go out, so a query must run before the send
 * methods can succeed. The verification methods share state through the static
 * ViceNumberApi.defaultKey and the stored "yanzhengma" value.
 */
package com.echo.api;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.echo.config.DateUtils2;
import com.echo.config.DesCipherUtils;
import com.echo.config.EpayPrefs;
import com.echo.config.SharedPrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class EchoSmsApi {
    /**
     * Background thread started once, when the class loads, and shared by every instance.
     */
    private static final HandlerThread loaderThread = new HandlerThread("echo-loader");

    /**
     * Set in the static block only after the thread starts, because HandlerThread.getLooper
     * returns null for a thread that is not alive.
     */
    private static final Handler loaderHandler;

    /**
     * Passed to every ViceNumberApi call and to each SharedPrefsHelper built here.
     */
    private Context context;
    static {
        loaderThread.start();
        loaderHandler = new Handler(loaderThread.getLooper());
    }
    public EchoSmsApi(Context context) {
        this.context = context;
    }

    //新注册时获取app账号
    public String updateAppConfig(String appId, String appKey){
        //定义返回结果数据
        StringBuilder res=new StringBuilder();
        // Only null is rejected here; empty strings still go to registerClient.
        if (appId == null || appKey == null ) {
            return "{\"error\":{\"code\":903,\"memo\":\"appid或appkey错误、不合法\"}}";
        } else {
            JSONObject rr = new JSONObject();
            // Unlike the other responses in this class, this one is parsed as JSON directly,
            // without decryptResponseField.
            String strRet = ViceNumberApi.registerClient(context, appId, appKey);
            SharedPrefsHelper sharedPrefsHelper=new SharedPrefsHelper(context);
            try {
                // Reset on every attempt that gets this far, before the response is checked, so it
                // is false even when registration fails.
                sharedPrefsHelper.setBoolean("ctdflag", false);
                if (!TextUtils.isEmpty(strRet)) {
                    JSONObject resultJson = new JSONObject(strRet);
                    // optString turns a nested error object into its JSON text, so the caller gets
                    // the object itself, not one wrapped in {"error":...}.
                    if (resultJson.has("error")) {
                        res.append(resultJson.optString("error"));
                        return res.toString();
                    }
                    // Nothing is stored unless both id and secretKey are present; with either one
                    // missing, isupdatasuccess keeps its previous value.
                    if (!resultJson.has("id") || !resultJson.has("secretKey")) {
                        if (resultJson.has("error")) {
                            sharedPrefsHelper.setInteger("isupdatasuccess", 0);
                        }
                    }else {
                        // Each optional URL is saved only when present, so a key missing from this
                        // response leaves any earlier stored value in place.
                        if (resultJson.has("smsNumber")) {
                            sharedPrefsHelper.saveString("smsNumber", resultJson.getString("smsNumber"));
                        }
                        if (resultJson.has("backEchoUrl")) {
                            sharedPrefsHelper.saveString("backEchoUrl", resultJson.getString("backEchoUrl"));
                        }
                        if (resultJson.has("backClientUrl")) {
                            sharedPrefsHelper.saveString("backClientUrl", resultJson.getString("backClientUrl"));
                        }
                        if (resultJson.has("payUrl")) {
                            sharedPrefsHelper.saveString("payUrl", resultJson.getString("payUrl"));
                        }
                        if (resultJson.has("sessionUrl")) {
                            sharedPrefsHelper.saveString("sessionUrl", resultJson.getString("sessionUrl"));
                        }
                        // A JSONException here, from a value of the wrong type, jumps to the outer
                        // catch with the keys above already saved and the flag set to 0.
                        sharedPrefsHelper.setLong("cId", resultJson.getLong("id"));
                        sharedPrefsHelper.saveString("secretKey", resultJson.getString("secretKey"));

                        // Epay fields are kept in the EpayPrefs singleton, apart from the
                        // SharedPrefsHelper keys.
                        if (resultJson.has("payUrlEpay")) {
                            EpayPrefs.getInstance().savePayUrl(context, resultJson.getString("payUrlEpay"));
                        }
                        if (resultJson.has("backEchoUrlEpay")) {
                            EpayPrefs.getInstance().saveBackEchoUrl(context, resultJson.getString("backEchoUrlEpay"));
                        }
                        if (resultJson.has("backClientUrlEpay")) {
                            EpayPrefs.getInstance().saveBackClientUrl(context, resultJson.getString("backClientUrlEpay"));
                        }
                        if (resultJson.has("merchantId")) {
                            EpayPrefs.getInstance().saveMerchantId(context, resultJson.getString("merchantId"));
                        }
                        if (resultJson.has("subMerchantId")) {
                            EpayPrefs.getInstance().saveSubMerchantId(context, resultJson.getString("subMerchantId"));
                        }
                        // Written last, so 1 is stored only after every save above finished
                        // without an exception.
                        sharedPrefsHelper.setInteger("isupdatasuccess", 1);
                    }
                    // A response without smsNumber makes getString throw and returns "{}".
                    // Example: {"id":5,"secretKey":"k"} stores id and key, sets the flag to 1, and
                    // still returns "{}".
                    try {
                        rr.put("smsNumber", resultJson.getString("smsNumber"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return rr.toString();
                    }
                    res.append(rr.toString());
                } else {
                    // An empty response stores 0 and returns "{}".
                    sharedPrefsHelper.setInteger("isupdatasuccess", 0);
                    res.append(rr.toString());
                }
            } catch (JSONException e) {
                // A response that isn't valid JSON also stores 0 and returns "{}".
                sharedPrefsHelper.setInteger("isupdatasuccess", 0);
                e.printStackTrace();
                res.append(rr.toString());
            }
        }
        return res.toString();
    }

    /**
     * 拨打电话，不满足拨打条件时返回状态码
     */
    public String checkAndSendCall( final String appId, final String number) {
        // The gate returns "1" when the call is allowed; "2", "3" or "4" skip the request and go
        // back to the caller as the returncode.
        String resultCode=checkCallStatus(appId,number);
        StringBuilder resultBuilder = new StringBuilder();
        if(resultCode.equals("1")){
            String strResult=ViceNumberApi.makeCall(context,appId,number);

            JSONObject rr = new JSONObject();
            if (strResult!= null && !TextUtils.isEmpty(strResult)) {


                JSONObject resultJson = null;
                try {
                    // Decrypted with a null second argument before parsing, as in the other
                    // request methods.
                    strResult= DesCipherUtils.decryptResponseField(strResult,null);
                    resultJson = new JSONObject(strResult);
                    if (resultJson.has("error")) {
                        resultBuilder.append(resultJson.optString("error"));
                        return resultBuilder.toString();
                    }
                    // The returncode is put as the string "1" or "0" here, while requestVerifyCode
                    // and the SMS methods put integers.
                    if (resultJson.has("requestId") && !resultJson.has("error")) {
                        rr.put("returncode", "1");
                    } else {
                        rr.put("returncode", "0");
                    }
                } catch (JSONException e) {
                    // On a parse failure rr stays empty and the method returns "{}".
                    e.printStackTrace();
                }
            }
            resultBuilder.append(rr.toString());
        }
        else{
            // Example: number "110123" is blocked by prefix, so the result is {"returncode":"3"}.
            resultBuilder.append("{\"returncode\":\"" + resultCode + "\"}");
        }
        return resultBuilder.toString();
    }

    /**
     * 查询副号账户信息并保存
     */
    public String queryAccountInfo( String number) {
         // Stays null when the response is empty, and the method then returns null; a parse
         // failure also returns null.
         JSONObject rr = null;
        String strData=ViceNumberApi.getEncodedQuery(context,number);
        if (!TextUtils.isEmpty(strData)) {
            strData = DesCipherUtils.decryptResponseField(strData,null);
            rr = new JSONObject();
            try {
                JSONObject attmp = new JSONObject(strData);
                if (attmp.has("error")) {
                    // The error value is returned as is, with no wrapping.
                    return attmp.optString("error");
                } else {
                    if (attmp.has("data")) {
                        // Read as a string and parsed again, so "data" may arrive either as a
                        // nested object or as JSON text.
                        String data = attmp.getString("data");
                        JSONObject dataObj = new JSONObject(data);

                        // viceNumber, smsCounts, callMinutes and serverTime are required: if any
                        // is missing, getString throws before anything is cached and the method
                        // returns null. The optional fields default to "" or 0.
                        rr.put("viceNumber", dataObj.getString("viceNumber"));
                        rr.put("smsCounts", dataObj.getString("smsCounts"));
                        rr.put("callMinutes", dataObj.getString("callMinutes"));
                        rr.put("endDate",  dataObj.optString("endDate"));
                        rr.put("serverTime", dataObj.getString("serverTime"));
                        rr.put("endDateOfSMS", dataObj.optString("endDateOfSMS"));
                        rr.put("authenStatus", dataObj.optString("authenStatus"));
                        rr.put("canDeleteFlag", dataObj.optInt("canDeleteFlag"));


                        // checkCallStatus and checkSmsStatus read callMinutes, smsCounts,
                        // serverTime, endDate and endDateOfSMS from this cache.
                        SharedPrefsHelper sharedPrefsHelper=new SharedPrefsHelper(context);
                        sharedPrefsHelper.saveString("viceNumber", dataObj.getString("viceNumber"));
                        sharedPrefsHelper.saveString("smsCounts", dataObj.getString("smsCounts"));
                        sharedPrefsHelper.saveString("callMinutes", dataObj.getString("callMinutes"));
                        sharedPrefsHelper.saveString("endDate",  dataObj.optString("endDate"));
                        sharedPrefsHelper.saveString("serverTime", dataObj.getString("serverTime"));
                        sharedPrefsHelper.saveString("endDateOfSMS", dataObj.optString("endDateOfSMS"));
                        sharedPrefsHelper.saveString("authenStatus", dataObj.optString("authenStatus"));
                        sharedPrefsHelper.setInteger("canDeleteFlag", dataObj.optInt("canDeleteFlag"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return rr != null ? rr.toString() : null;
    }

    /**
     * 查询副号信息并保存
     */
    public String queryNumberInfo(String serviceId, int numberType) {
            // Null only when the response is empty; a parse failure returns "{}".
            JSONObject rr = null;

        String strData= ViceNumberApi.queryVicePage(context,serviceId,0,numberType);
            if (!TextUtils.isEmpty(strData)) {
                rr= new JSONObject();
                try {
                    strData= DesCipherUtils.decryptResponseField(strData,null);
                    // Decryption sits inside the try, so a bad decrypted string falls to the catch
                    // instead of propagating.
                    JSONObject attmp = new JSONObject(strData);
                    if (attmp.has("error")) {
                        return attmp.optString("error");
                    }
                    // Every field here is optional. Missing text becomes "" and missing numbers
                    // become 0, and these defaults are cached too.
                    if (attmp.has("data")) {
                        // getJSONObject throws when "data" is not an object, and the method then
                        // returns "{}".
                        JSONObject data = attmp.getJSONObject("data");
                        rr.put("viceNumber", data.optString("viceNumber"));
                        rr.put("calledCode", data.optString("calledCode"));
                        rr.put("msgReceiveCode", data.optString("msgReceiveCode"));
                        rr.put("smsCounts", data.optInt("smsCounts"));
                        rr.put("callMinutes", data.optInt("callMinutes"));
                        rr.put("endDate", data.optString("endDate"));
                        rr.put("status", data.optInt("status"));
                        rr.put("endDateOfSMS", data.optString("endDateOfSMS"));
                        rr.put("provinceName", data.optString("provinceName"));
                        rr.put("cityName", data.optString("cityName"));

                        SharedPrefsHelper sharedPrefsHelper=new SharedPrefsHelper(context);
                        sharedPrefsHelper.saveString("viceNumber", data.optString("viceNumber"));
                        sharedPrefsHelper.saveString("calledCode", data.optString("calledCode"));
                        sharedPrefsHelper.saveString("msgReceiveCode", data.optString("msgReceiveCode"));

                        // Counts are cached as strings because checkCallStatus and checkSmsStatus
                        // read them with getString and compare with "0". Example: a missing
                        // callMinutes is cached as "0", and later calls get code "2".
                        sharedPrefsHelper.saveString("smsCounts", Integer.toString(data.optInt("smsCounts")));
                        sharedPrefsHelper.saveString("callMinutes", Integer.toString(data.optInt("callMinutes")));
                        sharedPrefsHelper.saveString("endDate", data.optString("endDate"));
                        // Cached as an integer, unlike the counts above.
                        sharedPrefsHelper.setInteger("status", data.optInt("status"));
                        sharedPrefsHelper.saveString("endDateOfSMS", data.optString("endDateOfSMS"));
                        sharedPrefsHelper.saveString("provinceName", data.optString("provinceName"));
                        sharedPrefsHelper.saveString("cityName", data.optString("cityName"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return rr != null ? rr.toString() : null;
    }

    /**
     * 清除保存的验证码，恢复默认key后请求验证码
     */
    public String requestVerifyCode(String number) {
        // Cleared first so refreshKey cannot derive a key from an earlier code.
        new SharedPrefsHelper(context).saveString("yanzhengma", "");
        // Puts the base key back, so openValidate runs with it and not with a key derived from an
        // old code.
        ViceNumberApi.defaultKey = ViceNumberApi.key;
        String strData = ViceNumberApi.openValidate(context, number);
        JSONObject rr = new JSONObject();
        if (!TextUtils.isEmpty(strData)) {
            try {
                JSONObject attmp = new JSONObject(DesCipherUtils.decryptResponseField(strData, null));
                if (attmp.has("error")) {
                    return attmp.optString("error");
                }
                // The returncode is an integer here; an empty or unparsable response returns "{}".
                if (attmp.has("requestId") && !attmp.has("error")) {
                    rr.put("returncode", 1);
                } else {
                    rr.put("returncode", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rr.toString();
    }

    /**
     * 校验用户码
     */
    public String verifyCode(String cId, String valcode) {
        StringBuilder sbResult = new StringBuilder();
        String rrcont=" valcode："+valcode;
        JSONObject rr = new JSONObject();
        // Null or longer than 10 characters returns {"error":{"code":"500","msg":...}}. An empty
        // string passes this check.
        if (valcode == null || valcode.length() > 10 ) {
            try {
                rr.put("code", "500");
                rr.put("msg", "请输入正确的验证码!");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject rr1 = new JSONObject();
            try {
                rr1.put("error", rr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rrcont+=" rr.toString()："+rr1.toString();
            return rr1.toString();
        } else {
            String yanzhengmaohk;
            SharedPrefsHelper sharedPrefsHelper=new SharedPrefsHelper(context);
            // The code is stored before the server checks it. defaultKey is derived from the base
            // key and the code before validateCode runs, so the request uses the derived key.
            sharedPrefsHelper.saveString("yanzhengma", valcode);
            yanzhengmaohk="yanzhengma："+valcode;
            ViceNumberApi.defaultKey=DesCipherUtils.replaceSuffix(ViceNumberApi.key,valcode);
            yanzhengmaohk=" 保存了key："+ViceNumberApi.defaultKey;
            String strData = ViceNumberApi.validateCode(context,cId, valcode,"");

            // An empty response returns {"error":"..."} as a flat string, a different shape from
            // the length check above.
            if (TextUtils.isEmpty(strData)) {
                rr=new JSONObject();
                try {
                    rr.put("error", "请输入正确的验证码!");
                } catch (JSONException e) {
                    // Hand-built fallback with the same shape, used if the put throws.
                    return sbResult.append("{\"error\":\"").append("请输入正确的验证码!").append("\"").toString();
                }
            } else {
                rr=new JSONObject();
                try {
                    strData= DesCipherUtils.decryptResponseField(strData,null);
                    JSONObject attmp;
                    attmp = new JSONObject(strData);
                    if (attmp.has("error")) {
                        return attmp.optString("error");
                    } else {
                        if (attmp.has("data")) {
                            // getJSONObject throws when "data" is not an object, and the method
                            // then returns "{}".
                            JSONObject data = attmp.getJSONObject("data");
                            rr.put("code", data.optInt("code"));
                            rr.put("operationName", data.optString("operationName"));
                            rr.put("primaryNumber", data.optString("primaryNumber"));
                            rr.put("viceNumber", data.optString("viceNumber"));
                            rr.put("provinceName", data.optString("provinceName"));
                            rr.put("cityName", data.optString("cityName"));
                            rr.put("authenStatus", data.optString("authenStatus"));

                            // The server key is "canSms" but the stored key is "canSMS".
                            sharedPrefsHelper.setInteger("canCall",data.optInt("canCall"));
                            sharedPrefsHelper.setInteger("canSMS",data.optInt("canSms"));
                            sharedPrefsHelper.setInteger("code",data.optInt("code"));
                            sharedPrefsHelper.setInteger("operationName",data.optInt("operationName"));
                            sharedPrefsHelper.setInteger("primaryNumber",data.optInt("primaryNumber"));
                            sharedPrefsHelper.setInteger("viceNumber",data.optInt("viceNumber"));
                            sharedPrefsHelper.saveString("authenStatus",  data.optString("authenStatus"));

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return rr.toString();
    }

    /**
     * 更新echo中应用的应用码
     */
    public String refreshKey() {
        SharedPrefsHelper mSharedPrefsHelper=new SharedPrefsHelper(context);
        // A key is derived only when a code is stored and defaultKey still equals the base key, so
        // a key already derived is not derived again. Right after requestVerifyCode the stored
        // code is "", so nothing changes. The method always returns "ok".
        String valcode = mSharedPrefsHelper.getString("yanzhengma", "");
        if ( !TextUtils.isEmpty(valcode) && ViceNumberApi.key.equals(ViceNumberApi.defaultKey)) {
            ViceNumberApi.defaultKey= DesCipherUtils.replaceSuffix(ViceNumberApi.key,valcode);
        }
        String currentKey = ViceNumberApi.defaultKey;
        return "ok";
    }

    /**
     * 请求发送短信，返回结果码
     */
    public String sendReceiveCode( String appId, String number) {
        // Same request as requestVerifyCode, but it neither clears the stored code nor resets
        // defaultKey, so it runs with whichever key is current.
        String strData = ViceNumberApi.openValidate(context,number);
        JSONObject rr = new JSONObject();
        if (strData != null && !TextUtils.isEmpty(strData)) {
            strData= DesCipherUtils.decryptResponseField(strData,null);
            try {
                JSONObject attmp = new JSONObject(strData);
                if (attmp.has("error")) {
                    return attmp.optString("error");
                } else {
                    if (attmp.has("requestId")==true && attmp.has("error") == false) {
                        rr.put("returncode", 1);
                    } else {
                        rr.put("returncode", 0);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rr.toString();
    }

    /**
     * 发送短信，不满足发送条件时返回状态码
     */
    public String sendSmsIfAllowed(String number, String appId, String content) {
        // The gate returns "1" when sending is allowed, "2" when no SMS are left and "3" when the
        // SMS period has expired.
        String resultCode=checkSmsStatus(number,appId);
        StringBuilder resultBuilder = new StringBuilder();
        if(resultCode=="1"){
            String strData= ViceNumberApi.sendSms(context,number,appId,content);
            JSONObject rr = new JSONObject();
            if (!TextUtils.isEmpty(strData)) {
                strData= DesCipherUtils.decryptResponseField(strData,null);
                try {
                    JSONObject attmp = new JSONObject(strData);
                    if (attmp.has("error")) {
                        // The error value is returned as is, with no wrapping.
                        return attmp.optString("error");
                    } else {
                        if (attmp.has("requestId")==true && attmp.has("error") == false) {
                            rr.put("returncode", 1);
                        } else {
                            rr.put("returncode", 0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            resultBuilder.append(rr.toString());
        }
        else{
            // Example: cached smsCounts "0" gives {"returncode":"2"}.
            resultBuilder.append("{\"returncode\":\"" + resultCode + "\"}");
        }
        return resultBuilder.toString();
    }

    /**
     * 注销副号，返回结果码
     */
    public String sendSmsCode(String callId, String appId, int channel) {
        // Sends the cancellation through cancelViceNumber and handles the response like the SMS
        // methods.
        String strData = ViceNumberApi.cancelViceNumber(context, callId,appId,channel);
        JSONObject rr = new JSONObject();
        if (strData != null && !TextUtils.isEmpty(strData)) {
            strData= DesCipherUtils.decryptResponseField(strData,null);
            try {
                JSONObject attmp = new JSONObject(strData);
                if (attmp.has("error")) {
                    // getString turns a nested error object into its JSON text, as optString does
                    // elsewhere.
                    return attmp.getString("error");
                } else {
                    if (attmp.has("requestId")==true && attmp.has("error") == false) {
                        rr.put("returncode", 1);
                    } else {
                        rr.put("returncode", 0);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rr.toString();
    }

    /**
     * 请求某网址
     */
    public String requestByMethod(String method, String url) {
        // GET uses buildSignedParams and POST uses buildPostBody. Any other value, null included,
        // returns "{}".
        String jsonData = null;
        JSONObject rr = new JSONObject();
        if ("GET".equals(method)) {
            try {
                // put returns rr itself, so the chained toString gives the whole object, such as
                // {"data":...}.
                jsonData = rr.put("data", ViceNumberApi.buildSignedParams(context,url)).toString();
            } catch (JSONException e) {
                // If the put throws, jsonData stays null and the method returns null.
                e.printStackTrace();
            }
        }
        else if ("POST".equals(method)) {
            try {
                jsonData = rr.put("data", ViceNumberApi.buildPostBody(context,url)).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else{
            jsonData = rr.toString();
        }
        return jsonData;
    }

        /**
         * Prefix blocklist first, then cached minutes, then expiry. Codes: 1 allowed, 2 minutes
         * used up, 3 blocked number, 4 expired.
         */
        public String checkCallStatus(String appID, String callNumber) {
        String resultCode="";
        String[] specialNumbers = new String[]{"00", "17909", "100", "9", "168", "169", "200", "201", "800", "110", "119", "118", "11808", "12"};
        for (String specialNumber : specialNumbers) {
            // Matches by prefix, so any number starting with "9" or "12" is blocked. Example:
            // "12345" returns "3".
            if (callNumber.startsWith(specialNumber)) {
                resultCode="3"; // 不能打此特殊号码
                return resultCode;
            }
        }

        SharedPrefsHelper sharedPrefsHelper=new SharedPrefsHelper(context);
        String callMinutes=sharedPrefsHelper.getString("callMinutes","");
        // An empty value (no query run yet) and "0" both give "2".
        if (!TextUtils.isEmpty(callMinutes) &&!"0".equals(callMinutes)) {
            //判断是否过期
            String serverTime=sharedPrefsHelper.getString("serverTime","");
            String serverCallTime=sharedPrefsHelper.getString("endDate","");
            // The result serves as a validity flag: false gives "4" and true gives "1", comparing
            // the cached serverTime with endDate.
            Boolean callTimeValid = DateUtils2.isDateExpired(serverTime,serverCallTime );
            if (!callTimeValid) {
                resultCode="4";// 通话时长已过期
            } else {
                //满足拨打的条件
                resultCode="1";
            }
        } else {
            resultCode="2";//通话时长已用完
        }
        return resultCode;
    }
        /**
         * No prefix check here, and code 3 means the SMS period has expired, unlike
         * checkCallStatus where 3 means a blocked number.
         */
        public String checkSmsStatus(String appID, String callNumber) {
        //定义存储结果代码
        String resultCode="";
        SharedPrefsHelper sharedPrefsHelper=new SharedPrefsHelper(context);
        String smsCounts=sharedPrefsHelper.getString("smsCounts","");
        if (!TextUtils.isEmpty(smsCounts) &&!"0".equals(smsCounts)) {
            //判断是否过期
            String serverTime=sharedPrefsHelper.getString("serverTime","");
            String serverSmsTime=sharedPrefsHelper.getString("endDateOfSMS","");
            // Same convention as for calls: false gives "3" and true gives "1", here using
            // endDateOfSMS.
            Boolean smsTimeValid = DateUtils2.isDateExpired(serverTime,serverSmsTime );
            if (!smsTimeValid) {
                resultCode="3";// 短信有效期已过
            } else {
                //满足发送的条件
                resultCode="1";
            }
        } else {
            resultCode="2";//短信条数已用完
        }
        return resultCode;
    }
            public void clear() {
                // Passes the stored context to ViceNumberApi.initCache.
                ViceNumberApi.initCache(context);
            }
}
