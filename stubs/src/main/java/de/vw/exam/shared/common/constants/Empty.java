/* Stand-in for the shared model of the client and its server (the server cannot be had here). */
package de.vw.exam.shared.common.constants;

public final class Empty {

    public static final byte[] NO_BYTE = new byte[0];

    private Empty() {
    }
}
