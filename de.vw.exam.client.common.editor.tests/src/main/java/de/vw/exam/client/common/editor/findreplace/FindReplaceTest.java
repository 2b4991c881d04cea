/*
 * Tests the find and find-replace dialogs on an open example editor. Dialogs are opened without
 * blocking, so the test keeps running on the UI thread and presses their buttons through press.
 * Hits show up as the viewer's selection, read back through selected. A further test checks that
 * the find-replace command follows the active editor, being disabled for a locked element and for
 * a Python text editor.
 */
package de.vw.exam.client.common.editor.findreplace;

import static de.vw.exam.client.common.editor.TestUi.open;
import static de.vw.exam.client.common.editor.TestUi.page;
import static de.vw.exam.client.common.editor.TestUi.pool;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.common.editor.TestUi;
import de.vw.exam.client.common.editor.input.PythonBodyEditorInput;
import de.vw.exam.client.example.ExampleElementEditor;
import de.vw.exam.client.example.FindHandler;
import de.vw.exam.client.example.PythonBodyEditor;

import java.util.List;

import org.eclipse.core.commands.Command;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FindReplaceTest {

    @AfterEach
    void closeEditors() {
        page().closeAllEditors(false);
    }

    /**
     * Matches the label with mnemonic ampersands removed; when no such button exists, get() throws
     * and the test fails there.
     */
    private static void press(Dialog dialog, String label) {
        TestUi.find(dialog.getShell(), Button.class).stream()
                .filter(b -> b.getText().replace("&", "").equals(label)).findFirst().get()
                .notifyListeners(SWT.Selection, null);
    }

    private static Object selected(ExampleElementEditor editor) {
        return ((IStructuredSelection) editor.getViewer().getSelection()).getFirstElement();
    }

    @Test
    void findNextSelectsTheHitsAndOffersToWrapAtTheBottom() {
        ExampleElementEditor editor = open("EV:1:0:1");
        // Searching "t" from the top hits row 0, then row 2; row 1 is skipped since its name
        // openDoor contains no t.
        FindDialog dialog = new FindDialog("Find:", "t", FindStart.START_FROM_TOP);
        dialog.setBlockOnOpen(false);
        dialog.open();
        try {
            press(dialog, "Find Next");
            assertEquals(pool(editor, 0), selected(editor));
            press(dialog, "Find Next");
            assertEquals(pool(editor, 2), selected(editor));
            // Armed before the third Find Next, which runs past the last hit and asks whether to
            // wrap; Yes selects row 0 again.
            List<String> asked = TestUi.answer("Search Completed...", "Yes");
            press(dialog, "Find Next");
            assertFalse(asked.isEmpty());
            assertEquals(pool(editor, 0), selected(editor));
        } finally {
            dialog.close();
        }
    }

    @Test
    void findReplaceIsDisabledOnALockedElementAndATextEditor() throws Exception {
        Command command = PlatformUI.getWorkbench().getService(ICommandService.class)
                .getCommand(FindHandler.FIND_REPLACE_ID);
        open("EV:3:0:1");
        // Enablement is polled because it changes after the active editor changes: the locked
        // EV:3:0:1 disables the command, EV:1:0:1 enables it, and the Python body editor disables
        // it again.
        assertTrue(TestUi.waitFor(() -> !command.isEnabled(), 3000));
        open("EV:1:0:1");
        assertTrue(TestUi.waitFor(command::isEnabled, 3000));
        page().openEditor(new PythonBodyEditorInput("PO:22"), PythonBodyEditor.ID);
        assertTrue(TestUi.waitFor(() -> !command.isEnabled(), 3000));
    }

    @Test
    void replaceAndReplaceAllRenameAndDirtyTheEditor() {
        ExampleElementEditor editor = open("EV:1:0:1");
        FindReplaceDialog dialog = new FindReplaceDialog("Find:", "", FindStart.START_FROM_TOP);
        dialog.setBlockOnOpen(false);
        dialog.open();
        try {
            // In tree order the first Text is the find field and the last is the replace field.
            List<Text> texts = TestUi.find(dialog.getShell(), Text.class);
            texts.get(0).setText("Door");
            texts.get(texts.size() - 1).setText("Gate");
            // Replace changes the first hit only: openDoor in row 1 becomes openGate, and the
            // editor turns dirty.
            press(dialog, "Replace");
            assertEquals("openGate", editor.getViewer().getTree().getItem(1).getText());
            assertTrue(editor.isDirty());

            texts.get(0).setText("t");
            texts.get(texts.size() - 1).setText("T");
            // Replace All turns every lowercase t into T in all three rows; the check that follows
            // is case-sensitive.
            press(dialog, "Replace All");
            for (int i = 0; i < 3; i++) {
                assertFalse(pool(editor, i).getName().getDisplayText().contains("t"));
            }
        } finally {
            dialog.close();
        }
    }
}
