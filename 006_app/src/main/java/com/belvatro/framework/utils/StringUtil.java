package com.belvatro.framework.utils;

import java.net.URLEncoder;

/**
 * String helpers of the ct plugins.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * The parts joined in order, enciphered with SslUtileExt's default key and made safe for a
     * URL query value; "" when enciphering fails.
     */
    public static String getEncryptedString(String[] parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                if (part != null) {
                    sb.append(part);
                }
            }
        }
        try {
            return URLEncoder.encode(SslUtileExt.getInstance().data_to_encrypt(sb.toString()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
