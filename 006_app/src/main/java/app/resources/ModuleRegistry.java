package app.resources;

import pelmelix.common.PELMELIXContext;

import java.util.HashMap;
import java.util.Map;

/** One instance per module class, made on first request (ModuleBase ones are init'ed with the app context). */
public final class ModuleRegistry {
    private static final Map<Class<?>, Object> MODULES = new HashMap<Class<?>, Object>();

    private ModuleRegistry() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Class<T> type) {
        Object m = MODULES.get(type);
        if (m == null) {
            try {
                m = type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("module " + type.getName() + " cannot be made", e);
            }
            if (m instanceof ModuleBase) {
                ((ModuleBase) m).init(PELMELIXContext.getApplicaionContext());
            }
            MODULES.put(type, m);
        }
        return (T) m;
    }

    public static <T> T getModule(Class<T> type) {
        return get(type);
    }

    /** Drops the made modules (the next get makes them again). */
    public static synchronized void reset() {
        MODULES.clear();
    }
}
