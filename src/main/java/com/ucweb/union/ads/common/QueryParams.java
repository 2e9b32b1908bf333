/*
 * Collects short-keyed request parameters (platform, source, app package, version name and code)
 * and joins them into an ampersand-separated query string. The builder fills a HashMap, and build
 * passes that same map to QueryParams, so calling the builder after build still changes the
 * result. Pair order follows HashMap iteration, not call order.
 */
package com.ucweb.union.ads.common;

import com.ucweb.union.base.app.AppInfo;
import com.ucweb.union.base.util.Strings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class QueryParams {
    public static final class Builder {
        /**
         * A repeated call with the same key overwrites the earlier value, so each key appears at
         * most once in the output.
         */
        final Map<String, String> params = new HashMap<>();

        private Builder() {}

        public final Builder withPlatform() {
            params.put("pf", "android");
            return this;
        }

        public final Builder withSource(String value) {
            // A value that Strings.isEmpty reports as empty is left out, so no bare "sf=" pair is
            // sent.
            if(!Strings.isEmpty(value)) {
                params.put("sf", value);
            }

            return this;
        }

        public final Builder withPackageName() {
            params.put("pn", Strings.orDefault(AppInfo.getPackageName(), "unknown"));
            return this;
        }

        public final Builder withVersionName() {
            params.put("ve", Strings.orDefault(AppInfo.getVersionName(), "unknown"));
            return this;
        }

        public final Builder withVersionCode() {
            params.put("vc", String.valueOf(AppInfo.getVersionCode()));
            return this;
        }

        public final QueryParams build() {
            return new QueryParams(this);
        }
    }

    private final Map<String, String> params;

    private QueryParams(Builder builder) {
        // The builder's map is shared, not copied.
        params = builder.params;
    }

    public static Builder builder() {
        return new Builder();
    }

    public final String encode() {
        final String url;

        // With no pairs added, encode returns null rather than an empty string.
        if(params.isEmpty()) {
            url = null;
        } else {
            final StringBuilder builder = new StringBuilder();
            for(final Map.Entry<String, String> entry : params.entrySet()) {
                builder.append(entry.getKey()).append('=');

                // Only package and version names go through URLEncoder; other values are appended
                // as they are. If encoding throws, the key is followed by nothing.
                switch(entry.getKey()) {
                    case "pn": case "ve": {
                        try {
                            builder.append(URLEncoder.encode(entry.getValue(), Strings.DEFAULT_CHARSET.name()));
                        } catch(final UnsupportedEncodingException ignored) { }
                        break;
                    }
                    default: {
                        builder.append(entry.getValue());
                    }
                }
                builder.append('&');
            }
            // Drops the trailing '&' left by the last pair, e.g. "pf=android&vc=12&" becomes
            // "pf=android&vc=12".
            builder.deleteCharAt(builder.length() - 1);
            url = builder.toString();
        }

        return url;
    }
}
