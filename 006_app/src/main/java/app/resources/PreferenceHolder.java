/*
 * Abstract PluginBridge.Callback that carries one public, mutable string, set by the constructor.
 */
package app.resources;

abstract class PreferenceHolder implements PluginBridge.Callback {
    public String value = "";

    public PreferenceHolder(String value) {
        this.value = value;
    }
}
