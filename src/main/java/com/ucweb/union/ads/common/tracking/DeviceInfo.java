/*
 * Reads the device model, OS release and SDK level once, and renders them as backtick-joined
 * key=value pairs for the end of each log line.
 */
package com.ucweb.union.ads.common.tracking;

import android.os.Build;

import com.ucweb.union.base.AndroidVersion;

import java.util.HashMap;
import java.util.Map;

public final class DeviceInfo {

  /**
   * A HashMap, so the order of the three pairs in the output is not fixed.
   */
  private final Map<String, String> params = new HashMap<>();

  public DeviceInfo() {
    params.put("model", Build.MODEL);
    params.put("sys_ve", Build.VERSION.RELEASE);
    params.put("sys_sdk", String.valueOf(AndroidVersion.sdkInt));
  }

  @Override
  public final String toString() {
    StringBuilder builder = new StringBuilder();
    boolean first = true;

    for (Map.Entry<String, String> entry : params.entrySet()) {
      if (first) {
        first = false;
      } else {
        builder.append('`');
      }

      // Values are appended unchecked, so a null prints as the text null.
      builder.append(entry.getKey()).append('=').append(entry.getValue());
    }

    return builder.toString();
  }
}
