/*
 * Turns a raw response body into plain text. It decodes the body as UTF-8, strips the first
 * "data=", then decrypts it when the Encryption header is exactly "true" and decompresses it when
 * the Zip header is exactly "true".
 */
package com.belvatro.framework.network;

import com.android.volley.NetworkResponse;
import com.belvatro.framework.system.MyLog;

import java.io.UnsupportedEncodingException;

public class PretreatmentUtil {
	/**
	 * Response预处理
	 * @param response
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String PretreatmentResponse(NetworkResponse response)
			throws UnsupportedEncodingException {
		boolean rep_zip = false;
		boolean rep_encrypt = false;
		String realResult = new String(response.data, "UTF-8");
		realResult = realResult.replaceFirst("data=", "");
		MyLog.d("返回结果",realResult);
		
		if(response.headers.get("Zip")!=null){
			rep_zip = response.headers.get("Zip").equals("true")?true:false;
		}
		if(response.headers.get("Encryption")!=null){
			rep_encrypt = response.headers.get("Encryption").equals("true")?true:false;
		}
		// Decryption runs before decompression. When REQUEST_VER is above 2 the SDK default key is
		// used; otherwise the key held in SslUtileExt is used.
		if (rep_encrypt) {
			if(RequestUtil.REQUEST_VER>2){
				realResult = RequestUtil.getDecryptedDataSimple(realResult);
			}else{
				realResult = RequestUtil.getDecryptedData(realResult);
			}
			
		}
		MyLog.d("解密结果",realResult);
		if (rep_zip)
			realResult = RequestUtil.getUnzipData(realResult);
		MyLog.d("解压缩结果",realResult);
			return realResult;
		
	}
}
