/*
 * Lists a success status of 0 and three nine-digit numeric status codes as public constants on a
 * final serializable class.
 */
package app.resources;

import java.io.Serializable;

public final class StatusCodes2 implements Serializable {

    public static final int STATUS_OK = 0;
    public static final int STATUS_120101000 = 120101000;
    public static final int STATUS_120102001 = 120102001;
    public static final int STATUS_130101001 = 130101001;

}
