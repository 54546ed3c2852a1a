package com.tencent.qqpimsecure.optimus;

/**
 * Listener set-up of the strategy service, run in every process before the process check. With
 * every plugin built into the app there is no plugin-file event to follow: the plugin use the
 * service needs is taken in its daily check (StrategyService, message 1), so nothing is
 * registered here.
 */
class PluginHelper {

    void initListeners() {
    }
}
