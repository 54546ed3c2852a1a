/*
 * Maps an IMSI string to one of four operator constants by checking its leading digits against
 * fixed five-digit codes, and returns OPERATOR_UNKNOWN for null or unmatched input.
 */
package app.resources;

public class CarrierUtil {
    public static final int OPERATOR_CMCC = 0;
    public static final int OPERATOR_UNICOM = 1;
    public static final int OPERATOR_TELECOM = 2;

    public static final int OPERATOR_UNKNOWN = -1;

    /**
     * Matches by prefix, so a full IMSI such as "460001234567890" resolves to OPERATOR_CMCC. The
     * branches are tested in order and the first match wins.
     */
    public static int getOperatorTypeByPrefix(String imsi) {
        if (imsi != null) {
            if (imsi.startsWith("46000")
                    || imsi.startsWith("46002")
                    || imsi.startsWith("46007")) {
                // 中国移动
                return OPERATOR_CMCC;
            } else if (imsi.startsWith("46001")) {
                // 中国联通
                return OPERATOR_UNICOM;
            } else if (imsi.startsWith("46003")) {
                // 中国电信
                return OPERATOR_TELECOM;
            }
        }
        return OPERATOR_UNKNOWN;
    }

    /**
     * Requires the whole string to equal a five-digit code. "46001" gives OPERATOR_UNICOM, but a
     * full IMSI such as "460011234567890" gives OPERATOR_UNKNOWN.
     */
    public static int getOperatorTypeByEquals(String imsi) {
        if (imsi != null) {
            if (imsi.equals("46000")
                    || imsi.equals("46002")
                    || imsi.equals("46007")) {
                // 中国移动
                return OPERATOR_CMCC;
            } else if (imsi.equals("46001")) {
                // 中国联通
                return OPERATOR_UNICOM;
            } else if (imsi.equals("46003")) {
                // 中国电信
                return OPERATOR_TELECOM;
            }
        }
        return OPERATOR_UNKNOWN;
    }

}
