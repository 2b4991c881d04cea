/* Stand-in for the client's core plug-in comparer. */
package de.vw.exam.client.common.core.comparer;

import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.util.Objects;

import org.eclipse.jface.viewers.IElementComparer;

/**
 * Compares transfer objects by their id; other objects by equals.
 */
public class TOIDComparer implements IElementComparer {

    @Override
    public boolean equals(Object a, Object b) {
        if (a instanceof ModelElementTO && b instanceof ModelElementTO) {
            return Objects.equals(((ModelElementTO) a).getId(), ((ModelElementTO) b).getId());
        }
        return Objects.equals(a, b);
    }

    @Override
    public int hashCode(Object element) {
        if (element instanceof ModelElementTO) {
            return Objects.hashCode(((ModelElementTO) element).getId());
        }
        return element.hashCode();
    }
}
