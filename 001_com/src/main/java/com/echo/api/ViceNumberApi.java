/*
 * Builds the JSON requests for the vice-number service by hand and sends them through the shared
 * HttpHelper, using either GET with the request in the query string or POST with a percent-encoded
 * JSON body. Most requests encrypt the JSON with DesCipherUtils.encryptField and add a lowercase
 * hex SHA-1 sign computed from cId, the ciphertext and secretKey, both read from the "cfg"
 * preferences. buildPostBody and buildSignedBody produce POST envelopes, buildSignedParams
 * produces query strings, and buildSignedQuery signs plain, unencrypted JSON. registerClient's
 * response is the only one decrypted here, through decodeGetResponse. The static requestContent is
 * rewritten by each request method before that method reads it.
 */
package com.echo.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.echo.config.Base64Codec;
import com.echo.config.DesCipherUtils;
import com.echo.config.EpayPrefs;
import com.echo.config.ServerConfig;
import com.net.http.Digests;
import com.net.http.HttpHelper;

import java.util.ArrayList;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;

public class ViceNumberApi {

    /**
     * One HttpHelper instance shared by every request; all network traffic leaves through
     * encodeBody, decodeGetResponse or postRequest.
     */
    private static HttpHelper engine = HttpHelper.getInstance();
    @SuppressWarnings("rawtypes")
    private static ArrayList cachedItems = new ArrayList();
    /**
     * Last built request, overwritten by queryVicePage, openValidate, sendSms, makeCall and
     * validateCode before each of them sends it.
     */
    private static String requestContent;

    /**
     * Key string passed to encryptField by openValidate and used by decodeGetResponse for DESede
     * decryption of responses.
     */
    public static final String key = new String("YOUR_DESEDE_KEY_24_CHARS");
    public static String defaultKey = key;

