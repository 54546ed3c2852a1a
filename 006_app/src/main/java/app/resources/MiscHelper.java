/*
 * Holds a single clearState method that does nothing.
 */
package app.resources;

public final class MiscHelper {
    public void clearState() {
    }
}
