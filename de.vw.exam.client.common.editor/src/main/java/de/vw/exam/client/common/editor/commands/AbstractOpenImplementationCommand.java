/*
 * Provides the shared steps for command handlers that open a model element's implementation in a
 * matching editor. The steps fit together as follows: getImplementation accepts only elements that
 * can have an implementation and, for operation declarations, asks the server for one, prompting
 * the user if there are several. getOpImplementationType probes the server to choose between a
 * Python body and a sequence diagram. isFunctionalRightAvailable checks the user's right for that
 * kind. openEditor then builds the editor input and schedules a UI job that opens it.
 */
package de.vw.exam.client.common.editor.commands;

import de.vw.exam.client.common.editor.input.ExamElementEditorInput;
import de.vw.exam.client.common.editor.input.PythonBodyEditorInput;
import de.vw.exam.client.common.ui.commands.AbstractOpenIn;
import de.vw.exam.client.common.ui.dialog.ImplementationClassSelectionDialog;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.functionalrights.IFunctionalRightsService;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.ad.ADOperationTO;
import de.vw.exam.shared.ws1.ad.ADTestFlowTO;
import de.vw.exam.shared.ws1.anyeditor.ElementPairTO;
import de.vw.exam.shared.ws1.anyeditor.ElementPairsCTO;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.OperationDeclarationTO;
import de.vw.exam.shared.ws1.base.OperationTO;
import de.vw.exam.shared.ws1.base.TestFlowTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.ImplementationType;
import de.vw.exam.shared.ws1.sd.SDOperationTO;
import de.vw.exam.shared.ws1.types.ElementVersionIdTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import java.rmi.RemoteException;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.services.ISourceProviderService;

public abstract class AbstractOpenImplementationCommand extends AbstractHandler {

    public AbstractOpenImplementationCommand() {
        super();
    }

    /**
     * Fetches the functional-rights source provider from the active window's services and maps
     * each implementation kind to its open right; a null kind gives false without touching the
     * services.
     */
    protected boolean isFunctionalRightAvailable(ExecutionEvent e, CompositeImplementationType implType) {
        if (implType == null) {
            return false;
        }
        IWorkbenchWindow wnd = HandlerUtil.getActiveWorkbenchWindow(e);
        ISourceProviderService svc = wnd.getService(ISourceProviderService.class);
        // The provider registered under this id must implement IFunctionalRightsService, or the
        // cast throws.
        IFunctionalRightsService prov = (IFunctionalRightsService) svc
                .getSourceProvider("de.vw.exam.client.application.core.functionalRights");
        switch (implType) {
        case SD:
            return prov.hasFunctionalRight(FunctionalRight.OPEN_SEQUENCE_DIAGRAM);
        case AD:
            return prov.hasFunctionalRight(FunctionalRight.OPEN_ACTIVITY_DIAGRAM);
        case PYTHON:
            return prov.hasFunctionalRight(FunctionalRight.OPEN_PYTHON_BODY);
        default:
            return false;
        }
    }
    
    /**
     * Opens the editor asynchronously in a UIJob, so the call returns before the editor exists;
     * monitor.done runs even if opening throws.
     */
    protected void openEditor(final IEditorInput input, final String editorId) {

        final UIJob openJob = new UIJob("open editor") {

            @Override
            public IStatus runInUIThread(final IProgressMonitor monitor) {
                monitor.setTaskName("open");
                try {
                    AbstractOpenIn.openEditor(input, editorId);
                    return Status.OK_STATUS;
                } finally {
                    monitor.done();
                }
            }
        };
        // Marking the job as user-initiated lets the workbench show progress feedback for it.
        openJob.setUser(true);
        openJob.schedule();
    }

    /**
     * With exactly one implementation pair, its additional element is returned without a dialog;
     * zero or several pairs open a selection dialog, and cancelling gives null. Any exception,
     * including a failed server call, is logged and yields null.
     */
    protected ModelElementTO findOperationImplementation(String opDeclId) {
        try {
            RefContextTO ctx = ExamServerRepo.INSTANCE.srv().modeler().getImplementation(opDeclId);
            // A context resident of any other type throws here, lands in the catch and gives null.
            List<ElementPairTO> pairs = ((ElementPairsCTO)ctx.getContextResident()).getPairs();
            if (pairs.size() == 1) {
                return pairs.get(0).getAdditionalElement();
            }
            ImplementationClassSelectionDialog dlg = new ImplementationClassSelectionDialog(pairs);
            dlg.setInitialPattern("* ");
            if (dlg.open() != Window.OK) {
                return null;
            }
            // Only the first selected entry is used, even if the dialog allowed several.
            ElementPairTO impl = (ElementPairTO) dlg.getFirstResult();
            return impl.getAdditionalElement(); 
        } catch (Exception e) {
            Log.logger(AbstractOpenImplementationCommand.class).error("Loading Implementations", e);
            return null;
        }
    }
    
