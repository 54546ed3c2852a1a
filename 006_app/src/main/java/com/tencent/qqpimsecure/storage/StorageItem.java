package com.tencent.qqpimsecure.storage;

import app.resources.ProtoMessage;
import app.resources.ProtoReader;
import app.resources.ProtoWriter;

/**
 * The storage configuration pushed by the cloud (command 662): BackEngine parses it and keeps it
 * whole through CacheTimeDao.saveItem, nothing reads its fields. It holds the config entries as
 * strings under tag 0.
 */
public final class StorageItem extends ProtoMessage {
    public java.util.ArrayList<String> entries;

    private static final java.util.ArrayList<String> STRINGS = new java.util.ArrayList<String>();

    static {
        STRINGS.add("");
    }

    @Override
    public void writeTo(ProtoWriter writer) {
        if (entries != null) {
            writer.write(entries, 0);
        }
    }

    @Override
    public void readFrom(ProtoReader reader) {
        java.util.ArrayList<String> list = reader.read(STRINGS, 0, false);
        entries = list == STRINGS ? null : list;
    }
}
