package com.tencent.qqpimsecure.plugin.deepclean.fg.model.rubbish;

/** The system-kept cache of an installed package: the package (mName) and its cache size. */
public class SystemCacheModel {
    public String mName;
    public long cacheSize;
}
