/*
 * Preference store named from a fixed prefix plus the process name, so different processes use
 * separately named stores.
 */
package com.ucweb.union.ads.common.cache;

import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.store.PreferenceStore;

public class CacheDirectory extends PreferenceStore {

  protected CacheDirectory() {
    super("SMD" + AppInfo.getProcessName());
  }
}
