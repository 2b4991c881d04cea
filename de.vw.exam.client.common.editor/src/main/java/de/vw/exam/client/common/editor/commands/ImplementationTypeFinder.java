/*
 * Works out which editor kind an element from the model browser should open in. Main flows carry
 * their diagram type, test activities and test sequences map to fixed kinds. Test flows, and
 * operations when reloading is requested, are fetched again by id from the server and classified
 * once more without reloading. The last fetched element stays in loadedElement so callers can read
 * it through getLoadedElement after getType; a failed fetch clears it.
 */
package de.vw.exam.client.common.editor.commands;

import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.shared.ws1.ad.ADTestFlowTO;
import de.vw.exam.shared.ws1.base.MainFlowBaseTO;
import de.vw.exam.shared.ws1.base.OperationImplementationTO;
import de.vw.exam.shared.ws1.base.OperationTO;
import de.vw.exam.shared.ws1.base.TestActivityTO;
import de.vw.exam.shared.ws1.base.TestFlowTO;
import de.vw.exam.shared.ws1.base.TestSequenceTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.ImplementationDiagramType;
import de.vw.exam.shared.ws1.basetypes.ImplementationType;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.sd.SDTestFlowTO;

import java.rmi.RemoteException;

public class ImplementationTypeFinder {
    
    /**
     * Holds the result of the most recent loadElement call, null before any call or after a
     * failure; classifications that need no fetch leave it unchanged, so it can belong to an
     * earlier element.
     */
    private BrowserElementTO loadedElement = null;
    
    /**
     * The instanceof checks run in order, so an element matching several types is classified by
     * the first match; null or unrecognised objects give null.
     */
    public CompositeImplementationType getType(Object element, boolean reloadIfInDoubt) {
        if (element instanceof MainFlowBaseTO) {
            ImplementationDiagramType implType = ((MainFlowBaseTO)element).getImplementationDiagramType();
            return convert(implType);
        }
        if (element instanceof TestActivityTO) {
            return CompositeImplementationType.AD;
        }
        // sequence diagram is the default editor for test sequences
        if (element instanceof TestSequenceTO) {
            return CompositeImplementationType.SD;
        }
        // Test flows are fetched again by id, and the loaded element is classified from scratch. A
        // test flow that comes back as a test flow is not fetched again and gives null.
        if (element instanceof SDTestFlowTO || element instanceof ADTestFlowTO) {
            return getFromDiagramItem((TestFlowTO) element);
        } else if (element instanceof OperationTO) {
            // not every operation has an implementation
            OperationTO operation = (OperationTO) element;
            if (reloadIfInDoubt) {
                // we must reload the operation to check if it is an implementation
                return getFromLoadedElement(operation.getId());
            } 
            // Without a reload, an operation is classified only when its kind marks it as an
            // implementation or artificial operation, or when it is an OperationImplementationTO;
            // for example, a plain declaration gives null.
            ElementKind elementKind = operation.getType();
            if (elementKind == ElementKind.OPERATION_IMPLEMENTATION 
                    || elementKind == ElementKind.ARTIFICIAL_OPERATION 
                    || operation instanceof OperationImplementationTO) {
                ImplementationType implType = operation.getImplementationType();
                return convert(implType);
            }
        }
        return null;
    }
    
    private CompositeImplementationType getFromDiagramItem(TestFlowTO item) {
        BrowserElementTO loaded = loadElement(item.getId());
        // Passing false ends the recursion, so at most one extra server round trip happens per
        // call.
        return loaded instanceof TestFlowTO ? null : getType(loaded, false);
    }
    
    private CompositeImplementationType getFromLoadedElement(String id) {
        // A failed load passes null into getType, which gives null.
        return getType(loadElement(id), false);
    }
    
    public BrowserElementTO loadElement(String id) {
        try {
            // Storing the result here is a side effect that getLoadedElement exposes to callers.
            loadedElement = ExamServerRepo.INSTANCE.srv().modeler().findById(id);
            return loadedElement;
        } catch (RemoteException | ExamException e) {
            loadedElement = null;
            return null;
        }
    }
    
    /**
     * Only the AD and SD diagram types are mapped; every other value gives null.
     */
    private static CompositeImplementationType convert(ImplementationDiagramType implType) {
        if (implType == null) {
            return null;
        }
        switch (implType) {
        case AD :
            return CompositeImplementationType.AD;
        case SD :
            return CompositeImplementationType.SD;
        default :
            return null;
        }
    }
    
    /**
     * Operations map only PYTHON and SD; any other implementation type gives null.
     */
    private static CompositeImplementationType convert(ImplementationType implType) {
        if (implType == null) {
            return null;
        }
        switch (implType) {
            case PYTHON :
                return CompositeImplementationType.PYTHON;
            case SD :
                return CompositeImplementationType.SD;
            default :
                return null;
            }
    }

    public BrowserElementTO getLoadedElement() {
        return loadedElement;
    }

}
