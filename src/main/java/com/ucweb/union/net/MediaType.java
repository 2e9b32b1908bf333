/*
 * Content type kept as its trimmed text, with no parsing of type or parameters; parse(null)
 * returns null.
 */
package com.ucweb.union.net;

/** A content type such as "text/plain; charset=utf-8". */
public final class MediaType {
    private final String text;

    private MediaType(String text) {
        this.text = text;
    }

    public static MediaType parse(String text) {
        return text == null ? null : new MediaType(text.trim());
    }

    @Override
    public String toString() {
        return text;
    }
}
