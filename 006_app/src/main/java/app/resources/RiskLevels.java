/*
 * Declares four int risk level constants, 0 to 3, on a final serializable class.
 */
package app.resources;

import java.io.Serializable;

public final class RiskLevels implements Serializable {

    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;

}
