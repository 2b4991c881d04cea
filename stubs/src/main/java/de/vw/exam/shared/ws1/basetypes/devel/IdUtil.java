/* Stand-in for the shared model of the client and its server (the server cannot be had here). */
package de.vw.exam.shared.ws1.basetypes.devel;

/**
 * Reads the id strings the server hands out: "PO:&lt;n&gt;" names a persistent object,
 * "EV:&lt;n&gt;:&lt;branch&gt;:&lt;version&gt;" one version of it. The number n is the element's value.
 */
public final class IdUtil {

    public static final String PO_PREFIX = "PO:";
    public static final String EV_PREFIX = "EV:";

    private IdUtil() {
    }

    /** @return the element number of the id, 0 for null or an id of another form */
    public static long asVAL(String id) {
        if (id == null || !(id.startsWith(PO_PREFIX) || id.startsWith(EV_PREFIX))) {
            return 0L;
        }
        try {
            return Long.parseLong(id.substring(3).split(":")[0]);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** @return true for an id of a persistent object, which names no version */
    public static boolean isPOId(String id) {
        return id != null && id.startsWith(PO_PREFIX);
    }

    /** @return true for an id that names no element */
    public static boolean isNull(String id) {
        return asVAL(id) == 0L;
    }

    /** @return the number of the persistent object that the id names, whatever its version */
    public static long asPO(String id) {
        return asVAL(id);
    }
}
