/*
 * Six int channel kinds valued 0 through 5, declared out of numeric order.
 */
package app.resources;

public final class ChannelCodes {
    public static final int qqpim = 4;
    public static final int market = 5;
    public static final int apk = 0;
    public static final int qcDownload = 1;
    public static final int market2 = 2;
    public static final int develop = 3;
}
