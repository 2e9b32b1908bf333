/*
 * An image ad built from a JSON object. It keeps its click URL, beacon URLs, campaign id, image
 * and drawable in the inherited Params store under numeric keys. Callers set a drawable, call bind
 * with a container and listener, then call display. display puts the image in the container, fires
 * each beacon request and reports to the listener.
 */
package com.ucweb.union.ads.union.model;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ucweb.union.ads.AdMedia.Image;
import com.ucweb.union.ads.union.UnionAdListener;
import com.ucweb.union.net.HttpCallback;
import com.ucweb.union.net.HttpClient;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.HttpRequest;
import com.ucweb.union.net.HttpResponse;
import com.ucweb.union.ui.layout.LayoutUtils;

import org.json.JSONObject;

public final class UnionAd extends UnionAdBase {
  private ViewGroup container;
  private UnionAdListener listener;

  UnionAd(JSONObject json) {
    super();

    // optString yields an empty string for a missing key rather than null.
    store.put(2001, json.optString("click_url"));
    // A missing beacon_urls array becomes an empty list, so display then sends no beacons.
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

  /** Sets the view this ad shows in and the listener it reports to. */
  public final void bind(ViewGroup container, UnionAdListener listener) {
    // display and the click handler use container and listener without null checks, so bind must
    // run before display.
    this.container = container;
    this.listener = listener;
  }

  /** Shows the image in the bound view, requests each beacon once, and opens click_url on a click. */
  public final void display() {
    ImageView view = new ImageView(container.getContext());
    // If setDrawable was never called, this is null and the view shows nothing.
    view.setImageDrawable(getDrawable());
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getClickUrl()));
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        v.getContext().startActivity(intent);
        // If no app handles the URL, startActivity throws and onAdClicked is not reached.
        listener.onAdClicked();
      }
    });
    // Clearing the container first means a repeated display replaces the old view instead of
    // stacking another.
    container.removeAllViews();
    container.addView(view);
    LayoutUtils.applyLayoutParams(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
        Gravity.CENTER);

    HttpClient client = new HttpClient();
    for (String beacon : getBeaconUrls()) {
      // Each beacon is enqueued on its own and its outcome is ignored.
      client.newCall(HttpRequest.builder().url(beacon).build()).enqueue(new HttpCallback() {
        @Override
        public void onFailure(HttpRequest request, HttpException e) {}

        @Override
        public void onResponse(HttpResponse response) {}
      });
    }
    // Called right after enqueueing, without waiting for any beacon response.
    listener.onAdShown();
  }

  /** PUBLIC API END */
}
