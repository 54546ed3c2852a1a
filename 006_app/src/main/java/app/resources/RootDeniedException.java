/*
 * An unchecked exception whose getMessage always returns a fixed root-denied text.
 */
package app.resources;

public class RootDeniedException extends RuntimeException {
    private static final long serialVersionUID = 1;

    public String getMessage() {
        return "Root permission is not granted!";
    }
}
