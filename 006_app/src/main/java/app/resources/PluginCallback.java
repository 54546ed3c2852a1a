/*
 * Single-method callback that receives a PluginBridge.Result along with an int round count.
 */
package app.resources;

public interface PluginCallback {

    void onResult(PluginBridge.Result result, int roundCount);
}
