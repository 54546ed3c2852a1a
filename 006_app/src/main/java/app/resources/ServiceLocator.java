package app.resources;

import java.util.HashMap;

/** One shared instance per class (made with its no-arg constructor on first use). */
public final class ServiceLocator {
    private static final HashMap<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    private ServiceLocator() {
    }

    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = clazz.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            services.put(clazz, service);
        }
        return clazz.cast(service);
    }
}
