/*
 * Unit tests of the editor input classes that need no workbench: names, tooltips, writability,
 * exists, the id and branch equality rules, and refusal of unreadable elements. The element helper
 * builds a BrowserElementTO with the fixed name Pump, full name Demo/Pump and kind
 * OPERATION_DECLARATION, varying only the id and the two flags, so every difference in the results
 * comes from the input class or its constructor arguments.
 */
package de.vw.exam.client.common.editor.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.common.core.InsufficientRightsException;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.devel.IdUtilTO;
import de.vw.exam.shared.ws1.types.ElementVersionIdTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.FullnameTO;

import org.junit.jupiter.api.Test;

class EditorInputTest {

    private static BrowserElementTO element(String id, boolean writable, boolean readable) {
        BrowserElementTO element = new BrowserElementTO();
        element.setId(id);
        element.setName(new ExamExpressionTO("Pump"));
        element.setType(ElementKind.OPERATION_DECLARATION);
        element.setFullname(new FullnameTO("Demo/Pump"));
        element.setWritable(writable);
        element.setReadable(readable);
        return element;
    }

    @Test
    void namesCarryBranchAndVersionAndToolTipsTheFullName() {
        // With version id EV:7:2:3 and branch dev the name gains "[dev->V3]"; the tooltip is the
        // full name plus the kind's display name, and a versioned input reports that it does not
        // exist.
        ExamElementEditorInput branched = new ExamElementEditorInput(IdUtilTO.asEVI("EV:7:2:3"),
                element("EV:7:2:3", true, true), "dev");
        assertEquals("Pump [dev->V3]", branched.getName());
        assertEquals("Demo/Pump (Operation Declaration)", branched.getToolTipText());
        assertTrue(branched.isWritable());
        assertFalse(branched.exists());

        // Built from the element alone with a PO id: the name is plain, the input is not writable
        // although the element is, and it exists.
        ExamElementEditorInput plain = new ExamElementEditorInput(element("PO:7", true, true));
        assertEquals("Pump", plain.getName());
        assertFalse(plain.isWritable());
        assertTrue(plain.exists());

        // An ObjectTO input shows its kind in brackets after the name.
        ExamObjectEditorInput object = new ExamObjectEditorInput(new ObjectTO("PO:8", "Valve", ElementKind.TEST_FLOW));
        assertEquals("Valve (Test Flow)", object.getToolTipText());
    }

    @Test
    void equalityByIdBranchAndVersion() {
        ElementVersionIdTO v3 = IdUtilTO.asEVI("EV:7:2:3");
        // Same id and branch match; another version, a null branch against dev, or another element
        // each break the match.
        assertTrue(ExamObjectEditorInput.equalsIdAndBranchName(v3, "dev", IdUtilTO.asEVI("EV:7:2:3"), "dev"));
        assertFalse(ExamObjectEditorInput.equalsIdAndBranchName(v3, "dev", IdUtilTO.asEVI("EV:7:2:4"), "dev"));
        assertFalse(ExamObjectEditorInput.equalsIdAndBranchName(v3, "dev", IdUtilTO.asEVI("EV:7:2:3"), null));
        assertFalse(ExamObjectEditorInput.equalsIdAndBranchName(v3, null, IdUtilTO.asEVI("EV:8:2:3"), null));
        // A PO id matches a version id of the same element when branch and version agree.
        assertTrue(ExamObjectEditorInput.equalsIdAndBranchName(new ElementVersionIdTO("PO:7", 2, 3, false), null, v3, null));
        // Ids that compare equal must also hash equal, here a PO id and its version id with
        // agreeing branch and version.
        assertEquals(ExamObjectEditorInput.hashIdAndBranchName(new ElementVersionIdTO("PO:7", 2, 3, false), null),
                ExamObjectEditorInput.hashIdAndBranchName(v3, null));
        // Ids without an element number are compared as strings only.
        assertTrue(ExamObjectEditorInput.equalsIdAndBranchName(new ElementVersionIdTO("x", 1, 1, false), null,
                new ElementVersionIdTO("x", 2, 2, false), "dev"));
        assertEquals(ExamObjectEditorInput.hashIdAndBranchName(new ElementVersionIdTO("x", 1, 1, false), null),
                ExamObjectEditorInput.hashIdAndBranchName(new ElementVersionIdTO("x", 2, 2, false), "dev"));

        // a and b differ only in writability and are still equal with equal hashes, while a
        // ComposerEditorInput on the same element is not, so the input class takes part in
        // equality.
        ExamElementEditorInput a = new ExamElementEditorInput(v3, element("EV:7:2:3", true, true), "dev");
        ExamElementEditorInput b = new ExamElementEditorInput(IdUtilTO.asEVI("EV:7:2:3"), element("EV:7:2:3", false, true), "dev");
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, new ComposerEditorInput(element("EV:7:2:3", true, true)));
    }

    @Test
    void anUnreadableElementIsRefused() {
        // A readable flag of false makes the constructor throw, and the message names the element
        // by its full name.
        InsufficientRightsException e = assertThrows(InsufficientRightsException.class,
                () -> new ExamElementEditorInput(element("EV:7:2:3", true, false)));
        assertEquals("Insufficient rights to read element 'Demo/Pump'", e.getMessage());
    }
}
