package com.ucweb.union.ads;

/** The media of an ad. */
public final class AdMedia {
    public static final class Image {
        public final String url;

        public Image(String url) {
            this.url = url;
        }
    }
}
