/*
 * The contract for any object that can supply a SettingsBundle configuration.
 */
package app.resources;

public interface ConfigProvider2 {
    SettingsBundle getConfig();
}
