package com.tencent.qqpimsecure.storage;

import android.content.ContentProvider;

import java.util.HashMap;

/**
 * The content providers reachable through the plugin providers, by authority. A provider is
 * registered with the process type it serves.
 */
public final class StorageRegistry {
    private static final HashMap<String, StorageEntry> entries = new HashMap<String, StorageEntry>();

    private StorageRegistry() {
    }

    public static synchronized void register(String authority, ContentProvider provider, int processType) {
        entries.put(authority, new StorageEntry(provider, processType));
    }

    public static synchronized StorageEntry findEntry(String authority) {
        return authority == null ? null : entries.get(authority);
    }
}
