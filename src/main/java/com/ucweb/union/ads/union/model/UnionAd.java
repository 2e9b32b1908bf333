package com.ucweb.union.ads.union.model;

import android.graphics.drawable.Drawable;

import com.ucweb.union.ads.AdMedia.Image;

import org.json.JSONObject;

public final class UnionAd extends UnionAdBase {

  UnionAd(JSONObject json) {
    super();

    store.put(2001, json.optString("click_url"));
    store.put(2002, UnionAdBase.toStringList(json.optJSONArray("beacon_urls")));
    store.put(3003, json.optString("campaign_id"));

    Image image = new Image(json.optString("img_url"));
    store.put(3001, image);
  }

  /** PUBLIC API BEGIN */

  public final void setDrawable(Drawable drawable) {
    store.put(3002, drawable);
  }

  public final Image getImage() {
    return store.get(3001, null);
  }

  public final Drawable getDrawable() {
    return store.get(3002, null);
  }

  /** PUBLIC API END */
}
