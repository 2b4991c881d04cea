/*
 * Takes the first selected element and lets the inherited getImplementation resolve it. The type
 * finder then names the implementation's editor kind, and the base class's openEditor opens it.
 */
package de.vw.exam.client.example;

import de.vw.exam.client.common.editor.commands.AbstractOpenImplementationCommand;
import de.vw.exam.client.common.editor.commands.CompositeImplementationType;
import de.vw.exam.client.common.editor.commands.ImplementationTypeFinder;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.devel.IdUtilTO;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Opens the implementation of the selected element: a declaration is resolved to its
 * implementation first, and the user's functional right for that kind of editor is checked.
 */
public class OpenImplementationHandler extends AbstractOpenImplementationCommand {

    @Override
    public Object execute(ExecutionEvent event) {
        // The casts assume a structured selection of model elements; an empty selection hands null
        // on as the element.
        Object selected = ((IStructuredSelection) HandlerUtil.getCurrentSelection(event)).getFirstElement();
        ModelElementTO implementation = getImplementation((ModelElementTO) selected);
        // When no implementation comes back, nothing opens and the handler simply returns.
        if (implementation != null) {
            CompositeImplementationType type = new ImplementationTypeFinder().getType(implementation, true);
            // A null type skips the rights check and is still passed to openEditor; a known type
            // opens only when the user holds the right for it.
            if (type == null || isFunctionalRightAvailable(event, type)) {
                openEditor(type, implementation, IdUtilTO.asEVI(implementation), null);
            }
        }
        return null;
    }
}
