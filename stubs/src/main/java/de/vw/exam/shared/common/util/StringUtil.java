/* Stand-in for the shared model of the client and its server (the server cannot be had here). */
package de.vw.exam.shared.common.util;

public final class StringUtil {

    private StringUtil() {
    }

    /** @return the text, or "" for null */
    public static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
