/*
 * A log cache of priority 1024 that finishes its current file on every size check.
 */
package com.ucweb.union.ads.common.cache;

public abstract class AlwaysClearCache extends LogCache {

  public AlwaysClearCache(String prefix) {
    super(prefix, 1024);
  }

  @Override
  protected final boolean isOverLimit(long length) {
    finishCurrent();
    return true;
  }
}
