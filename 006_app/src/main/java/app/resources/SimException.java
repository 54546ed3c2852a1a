package app.resources;

/**
 * Thrown when no SIM adapter can be built for the device.
 */
public class SimException extends Exception {

    public SimException(String message) {
        super(message);
    }
}
