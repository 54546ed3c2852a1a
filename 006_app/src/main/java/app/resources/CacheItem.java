/*
 * Cleanup item that measures junk size and clears the cache when triggered, without changing the
 * health score. refreshState zeroes both counters and lets HealthHelper.collectJunkSize fill
 * junkSize. onTriggered(false) clears the cache and moves the measured amount into cleanedSize,
 * which getStatusText formats.
 */
package app.resources;

import com.belvatro.security.R;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 缓存
 */
public class CacheItem extends OptimizeItem {

  private AtomicLong junkSize = new AtomicLong(0);
  private AtomicLong cleanedSize = new AtomicLong(0);

  /**
   * {@inheritDoc}
   */
  @Override
  public void refreshState() {
    // Both counters are reset first, so the status after a new check never shows a size from an
    // earlier cleanup.
    junkSize.set(0);
    cleanedSize.set(0);
    HealthHelper.collectJunkSize(junkSize);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int calculateScore() {
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getScore() {
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isSafe() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onTriggered(boolean ignore) {
    if (!ignore) {
      HealthHelper.clearCache();

      // cleanedSize takes the size measured at the last refresh rather than anything returned by
      // clearCache.
      cleanedSize.set(junkSize.get());
      junkSize.set(0);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getIssueCount() {
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getName() {
    return "Cache";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isIgnorable() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getTip(boolean finished, int score) {
    return AppResources.getInstance()
        .getString(R.string.optimize_cache);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getActionText(boolean finished, int score) {
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getStatusText(boolean finished, int score) {
    long size = cleanedSize.get();
    // Zero or less means nothing was cleaned since the last refresh, and the no-cache string is
    // shown.
    if (size <= 0) {
      return AppResources.getInstance().getString(R.string.optimize_no_cache);
    } else {
      return String.format("%s", SizeFormatter.format(size, true));
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean needsFix() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isIgnored() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void ignore() {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getPriority() {
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getWeight() {
    // Weight 3 makes OptimizeManager.isSystemType treat this as a system item, so a check started
    // with skipSystem true skips its refreshState.
    return 3;

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isSupported() {
    return false;
  }
}
