/* Stand-in for the client's core plug-in exception. */
package de.vw.exam.client.common.core;

/**
 * Thrown when the user may not read an element.
 */
public class InsufficientRightsException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InsufficientRightsException(String message) {
        super(message);
    }
}
