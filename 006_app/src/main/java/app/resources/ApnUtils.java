/*
 * Classifies access point names against three fixed lists filled in the static block: prefixes for
 * findApnPrefix, and net and wap names for exact membership tests.
 */
package app.resources;

import android.text.TextUtils;

import java.util.Arrays;

final class ApnUtils
{
    private static final String[] apnPrefixes;
    private static final String[] netApns;
    private static final String[] wapApns;
    
    public static String findApnPrefix(final String s) {
        if (!TextUtils.isEmpty((CharSequence)s)) {
            // Lowercasing first makes the prefix test ignore case, so "CMWAP:foo" returns "cmwap";
            // the first matching prefix in array order wins, and a null or empty name, or one
            // matching no prefix, returns null.
            final String lowerCase = s.toLowerCase();
            for (int i = 0; i < ApnUtils.apnPrefixes.length; ++i) {
                if (lowerCase.startsWith(ApnUtils.apnPrefixes[i])) {
                    return ApnUtils.apnPrefixes[i];
                }
            }
        }
        return null;
    }
    
    public static boolean isNetApn(final String s) {
        // This test is exact and case-sensitive, so "CMNET" gives false.
        return !TextUtils.isEmpty((CharSequence)s) && Arrays.asList(ApnUtils.netApns).contains(s);
    }
    
    public static boolean isWapApn(final String s) {
        return !TextUtils.isEmpty((CharSequence)s) && Arrays.asList(ApnUtils.wapApns).contains(s);
    }
    
    static {
        apnPrefixes = new String[] { "cmwap", "cmnet", "3gwap", "3gnet", "uniwap", "uninet", "ctwap", "ctnet", "default" };
        netApns = new String[] { "cmnet", "3gnet", "uninet", "ctnet" };
        wapApns = new String[] { "cmwap", "3gwap", "uniwap", "ctwap" };
    }
}
