/*
 * A Runnable that also exposes a name.
 */
package app.resources;

public interface NamedTask extends Runnable {
    String getName();
}
