package app.resources;

import java.util.ArrayList;

import pelmelix.common.module.network.NetworkInfoEntity;

/**
 * Public face of a monitor: listener registration, reloading and resetting counters, notification
 * switch, SIM slot and sorted history.
 */
public interface TrafficMonitor {
	/**
	 * The returned id is what removeListenerById expects.
	 */
	int addListener(TrafficListener monitor);
    boolean removeListener(TrafficListener monitor);
    boolean removeListenerById(int monitorId);
    
	void reload();
    void reset();
    void setNotifyEnabled(boolean enable);
    boolean isNotifyEnabled();
    /**
     * 获得当前network 所在SIM卡的卡槽.
     * @return 卡槽号.
     */
    int getSimSlot();
    ArrayList<NetworkInfoEntity> getHistory();

}
