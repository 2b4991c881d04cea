/* Stand-in for EMF Transaction's transaction (see TransactionalEditingDomain). */
package org.eclipse.emf.transaction.impl;

import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * One transaction on a domain; while it is active and not read-only, the domain's objects may
 * change.
 */
public class TransactionImpl {

    private final TransactionalEditingDomain domain;
    private final boolean readOnly;
    private boolean active;

    public TransactionImpl(TransactionalEditingDomain domain, boolean readOnly) {
        this.domain = domain;
        this.readOnly = readOnly;
    }

    /**
     * Starts the transaction.
     *
     * @throws InterruptedException never here; the library throws it while waiting for the domain
     */
    public void start() throws InterruptedException {
        // Fails at once on any active transaction, while the library waits for the domain and
        // allows nesting.
        if (domain.getActiveTransaction() != null) {
            throw new IllegalStateException("Another transaction is active on the domain");
        }
        domain.setActiveTransaction(this);
        active = true;
    }

    /**
     * Ends the transaction.
     *
     * @throws RollbackException if the transaction is not active
     */
    public void commit() throws RollbackException {
        if (!active) {
            throw new RollbackException("Transaction is not active");
        }
        close();
    }

    public void rollback() {
        // Undoes no changes here, unlike the library's rollback.
        close();
    }

    public boolean isActive() {
        return active;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    private void close() {
        active = false;
        if (domain.getActiveTransaction() == this) {
            domain.setActiveTransaction(null);
        }
    }
}