    /**
     * Encrypts and signs the query through buildSignedParams with no key, so encryptField receives
     * null, then GETs the combined URL and returns the raw response. startId and up are appended
     * unquoted, as JSON numbers.
     */
    public static String queryVicePage(Context context, String mobile,
            int startId, int up) {

        StringBuffer querySb = new StringBuffer();
        String httpUrl = ServerConfig.getInstance(context).getRequestUrl("/api/vicenumber/query2");
        querySb.append("{\"number\":\"").append(mobile)
                .append("\",\"lastReceiveId\":").append(startId)
                .append(",\"clientOs\":").append(up).append("}");
        try {
            requestContent = buildSignedParams(context, querySb.toString());
             String temp = "requsetContent ==" + requestContent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String temp1 = "full requsetContent url ==" + requestContent;
        // buildSignedParams returns a string starting with "?", so httpUrl is expected to carry no
        // query of its own.
        String combUrl = httpUrl + requestContent;

        return encodeBody(combUrl);
    }

    /**
     * Returns null for an empty URL, "error" if decryption throws, and otherwise the decrypted
     * response text.
     */
    public static String decodeGetResponse(String httpUrl) {
        String result = null;
        if (TextUtils.isEmpty(httpUrl)) {
            return result;
        }
        String temp = "" + httpUrl;
        String temp1 = engine.httpGet(httpUrl);
        String temp2="====第一次GET返回值====" + temp1;
        String temp3="====key_first--"+"Algorithm2"+"===="+key+"------"+"DESede";
        // Set before the try block, so any exception from decrypt leaves the "error" sentinel in
        // place rather than null.
        result = "error";
        try {

            result = decrypt(key, temp1,"DESede");
        } catch (Exception localException) {
        }
        return result;
    }

    /**
     * The input is Base64 text; after decoding, DesCipherUtils.decrypt gets the key string and
     * algorithm name, and the plaintext bytes become a String in the platform default charset.
     */
    public static String decrypt(String keys, String orig,String algorithm) {
        byte[] origBytes = Base64Codec.decode(orig);


         byte[] temp = DesCipherUtils.decrypt(keys,origBytes,algorithm);
        String result = new String(temp);
         String temp2 = "" + result;
        return result;
    }

    /**
     * Sends the query3 request, whose data is signed but not encrypted, and returns the raw
     * response.
     */
    public static String getEncodedQuery(Context context, String mobile) {
        String querySb = buildSignedQuery(context, mobile);
        return encodeBody(querySb);
    }

    public static String updateViceStatus(Context context, String mobile,
            String status) {
        String result = null;
        String httpUrl = ServerConfig.getInstance(context).getRequestUrl("/api/vicenumber/updatestatus");
        StringBuffer querySb = new StringBuffer();
        // status is appended without quotes, so the caller must pass text that is a valid JSON
        // literal, such as 0 or 1.
        querySb.append("{\"vicenumber\":\"").append(mobile)
                .append("\",\"status\":").append(status).append("}");

         String temp = "" + querySb.toString();
        String sbString = querySb.toString();
        String temp1 = "副号开关机的请求串:" + sbString;
        // Encrypting with a null key and then calling buildSignedBody without keys gives the same
        // envelope as buildPostBody(context, sbString).
        String constentReq = DesCipherUtils.encryptField(sbString, null);

        try {
            // The whole envelope, including braces and quotes, is percent-encoded before being
            // posted.
            result = postRequest(httpUrl, URIUtil.encodeAll(buildSignedBody(context,
                    constentReq)));
        } catch (URIException e) {

            e.printStackTrace();
        }
        return result;
    }

    /**
     * Performs a plain GET and returns the response unchanged; returns null for a null or empty
     * URL.
     */
    public static String encodeBody(String originalUrl) {
        String result = null;
        if (TextUtils.isEmpty(originalUrl)) {
            return result;
        }
         String temp = "" + originalUrl;
        String httpResult = engine.httpGet(originalUrl);
        String temp1 = "" + httpResult;
        result = httpResult;
        return result;
    }

    public static String registerClient(Context context, String appId,
            String appKey) {
        String result = null;
        String httpUrl = ServerConfig.getInstance(context).getRequestUrl("/register/client");
        String temp = "httpUrl ==" + httpUrl;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId and getSubscriberId need the phone-state permission; their values go into
        // the meid and imsi fields.
        String meid = tm.getDeviceId();
        StringBuilder querySb = new StringBuilder();
        querySb.append("{\"appId\":\"").append(appId).append("\",\"appKey\":\"")
                .append(appKey).append("\",\"imsi\":\"")
                .append(tm.getSubscriberId()).append("\",\"meid\":\"")
                .append(meid).append("\"}");
        try {
            StringBuilder comburl = new StringBuilder(httpUrl);
            comburl.append("?useClientOs=1&clientVersion=144");
            comburl.append("&data=");
            // This data is neither encrypted nor signed; the JSON is only percent-encoded. Only
            // the response is decrypted, in decodeGetResponse.
            comburl.append(URIUtil.encodeAll(querySb.toString()));

            result = decodeGetResponse(comburl.toString());
        } catch (URIException e) {

            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same flow as queryVicePage except that key is passed, so encryptField receives keys[0]
     * instead of null.
     */
    public static String openValidate(Context context, String number) {
        String httpUrl = ServerConfig.getInstance(context).getRequestUrl("/api/validate/open");
        StringBuffer sb = new StringBuffer();
        sb.append("{\"number\":\"").append(number).append("\"}");
        String temp = "" + sb.toString();

        try {
            requestContent = buildSignedParams(context, sb.toString(), key);
            String temp1 = "requsetContent ==" + requestContent;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String temp2 = "full requsetContent url ==" + requestContent;

        String combUrl = httpUrl + requestContent;
        return encodeBody(combUrl);
    }

    /**
     * With no varargs, an empty array or a null first element, the content is encrypted with a
     * null key. For example, buildPostBody(ctx, json) has keys.length 0 and calls
     * encryptField(json, null).
     */
    public static String buildPostBody(Context context, String content,
            String... keys) {
        String constentReq = null;
        if (keys == null || keys.length <= 0 || keys[0] == null) {
            constentReq = DesCipherUtils.encryptField(content, null);
        } else {
            constentReq = DesCipherUtils.encryptField(content, keys[0]);
        }
        return buildSignedBody(context, constentReq, keys);
    }

    /**
     * The sign is the lowercase hex SHA-1 of "POST" + cId + ciphertext + secretKey. For example,
     * cId 7 and ciphertext "abc" hash "POST7abc" followed by the secret. cId defaults to 1 when
     * the preference is absent.
     */
    public static String buildSignedBody(Context context, String constentReq,
            String... keys) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"cId\":");
        SharedPreferences settings = context.getSharedPreferences("cfg",
                Context.MODE_PRIVATE);
        long cId = settings.getLong("cId", 1);
        String signKey = settings.getString("secretKey", "");
        // A null ciphertext is concatenated as the text "null", so the hashed string still has a
        // fixed shape.
        String paramsStr = "POST" + cId + constentReq + signKey;

        String temp = "" + paramsStr;
        byte[] mdBytes = Digests.sha1(paramsStr.getBytes());
        String temp1 = "Digests.sha1 =  " + Digests.sha1(paramsStr.getBytes());
        String sha1 = new String(Hex.encodeHex(mdBytes));

        // With no ciphertext the envelope has no data field, only cId, an empty requestId, sign,
        // useClientOs and clientVersion.
        if (constentReq == null) {
            sb.append(cId).append(",");
            sb.append("\"requestId\":\"").append("").append("\",");
            sb.append("\"sign\":\"").append(sha1).append("\",");
            // 获取当前客户端版本
            sb.append("\"useClientOs\":1").append(",");

            int client_version = 144;

            sb.append("\"clientVersion\":").append("\"").append(client_version)
                    .append("\"");
            sb.append("}");
        } else {
            // The constant comparison selects this branch, which puts the ciphertext in quotes as
            // a JSON string.
            if (Integer.parseInt("144") >= 140) {
                sb.append(cId).append(",");
                sb.append("\"requestId\":\"").append("").append("\",");
                sb.append("\"data\":\"").append(constentReq).append("\",");
                sb.append("\"sign\":\"").append(sha1).append("\",");

                // 获取当前客户端版本
                sb.append("\"useClientOs\":1").append(",");
                int client_version = 144;

                // clientVersion is sent as the quoted string "144", while cId and useClientOs are
                // unquoted numbers.
                sb.append("\"clientVersion\":").append("\"")
                        .append(client_version).append("\"");
                sb.append("}");
            } else {
                sb.append(cId).append(",");
                sb.append("\"requestId\":\"").append("").append("\",");
                sb.append("\"data\":").append(constentReq).append(",");
                sb.append("\"sign\":\"").append(sha1).append("\",");

                // 获取当前客户端版本
                sb.append("\"useClientOs\":1").append(",");
                int client_version = 144;

                sb.append("\"clientVersion\":").append("\"")
                        .append(client_version).append("\"");
                sb.append("}");
            }
        }
        return sb.toString();
    }

    /**
     * Returns a query string ready to append to a path, or null if percent-encoding throws. Unlike
     * buildSignedBody, the hashed text has no "POST" prefix: it is cId + ciphertext + secretKey.
     */
    public static String buildSignedParams(Context context, String content,
            String... keys) {
        String result = null;

        SharedPreferences settings = context.getSharedPreferences("cfg",
                Context.MODE_PRIVATE);
        long cId = settings.getLong("cId", 1);
        String signKey = settings.getString("secretKey", "");

        String constentReq = null;
        if (keys == null || keys.length <= 0 || keys[0] == null) {
            constentReq = DesCipherUtils.encryptField(content, null);
        } else {
            constentReq = DesCipherUtils.encryptField(content, keys[0]);
        }

        // The sign covers the ciphertext before URL encoding, so the server has to decode the data
        // parameter before checking it.
        String paramsStr = ""+cId+ constentReq + signKey;

        String temp = "toCalculate =  " + paramsStr;
        byte[] mdBytes = Digests.sha1(paramsStr.getBytes());
        String temp1 = "Digests.sha1 =  " + Digests.sha1(paramsStr.getBytes());
        String sha1 = new String(Hex.encodeHex(mdBytes));

        try {
            if (constentReq == null) {
                result = "" + cId + "&requestId=&sign=" + sha1;
            } else {
                StringBuilder comburl = new StringBuilder();

                comburl.append("?useClientOs=1&clientVersion=144");
                comburl.append("&cId=").append(cId);
                comburl.append("&requestId=");
                comburl.append("&data=");
                // encodeAll escapes the characters that Base64-style ciphertext may contain, such
                // as "+", "/" and "=", so they survive as a query value.
                comburl.append(URIUtil.encodeAll(constentReq));
                comburl.append("&sign=");
                comburl.append(sha1);

                result = comburl.toString();
            }
        } catch (URIException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void initCache(Context context) {

        // Both calls go to the same EpayPrefs instance, resetting preferences first and then
        // clearing the account.
        EpayPrefs.getInstance().resetPreservingSettings(context);
        EpayPrefs.getInstance().clearEchoAccount(context);
    }

    public static String cancelViceNumber(Context context, String mobile,
            String vicenum, int client_version) {

        String result = null;
        String httpUrl = ServerConfig.getInstance(context).getRequestUrl("/api/center/delviceinfo");
        StringBuffer querySb = new StringBuffer();
        // cancelType is fixed at 0, and client_version goes into clientOs as an unquoted number.
        querySb.append("{\"primaryNumber\":\"").append(mobile)
                .append("\",\"viceNumber\":\"").append(vicenum)
                .append("\",\"cancelType\":0,\"clientOs\":")
                .append(client_version).append("}");

         String temp = "" + querySb.toString();
        String sbString = querySb.toString();
        String temp1 = "注消副号的请求串:" + sbString;

        try {
            result = postRequest(httpUrl, URIUtil
                    .encodeAll(buildPostBody(context, sbString)));
        } catch (URIException e) {

            e.printStackTrace();
        }

        return result;
    }

    /**
     * The message is Base64-encoded, from its default-charset bytes, before being embedded, so
     * quotes or backslashes in it cannot break the hand-built JSON; codetype tells the server how
     * to read it. A null content throws before the try block.
     */
    public static String sendSms(Context context, String viceNumber,
            String receiver, String content) {
        String result = null;
        String httpUrl = ServerConfig.getInstance(context).getRequestUrl("/api/center/ctsms");
        StringBuffer querySb = new StringBuffer();
        querySb.append("{\"viceNumber\":\"").append(viceNumber)
                .append("\",\"calledNumber\":\"").append(receiver)
                .append("\",\"content\":\"")
                .append(Base64Codec.encode(content.getBytes()))
                .append("\",\"codetype\":\"").append("base64").append("\"}");

        try {
            // If building the envelope throws, the method returns null without sending anything.
            requestContent = buildPostBody(context, querySb.toString());
        } catch (Exception e) {

            e.printStackTrace();
            return result;
        }

        try {
            result = postRequest(httpUrl, URIUtil.encodeAll(requestContent));
        } catch (URIException e) {

            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same flow as sendSms: build the JSON, wrap it with buildPostBody, percent-encode it and POST
     * it. A failed build returns null.
     */
    public static String makeCall(Context context, String viceNumber,
            String receiver) {
        String result = null;
        String httpUrl = ServerConfig.getInstance(context).getRequestUrl("/api/center/call");
        StringBuffer querySb = new StringBuffer();
        querySb.append("{\"viceNumber\":\"").append(viceNumber)
                .append("\",\"calledNumber\":\"").append(receiver)
                .append("\"}");

        try {
            requestContent = buildPostBody(context, querySb.toString());
        } catch (Exception e) {

            e.printStackTrace();
            return result;
        }

        try {
            result = postRequest(httpUrl, URIUtil.encodeAll(requestContent));
        } catch (URIException e) {

            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null for an empty URL; otherwise returns whatever httpPost returns, unchanged.
     */
    public static String postRequest(String httpUrl, String requestContent) {
        String result = null;
        if (TextUtils.isEmpty(httpUrl)) {
            return result;
        }
        String temp = "====POST请求值=url----params===" + httpUrl + "--------------"
                + requestContent;
        result = engine.httpPost(httpUrl, requestContent);
        String temp1 = "====POST返回值====" + result;

        return result;
    }

    public static String validateCode(Context context, String number,
            String code, String vipId) {
        String result = null;
        StringBuffer validateCode = new StringBuffer();
        String httpUrl = ServerConfig.getInstance(context).getRequestUrl("/api/validate/validatecode");
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The device id is sent in the field named meid, as registerClient does.
        String imei = tm.getDeviceId();

        validateCode.append("{\"number\":\"").append(number)
                .append("\",\"code\":\"").append(code)
                .append("\",\"vipCode\":\"").append(vipId)
                .append("\",\"meid\":\"").append(imei).append("\"}");
        try {
            requestContent = buildPostBody(context, validateCode.toString());
        } catch (Exception e) {

            e.printStackTrace();
        }
        String temp1 = "full requsetContent url ==" + requestContent;
        try {
            result = postRequest(httpUrl, URIUtil.encodeAll(requestContent));
        } catch (URIException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Signs the plain JSON, cId + JSON + secretKey with no encryption and no "POST" prefix, and
     * builds the URL with data as the last parameter so the encoded JSON can be appended after
     * "&data=".
     */
    private static String buildSignedQuery(Context context, String mobile) {
        StringBuffer querySb = new StringBuffer();
        String httpUrl = ServerConfig.getInstance(context).getRequestUrl("/api/vicenumber/query3");
        StringBuilder combUrl = new StringBuilder(httpUrl);

        SharedPreferences settings = context.getSharedPreferences("cfg",
                Context.MODE_PRIVATE);
        String signKey = settings.getString("secretKey", "");

        querySb.append("{\"number\":\"").append(mobile).append("\"}");

        long cId = settings.getLong("cId", 1);
        String paramsStr = ""+cId+ querySb.toString() + signKey;

         String temp = "toCalculate =" + paramsStr;
        byte[] mdBytes = Digests.sha1(paramsStr.getBytes());

        String sha1 = new String(Hex.encodeHex(mdBytes));
        combUrl.append("?cId=").append(cId).append("&requestId=&sign=").append(
                sha1).append("&data=");

        String temp4 = null;
        try {
            // If encoding throws, temp4 stays null and the URL ends with the text "null".
            temp4 = URIUtil.encodeAll(querySb.toString());
        } catch (URIException e) {

            e.printStackTrace();
        }
        String temp5 = "请求的字符串前半段：：：：： " + combUrl;

        return combUrl.append(temp4).toString();
    }
}
