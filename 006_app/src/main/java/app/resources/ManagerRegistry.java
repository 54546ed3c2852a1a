/*
 * Creates manager objects by class on first request and caches them in a process-wide singleton
 * that holds the application context. getManager finds the singleton and looks for a cached
 * instance, first in the strong map and then in the weak map. On a miss it builds the class by
 * reflection, calls onCreate with the application context, and caches the instance according to
 * its getCacheMode. Lookup and creation run under mLock, so concurrent callers get one shared
 * instance for as long as it stays cached.
 */
package app.resources;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import pelmelix.common.ManagerBase;
import pelmelix.common.PELMELIXContext;

public final class ManagerRegistry {
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built registry.
     */
    private static volatile ManagerRegistry instance = null;
    private HashMap<Class<? extends ManagerBase>, ManagerBase> managers = new HashMap<>();
    private final Object mLock = new Object();
    private Context mContext;
    private HashMap<Class<? extends ManagerBase>, WeakReference<? extends ManagerBase>> weakManagers = new HashMap<>();

    private ManagerRegistry(Context context) {
        this.mContext = context.getApplicationContext();
    }

    static ManagerRegistry getInstance() {
        if (instance == null) {
            synchronized (ManagerRegistry.class) {
                if (instance == null) {
                    Context context = PELMELIXContext.getApplicaionContext();
                    instance = new ManagerRegistry(context);
                }
            }
        }
        return instance;
    }

    public static <T extends BaseManager> T getManager(Class<T> clazz) {
        return getInstance().createOrGetManager(clazz);
    }

    private <T extends BaseManager> T createOrGetManager(Class<T> clazz) {
        T t;
        if (clazz == null) {
            throw new NullPointerException("the param of getManager can't be null.");
        }
        synchronized (this.mLock) {
            t = clazz.cast(this.managers.get(clazz));
            if (t == null) {
                WeakReference<? extends ManagerBase> reference = this.weakManagers.get(clazz);
                if (reference != null) {
                    t = clazz.cast(reference.get());
                }
            }
            if (t == null) {
                T instance = null;
                try {
                    // The class needs an accessible no-argument constructor; any failure here or
                    // in onCreate is rethrown as a RuntimeException, and nothing is cached.
                    instance = clazz.newInstance();
                    instance.onCreate(this.mContext);
                    // 1: cached strongly, 0: cached through a weak reference
                    int cacheMode = instance.getCacheMode();
                    // A cache mode other than 0 or 1 stores nothing, so each call then builds a
                    // new instance.
                    if (cacheMode == 1) {
                        this.managers.put(clazz, instance);
                    } else if (cacheMode == 0) {
                        this.weakManagers.put(clazz, new WeakReference<>(instance));
                    }
                    t = instance;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return t;
    }
}
