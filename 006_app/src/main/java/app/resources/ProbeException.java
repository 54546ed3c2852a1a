package app.resources;

/** The network probe could not run. */
public class ProbeException extends Exception {
    public ProbeException(String message) {
        super(message);
    }
}
