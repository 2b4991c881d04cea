/*
 * Tests the example's Open Implementation command and ImplementationTypeFinder. openImplementation
 * selects a tree row, runs the command through IHandlerService and waits for another editor to
 * become active. When an element has two implementations a Select Implementation dialog opens, so
 * choose must be called before, arming a poll that filters the list and presses OK. Further tests
 * check that a missing right and an element without implementation leave the original editor
 * active, and that the finder gives no type for a test flow returned by loadElement.
 */
package de.vw.exam.client.common.editor.commands;

import static de.vw.exam.client.common.editor.TestUi.open;
import static de.vw.exam.client.common.editor.TestUi.page;
import static de.vw.exam.client.common.editor.TestUi.pool;
import static de.vw.exam.client.common.editor.TestUi.server;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.common.editor.TestUi;
import de.vw.exam.client.common.editor.input.PythonBodyEditorInput;
import de.vw.exam.client.example.ExampleElementEditor;
import de.vw.exam.client.example.PythonBodyEditor;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.sd.SDTestFlowTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class OpenImplementationTest {

    private final List<IStatus> logged = new ArrayList<>();
    /**
     * Registered only by the test that checks the log; closeEditors removes it after every test.
     */
    private final ILogListener logListener = (status, plugin) -> logged.add(status);

    @AfterEach
    void closeEditors() {
        Platform.removeLogListener(logListener);
        page().closeAllEditors(false);
    }

    /** Runs the example's Open Implementation command on a pool element of the editor. */
    private static IEditorPart openImplementation(ExampleElementEditor editor, int index) throws Exception {
        editor.getViewer().setSelection(new StructuredSelection(pool(editor, index)));
        // Runs the command with no triggering event, the same way a menu or key binding would
        // reach its handler.
        PlatformUI.getWorkbench().getService(IHandlerService.class)
                .executeCommand("de.vw.exam.client.example.openImplementation", null);
        // The wait's result is ignored: when nothing opens it simply runs the full three seconds
        // and the original editor is returned, which the negative tests compare against.
        TestUi.waitFor(() -> page().getActiveEditor() != editor, 3000);
        return page().getActiveEditor();
    }

    /** Chooses the one implementation that the pattern leaves in the selection dialog. */
    private static void choose(String pattern) {
        Display display = Display.getCurrent();
        Runnable[] poll = new Runnable[1];
        poll[0] = () -> {
            for (Shell shell : display.getShells()) {
                if ("Select Implementation".equals(shell.getText()) && shell.isVisible()) {
                    // The dialog's first Text is taken as the filter field and its first Table as
                    // the list of implementations.
                    Text filter = TestUi.find(shell, Text.class).get(0);
                    Table table = TestUi.find(shell, Table.class).get(0);
                    // Each poll does one step: it first types the pattern, then on later polls
                    // waits until the filter leaves one item that is also selected, and only then
                    // presses OK; with "*Python" the two implementations narrow to the Python
                    // body.
                    if (!pattern.equals(filter.getText())) {
                        filter.setText(pattern);
                    } else if (table.getItemCount() == 1 && table.getSelectionCount() == 1) {
                        TestUi.find(shell, Button.class).stream().filter(b -> "OK".equals(b.getText()))
                                .findFirst().get().notifyListeners(SWT.Selection, null);
                        return;
                    }
                }
            }
            // Until that state is reached the poll reschedules itself every 100 ms.
            display.timerExec(100, poll[0]);
        };
        display.timerExec(100, poll[0]);
    }

    @Test
    void aDeclarationWithOneImplementationOpensItsEditor() throws Exception {
        IEditorPart opened = openImplementation(open("EV:1:0:1"), 0);
        // Row 0 has one implementation, so no dialog appears and the sequence-diagram editor opens
        // directly with the title "startEngine SD".
        assertEquals("startEngine SD", opened.getTitle());
        assertEquals(ExampleElementEditor.SD_EDITOR_ID, opened.getEditorSite().getId());
    }

    @Test
    void withTwoTheChosenPythonBodyOpensWithItsTextAndConvertsBack() throws Exception {
        // Armed first because the selection dialog opens inside openImplementation for row 1.
        choose("*Python");
        IEditorPart opened = openImplementation(open("EV:1:0:1"), 1);
        PythonBodyEditor editor = (PythonBodyEditor) opened;
        PythonBodyEditorInput input = (PythonBodyEditorInput) editor.getEditorInput();
        assertEquals("def openDoor(door):\n    door.unlock()\n    return door.open()\n",
                editor.getDocumentProvider().getDocument(input).get());

        // Wraps the input's file in a plain FileEditorInput and converts it back; the result must
        // equal the original and keep its uuid and tooltip.
        PythonBodyEditorInput converted = PythonBodyEditorInput.convert(new FileEditorInput(input.getFile()));
        assertEquals(input, converted);
        assertEquals("pb-open-door", converted.getUuid());
        assertEquals("Demo/Implementations/openDoor Python", converted.getToolTipText());
    }

    @Test
    void aTestFlowThatTheServerHandsBackAsATestFlowGivesNoKind() {
        // Overrides loadElement to return an SDTestFlowTO for any id without asking the server, so
        // getType is tested on that element alone.
        ImplementationTypeFinder finder = new ImplementationTypeFinder() {
            @Override
            public BrowserElementTO loadElement(String id) {
                SDTestFlowTO flow = new SDTestFlowTO();
                flow.setId(id);
                return flow;
            }
        };
        assertNull(finder.getType(finder.loadElement("EV:1:0:1"), true));
    }

    @Test
    void withoutTheRightNothingOpens() throws Exception {
        // The right is restored in finally so later tests can open sequence diagrams again.
        server().rights().remove(FunctionalRight.OPEN_SEQUENCE_DIAGRAM);
        try {
            ExampleElementEditor editor = open("EV:1:0:1");
            // Without OPEN_SEQUENCE_DIAGRAM the command opens nothing: the original editor stays
            // active and the page keeps a single editor.
            assertEquals(editor, openImplementation(editor, 0));
            assertEquals(1, page().getEditorReferences().length);
        } finally {
            server().rights().add(FunctionalRight.OPEN_SEQUENCE_DIAGRAM);
        }
    }

    @Test
    void anElementWithoutImplementationLogsAndOpensNothing() throws Exception {
        Platform.addLogListener(logListener);
        ExampleElementEditor editor = open("EV:3:0:1");
        assertEquals(editor, openImplementation(editor, 1));
        // The logged message must match exactly, not merely contain the text.
        assertTrue(logged.stream().anyMatch(s -> s.getMessage().equals("selected object does not have an implementation")));
    }
}
