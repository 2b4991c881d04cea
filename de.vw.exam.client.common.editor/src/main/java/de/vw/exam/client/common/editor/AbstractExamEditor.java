package de.vw.exam.client.common.editor;

import de.vw.exam.client.common.editor.input.ExamElementEditorInput;
import de.vw.exam.client.common.editor.input.IElementIdEditorInput;
import de.vw.exam.client.common.editor.internal.EditorPlugin;
import de.vw.exam.client.common.editor.lock.ILockingEditor;
import de.vw.exam.client.common.editor.lock.LockSupport;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.TextFragmentTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

/**
 * Abstract superclass for all Testmanager common editors.
 * 
 * 
 */
public abstract class AbstractExamEditor<T extends LockedObjectTO>
        extends BaseAbstractExamEditor implements ILockingEditor {

    /**
     * The model element for all data witch can be changed in the editor.
     */
    protected T model;

    /**
     * The context for all contained elements in the {@link #model}.
     */
    protected RefContextTO context;
    
    /**
     * One lock support per editor; init registers the loaded model with it, and dispose shuts it
     * down.
     */
    protected final LockSupport lockSupport = new LockSupport();

    /**
     * Constructor.
     */
    public AbstractExamEditor() {
        // Registered for every constructed editor so that auto-save preference changes reschedule
        // the auto save; dispose removes it again.
        EditorPlugin.getDefault().getPreferenceStore()
            .addPropertyChangeListener(this);
    }

    /**
     * Initializes the editor, registers the loaded model with the lock
     * support, acquires the locks and schedules the lock refresh and the
     * auto save.
     * 
     * @param site
     *            the editor's UI container (<tt>org.eclipse.ui.IEditorSite</tt>
     *            ).
     * @param input
     *            the input for the editor.
     * @exception PartInitException
     *                if initializing the editor failed.
     */
    @Override
    public void init(IEditorSite site, IEditorInput input)
            throws PartInitException {
        // When super.init returns, model must already be set. The following steps pass it to the
        // lock support, and getLocks dereferences it.
        super.init(site, input);
        // The model is registered before locks are requested, and the refresh and auto save are
        // only scheduled after that.
        lockSupport.loaded(this, model);
        getLocks();
        lockSupport.scheduleLockRefresh();
        scheduleAutoSave();
    }

    /**
     * This method is calls by the UI system to initially create the parts
     * control. Usually an editor part consists of widgets construct a customer
     * UI system. This must be done in the abstract method
     * {@link #createControl(Composite)} and not in this method.
     */
    public final void createPartControl(Composite parent) {
        // The controls are built first, so the warning dialog opens over an editor that already
        // shows its content.
        createControl(parent);
        if (containsInvisibleReferences()) {
            MessageDialog.openWarning(this.getSite().getShell(),
                    "Invisible References detected",
                    getMessageForInvisibleElements());
        }
    }

    /**
     * @return the warning shown if the editor contains invisible references.
     */
    protected String getMessageForInvisibleElements() {
        return "This editor contains references to Elements, that have been "
            + "deleted or are not visible to you due to missing access rights. "
            + "You can edit the contents but you are NOT ALLOWED TO SAVE as "
            + "long as those references have not been removed.\n";
    }

    /**
     * This method constructs the customer UI system.
     * 
     * @param parent
     *            the parent composite to contain the part's control.
     */
    protected abstract void createControl(Composite parent);

    /**
     * Checks if the {@link #context} contains the model objects in a 'noVisible'
     * state.
     * 
     * @return 'true', if one element is in the invisible state.
     */
    protected boolean containsInvisibleReferences() {
        // A missing context or pool counts as having no invisible references.
        if ((context == null) || (context.getContainedElementsPool() == null)) {
            return false;
        }
        for (ModelElementTO elem : context.getContainedElementsPool()) {
            if (!elem.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds an invisible References in an {@code ExamExpressionTO}.
     * 
     * <p>
     * See {@link TextReferenceTO#isVisible()}.
     * </p>
     * 
     * <p>
     * Static for later use in other editors.
     * </p>
     * 
     * @param exp An expression to check, may be {@code null}.
     * @return 'true' if at least one reference is invisible, 'false' if
     *         {@code exp == null} or all references are visible.
     * 
     * @see TextReferenceTO#setVisible(boolean)
     */
    protected static boolean expressionContainsInvisibleReference(
            ExamExpressionTO exp) {
        if (exp == null) {
            return false;
        }

        // Only TextReferenceTO fragments can be invisible; all other fragment types are skipped.
        for (TextFragmentTO fragment : exp.getFragments()) {
            if (!(fragment instanceof TextReferenceTO)) {
                continue;
            }
            TextReferenceTO ref = (TextReferenceTO) fragment;
            if (!ref.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isWritable() {
        return lockSupport.isWritable();
    }

    /**
     * Intentionally does nothing. Writability comes only from the lock support.
     */
    @Override
    public void setWritable(boolean isWritable) {
        // could not set values to non-writable model
    }

    @Override
    public boolean hasDisposed() {
        return lockSupport.hasDisposed();
    }

    @Override
    public void getLocks() {
        // Read-only models never request locks. For writable ones, locking is deferred until the
        // first change.
        if (model.isWritable()) {
            lockSupport.aquireLocksAtFirstChange(this, model);
        }
    }

    @Override
    public void releaseLocks() {
        lockSupport.releaseLocks();
    }
    
    @Override
    public void dispose() {
        // The input's tool tip is recomputed from its full name before the lock support is
        // disposed. The detail is the element type only for ExamElementEditorInput, otherwise
        // null.
        IEditorInput input = getEditorInput();
        if (input instanceof IElementIdEditorInput) {
            IElementIdEditorInput elementIdInput = (IElementIdEditorInput) input;
            Object detail =  (elementIdInput instanceof ExamElementEditorInput)
                ? ((ExamElementEditorInput) elementIdInput).getType()
                : null;
            String text =  LockSupport.calculateName(elementIdInput.getFullname(),
                    true,
                    null, false, detail);
            elementIdInput.setToolTipText(text);
        }
        lockSupport.dispose();

        // unregister listener
        EditorPlugin.getDefault().getPreferenceStore()
            .removePropertyChangeListener(this);
        // Called last, after the lock support and the preference listener are released.
        super.dispose();
    }

   
    /**
     * Add the element given to the context pool, if not already exists.
     *
     * @param <S> Subclass of {@link ModelElementTO}.
     * @param element The element to find in the pool.
     * @return The element, either the argument or a found pool element, if
     * {@code equals} returns {@code true}.
     */
    @SuppressWarnings("unchecked")
    public <S extends ModelElementTO> S addToReferencePool(S element) {
        // Needs a non-null context and pool. Matching uses equals, so the returned pool instance
        // can differ from the argument, and callers should keep using the return value.
        List<ModelElementTO> pool = context.getContainedElementsPool();
        int index = pool.indexOf(element);
        if (index >= 0) { // if contains
            return (S) pool.get(index);
        }
        
        // else
        pool.add(element); 
        return element;
    }
    
    /**
     * Copy the locking relevant information from {@code fresh} to this editors
     * {@code model}
     *
     * @param fresh The model transfer object.
     */
    protected void updateModelLockingStatus(LockedObjectTO fresh) {
        // Order matters: first update the model, then record fresh as the known state, then build
        // the title from the updated model.
        updateLockingStatus(model, fresh);
        lockSupport.setKnownLockedObjectTO(fresh); 
        lockSupport.updateTitle(this, model);
    }
    
    /**
     * Copy the locking relevant information from {@code src} to target
     *
     * @param target target
     * @param fresh src
     */
    public static void updateLockingStatus(LockedObjectTO target,
            LockedObjectTO fresh) {
        
        // Only these four lock fields are copied; all other fields of target stay unchanged.
        target.setWritable(fresh.isWritable());
        target.setLockedBy(fresh.getLockedBy());
        target.setLockedByThisSessionUntil(fresh.getLockedByThisSessionUntil());
        target.setLockVersion(fresh.getLockVersion());
    }

    /**
     * @return the model element edited by this editor.
     */
    public ModelElementTO getLinkedElement() {
        return model;
        
    }
  
}
