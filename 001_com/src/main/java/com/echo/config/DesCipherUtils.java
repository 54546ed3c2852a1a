/*
 * Encrypts and decrypts bytes with DES or triple DES keyed by a string, and builds single-field
 * helpers on top. encryptField encrypts a value, then Base64-encodes it with Base64Codec.
 * decryptResponseField decrypts the data value of a JSON response through ViceNumberApi and
 * splices the result back into the text. Both fall back to ViceNumberApi.defaultKey when no key is
 * given.
 */
package com.echo.config;

import com.echo.api.ViceNumberApi;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class DesCipherUtils {

	public static byte[] encrypt(String key, byte[] data, String method) {
		int keyLen = 0;
		// Only DES (8 chars) and DESede (24 chars) are recognised, and longer keys are cut to
		// keyLen chars. For any other name keyLen stays 0 and the key becomes an empty string; the
		// key spec then throws, that is caught below, and null is returned.
		if(method.equals("DES")){
			keyLen = 8;
		}else if(method.equals("DESede")){
			keyLen = 24;
		}
		if(key.length() < keyLen){
			return null;
		}
		String k = key.length()==keyLen?key:key.substring(0, keyLen);
		byte[] encryptedData = null;
		try {
			SecretKeySpec secretKey = new SecretKeySpec(k.getBytes(),
					method);

			// using DES in ECB mode
			Cipher cipher = Cipher.getInstance(method);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);

			encryptedData = cipher.doFinal(data);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encryptedData;

	}

	public static byte[] decrypt(String key, byte[] data, String method) {
		int keyLen = 0;
		if(method.equals("DES")){
			keyLen = 8;
		}else if(method.equals("DESede")){
			keyLen = 24;
		}
		if(key.length() < keyLen){
			return null;
		}
		String k = key.length()==keyLen?key:key.substring(0, keyLen);
		byte[] decryptedData = null;

		try {
			SecretKeySpec secretKey = new SecretKeySpec(k.getBytes(),
					method);

			// using DES in ECB mode
			Cipher cipher = Cipher.getInstance(method);
			cipher.init(Cipher.DECRYPT_MODE, secretKey);

			decryptedData = cipher.doFinal(data);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptedData;
	}

	/**
	 * 处理返回结果：解密data字段并替换回原文
	 * 
	 * @param result
	 * @param threeDesKey
	 * @return
	 */
	public static String decryptResponseField(String result, String threeDesKey) {
		// Parses to 144, which passes the >= 140 test, so the block always runs.
		int sdkVersion = Integer.parseInt("144");
		if (sdkVersion >= 140) {

			if (threeDesKey == null) {
				threeDesKey = ViceNumberApi.defaultKey;
			}
			try {
				JSONObject json = new JSONObject(result);
				if (json.has("data")) {
					String data = json.getString("data");
					String dataDecrypt = "";
					dataDecrypt = ViceNumberApi.decrypt(threeDesKey, data,"DESede");

					// The quoted value, quotes included, is replaced by the decrypted text as it
					// is. Any parse or decryption error is swallowed, and the original result is
					// returned unchanged.
					String currResult = result.replace("\"" + data + "\"",
							dataDecrypt);
					return currResult;
				}
			} catch (Exception e) {

			}

		}

		return result;
	}
	
	

	/**
	 * 将字符串末尾replace.length()个字符换成replace
	 * 
	 * @param src
	 * @return
	 */
	public static String replaceSuffix(String src,String replace){
		// Keeps the first src.length() - replace.length() chars, e.g. ('abcdef', 'XY') gives
		// 'abcdXY'; a replace longer than src throws StringIndexOutOfBoundsException.
		String data = src.substring(0, src.length() - replace.length());
		return data += replace;
	}
	
	/**
	 * 加密单一字段
	 */
	public static String encryptField(String data, String threeDesKey) {

		int sdkVersion = Integer.parseInt("144");
		if (sdkVersion >= 140) {

			if (threeDesKey == null) {
				threeDesKey = ViceNumberApi.defaultKey;
			}

			byte[] bData = null;
			try {
				bData = encrypt(threeDesKey, data.getBytes("utf-8"),"DESede");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// If encryption failed, bData is null and Base64Codec.encode returns null, so the
			// field becomes null.
			data = Base64Codec.encode(bData);
		}
		return data;
	}
}
