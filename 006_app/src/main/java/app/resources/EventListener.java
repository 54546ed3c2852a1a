/*
 * Callback that EventCenter.dispatch calls for each event name it was registered under.
 */
package app.resources;

public interface EventListener {
	void onEvent(String pluginName, int event, int firstArg, int secondArg, Object data);
}
