// Stand-in for the maker's user-util library (com.tencent.tcuser.util): turns the decimal text
// values carried in pushed config structs into numbers; text that is empty, null or not a number
// gives 0.
// (a is the library's short-named converter: nd gives an int flag, ne an int value.)
package com.tencent.tcuser.util;

public class a {

    public static int nd(String value) {
        return NumberUtil.toInt(value);
    }

    public static int ne(String value) {
        return NumberUtil.toInt(value);
    }
}
