/*
 * Base for log caches that roll files between "work" and "stash" directories under the SDK data
 * directory. Each subclass names the LogRequest class and key its logs belong to.
 */
package com.ucweb.union.ads.common.cache;

import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.ads.common.tracking.LogRequest;
import com.ucweb.union.store.RollingFileCache;

import java.io.File;

public abstract class LogCache extends RollingFileCache {

  /**
   * Set once in the constructor. AlwaysClearCache passes 1024.
   */
  public final int priority;

  protected LogCache(String prefix, int priority) {
    super(
        prefix,
        AdsRuntime.joinPath(AdsRuntime.getDataDir(), "work"),
        AdsRuntime.joinPath(AdsRuntime.getDataDir(), "stash")
    );
    this.priority = priority;
  }

  public abstract Class<? extends LogRequest> getLogClass();

  public abstract String getKey();

  // Archives every given file and never selects one for reuse
  @Override
  protected final File selectFile(File[] files) {
    if (files != null) {
      for (File file : files) {
        archive(file);
      }
    }

    return null;
  }
}
