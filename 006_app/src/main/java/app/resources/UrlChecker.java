package app.resources;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelmelix.common.module.urlcheck.UrlCheckResult;
import pelmelix.common.module.urlcheck.UrlCheckResultV3;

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
  
  /**
   * Checks the link and tells the callback the verdict as the APK-link pages read it: rd 1 with
   * the level and the APK's details when the cloud knows an APK behind the link, else rd 0.
   */
  public void checkUrl(String url, int type, UrlCheckCallback callback)
  {
    UrlCheckResult result = checkUrl(url);
    UrlCheckResultV3 verdict = new UrlCheckResultV3();
    verdict.url = url;
    if (result != null && result.record != null && result.record.apk != null) {
      verdict.rd = 1;
      verdict.level = result.record.level;
      verdict.dvB = result.record.apk;
    }
    callback.onResult(verdict);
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
