package app.resources;

import android.os.Bundle;
import android.util.SparseArray;

/**
 * Server-pushed dual-SIM solutions, one Bundle per adapter id (aid), as SolutionLoader applied
 * them. DualSimManager asks here first and falls back to its adapters when an aid has none.
 */
public final class BundleCache {

    private static final BundleCache INSTANCE = new BundleCache();

    private final SparseArray<Bundle> bundles = new SparseArray<>();

    private BundleCache() {
    }

    public static BundleCache getInstance() {
        return INSTANCE;
    }

    /**
     * @param copy true returns a copy the caller may change; false returns the cached Bundle
     */
    public synchronized Bundle getBundle(int aid, boolean copy) {
        Bundle bundle = bundles.get(aid);
        if (bundle == null || !copy) {
            return bundle;
        }
        return new Bundle(bundle);
    }

    synchronized void replaceAll(SparseArray<Bundle> next) {
        bundles.clear();
        for (int i = 0; i < next.size(); i++) {
            bundles.put(next.keyAt(i), next.valueAt(i));
        }
    }
}
