/*
 * Edits one element's reference context. init loads the element and its context from the server,
 * and createControl shows the context's pool as a flat one-column tree whose labels come from an
 * observable map of names. Cell edits, find and replace all end in rename, which requests the lock
 * and changes a name only when the editor is writable. Saving sends model and context back and
 * hands the returned lock status to the base class. reload refetches both and drops unsaved names.
 * The map must be filled from the current context before the viewer gets its input, because labels
 * read only the map.
 */
package de.vw.exam.client.example;

import de.vw.exam.client.common.editor.AbstractExamEditor;
import de.vw.exam.client.common.editor.ElementTOIDComparerWithObservable;
import de.vw.exam.client.common.editor.ObservableMapColumnLabelProvider;
import de.vw.exam.client.common.editor.TextEditingSupport;
import de.vw.exam.client.common.editor.findreplace.FindResult;
import de.vw.exam.client.common.editor.findreplace.FindStart;
import de.vw.exam.client.common.editor.findreplace.IFindReplace;
import de.vw.exam.client.common.editor.input.IElementIdEditorInput;
import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

import java.rmi.RemoteException;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.map.WritableMap;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * An element editor as another plug-in of the client would write it: it shows the names of the
 * elements the edited element refers to, lets the user rename them and saves them to the server.
 */
public class ExampleElementEditor extends AbstractExamEditor<BrowserElementTO> implements IFindReplace {

    /**
     * ExampleEditors opens AD_EDITOR_ID for an element an activity diagram implements and
     * SD_EDITOR_ID for any other.
     */
    public static final String SD_EDITOR_ID = "editor.sd.editSequenceDiagram";
    public static final String AD_EDITOR_ID = "editor.ad.editActivityDiagram";
    /** The context of the example's key bindings (Find, Find/Replace). */
    public static final String CONTEXT_ID = "de.vw.exam.client.example.editorContext";

