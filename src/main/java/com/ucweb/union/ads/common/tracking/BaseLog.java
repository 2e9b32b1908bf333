/*
 * Builds one tracking log line as key=value pairs joined by backticks, with device fields appended
 * at the end. Subclasses pass a log type and SDK version fields to the constructor, then add
 * fields through addParam, and toString renders the line.
 */
package com.ucweb.union.ads.common.tracking;

import com.ucweb.union.base.util.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public abstract class BaseLog {

  /**
   * Shared by all instances and created by the first constructor call.
   */
  private static DeviceInfo deviceInfo;
  private static SimpleDateFormat dateFormat;

  private final Map<String, String> params;

  public boolean uploaded;

  public BaseLog(String logType, String sdkVersion, String sdkVersionCode) {
    if (deviceInfo == null) {
      deviceInfo = new DeviceInfo();
    }

    if (dateFormat == null) {
      dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ENGLISH);
    }

    // Insertion order is kept, so the four base fields print first; re-adding a key replaces its
    // value in place.
    params = new LinkedHashMap<String, String>();
    params.put("lt", logType);
    params.put("tm", dateFormat.format(new Date()));
    params.put("sdk_ve", sdkVersion);
    params.put("sdk_vc", sdkVersionCode);
  }

  /**
   * Pairs with an empty key or value are dropped, so optional fields are left out rather than
   * printed empty.
   */
  public final void addParam(String key, String value) {
    if (!Strings.isEmpty(key) && !Strings.isEmpty(value)) {
      params.put(key, value);
    }
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    boolean first = true;

    for (Map.Entry<String, String> entry : params.entrySet()) {
      if (first) {
        first = false;
      } else {
        builder.append('`');
      }

      builder.append(entry.getKey()).append('=');
      String value = entry.getValue();

      // Constructor fields bypass addParam's check, so an empty one still prints as the bare
      // "key=".
      if (!Strings.isEmpty(value)) {
        builder.append(value);
      }
    }

    // For example: "lt=pv`tm=…`sdk_ve=2.2.5`sdk_vc=146`model=…".
    builder.append('`').append(deviceInfo.toString());
    return builder.toString();
  }
}
