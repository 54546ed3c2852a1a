/*
 * Keeps int values per group, each group in its own private preferences file with the int key as
 * its string name. After each putInt it tells that group's registered listeners. One lazily made
 * instance holds the listener lists, and register, unregister and putInt's copy share one lock.
 */
package app.resources;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.tencent.server.base.QQSecureApplication;

import java.util.ArrayList;

/**
 * Host service 20: int values per group in the preferences "ext_<group>", and the group's
 * listeners told of each value written.
 */
public class ExtensionServiceManager implements AccountEventBus {
    private static ExtensionServiceManager sInstance;
    private final SparseArray<ArrayList<AccountEventListener>> listeners = new SparseArray<>();

    public static synchronized ExtensionServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new ExtensionServiceManager();
        }
        return sInstance;
    }

    private static SharedPreferences prefs(int group) {
        return QQSecureApplication.getContext().getSharedPreferences("ext_" + group, Context.MODE_PRIVATE);
    }

    @Override
    public void register(int group, AccountEventListener listener) {
        synchronized (listeners) {
            // A group's list is made on first register; a listener already in it is not added
            // twice.
            ArrayList<AccountEventListener> list = listeners.get(group);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(group, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    @Override
    public void unregister(int group, AccountEventListener listener) {
        synchronized (listeners) {
            ArrayList<AccountEventListener> list = listeners.get(group);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    @Override
    public int getInt(int group, int key, int defValue) {
        return prefs(group).getInt(String.valueOf(key), defValue);
    }

    @Override
    public void putInt(int group, int key, int value) {
        // apply updates the in-memory preferences at once and writes the file later, so getInt
        // right after sees the new value.
        prefs(group).edit().putInt(String.valueOf(key), value).apply();
        ArrayList<AccountEventListener> copy;
        synchronized (listeners) {
            ArrayList<AccountEventListener> list = listeners.get(group);
            // Listeners run on the writer's thread from a copy outside the lock, so one may
            // register or unregister during the call; the value goes as both text and int.
            copy = list == null ? new ArrayList<AccountEventListener>() : new ArrayList<>(list);
        }
        for (AccountEventListener l : copy) {
            l.onStateUpdated(key, String.valueOf(value), value);
        }
    }
}
