// Stand-in for the maker's user-util library (com.tencent.tcuser.util): turns the decimal text
// values carried in pushed config structs into numbers; text that is empty, null or not a number
// gives 0.
package com.tencent.tcuser.util;

public class NumberUtil {

    public static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
