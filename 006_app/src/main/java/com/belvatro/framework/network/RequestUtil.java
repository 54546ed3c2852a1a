/*
 * Holds the static state and helpers of the request layer. Init captures the app context, IMSI,
 * user ID and common parameters, picks the endpoint URL from the channel, and then marks the class
 * initialised, which RequestManager checks before sending. The other helpers wrap SslUtileExt
 * compression and encryption, persist the user ID in SharedPreferences, and build the business,
 * heartbeat and userdata parameter sets. Heartbeat parameters come from the registrations held in
 * PushManager.
 */
package com.belvatro.framework.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvatro.framework.system.MyLog;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.framework.utils.SslException;
import com.belvatro.framework.utils.SslUtileExt;
import com.belvatro.framework.utils.SystemTool;
import com.belvatro.framework.utils.SystemUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import meri.pluginsdk.PluginContext2;

public class RequestUtil {
	public static boolean initialized =false;
	
	/**
	 * Before Init this holds the system property or the test default; Init reassigns it.
	 */
	public static String URL = System.getProperty("belvatro.request.url", "http://api.example/test.cgi");
	/**
	 * One hour in milliseconds.
	 */
	static long CACHE_TIME = 3600000;
	/*uid*/
	public static String USER_ID = "";
	public static String IMSI = "";

    /**
     * Values above 2 make PretreatmentUtil use the SDK default key and let RequestManager enqueue
     * without checking the server key or user ID.
     */
    public static int REQUEST_VER = 3;

	static String[] PUSH_INDEXES;
	/*公共参数*/
	static CommonParameters COM_PARAMETERS;
    private static Context piApplicationContext;
	
	public static synchronized void Init(PluginContext2 context) {
		piApplicationContext = context.appContext;
		IMSI = getImsi(piApplicationContext);
		USER_ID=SystemUtil.getExtId(context);
		COM_PARAMETERS = initCommonParameters(context);
		
		String c = SystemTool.getChannel(context.appContext);
		// The channels "debug" and "123456", in any letter case, select the test endpoint. When
		// the belvatro.request.url system property is set, it still overrides either choice.
		if(c != null && (c.equalsIgnoreCase("debug") || c.equalsIgnoreCase("123456"))){
			// 测试地址
			URL = "http://api.example/test.cgi";
		}else{
			// 正式地址
            URL = "http://api.example/security.cgi";
		}
		// A run points the app at its business server (stubs/server/BusinessServer) by this property.
		URL = System.getProperty("belvatro.request.url", URL);

		// Set last, so other code sees true only after every field above has been filled.
		initialized = true;
	}



