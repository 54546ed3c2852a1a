package app.resources;

import java.util.Map;

/**
 * Typed key-value store: each getter comes in a form with and a form without a default supplied by
 * the caller, and writes, removal and commit return a boolean result. beginTransaction and commit
 * are declared next to the writes, and how they group changes is defined only by implementations.
 */
public interface PrefsStore {
    public abstract Map<String, ?> getAll();

    public abstract boolean getBoolean(String str);

    public abstract boolean getBoolean(String str, boolean z);

    public abstract float getFloat(String str);

    public abstract float getFloat(String str, float f);

    public abstract int getInt(String str);

    public abstract int getInt(String str, int i);

    public abstract long getLong(String str);

    public abstract long getLong(String str, long j);

    public abstract String getString(String str);

    public abstract String getString(String str, String str2);

    public abstract boolean contains(String str);

    public abstract boolean putBoolean(String str, boolean z);

    public abstract boolean putFloat(String str, float f);

    public abstract boolean putInt(String str, int i);

    public abstract boolean putLong(String str, long j);

    public abstract boolean putString(String str, String str2);

    public abstract boolean remove(String str);

    public abstract void clear();

    public abstract boolean commit();

    public abstract void beginTransaction();
}
