/* Stand-in for the client's string helpers (another plug-in of the client). */
package de.vw.exam.client.utilities.util.util;

public final class Util {

    private Util() {
    }

    /** @return true for null or a text of blanks only */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** @return true for a text with at least one non-blank character */
    public static boolean isFilled(String s) {
        return !isEmpty(s);
    }
}
