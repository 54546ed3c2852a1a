/*
 * Obtains the device's phone number without user input and hands the outcome to the next page.
 * onCreate shows a spinner and branches on tz.KA(). One result finishes at once, one goes to
 * AccountRequests.verifyAccount with flag 2, and any other first posts a signed, XXTEA-encrypted
 * request to the gateway. A good gateway reply is decrypted into a number and checked through
 * verifyAccount with flag 1, while a bad reply falls back to flag 2. Each response and error
 * handler shown ends in finishWithResult, which either publishes the number to
 * AutoPhoneNumberPage.pendingPhone or reports failure, and then closes the activity.
 */
package com.belvatro.security.plugin.ctbizhall.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.utils.SystemUtil;
import com.belvatro.security.plugin.ctbizhall.R;
import com.belvatro.security.plugin.ctbizhall.util.XxteaCipher;
import com.belvatro.security.plugin.ctbizhall.util.account.AccountRequests;
import com.belvatro.security.plugin.ctbizhall.model.tianyi.TianYiAccountData;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import meri.pluginsdk.PluginIntent;

import org.json.JSONObject;

import tcs.ae;
import tcs.tz;
import tcs.yz;

import uilib.components.QLoadingView;
import uilib.frame.BasePage;

/**
 * 自动登录获取手机号页面
 */
public class PhoneNumberFetchPage extends BasePage {
    /**
     * Created once in the constructor from the page context and used only by
     * fetchPhoneNumberFromServer.
     */
    private RequestQueue requestQueue = null;;

    /**
     * phoneNumber and fetchSucceeded are written by the response handlers and read by
     * finishWithResult. onCreate clears fetchSucceeded, so a page starts out as failed until a
     * handler succeeds.
     */
    private String phoneNumber = new String();
    private boolean fetchSucceeded = false;

    private String placeholderText = "";
    private QLoadingView loadingView;

    ////////////手机号登录//////////////
    private static String secretKey = System.getProperty("ctbizhall.gateway.secret", "");
    /**
     * The gateway address comes from a system property with a built-in fallback. secretKey, also
     * read from a system property, is the one key used to encrypt the request, to sign it with
     * HMAC-SHA1 and to decrypt the mobile field, so all three must match what the gateway expects.
     */
    private String gatewayUrl = System.getProperty("ctbizhall.gateway.url", "https://open.e.189.cn/api/account/gateway.do");
    private String accountToken = "";
    /**
     * Sent in the token slot on every non-flag-1 path of requestPhoneNumber.
     */
    private String smsType = "5";
    private String TAG = "TianYiGetPhoneNumberPage";

    public PhoneNumberFetchPage(Context context) {
        super(context, R.layout.ctbizhall_h);
        requestQueue = Volley.newRequestQueue(context);
    }

    @Override
    public uilib.frame.BaseTemplate createTemplate() {
        uilib.frame.BaseTemplate gvo = new uilib.templates.ContentTemplate(getActivity(), placeholderText);
        return gvo;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showLoadingView();

        fetchSucceeded = false;
        ae currentState = ae.bu;
        currentState = tz.KA();

        // ae.by goes straight to verification with blank arguments and flag 2. ae.bu ends at once
        // as a failure, because fetchSucceeded was just cleared. Any other state goes through the
        // gateway first.
        if (currentState == ae.by) {
            requestPhoneNumber(" ", " ", 2);
        } else if (currentState == ae.bu) {
            finishWithResult();
        } else {
            fetchPhoneNumberFromServer();
        }
    }

