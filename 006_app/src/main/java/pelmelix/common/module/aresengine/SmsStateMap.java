package pelmelix.common.module.aresengine;

import android.util.SparseIntArray;

/**
 * The action of each rule of a policy, keyed by the rule's single-bit id. Action codes: 0 pass,
 * 1 block, 2 decide by the rule's own check, 3 (and 4) rule off. An unset rule reads as off (3).
 */
public class SmsStateMap {
    private final SparseIntArray states = new SparseIntArray();

    public synchronized void set(int rule, int action) {
        states.put(rule, action);
    }

    public synchronized int get(int rule) {
        return states.get(rule, 3);
    }
}
