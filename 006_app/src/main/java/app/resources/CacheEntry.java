package app.resources;

import com.tencent.qqpimsecure.service.PackageCacheManager;

/** A package's cache size as kept in table cache_temp, with how often it was seen. */
public class CacheEntry extends PackageCacheManager.CacheInfo {
    public int cacheTimes;
    /** Scans that found the package in the current check. */
    public int scanCount;
}
