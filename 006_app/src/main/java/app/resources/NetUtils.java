/*
 * Static helpers for storage state, a random number, package names, blank checks and URL encoding;
 * the encoders return an empty string for null or empty input, or when encoding throws.
 */
package app.resources;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.net.URLEncoder;

public class NetUtils {

	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	public static int randomNonNegativeInt() {
		// Math.random() lies in [0,1), so the result runs from 0 to Integer.MAX_VALUE minus 1.
		return (int) (Math.random() * Integer.MAX_VALUE);
	}

	public static String getPackageNameOf(Context context) {
		return context == null ? null : context.getPackageName();
	}

	public static boolean isBlankString(String s) {
		return (s == null || s.trim().length() == 0);
	}

	public static String urlEncodeString(final String t) {
		String ret = "";

		if (!TextUtils.isEmpty(t)) {
			try {
				ret = URLEncoder.encode(t);
			} catch (Exception ex) {

			}
		}
		return ret;
	}

	public static String urlEncodeTruncated(final String t, boolean turncate) {
		String ret = "";

		if (!TextUtils.isEmpty(t)) {
			try {
				String encodeStr = t;
				// With turncate true, only the first 30 characters are encoded.
				if (turncate && encodeStr.length() > 30) {
					encodeStr = encodeStr.substring(0, 30);
				}
				ret = URLEncoder.encode(encodeStr);
			} catch (Exception ex) {

			}
		}
		return ret;
	}

}
