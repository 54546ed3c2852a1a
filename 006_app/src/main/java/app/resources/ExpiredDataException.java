/*
 * An unchecked IllegalArgumentException that always carries the message "Bad expiry data".
 */
package app.resources;

public final class ExpiredDataException extends IllegalArgumentException {
    private static final long serialVersionUID = 7549037612942295925L;

    public ExpiredDataException() {
        super("Bad expiry data");
    }
}
