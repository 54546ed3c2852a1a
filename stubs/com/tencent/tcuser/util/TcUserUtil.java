// Stand-in for the maker's user-util library (com.tencent.tcuser.util): turns the decimal text
// values carried in pushed config structs into numbers; text that is empty, null or not a number
// gives 0.
package com.tencent.tcuser.util;

public class TcUserUtil {

    public static int decodeInt(String value) {
        return NumberUtil.toInt(value);
    }

    public static byte decodeByte(String value) {
        return (byte) NumberUtil.toInt(value);
    }
}
