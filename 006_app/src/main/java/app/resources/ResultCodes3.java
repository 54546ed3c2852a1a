/*
 * Four int result codes valued 0 through 3, from none to reCheck.
 */
package app.resources;

import java.io.Serializable;

public final class ResultCodes3 implements Serializable {
    public static final int none = 0;
    public static final int login = 1;
    public static final int ok = 2;
    public static final int reCheck = 3;
}
