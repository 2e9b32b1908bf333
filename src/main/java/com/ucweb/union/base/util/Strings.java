/*
 * String helpers that treat null and "" alike as empty, plus the UTF-8 charset used by the I/O
 * code.
 */
package com.ucweb.union.base.util;

import java.nio.charset.Charset;

public final class Strings {
    public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String orDefault(String s, String defaultValue) {
        // For example, orDefault(null, "x") and orDefault("", "x") both give "x".
        return isEmpty(s) ? defaultValue : s;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
