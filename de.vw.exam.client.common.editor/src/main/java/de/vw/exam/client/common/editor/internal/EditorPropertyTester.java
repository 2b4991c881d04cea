package de.vw.exam.client.common.editor.internal;

import de.vw.exam.client.common.editor.lock.ILockingEditor;
import de.vw.exam.client.utilities.util.rcp.RCPTools;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.IEditorPart;

/**
 * Property tester for exam editors to control view states.
 * 
 */
@SuppressWarnings("restriction")
public class EditorPropertyTester extends PropertyTester {

    /** readonly property */
    public final static String PROPERTY_IS_READONLY = "isReadOnly";

    /**
     * Tests whether the active editor is {@link ILockingEditor} and has the requested property.
     * 
     * @param receiver the object to be tested
     * @param property the name of the property to test
     * @param args the given arguments
     * @param expectedValue the expected value (optional)
     * @return the result
     */
    public boolean test(Object receiver, String property, Object[] args,
            Object expectedValue) {
        // Any other property, or an active editor that is not an ILockingEditor, falls through to
        // false, so only a locking editor can be reported read-only.
        if (PROPERTY_IS_READONLY.equals(property)) {
            IEditorPart editor = RCPTools.getActiveEditor();
            if (editor instanceof ILockingEditor) {
                ILockingEditor lockingEditor = (ILockingEditor) editor;
                // This checks the active editor, not the receiver.
                return !lockingEditor.isWritable();
            }
        }

        return false;
    }

}
