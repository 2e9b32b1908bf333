/*
 * Reads the device's Google advertising ID through reflection, so the code compiles and runs
 * without the Play services classes present. It loads AdvertisingIdClient, calls its static
 * getAdvertisingIdInfo with the app context, then calls getId on the returned Info. Any failure
 * comes back as a plain Exception carrying a short reason code.
 */
package com.ucweb.union.ads.common.adid;

import android.content.Context;

import com.ucweb.union.ads.AdsRuntime;
import com.ucweb.union.base.app.AppInfo;

import java.lang.reflect.Method;

public class AdvertisingIdHelper {

  private static final String TAG = AdvertisingIdHelper.class.getSimpleName();

  public static String getAdvertisingId() throws Exception {
    AppInfo.isMainThread();

    try {
      // Below code equivalent to:
      // Info info = AdvertisingIdClient.getAdvertisingIdInfo(AdsRuntime.appContext);
      // String id = info.getId();
      Class<?> adidClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");

      Method getInfoMethod = adidClientClass.getDeclaredMethod(
          "getAdvertisingIdInfo", Context.class);

      getInfoMethod.setAccessible(true);

      // A null receiver makes this a static call, and the result is typed only as Object. If it is
      // null, the getId call below throws and is reported as "no_gms".
      Object info = getInfoMethod.invoke(null, AdsRuntime.appContext);

      Class<?> infoClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");

      Method getIdMethod = infoClass.getDeclaredMethod("getId");

      return (String) getIdMethod.invoke(info);
    } catch (ClassNotFoundException e) {
      throw new Exception("no_gms_sdk");
    } catch (Throwable t) {
      throw new Exception("no_gms");
    }
  }
}
