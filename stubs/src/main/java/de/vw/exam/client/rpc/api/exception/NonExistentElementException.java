/* Stand-in for the server API's exception (the server cannot be had here). */
package de.vw.exam.client.rpc.api.exception;

/**
 * A request named an element that is deleted or not visible.
 */
public class NonExistentElementException extends ExamException {

    private static final long serialVersionUID = 1L;

    public NonExistentElementException(String message) {
        super(message);
    }
}
