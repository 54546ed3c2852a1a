/*
 * Holds ten string constants whose values are the digits in their own names, so CODE_10193 is
 * "10193"; the class has no methods or state.
 */
package app.resources;

public class ChannelCodes2 {
    public static final String CODE_10193 = "10193";
    public static final String CODE_12520 = "12520";
    public static final String CODE_12583 = "12583";
    public static final String CODE_12593 = "12593";
    public static final String CODE_17901 = "17901";
    public static final String CODE_17909 = "17909";
    public static final String CODE_17910 = "17910";
    public static final String CODE_17911 = "17911";
    public static final String CODE_17951 = "17951";
    public static final String CODE_96688 = "96688";
}
