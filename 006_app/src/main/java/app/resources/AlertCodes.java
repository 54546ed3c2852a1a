/*
 * Three int alert kinds, from none at 0 through dialog at 2.
 */
package app.resources;

import java.io.Serializable;

public final class AlertCodes implements Serializable {
    public static final int none = 0;
    public static final int notify = 1;
    public static final int dialog = 2;
}