    private TreeViewer viewer;
    /** The names the tree shows, by pool element. */
    private WritableMap<ModelElementTO, String> names;

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        // The input must carry an element id; another input type fails here with a
        // ClassCastException, not a PartInitException.
        String id = ((IElementIdEditorInput) input).getElementId();
        try {
            model = ExamServerRepo.INSTANCE.srv().modeler().findById(id);
            context = ExamServerRepo.INSTANCE.srv().modeler().getContext(id);
        } catch (ExamException | RemoteException e) {
            // Either fetch failing aborts the opening with the cause attached, before super.init
            // runs, so no half-loaded editor is initialised.
            throw new PartInitException("Cannot load " + id, e);
        }
        super.init(site, input);
    }

    /** Handles the workbench's Refresh, which the lock support asks for, on an example editor. */
    public static class Reload extends AbstractHandler {
        @Override
        public Object execute(ExecutionEvent event) throws ExecutionException {
            // getActiveEditorChecked throws when no editor is active; the cast assumes the active
            // editor is an ExampleElementEditor.
            try {
                ((ExampleElementEditor) HandlerUtil.getActiveEditorChecked(event)).reload();
            } catch (ExamException | RemoteException e) {
                throw new ExecutionException("Reload failed", e);
            }
            return null;
        }
    }

    /**
     * Loads the element and its context again, dropping unsaved changes.
     */
    public void reload() throws ExamException, RemoteException {
        model = ExamServerRepo.INSTANCE.srv().modeler().findById(model.getId());
        context = ExamServerRepo.INSTANCE.srv().modeler().getContext(model.getId());
        // The names are refilled before setInput because the label provider reads only the map;
        // clearing it first drops elements no longer in the pool.
        fillNames();
        viewer.setInput(context.getContainedElementsPool());
        // The dirty flag is reset and the change announced, so the part's save state follows the
        // discarded edits.
        dirty = false;
        firePropertyChange(PROP_DIRTY);
        lockSupport.loaded(this, model);
    }

    private void fillNames() {
        names.clear();
        for (ModelElementTO element : context.getContainedElementsPool()) {
            // Names start as the display texts at load time; later renames update the map
            // directly.
            names.put(element, element.getName().getDisplayText());
        }
    }

    @Override
    protected void createControl(Composite parent) {
        // The map belongs to the display's realm, so it may only be read and changed on the UI
        // thread; it is filled before the viewer exists because the labels read it.
        names = new WritableMap<>(DisplayRealm.getRealm(parent.getDisplay()));
        fillNames();
        viewer = new TreeViewer(parent, SWT.FULL_SELECTION | SWT.BORDER);
        viewer.getTree().setHeaderVisible(true);
        viewer.setComparer(new ElementTOIDComparerWithObservable());
        // The pool is a flat list: the input is cast to List, and no element has children or a
        // parent, so the tree shows one level.
        viewer.setContentProvider(new ITreeContentProvider() {
            @Override
            public Object[] getElements(Object input) {
                return ((List<?>) input).toArray();
            }

            @Override
            public Object[] getChildren(Object parentElement) {
                return new Object[0];
            }

            @Override
            public Object getParent(Object element) {
                return null;
            }

            @Override
            public boolean hasChildren(Object element) {
                return false;
            }
        });
        TreeViewerColumn column = new TreeViewerColumn(viewer, SWT.NONE);
        column.getColumn().setText("Referenced element");
        column.getColumn().setWidth(300);
        // getText shows the map entry, not the element's own name, so a row shows what rename last
        // stored.
        column.setLabelProvider(new ObservableMapColumnLabelProvider(new IObservableMap[] { names }) {
            @Override
            public String getText(Object element) {
                return names.get(element);
            }
        });
        column.setEditingSupport(new TextEditingSupport(viewer, this) {
            @Override
            protected Object getValue(Object element) {
                return names.get(element);
            }

            @Override
            protected void setValue(Object element, Object value) {
                // Cell edits go through rename, so they take the same lock and writable checks as
                // find and replace.
                rename((ModelElementTO) element, (String) value);
            }
        });
        viewer.setInput(context.getContainedElementsPool());
        hookContextMenu(viewer);
        // Publishes the tree's selection as the part's selection, which handlers such as
        // OpenImplementationHandler read as the current selection.
        getSite().setSelectionProvider(viewer);
        // Activated through this part's site, so the example's Find and Find/Replace bindings
        // apply while this editor is active.
        getSite().getService(IContextService.class).activateContext(CONTEXT_ID);
    }

    /** @return the tree of the referenced elements */
    public TreeViewer getViewer() {
        return viewer;
    }

    /**
     * Renames a referenced element: the first change takes the lock, and only a writable editor
     * takes the name and becomes dirty.
     */
    public void rename(ModelElementTO element, String name) {
        // A null or unchanged name returns at once, so an edit that changes nothing neither
        // requests the lock nor makes the editor dirty.
        if (name == null || name.equals(names.get(element))) {
            return;
        }
        // The lock request comes before isWritable is checked, so the check sees this request's
        // outcome; when not writable, element, map and dirty state stay unchanged.
        lockSupport.aquireLocksAtFirstChange(this, model);
        if (isWritable()) {
            // Both the transfer object, which save sends, and the map, which the label reads, get
            // the new name.
            element.setName(new ExamExpressionTO(name));
            names.put(element, name);
            setDirty();
        }
    }

    @Override
    protected void saveContents(IProgressMonitor monitor) throws ExamException, RemoteException {
        // The server's answer is the element's lock after the save. The dirty flag is reset only
        // once save returns, so an exception leaves the editor dirty.
        updateModelLockingStatus(ExamServerRepo.INSTANCE.srv().modeler().save(model, context));
        dirty = false;
        firePropertyChange(PROP_DIRTY);
    }

    @Override
    protected String getElementType() {
        return EnumPresentation.getLabel(model.getType());
    }

    @Override
    public void setFocus() {
        viewer.getControl().setFocus();
    }

    @Override
    public FindResult find(String stringToFind, FindStart position) {
        List<ModelElementTO> pool = context.getContainedElementsPool();
        // From the selection the search starts one row past it; with nothing selected indexOf
        // gives -1, so it starts at 0. E.g. row 2 selected: rows 3 onward are searched, with no
        // wrap to the top.
        int start = position == FindStart.START_FROM_TOP ? 0 : pool.indexOf(selected()) + 1;
        for (int i = start; i < pool.size(); i++) {
            // Case-sensitive substring match on the shown names; the first hit is selected and
            // revealed.
            if (names.get(pool.get(i)).contains(stringToFind)) {
                viewer.setSelection(new StructuredSelection(pool.get(i)), true);
                return FindResult.FOUND_NEXT;
            }
        }
        // Reaching the end without a match, or an empty pool, gives REACHED_BOTTOM.
        return FindResult.REACHED_BOTTOM;
    }

    @Override
    public FindResult replace(String stringToFind, String stringToReplace, FindStart pos) {
        ModelElementTO current = selected();
        // The selected row is replaced in place only if it contains the text and the search does
        // not start from the top; otherwise the next match is found and selected first.
        if (pos == FindStart.START_FROM_TOP || current == null || !names.get(current).contains(stringToFind)) {
            if (find(stringToFind, pos) != FindResult.FOUND_NEXT) {
                return FindResult.REACHED_BOTTOM;
            }
            current = selected();
        }
        // replace substitutes every occurrence within that one name, e.g. "AbA" with "A" to "x"
        // gives "xbx"; the following find starts after this row, so a refused rename on a
        // read-only editor cannot loop on it.
        rename(current, names.get(current).replace(stringToFind, stringToReplace));
        FindResult next = find(stringToFind, FindStart.START_FROM_SELECTION);
        // Another match is reported as FOUND_NEXT; otherwise the caller learns that a replace
        // happened and the end was reached.
        return next == FindResult.FOUND_NEXT ? next : FindResult.REACHED_BOTTOM_AFTER_REPLACE;
    }

    @Override
    public FindResult replaceAll(String stringToFind, String stringToReplace) {
        // Stays NOTHING_DONE only when no name contains the text; any match reports
        // REACHED_BOTTOM_AFTER_REPLACE, even if rename was refused because the editor is not
        // writable.
        FindResult result = FindResult.NOTHING_DONE;
        for (ModelElementTO element : context.getContainedElementsPool()) {
            if (names.get(element).contains(stringToFind)) {
                rename(element, names.get(element).replace(stringToFind, stringToReplace));
                result = FindResult.REACHED_BOTTOM_AFTER_REPLACE;
            }
        }
        return result;
    }

    private ModelElementTO selected() {
        // Null when nothing is selected; with several rows selected, only the first counts.
        return (ModelElementTO) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
    }
}
