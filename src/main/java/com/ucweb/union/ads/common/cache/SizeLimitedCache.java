/*
 * Log cache that treats any length above a size cap as over the limit, and finishes the current
 * entry when it is.
 */
package com.ucweb.union.ads.common.cache;

public abstract class SizeLimitedCache extends LogCache {

  public SizeLimitedCache(String prefix, int priority) {
    super(prefix, priority);
  }

  /**
   * Default cap is 64 × 1024 = 65536; subclasses may override it.
   */
  protected long getMaxSize() {
    return 1024 * 64;
  }

  /**
   * The test is strictly greater: 65536 passes, while 65537 calls finishCurrent before returning
   * true.
   */
  @Override
  protected final boolean isOverLimit(long length) {
    boolean overLimit = length > getMaxSize();

    if (overLimit) {
      finishCurrent();
    }

    return overLimit;
  }
}