    /**
     * Builds a fresh loading view and shows it as the ContentTemplate background; the cast holds
     * because createTemplate returns a ContentTemplate.
     */
    private void showLoadingView() {
        loadingView =  new QLoadingView(mContext, 1);
        if (null != loadingView) {
            loadingView.startRotationAnimation();
            ((uilib.templates.ContentTemplate) mTemplate).showBackgroundView(loadingView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void finish() {
        getActivity().finish();
    }

    /**
     * 返回上一级页面
     */
    public void finishWithResult() {
        // On success the number is stored in the static field before intent 33030151 is passed on,
        // so the page it opens can read the number in its onCreate. On failure, intent 33030146
        // and tracking number 383156 are used instead. Both branches close this activity.
        if (fetchSucceeded) {
            // 绑定页面显示手机号
            AutoPhoneNumberPage.pendingPhone = phoneNumber;
            PluginIntent intent = new PluginIntent(33030151);
            PiInstance.getAFPInstance(504).a(intent, false);

        } else {
            PluginIntent intent = new PluginIntent(33030146);
            PiInstance.getAFPInstance(504).a(intent, false);
            yz.c(PiInstance.getPluginContext(504), 383156, 4);
        }
        finish();
    }

    ////////////////////////手机号登录////////////////////////

    //将一个16进制格式的字符转换成byte，例如：‘A’转换为0x0A
    private static byte hexDigitValue(char hex_digit) {
        // The table holds only uppercase digits. For example, 'F' sits at index 15 and gives 0x0F,
        // so input is expected in uppercase.
        String HEX_DIGITS = "0123456789ABCDEF";
        return (byte) HEX_DIGITS.indexOf(hex_digit);
    }

    //将一个16进制格式的字符串转换成buf，例如；0A 1F F0 33，转换成buf为 0A 1F F0 33四个byte
    public static byte[] hexToBytes(String hex) {
        // Null, empty or all-blank input gives an empty array rather than an exception.
        if (hex == null || hex.trim().length() <= 0) {
            return new byte[0];
        }
        // Integer division drops a trailing odd character: "0A1F3" gives two bytes, 0x0A and 0x1F.
        int len = hex.length() / 2;
        byte buf[] = new byte[len];
        char[] hex_char = hex.toCharArray();
        // Each byte takes its high nibble from the even position and its low nibble from the next
        // one. For example, '1','F' gives 1<<4 | 15 = 0x1F.
        for (int i = 0; i < len; i++)
            buf[i] = (byte) (hexDigitValue(hex_char[2 * i]) << 4 | hexDigitValue(hex_char[2 * i + 1]));
        return buf;
    }


    // 请求手机号码
    public void requestPhoneNumber(String aToken, String amobile, int retryFlag) {
        String smsID = "";
        String token = "";

        // Flag 1 follows a good gateway reply. It needs both arguments non-empty, otherwise the
        // page ends as a failure, and it sends accountToken as the token. Any other flag sends
        // smsType plus the default IMSI from SystemUtil and skips the emptiness check, so callers
        // can pass single spaces.
        if (retryFlag == 1) {
            if (TextUtils.isEmpty(aToken) || TextUtils.isEmpty(amobile)) {
                finishWithResult();
                return;
            }
            token = accountToken;
        } else {
            token = smsType;
            smsID = SystemUtil.getDefaultImsi(mContext);
        }

        AccountRequests.verifyAccount(aToken, token, "", amobile, smsID, new Response.Listener<TianYiAccountData>() {
            @Override
            public void onResponse(TianYiAccountData response) {

                // Only a status of exactly "200" counts as success, and then fa_mdn becomes the
                // number. Any other status clears the number before finishing.
                if (!TextUtils.isEmpty(response.status) && response.status.equals("200")) {
                    fetchSucceeded = true;
                    phoneNumber = response.fa_mdn;
                } else {
                    fetchSucceeded = false;
                    phoneNumber = "";
                }
                finishWithResult();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finishWithResult();
            }
        });

    }

    /**
     * Posts to gatewayUrl through requestQueue. The body comes from getParams below, and the JSON
     * reply is handled in onResponse.
     */
    public void fetchPhoneNumberFromServer() {
        StringRequest tokenStrRequest = new StringRequest(Request.Method.POST, gatewayUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without a result field throws JSONException, which the catch below
                    // turns into finishWithResult.
                    String result = jsonObject.getString("result");

                    if (result.equals("0")) {
                        String mobilehex = jsonObject.getString("mobile");

                        byte[] buf;
                        // The mobile field is hex text of XXTEA cipher text. It is converted to
                        // bytes, decrypted with secretKey and decoded with the platform default
                        // charset.
                        buf = hexToBytes(mobilehex);

                        byte[] deBuf = XxteaCipher.decrypt(buf, secretKey.getBytes());
                        String phone = new String(deBuf);

                        String token = jsonObject.getString("code");

                        /*
                         *	注意：此处需要app请求第三方server，把phone_num以及token，发送到第三方服务器，
						 * 第三方服务器通过token，appId，appSecret等信息，调用接口获取用户真实手机号，校验通过后，登录成功
						 */
                        phoneNumber = phone;
                        // Passes the decrypted number as aToken and the gateway code as amobile;
                        // flag 1 then requires both to be non-empty.
                        requestPhoneNumber(phoneNumber, token, 1);

                        yz.c(PiInstance.getPluginContext(504), 383154, 4);
                    } else {
                        // Each listed result gets its own yz.c number, and any other result gets
                        // 383161. All of them then fall back to flag-2 verification instead of
                        // finishing.
                        if (result.equals("-19999")) {
                            yz.c(PiInstance.getPluginContext(504), 383160, 4);
                        } else if (result.equals("-30004")) {
                            yz.c(PiInstance.getPluginContext(504), 383162, 4);
                        } else if (result.equals("-30005")) {
                            yz.c(PiInstance.getPluginContext(504), 383163, 4);
                        } else if (result.equals("-40002")) {
                            yz.c(PiInstance.getPluginContext(504), 383164, 4);
                        } else if (result.equals("-9999")) {
                            yz.c(PiInstance.getPluginContext(504), 383165, 4);
                        } else if (result.equals("-20005")) {
                            yz.c(PiInstance.getPluginContext(504), 383158, 4);
                        } else if (result.equals("-20006")) {
                            yz.c(PiInstance.getPluginContext(504), 383159, 4);
                        } else {
                            yz.c(PiInstance.getPluginContext(504), 383161, 4);
                        }

                        requestPhoneNumber(" ", " ", 2);
                    }

                } catch (Exception e) {
                    // Covers JSON parsing, hex conversion, decryption and anything thrown
                    // synchronously from requestPhoneNumber.
                    finishWithResult();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finishWithResult();
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> paramsTokenMap = new HashMap<String, String>();
                String needCode = "true";
                // The millisecond timestamp makes the encrypted paras value, and so its signature,
                // differ from request to request.
                String timeStamp = Long.toString(System.currentTimeMillis());
                String paras = "needCode" + "=" + needCode + "&" + "timeStamp" + "=" + timeStamp;
                // The plain query string is XXTEA-encrypted with secretKey and passed through e.u
                // before it is sent and signed.
                paras = pelmelix.common.internal.utils.e.u(XxteaCipher.encrypt(paras.getBytes(), secretKey.getBytes()));

                try {
                    /*
                     * 计算加密字符串HMAC-SHA1值
                     */
                    String data = "" + paras;
                    // The HMAC-SHA1 is computed over the processed cipher text, not over the plain
                    // parameters, using the same secret as the encryption.
                    SecretKeySpec signingKey = new SecretKeySpec(secretKey.getBytes(), "HmacSHA1");
                    Mac mac = Mac.getInstance("HmacSHA1");
                    mac.init(signingKey);
                    byte[] rawHmac = mac.doFinal(data.getBytes());
                    String sign = "";
                    sign = pelmelix.common.internal.utils.e.u(rawHmac);

                    // Every put comes after the signing steps, so if signing throws, the catch
                    // leaves the map empty and an empty body is posted.
                    paramsTokenMap.put("appId", "YOUR_APP_ID");
                    paramsTokenMap.put("clientType", "30010");
                    paramsTokenMap.put("format", "json");
                    paramsTokenMap.put("version", "");
                    paramsTokenMap.put("paras", paras);
                    paramsTokenMap.put("sign", sign);
                } catch (Exception e) {
                }

                return paramsTokenMap;
            }
        };

        // Without a queue the page ends as a failure rather than keeping the spinner up for a
        // request that was never sent.
        if (tokenStrRequest != null && requestQueue != null) {
            requestQueue.add(tokenStrRequest);
        } else {
            finishWithResult();
        }
    }
}
