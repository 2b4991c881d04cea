/* Stand-in for the server API's exception (the server cannot be had here). */
package de.vw.exam.client.rpc.api.exception;

/**
 * A request the server refused.
 */
public class ExamException extends Exception {

    private static final long serialVersionUID = 1L;

    public ExamException(String message) {
        super(message);
    }
}
