package app.resources;

/**
 * The host overlay service (service 1) under the name the fore service casts it to.
 */
public interface OverlayBase {
}
