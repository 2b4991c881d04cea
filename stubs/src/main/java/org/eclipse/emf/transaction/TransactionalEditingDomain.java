/*
 * Stand-in for EMF Transaction's editing domain: the library is not served in a usable build
 * (see README). It guards the objects of its resource set against changes outside a write
 * transaction.
 */
package org.eclipse.emf.transaction;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.transaction.impl.TransactionImpl;

/**
 * An editing domain whose objects may change only inside a write transaction.
 */
public class TransactionalEditingDomain extends AdapterFactoryEditingDomain {

    private static final Map<ResourceSet, TransactionalEditingDomain> DOMAINS =
            Collections.synchronizedMap(new WeakHashMap<>());

    /** Finds the domain of a resource set. */
    public interface Factory {
        /** Answers the domain registered for a resource set, null where it has none. */
        Factory INSTANCE = DOMAINS::get;

        /**
         * Only lookup exists here; the library's factory also creates domains through
         * createEditingDomain.
         */
        TransactionalEditingDomain getEditingDomain(ResourceSet resourceSet);
    }

    private TransactionImpl activeTransaction;

    /**
     * Creates the domain of the resource set and registers it there.
     */
    public TransactionalEditingDomain(ResourceSet resourceSet) {
        // The library's TransactionalEditingDomain is an interface whose domains come from its
        // factory; this stub is a class built directly.
        super(new ComposedAdapterFactory(), new BasicCommandStack(), resourceSet);
        DOMAINS.put(resourceSet, this);
        resourceSet.eAdapters().add(new EContentAdapter() {
            @Override
            public void notifyChanged(Notification notification) {
                super.notifyChanged(notification);
                if (notification.getNotifier() instanceof EObject && !notification.isTouch()
                        && (activeTransaction == null || activeTransaction.isReadOnly())) {
                    throw new IllegalStateException("Cannot modify resource set without a write transaction");
                }
            }
        });
    }

    /** @return the transaction in progress, or null */
    public TransactionImpl getActiveTransaction() {
        return activeTransaction;
    }

    /** Used by {@link TransactionImpl} as it starts and ends. */
    public void setActiveTransaction(TransactionImpl transaction) {
        activeTransaction = transaction;
    }
}
