/*
 * A SecurityException raised when a caller may not perform an operation; the no-argument
 * constructor uses DEFAULT_MESSAGE as the detail text.
 */
package app.resources;

public class CallerNotPermittedException extends SecurityException {
    public static final String DEFAULT_MESSAGE = "The caller is not permitted";
    private static final long serialVersionUID = 1155925875005750863L;

    public CallerNotPermittedException() {
        this(DEFAULT_MESSAGE);
    }

    public CallerNotPermittedException(String detailMessage) {
        super(detailMessage);
    }

    public CallerNotPermittedException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
