package app.resources;

import android.content.Context;

import java.util.HashMap;

/**
 * Hands out one DAO object per class for the process (DaoFactory.getServiceDao). A DAO needs a
 * public no-arg constructor.
 */
public class DaoManager extends BaseManager {
    private final HashMap<Class<?>, Object> daos = new HashMap<>();

    @Override
    public void onCreate(Context context) {
        register(this);
    }

    public synchronized <T> T getDao(Class<T> clazz) {
        Object dao = daos.get(clazz);
        if (dao == null) {
            try {
                dao = clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("cannot create " + clazz.getName(), e);
            }
            daos.put(clazz, dao);
        }
        return clazz.cast(dao);
    }
}
