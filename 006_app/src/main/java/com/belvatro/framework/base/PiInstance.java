/*
 * Keeps static, process-wide registries keyed by plugin id. updatePiEntity files each entry in one
 * of two maps, depending on whether its lb() is an ABPBase, and entity() searches mPiEntity before
 * mBackEntity. A separate per-id cache holds CommonPreference objects. The base classes register
 * in their a(pc), so lookups for an id return null until that has run.
 */
package com.belvatro.framework.base;

import android.content.Context;

import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.preference.CommonPreference;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import meri.pluginsdk.a;
import meri.pluginsdk.b;
import meri.pluginsdk.c;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.l;

public class PiInstance {
    /**
     * Holds each registered entry whose lb() is not an ABPBase, and also any null pc.
     */
    private static Map<Integer, l> mPiEntity = new HashMap<Integer, l>();
    /**
     * Per plugin id, maps a file name to a weak reference. A CommonPreference that nothing else
     * holds can be collected, and getPreference then builds a new one.
     */
    private static Map<Integer, Map<String, WeakReference<CommonPreference>>> mPiPrefs = new HashMap<Integer, Map<String, WeakReference<CommonPreference>>>();

    /**
     * The background halves. Where both halves of a plugin run in one process, each keeps its own
     * entry; a lookup by id finds the foreground half first.
     */
    private static Map<Integer, l> mBackEntity = new HashMap<Integer, l>();

    /**
     * A second call with the same id and the same kind replaces the earlier entry.
     */
    public static synchronized void updatePiEntity(final int pluginId, final l pc) {
        (pc != null && pc.lb() instanceof ABPBase ? mBackEntity : mPiEntity).put(pluginId, pc);
    }

    /**
     * Unsynchronized. All three of its callers are synchronized, so the class lock is held.
     */
    private static l entity(int pluginId) {
        l pc = mPiEntity.get(pluginId);
        return pc != null ? pc : mBackEntity.get(pluginId);
    }

    /**
     * Returns null for an unregistered id. An entry of another type would throw ClassCastException
     * on this cast.
     */
    public static synchronized PluginContext2 getPluginContext(int pluginId) {
        // every plugin context is a PluginContext2 (l is its one-letter name)
        return (PluginContext2) entity(pluginId);
    }

    /**
     * 获取插件的ApplicationContext。这个方法不需要在外层调用try catch，出现异常时返回null
     */
    public static synchronized Context getPiApplicationContext(final int pluginId) {
        Context context = null;
        try {
            // With no entry, entity returns null and the resulting NullPointerException is caught,
            // so the method returns null.
            context = entity(pluginId).lb().kI();
        } catch (Exception e) {
            return null;
        }
        return context;
    }

    public static synchronized c getPiInstance(int pluginId) {
        c plugin = null;
        try {
            plugin = entity(pluginId).lb();
        } catch (Exception e) {
            return null;
        }
        return plugin;
    }

    /**
     * 插件实例不是AFPBase时返回null
     */
    public static <T extends AFPBase> T getAFPInstance(int pluginId) {
        // The cast to T is unchecked. A caller expecting a narrower subclass than the actual
        // instance gets ClassCastException at its own assignment.
        return (getPiInstance(pluginId) instanceof AFPBase) ? (T) getPiInstance(pluginId) : null;
    }

    /**
     * 插件实例不是ABPBase时返回null
     */
    public static <T extends ABPBase> T getABPInstance(int pluginId) {
        synchronized (PiInstance.class) {
            // Checks the background map first. When both halves share an id, this returns the
            // ABPBase, although entity() would prefer the foreground entry. Entries here always
            // have a non-null pc whose lb() was an ABPBase when stored.
            if (mBackEntity.containsKey(pluginId)) {
                return (T) mBackEntity.get(pluginId).lb();
            }
        }
        return (getPiInstance(pluginId) instanceof ABPBase) ? (T) getPiInstance(pluginId) : null;
    }

    public static PluginResUtil getResUtil(int pluginId) {
        PluginResUtil mResUtil = null;
        // Null for an unregistered id, for an instance of neither base class, or while the
        // instance's helper is unset.
        c base = getPiInstance(pluginId);
        if (base instanceof AFPBase) {
            mResUtil = ((AFPBase) base).getResUtil();
        } else if (base instanceof ABPBase) {
            mResUtil = ((ABPBase) base).getResUtil();
        }
        return mResUtil;
    }

    public static PluginResUtil getResUtil(l pc) {
        PluginResUtil mResUtil = null;
        // pc must be non-null, because pc.lb() is called without a check.
        c base = pc.lb();
        if (base instanceof AFPBase) {
            mResUtil = ((AFPBase) base).getResUtil();
        } else if (base instanceof ABPBase) {
            mResUtil = ((ABPBase) base).getResUtil();
        }
        return mResUtil;
    }

    /**
     * 当前插件为AFP时才能获得其真正的实例，所以此方法使用时，需要检测是否为null
     */
    public static b getAFPInstance(l pc) {
        // AFPBase extends b, so this also accepts instances of b that are not AFPBase.
        return (pc.lb() instanceof b) ? (b) pc.lb() : null;
    }

    /**
     * 当前插件为ABP时才能获得其真正的实例，所以此方法使用时，需要检测是否为null
     */
    public static a getABPInstance(l pc) {
        return (pc.lb() instanceof a) ? (a) pc.lb() : null;
    }

    /**
     * 在公共区域获取需要创建的Preference对象，保证pluginId与fileName同步时只有唯一的pluginid + filename对应
     * 同一个pluginid的不同filename的preference没有联系，他们将是不同的preference实例
     */
    public static synchronized CommonPreference getPreference(final int pluginId, final String fileName) {
        // Example: the first call for id 7 with "cfg" creates and caches an instance. A later call
        // returns that same object while it is still strongly reachable, and a fresh one once it
        // has been collected.
        Map<String, WeakReference<CommonPreference>> mPreference = mPiPrefs.get(pluginId);
        if (mPreference == null) {
            mPreference = new HashMap<String, WeakReference<CommonPreference>>();
            mPiPrefs.put(pluginId, mPreference);
        }
        
        WeakReference<CommonPreference> mWeakPreference = mPreference.get(fileName);
        CommonPreference mSharePreference = null;
        if (mWeakPreference != null) {
            mSharePreference = mWeakPreference.get();
            if (mSharePreference != null) {
                return mSharePreference;
            }
        }
        
        // getPluginContext re-takes the class lock already held here, which Java monitors allow.
        // For an unregistered id it passes null.
        mSharePreference = new CommonPreference(PiInstance.getPluginContext(pluginId), fileName);
        mPreference.put(fileName, new WeakReference<CommonPreference>(mSharePreference));
        return mSharePreference;
    }
}
