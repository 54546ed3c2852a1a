/*
 * Five int mode constants valued 0 through 4, with never at 0 and always at 3.
 */
package app.resources;

import java.io.Serializable;

public final class ModeCodes implements Serializable {
    public static final int never = 0;
    public static final int onlyWifi = 1;
    public static final int newVersion = 2;
    public static final int always = 3;
    public static final int smartMobile = 4;
}
