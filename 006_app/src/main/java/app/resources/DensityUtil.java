package app.resources;

import java.security.MessageDigest;

/** DensityUtil2 under the older name, with the string helpers its callers use. */
public class DensityUtil extends DensityUtil2 {

    /** The string, or "" for null. */
    public static String safeString(String s) {
        return s == null ? "" : s;
    }

    public static String normalize(String s) {
        return safeString(s);
    }

    /** Hex MD5 of the key: a file name for cached images. */
    public static String digest(String key) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(safeString(key).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(d.length * 2);
            for (byte b : d) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(safeString(key).hashCode());
        }
    }

    public static String toCacheKey(String key) {
        return digest(key);
    }
}
