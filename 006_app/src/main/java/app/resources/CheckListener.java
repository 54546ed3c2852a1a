/*
 * Three-method listener interface; each method receives the affected OptimizeItem.
 */
package app.resources;

public interface CheckListener {

    void onAdded(OptimizeItem item);

    void onChanged(OptimizeItem item);

    void onRemoved(OptimizeItem item);

}
