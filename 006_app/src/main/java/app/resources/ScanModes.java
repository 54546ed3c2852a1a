/*
 * Declares four int scan mode constants, 0 to 3, on a final serializable class.
 */
package app.resources;

import java.io.Serializable;

public final class ScanModes implements Serializable {

    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;

}
