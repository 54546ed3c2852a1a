/*
 * Int event codes kept as constants: none is 0 and the rest fall in groups by leading digits, such
 * as 12xx, 13xx, 41xx to 43xx, 163xx and 233xx.
 */
package app.resources;

import java.io.Serializable;

public final class EventCodes implements Serializable {
    public static final int none = 0;
    /**
     * Each constant's name ends in its own value, for example event4150 is 4150.
     */
    public static final int event1201 = 1201;
    public static final int event1202 = 1202;
    public static final int event1203 = 1203;
    public static final int event1204 = 1204;
    public static final int event1205 = 1205;
    public static final int event1206 = 1206;
    public static final int event1301 = 1301;
    public static final int event1302 = 1302;
    public static final int event4101 = 4101;
    public static final int event4102 = 4102;
    public static final int event4150 = 4150;
    public static final int event4151 = 4151;
    public static final int event4201 = 4201;
    public static final int event4202 = 4202;
    public static final int event4301 = 4301;
    public static final int event16301 = 16301;
    public static final int event16302 = 16302;
    public static final int event23301 = 23301;
    public static final int event23302 = 23302;
}