    /**
     * 数据压缩 zip/lzo
     * @param src 源数据
     * @return
     */
    public static String getZipData(String src){
        String result = "";
        // On SslException the stack trace is printed and "" is returned, so callers get an empty
        // string instead of an exception.
        try {
            result = SslUtileExt.getInstance().data_to_compress(src, src.length());
        } catch (SslException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 数据解压缩 zip/lzo
     * @param src 源数据
     * @return
     */
    public static String getUnzipData(String src){
        String result = "";
        // Uses the same empty-string fallback as getZipData.
        try {
            result = SslUtileExt.getInstance().data_to_uncompress(src);
        } catch (SslException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 使用服务器提供的密钥加密,输出的是密文结果
     * @param src 明文结果
     * @return 密文
     */
    public static String getEncryptedData(String src){
    	if(SslUtileExt.getInstance().CPri==null){
    		MyLog.d("KEY", "null");
    	}else{
    		MyLog.d("KEY", "not null");
    	}
        String result = "";
        try {
            // The key and its length are read from SslUtileExt's CPri; the check above only logs
            // whether CPri is set and does not stop this call.
            result = SslUtileExt.getInstance().data_to_encrypt_with_key(SslUtileExt.getInstance().CPri, SslUtileExt.getInstance().CPri.length(),src);
        } catch (SslException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 使用服务器提供的密钥解密,输出的是明文结果
     * @param src 密文
     * @return 明文结果
     */
    public static String getDecryptedData(String src){
        String result = "";
        try {
            result = SslUtileExt.getInstance().data_to_decrypt_with_key(SslUtileExt.getInstance().CPri, SslUtileExt.getInstance().CPri.length(), src, src.length());
        } catch (SslException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 按照SDK默认密钥加密
     * @param src
     * @return
     */
    public static String getEncryptedDataSimple(String src){
    	String result_simple = "";
    	// Catches any Exception, not only SslException, and yields "" in that case.
    	try {
    		result_simple = SslUtileExt.getInstance().data_to_encrypt(src);
		} catch (Exception e) {
		}
		return result_simple;
    }

    /**
     * 按照SDK默认密钥解密
     * @param src
     * @return
     */
    public static String getDecryptedDataSimple(String src){
    	 String result = "";
         try {
             result = SslUtileExt.getInstance().data_to_decrypt(src, src.length());
         } catch (Exception e) {

         }
         return result;
    }


    /**
     * 获取imsi
     * @param context 上下文
     * @return 返回imsi
     */
    private static String getImsi(Context context) {
        return SystemUtil.getDefaultImsi(context);
    }
    
    /*UserId*/
    public static String getUserId() {
		// Reads the persisted ID from the "net" preferences, or "" if none was saved; Init must
		// run first to set the context.
		SharedPreferences sp = piApplicationContext.getSharedPreferences("net",
                Context.MODE_PRIVATE);
		return sp.getString("userId","");
	}

    public static void clearUserId(){
        saveUserId("");
    }

	public static void saveUserId(String userId) {
		SharedPreferences sp = piApplicationContext.getSharedPreferences("net",
                Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userId", userId);
		// commit writes synchronously. USER_ID is then updated so RequestManager's in-memory check
		// sees the new value, and the "" from clearUserId makes that check fail.
		editor.commit();
        USER_ID = userId;
	}

    /**
     * 初始化公共参数
     * @param context
     * @return
     */
    public static CommonParameters initCommonParameters(PluginContext2 context){
        // Also stores the new instance in COM_PARAMETERS, so getCommonParams returns the latest
        // one.
        COM_PARAMETERS = new CommonParameters(context);
        return COM_PARAMETERS;
    }

    /**
     * 初始化推送参数数组
     * @param ctx
     * @return
     */
    private static String[] initPushList(Context ctx){
        String[] indexes;
        try{
            // Without an operator IMSI, the whole no-telecom file becomes a single entry;
            // otherwise push.config is split on commas, so "a,b" gives [a, b]. Any read failure
            // yields an empty array.
            if(SystemUtil.getTelOperatorsImsi(ctx)==null){
                indexes = new String[]{getPushListString(ctx.getResources().getAssets().open("push_no_telecom.config"))};
            }else{

                indexes = getPushListString(ctx.getResources().getAssets().open("push.config")).split(",");
            }
        }catch (Exception e) {
            e.printStackTrace();
            indexes = new String[0];
        }
        return indexes;
    }



    /**
     * 将输入流的全部内容按UTF-8读成字符串
     * @param is
     * @return
     */
    private static String getPushListString(InputStream is) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int i = -1;
            byte[] b = new byte[4096];
            // Copies the stream in 4096-byte chunks until read returns -1, then decodes the whole
            // buffer as UTF-8; any failure returns "".
            while ((i = is.read(b, 0, b.length)) != -1) {
                out.write(b, 0, i);
            }
            String pushString = new String(out.toByteArray(), "UTF-8");
            out.close();
            is.close();
            return pushString;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 返回公共参数CommonParameter对象
     * @return
     */
    public static CommonParameters getCommonParams() {
		return COM_PARAMETERS;
	}


    /**
     * 返回业务参数
     * @return
     */
    public static String getBusinessParams(LinkedHashMap<String, String> maps) {
        // Gson writes the entries in insertion order, because a LinkedHashMap keeps that order.
        return new Gson().toJson(maps);
    }

    /**
     * 返回心跳参数
     *
     * @return 需要随心跳发送的 PushUnit 列表
     */
    public static LinkedList<PushUnit> getPushParams() {

        LinkedList<PushUnit> pushUnits = new LinkedList<>();

        // A unit with no listener is sent as registered. A unit with a listener is sent only when
        // onRefresh is true and getRefreshPush yields a usable "key,value" pair; otherwise it is
        // left out of this heartbeat.
        for (PushUnit pushUnitSrc : PushManager.PUSH_PARAMS_MAP.values()) {
            // 注销后的业务码对应的值为null
            if (pushUnitSrc == null) {
                continue;
            }
            if (pushUnitSrc.getPushUnitListener() != null) {
                // 只有PushUnit中的IPushUnitListener 被显式初始化后，才需要去动态追加参数
                if (pushUnitSrc.getPushUnitListener().onRefresh()) {
                    // 且 使用时 onRefresh() 返回true
                    String refreshPush = pushUnitSrc.getPushUnitListener().getRefreshPush();
                    if (TextUtils.isEmpty(refreshPush) || !refreshPush.contains(",")) {
                        continue;
                    }
                    MyLog.d("getRefreshPush：", refreshPush);

                    // Only the first two comma parts are used, so "11,22,33" adds key 11 with
                    // value 22. "11," splits into one part and ",22" has an empty key, so the unit
                    // is skipped in both cases.
                    String[] valuesPatches = refreshPush.split(",");
                    if (valuesPatches == null || valuesPatches.length < 2) {
                        continue;
                    }
                    String key = valuesPatches[0];
                    String value = valuesPatches[1];

                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                        continue;
                    }

                    // This changes the registered unit's own note map, so the pair persists into
                    // later calls and is overwritten when the same key comes again.
                    pushUnitSrc.add(key, value);
                    pushUnits.add(pushUnitSrc);
                }
            } else {
                pushUnits.add(pushUnitSrc);
            }
        }

        return pushUnits;
    }

    /**
     * 返回 userdata 参数
     *
     * @param endTime
     * @return 用于心跳，业务，用户行为的userdata
     */
    public static LinkedHashMap<String, String> getUserdataParams(long endTime) {
        // The order is fixed: tb, te, then H_type1 to H_type5 taken from UHAnalytics slots 0 to 4.
        LinkedHashMap<String, String> userDataMaps = new LinkedHashMap<>();
        userDataMaps.put("tb", String.valueOf(UHAnalytics.getBeginTime()));
        userDataMaps.put("te", String.valueOf(endTime));

        userDataMaps.put("H_type1", UHAnalytics.getUHString(0));
        userDataMaps.put("H_type2", UHAnalytics.getUHString(1));
        userDataMaps.put("H_type3", UHAnalytics.getUHString(2));
        userDataMaps.put("H_type4", UHAnalytics.getUHString(3));
        userDataMaps.put("H_type5", UHAnalytics.getUHString(4));

        return userDataMaps;
    }
}
