package app.resources;

public interface SnapshotProvider {
	
	/**
	 * A result with rxBytes of zero or less is taken as a baseline, not as traffic.
	 */
	TrafficSnapshot getSnapshot();
    /**
     * 获得当前network 所在SIM卡的卡槽.
     * @return 卡槽号.
     */
    int getSimSlot();
    void persist();
    
}
