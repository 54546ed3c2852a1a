package app.resources;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelmelix.common.module.urlcheck.UrlCheckResult;

public final class UrlChecker
  extends BaseModule
{
  private UrlCheckCache cache;
  
  /**
   * Returns null when disabled, not an error result, so callers must handle null.
   */
  public UrlCheckResult checkUrl(String url)
  {
    return isDisabled() ? null : this.cache.checkUrl(url);
  }
  
  public Map<String, UrlCheckResult> checkUrls(List<String> urls)
  {
    // When disabled, callers get an empty map, never null.
    if (isDisabled()) {
      return new HashMap<>(0);
    }
    return this.cache.checkUrls(urls);
  }
  
  @Override
  public void onCreate(Context context)
  {
    // The cache exists only after onCreate, so onCreate must run before either check.
    this.cache = new UrlCheckCache();
    this.cache.onCreate(context);
    addSubModule(this.cache);
  }
}
