/*
 * Persistence contract behind a monitor: counters, cycle start day, last snapshot and period
 * entity are read from it; snapshots, entities and cycle records are written to it, and
 * per-adapter mode and ranges are looked up by an integer adapter id.
 */
package app.resources;

import java.util.ArrayList;
import java.util.Date;

import pelmelix.common.module.network.NetworkInfoEntity;

public interface TrafficStore {

	enum AdapterMode{
		ADAPTER_IGNORE,
		ADAPTER_MAYNEW,
		ADAPTER_OLD
	}

	
	int getCycleStartDay();

	long getBaseTotalBytes();

	void setBaseTotalBytes(long bytes);

	void setBaseTimestamp(long bytes);

	NetworkInfoEntity getEntityByDate(Date date);

	long getTotalBytes();

	TrafficSnapshot getLastSnapshot();

	void saveSnapshot(TrafficSnapshot t);

	/**
	 * Its fields seed and refresh the monitor's daily and period counters.
	 */
	NetworkInfoEntity getPeriodEntity();

	void clearTotals();

	void saveEntity(NetworkInfoEntity entity);

	ArrayList<NetworkInfoEntity> getEntityList();

	void saveCycleEntity(NetworkInfoEntity entity);
	int getDayCount();

	/**
	 * Called after a period flush and before clearAll in reset.
	 */
	void commit();
	
	void clearAll();

	int getAdapterId();

	void setAdapterId(int adapter_id);

	AdapterMode getAdapterMode(int adapter_id);

	int[] getAdapterRanges(int adapter_id);
}
