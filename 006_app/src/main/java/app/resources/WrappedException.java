/*
 * A checked exception that wraps a throwable and reuses its message, or uses empty text when the
 * throwable is null.
 */
package app.resources;

public class WrappedException extends Exception {
    private static final long serialVersionUID = 1;

    public WrappedException(String message) {
        super(message);
    }

    public WrappedException(Throwable e) {
        super(e == null ? "" : e.getMessage(), e);
    }
}
