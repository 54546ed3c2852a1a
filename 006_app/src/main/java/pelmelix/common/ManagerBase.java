package pelmelix.common;

import android.content.Context;

/**
 * A manager that ManagerRegistry builds once per process: onCreate runs after construction, and
 * the cache mode says how the registry keeps it (1 held, 0 weakly held, other: not kept).
 */
public abstract class ManagerBase {

    public abstract void onCreate(Context context);

    /** The cache mode under the name managers override; 1 unless overridden. */
    public int getManagerType() {
        return 1;
    }

    public int getCacheMode() {
        return getManagerType();
    }
}
