/* Stand-in for the client's UI plug-in dialog: a selection dialog over implementation pairs. */
package de.vw.exam.client.common.ui.dialog;

import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.anyeditor.ElementPairTO;

import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.FilteredItemsSelectionDialog;

/**
 * Lets the user choose one implementation; each pair shows its additional element's name.
 */
public class ImplementationClassSelectionDialog extends FilteredItemsSelectionDialog {

    private final List<ElementPairTO> pairs;
    private final IDialogSettings settings = new DialogSettings("ImplementationClassSelection");

    public ImplementationClassSelectionDialog(List<ElementPairTO> pairs) {
        super(RCPTools.getActiveShell());
        this.pairs = pairs;
        setTitle("Select Implementation");
        LabelProvider labels = new LabelProvider() {
            @Override
            public String getText(Object element) {
                return element instanceof ElementPairTO ? getElementName(element) : super.getText(element);
            }
        };
        setListLabelProvider(labels);
        setDetailsLabelProvider(labels);
    }

    @Override
    protected Control createExtendedContentArea(Composite parent) {
        return null;
    }

    @Override
    protected IDialogSettings getDialogSettings() {
        return settings;
    }

    @Override
    protected IStatus validateItem(Object item) {
        return Status.OK_STATUS;
    }

    @Override
    protected ItemsFilter createFilter() {
        return new ItemsFilter() {
            @Override
            public boolean matchItem(Object item) {
                return matches(getElementName(item));
            }

            @Override
            public boolean isConsistentItem(Object item) {
                return true;
            }
        };
    }

    @Override
    protected Comparator<Object> getItemsComparator() {
        return Comparator.comparing(this::getElementName);
    }

    @Override
    protected void fillContentProvider(AbstractContentProvider contentProvider, ItemsFilter itemsFilter,
            IProgressMonitor progressMonitor) {
        for (ElementPairTO pair : pairs) {
            contentProvider.add(pair, itemsFilter);
        }
    }

    @Override
    public String getElementName(Object item) {
        return ((ElementPairTO) item).getAdditionalElement().getName().getDisplayText();
    }
}
