/*
 * Receives each traffic update and the daily and period reset notices.
 */
package app.resources;

import pelmelix.common.module.network.NetworkInfoEntity;

public interface TrafficListener {
	void onTraffic(NetworkInfoEntity data);
    void onDailyReset();
    void onMonthlyReset();
}
