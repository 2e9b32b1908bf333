/*
 * Base for union ads. It holds a Params store, exposes the click URL under key 2001 and the beacon
 * list under 2002, builds UnionAd instances from JSON, and converts JSON arrays to string lists.
 */
package com.ucweb.union.ads.union.model;

import com.ucweb.union.base.param.Params;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnionAdBase {

  private static final String TAG = UnionAdBase.class.getSimpleName();

  protected final Params store = new Params();

  protected UnionAdBase() {}

  /** PUBLIC API BEGIN */

  public final String getClickUrl() {
    return store.get(2001, null);
  }

  public final List<String> getBeaconUrls() {
    return store.get(2002, null);
  }

  /** PUBLIC API END */

  public static UnionAd create(JSONObject json) {
    UnionAd ad = new UnionAd(json);
    return ad;
  }

  /** INTERNAL HELPER BEGIN */

  protected static List<String> toStringList(JSONArray array) {
    List<String> list = new ArrayList<String>();

    if (array != null) {
      int length = array.length();

      for (int i = 0; i < length; i++) {
        try {
          list.add(array.getString(i));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }

    return list;
  }

  /** INTERNAL HELPER END */
}
