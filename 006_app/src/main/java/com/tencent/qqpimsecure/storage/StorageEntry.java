package com.tencent.qqpimsecure.storage;

import android.content.ContentProvider;

/**
 * One content provider the plugin providers (ForePiContentProvider, BackPiContentProvider) hand
 * calls on to: its provider object, the process type it serves (0 fore, 1 back) and its status
 * (0 open, anything else closed).
 */
public class StorageEntry {
    public final ContentProvider provider;
    public final int processType;
    public volatile int status;

    public StorageEntry(ContentProvider provider, int processType) {
        this.provider = provider;
        this.processType = processType;
    }
}
