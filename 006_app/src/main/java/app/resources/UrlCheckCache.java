/*
 * Caches URL check records for six hours in front of the UserInfoService manager. urlCache and
 * timeIndex hold the same records under their insertion time in milliseconds. timeIndex keeps
 * insertion order so evictExpired can walk from the oldest entry, and oldestTime lets it skip the
 * walk until that entry is due. onCreate must run first, since it creates both maps and every
 * lookup reads them.
 */
package app.resources;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import pelmelix.common.module.urlcheck.UrlCheckResult;

final class UrlCheckCache
  extends BaseModule
{
  private ConcurrentHashMap<Long, UrlRecord> urlCache;
  private LinkedHashMap<Long, UrlRecord> timeIndex;
  private long oldestTime;
  
  // Drops cached results older than six hours.
  private void evictExpired()
  {
    long now = System.currentTimeMillis();
    // 21600000 ms is six hours; an oldestTime of 0 means nothing has been stored since the cache
    // was last emptied.
    if ((this.oldestTime != 0L) && (now - this.oldestTime >= 21600000L))
    {
      List<Long> expiredKeys = new ArrayList<>();
      synchronized (this.timeIndex)
      {
        Iterator<Long> iterator = this.timeIndex.keySet().iterator();
        while (iterator.hasNext())
        {
          // Keys come in insertion order, so the first key still younger than six hours ends the
          // walk. For example, at T+7h with keys T, T+2h and T+5h, only T is removed and
          // oldestTime becomes T+2h.
          long key = iterator.next().longValue();
          this.oldestTime = key;
          if (now - key < 21600000L) {
            break;
          }
          iterator.remove();
          expiredKeys.add(Long.valueOf(key));
        }
      }
      // The concurrent map is pruned after the timeIndex lock is released.
      for (Long key : expiredKeys) {
        this.urlCache.remove(key);
      }
      if (this.urlCache.size() == 0) {
        this.oldestTime = 0L;
      }
    }
  }
  
  private void initData() throws IOException
  {
    this.urlCache = new ConcurrentHashMap<>();
    this.timeIndex = new LinkedHashMap<>();
  }
  
  @Override
  public int getModuleType()
  {
    return 0;
  }
  
  public UrlCheckResult checkUrl(String url)
  {
    // Null or empty input gets code -1006 without touching the cache.
    if ((url == null) || (url.length() == 0)) {
      return new UrlCheckResult(-1006);
    }
    evictExpired();
    // Linear scan that matches each stored record's URL case-insensitively; the first hit wins.
    for (UrlRecord cached : this.urlCache.values()) {
      if (url.equalsIgnoreCase(cached.getUrl())) {
        return new UrlCheckResult(cached);
      }
    }
    AtomicReference<UrlRecord> reference = new AtomicReference<>();
    // The manager fills reference and returns a code. Only code 0 can lead to caching; any other
    // code is returned as the result.
    int code = ManagerRegistry.getManager(UserInfoService.class).queryUrl(url, reference);
    if (code == 0)
    {
      UrlRecord record = reference.get();
      if (record == null) {
        // Code 0 without a record maps to -5006 and caches nothing.
        return new UrlCheckResult(-5006);
      }
      long now = System.currentTimeMillis();
      this.urlCache.put(now, record);
      synchronized (this.timeIndex)
      {
        this.timeIndex.put(now, record);
      }
      if (this.oldestTime == 0L) {
        this.oldestTime = now;
      }
      return new UrlCheckResult(record);
    }
    return new UrlCheckResult(code);
  }
  
  public Map<String, UrlCheckResult> checkUrls(List<String> urls)
  {
    int index = 0;
    Map<String, UrlCheckResult> results;
    if ((urls != null) && (urls.size() != 0))
    {
      int size = urls.size();
      results = new HashMap<>(size);
      List<String> pending = new ArrayList<>(1);
      int found = 0;
      for (int i = 0; i < size; i++)
      {
        String url = urls.get(i);
        evictExpired();
        for (UrlRecord cached : this.urlCache.values()) {
          if (url.equalsIgnoreCase(cached.getUrl()))
          {
            results.put(url, new UrlCheckResult(cached));
            found = 1;
            break;
          }
        }
        if (found != 0) {
          found = 0;
        } else {
          // Misses are gathered so the manager is queried once for all of them.
          pending.add(url);
        }
      }
      if (pending.size() != 0)
      {
        AtomicReference<UrlBatchResult> reference = new AtomicReference<>();
        pending.size();
        ManagerRegistry.getManager(UserInfoService.class).queryUrls(pending, reference);
        pending.clear();
        UrlBatchResult batch = reference.get();
        if (batch != null)
        {
          ArrayList<UrlRecord> records = batch.getRecords();
          if ((records != null) && (records.size() != 0))
          {
            int count = records.size();
            for (; index < count; index++)
            {
              UrlRecord record = records.get(index);
              // Keyed by the URL stored in the record, not by the requested string. A request that
              // differs in case, or one for which no record came back, therefore has no entry
              // under its own text.
              results.put(record.url, new UrlCheckResult(record));
              long now = System.currentTimeMillis();
              this.urlCache.put(now, record);
              synchronized (this.timeIndex)
              {
                this.timeIndex.put(now, record);
              }
              if (this.oldestTime == 0L) {
                this.oldestTime = now;
              }
            }
          }
        }
      }
    }
    else
    {
      // Null or empty input gives an empty map without querying the manager.
      results = new HashMap<>(0);
    }
    return results;
  }
  
  @Override
  public void onCreate(Context context)
  {
    try
    {
      initData();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
}
