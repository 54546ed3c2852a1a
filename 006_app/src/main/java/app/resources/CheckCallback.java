/*
 * Single-method callback interface that hands one OptimizeItem to its implementer.
 */
package app.resources;

public interface CheckCallback {

    void onResult(OptimizeItem item);

}
