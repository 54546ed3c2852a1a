/*
 * Integer result codes: negative general codes with zero as success, a nested set of detail codes,
 * and helpers that split a packed server code using Java's truncating integer arithmetic.
 */
package app.resources;

public class ErrorCodes {
    public static final int ERROR_NEG_12 = -12;
    public static final int ERROR_NEG_13 = -13;
    public static final int ERROR_NEG_14 = -14;
    public static final int ERROR_NEG_15 = -15;
    public static final int ERROR_NEG_16 = -16;
    public static final int ERROR_NEG_17 = -17;
    public static final int ERROR_NEG_18 = -18;
    public static final int ERROR_NEG_100 = -100;
    public static final int ERROR_NEG_101 = -101;
    public static final int ERROR_NEG_102 = -102;
    public static final int ERROR_NEG_103 = -103;
    public static final int ERROR_NEG_110 = -110;
    public static final int ERROR_NEG_111 = -111;
    public static final int ERROR_NEG_112 = -112;
    public static final int ERROR_NEG_113 = -113;
    public static final int ERROR_NEG_114 = -114;
    public static final int ERROR_NEG_115 = -115;
    public static final int ERROR_NEG_116 = -116;
    public static final int ERROR_NEG_117 = -117;
    public static final int ERROR_NEG_201 = -201;
    public static final int ERROR_NEG_300 = -300;
    public static final int ERROR_NEG_301 = -301;
    public static final int ERROR_NEG_302 = -302;
    public static final int ERROR_NEG_1000 = -1000;
    /**
     * Zero is success; every other code in the outer class except VALUE_ONE is negative.
     */
    public static final int ERROR_OK = 0;
    public static final int VALUE_ONE = 1;
    public static final int ERROR_NEG_4 = -4;
    public static final int ERROR_NEG_5 = -5;
    public static final int ERROR_NEG_6 = -6;
    public static final int ERROR_NEG_7 = -7;
    public static final int ERROR_NEG_8 = -8;
    public static final int ERROR_NEG_9 = -9;
    public static final int ERROR_NEG_10 = -10;
    public static final int ERROR_NEG_11 = -11;

    /**
     * Finer-grained negative codes in two runs, -1101 to -1112 and -1200 to -1218.
     */
    public static class DetailCodes {
       public static final int DETAIL_NEG_1101 = -1101;
       public static final int DETAIL_NEG_1102 = -1102;
       public static final int DETAIL_NEG_1216 = -1216;
       public static final int DETAIL_NEG_1217 = -1217;
       public static final int DETAIL_NEG_1218 = -1218;
       public static final int DETAIL_NEG_1103 = -1103;
       public static final int DETAIL_NEG_1104 = -1104;
       public static final int DETAIL_NEG_1105 = -1105;
       public static final int DETAIL_NEG_1106 = -1106;
       public static final int DETAIL_NEG_1107 = -1107;
       public static final int DETAIL_NEG_1108 = -1108;
       public static final int DETAIL_NEG_1109 = -1109;
       public static final int DETAIL_NEG_1110 = -1110;
       public static final int DETAIL_NEG_1111 = -1111;
       public static final int DETAIL_NEG_1112 = -1112;
       public static final int DETAIL_NEG_1200 = -1200;
       public static final int DETAIL_NEG_1201 = -1201;
       public static final int DETAIL_NEG_1202 = -1202;
       public static final int DETAIL_NEG_1203 = -1203;
       public static final int DETAIL_NEG_1204 = -1204;
       public static final int DETAIL_NEG_1205 = -1205;
       public static final int DETAIL_NEG_1206 = -1206;
       public static final int DETAIL_NEG_1207 = -1207;
       public static final int DETAIL_NEG_1208 = -1208;
       public static final int DETAIL_NEG_1209 = -1209;
       public static final int DETAIL_NEG_1210 = -1210;
       public static final int DETAIL_NEG_1211 = -1211;
       public static final int DETAIL_NEG_1212 = -1212;
       public static final int DETAIL_NEG_1213 = -1213;
       public static final int DETAIL_NEG_1214 = -1214;
       public static final int DETAIL_NEG_1215 = -1215;
    }

    /*
     * A server (shark) result code packs two codes: the secondary (transport) code in the digits
     * from 100000 up and the primary code in the low four digits, e.g. -220004 is secondary -2,
     * primary -4.
     */

    /** The code without its primary part: -220004 gives -220000. */
    public static int normalize(int code) {
        // Division truncates toward zero, so a negative code rounds toward zero, not down. The
        // ten-thousands digit, which neither getter below returns, stays in this part; a code
        // above -10000 such as -12 gives 0.
        return code / 10000 * 10000;
    }

    /** The primary code: -220004 gives -4. */
    public static int getPrimaryCode(int code) {
        // Java's remainder takes the sign of the dividend, so a negative code gives a negative
        // primary code, while a positive 30005 would give 5.
        return code % 10000;
    }

    /** The secondary (transport) code: -220004 gives -2. */
    public static int getSecondaryCode(int code) {
        // The ten-thousands digit is dropped: -220004 and -200004 both give -2, and any code
        // between -100000 and 0, such as -12, gives 0.
        return code / 100000;
    }
}
