package de.vw.exam.client.common.editor;

import de.vw.exam.client.common.core.comparer.TOIDComparer;

import org.eclipse.core.databinding.observable.IObservable;

/**
 * Comparison of ElementTOs and manages 'observable' instances.
 * 
 * <p>All elements are compared by TOID.</p>
 *    
 * <p>Disposed observable objects are handled for comparison as
 *    having hashcode 0.</p>
 *    
 */
public class ElementTOIDComparerWithObservable extends TOIDComparer {
    
    /**
     * Calculates a hash value for an element.
     * 
     * @param element the element for which a hash value is calculated
     * 
     * @return the element's hash value, 0 for a disposed observable
     *
     */
    public int hashCode(Object element) {
        // All disposed observables hash to 0, so a disposed element is never asked for its own
        // hash code. Equality still comes from TOIDComparer.
        if ((element instanceof IObservable)
                && ((IObservable) element).isDisposed()) {
            return 0;
        }

        // A null element throws here.
        return element.hashCode();
    }
    
}
