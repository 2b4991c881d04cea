/* Stand-in for EMF Transaction's rollback exception (see TransactionalEditingDomain). */
package org.eclipse.emf.transaction;

/**
 * A transaction could not be committed and was rolled back.
 */
public class RollbackException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Takes a message, while the library's exception is built from an IStatus.
     */
    public RollbackException(String message) {
        super(message);
    }
}