    /**
     * Elements outside the five accepted transfer types are logged and give null. An operation
     * declaration, recognised by its class or its element kind, is replaced by its implementation
     * from the server; every other accepted element is returned unchanged. Because the type filter
     * runs first, a declaration reaches the lookup only if it also matches one of the accepted
     * types.
     */
    protected ModelElementTO getImplementation(ModelElementTO element) {
        if (element == null) {
            return null;
        }
        if (!(element instanceof OperationTO) && !(element instanceof TestFlowTO) && !(element instanceof SDOperationTO) && !(element instanceof ADOperationTO) && !(element instanceof ADTestFlowTO)) {
            Log.logger(this).info("selected object does not have an implementation");
            return null;
        }
        if ((element instanceof OperationDeclarationTO) || element.getType() == ElementKind.OPERATION_DECLARATION) {
            return findOperationImplementation(element.getId());
        }
        return element;
    }
    
    /**
     * SD and AD open the element itself through an ExamElementEditorInput; PYTHON builds its input
     * from the version id and branch alone, so the element is not used. A null or unmapped kind
     * leaves both values null, logs and opens nothing.
     */
    protected void openEditor(final CompositeImplementationType implType, final ModelElementTO element, final ElementVersionIdTO versionId, final String branchName) {
        String editorId = null;
        IEditorInput editorInput = null;
        if (implType != null) {
            switch (implType) {
            case SD :
                editorId = "editor.sd.editSequenceDiagram";
                editorInput = new ExamElementEditorInput(versionId, element, branchName);
                break;
            case AD :
                editorId = "editor.ad.editActivityDiagram";
                editorInput = new ExamElementEditorInput(versionId, element, branchName);
                break;
            case PYTHON :
                editorId = "editor.editPythonBody";
                editorInput = new PythonBodyEditorInput(versionId, branchName);
                break;
            default :
                break;
            }
        }
        if (editorId == null || editorInput == null) {
            Log.logger(this).info("selected object does not have an implementation");
        } else {
            openEditor(editorInput, editorId);
        }
    }

    /**
     * Probes the server, trying the operation's declared implementation type first and falling
     * back to the other kind when that content does not load. Example: a PYTHON operation whose
     * Python body fails to load but whose sequence diagram loads gives SD. Any other declared
     * type, or nothing loading, gives null.
     */
    protected static CompositeImplementationType getOpImplementationType(final OperationTO op, final ElementVersionIdTO versionId) {
        if (op.getImplementationType() == ImplementationType.PYTHON) {
            if (isPythonBody(versionId)) {
                return CompositeImplementationType.PYTHON;
            } else if (isSequenceDiagram(versionId)) {
                return CompositeImplementationType.SD;
            }
        } else if (op.getImplementationType() == ImplementationType.SD) {
            if (isSequenceDiagram(versionId)) {
                return CompositeImplementationType.SD;
            } else if (isPythonBody(versionId)) {
                return CompositeImplementationType.PYTHON;
            }
        }
        return null;
    }

    /**
     * A successful load counts as proof that a Python body exists and the loaded content is
     * discarded; only RemoteException and ExamException count as absence, other exceptions
     * propagate to the caller.
     */
    protected static boolean isPythonBody(ElementVersionIdTO versionId) {
        try {
            ExamServerRepo.INSTANCE.srv().pythonBody().load(versionId);
            return true;
        } catch (RemoteException | ExamException e) {
            return false;
        }
    }

    /**
     * Same probe as isPythonBody, against the sequence-diagram service.
     */
    protected static boolean isSequenceDiagram(ElementVersionIdTO versionId) {
        try {
            ExamServerRepo.INSTANCE.srv().sd().load(versionId);
            return true;
        } catch (RemoteException | ExamException e) {
            return false;
        }
    }

}
