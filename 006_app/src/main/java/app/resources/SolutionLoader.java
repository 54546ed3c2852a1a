/*
 * Converts the stored solution push into typed Bundles in two steps: reloadSolutions reads
 * SolutionStore and rebuilds the aid-to-Bundle map, then applySolutions hands that map to
 * BundleCache. Both methods are synchronized on the singleton, so a reload and an apply never
 * overlap, and an apply sees only a fully built map. Until the first reload the map is empty, so
 * an earlier apply passes an empty array.
 */
package app.resources;

import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Map;

/**
 * Turns the stored dual-SIM solutions into one Bundle per aid (a SolutionParam per entry, typed by
 * its valueType) and hands them to BundleCache, where DualSimManager reads them.
 */
public final class SolutionLoader {

    private static final SolutionLoader INSTANCE = new SolutionLoader();

    /**
     * This array is replaced as a whole on each reload and never changed in place, so an array
     * already passed to BundleCache keeps its contents.
     */
    private SparseArray<Bundle> loaded = new SparseArray<>();

    private SolutionLoader() {
    }

    public static SolutionLoader getInstance() {
        return INSTANCE;
    }

    /** Reads the stored solutions again; an aid pushed twice keeps the later solution. */
    public synchronized void reloadSolutions() {
        SparseArray<Bundle> next = new SparseArray<>();
        SolutionPushMsg msg = SolutionStore.getInstance().loadSolutions();
        if (msg != null && msg.solutions != null) {
            for (SolutionItem item : msg.solutions) {
                SolutionParams params = PayloadParser.parse(item.solutionData, new SolutionParams(), false);
                // An item whose data does not parse is left out, so its aid gets no Bundle.
                if (params != null && params.params != null) {
                    next.put(item.aid, toBundle(params.params));
                }
            }
        }
        loaded = next;
    }

    public synchronized void applySolutions() {
        BundleCache.getInstance().replaceAll(loaded);
    }

    static Bundle toBundle(Map<String, SolutionParam> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, SolutionParam> e : params.entrySet()) {
            SolutionParam p = e.getValue();
            // Entries with no parameter or no value are skipped rather than stored as null.
            if (p == null || p.value == null) {
                continue;
            }
            String key = e.getKey();
            try {
                switch (p.valueType) {
                    case SolutionParam.TYPE_INT:
                        bundle.putInt(key, Integer.parseInt(p.value.trim()));
                        break;
                    case SolutionParam.TYPE_BOOLEAN:
                        // Only "true" in any letter case or "1" count as true; "yes" or "0" store
                        // false.
                        bundle.putBoolean(key, "true".equalsIgnoreCase(p.value.trim()) || "1".equals(p.value.trim()));
                        break;
                    case SolutionParam.TYPE_STRING_LIST:
                        // String list parts keep their spaces; only the int cases trim each part.
                        bundle.putStringArrayList(key, split(p.value));
                        break;
                    case SolutionParam.TYPE_INT_ARRAY: {
                        // One bad part drops the whole entry: for "1; x;3", parsing " x" throws,
                        // and nothing is put under the key.
                        ArrayList<String> parts = split(p.value);
                        int[] values = new int[parts.size()];
                        for (int i = 0; i < values.length; i++) {
                            values[i] = Integer.parseInt(parts.get(i).trim());
                        }
                        bundle.putIntArray(key, values);
                        break;
                    }
                    case SolutionParam.TYPE_INT_LIST: {
                        ArrayList<Integer> values = new ArrayList<>();
                        for (String part : split(p.value)) {
                            values.add(Integer.parseInt(part.trim()));
                        }
                        bundle.putIntegerArrayList(key, values);
                        break;
                    }
                    default:
                        // TYPE_STRING and any unknown type store the value as given, untrimmed.
                        bundle.putString(key, p.value);
                        break;
                }
            } catch (NumberFormatException ignored) {
                // a malformed number leaves this entry out
            }
        }
        return bundle;
    }

    private static ArrayList<String> split(String value) {
        ArrayList<String> parts = new ArrayList<>();
        // Empty parts are dropped: "1;;2;" gives ["1","2"], and "" gives an empty list, which
        // becomes an int array of length 0.
        for (String part : value.split(";")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }
}
