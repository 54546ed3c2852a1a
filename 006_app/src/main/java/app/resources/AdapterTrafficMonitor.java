/*
 * Runs the default traffic monitor over a store, feeding it a MonitorAdapter as its snapshot
 * source; the adapter filters addresses and takes mode and ranges from the store.
 */
package app.resources;

final class AdapterTrafficMonitor extends DefaultTrafficMonitor {

	public AdapterTrafficMonitor(TrafficStore store, AdapterConfig config) {
		super(new MonitorAdapter(config, store), store);
	}


	private static final class MonitorAdapter extends AbstractTrafficAdapter {
	    private TrafficStore store;
	    public MonitorAdapter(AdapterConfig config, TrafficStore store) {
	    	super(config);
	        this.store = store;
	    }

	    @Override
	    public boolean matchesAdapter(String addr) {
	        return adapterFilter.accept(addr);
	    }

	    @Override
	    public TrafficStore.AdapterMode getAdapterMode() {
	        // Both lookups use the store's current adapter id, so they follow setAdapterId.
	        return store.getAdapterMode(store.getAdapterId());
	    }

	    @Override
	    public int[] getAdapterRanges() {
	        return store.getAdapterRanges(store.getAdapterId());
	    }
	}
}
