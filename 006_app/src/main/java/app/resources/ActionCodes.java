/*
 * Holds four integer action codes, 0 through 3, as public constants on a final serializable class.
 */
package app.resources;

import java.io.Serializable;

public final class ActionCodes implements Serializable {

    public static final int ACTION_0 = 0;
    public static final int ACTION_1 = 1;
    public static final int ACTION_2 = 2;
    public static final int ACTION_3 = 3;

}
