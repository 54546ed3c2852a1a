/*
 * Receives an update check's result: newer version, already latest, or failed.
 */
package app.resources;

/** Outcome of UpgradeManager.checkUpdate. */
public interface UpdateCheckListener {
    void onNewVersion();

    void onLatestVersion();

    void onCheckFailed();
}
