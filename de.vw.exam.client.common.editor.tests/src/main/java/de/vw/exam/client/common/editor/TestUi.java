/*
 * Static helpers that let tests work on the running workbench. page returns the active page, open
 * opens an element through ExampleEditors and returns whichever editor is active afterwards,
 * server returns the server held by ExamServerRepo, and pool reads the model element behind a tree
 * row. find walks a control tree for controls of one type. waitFor and answer both use
 * Display.getCurrent(), so they must be called on the UI thread; answer queues a timer that
 * presses a dialog button once that dialog is showing in its own event loop.
 */
package de.vw.exam.client.common.editor;

import de.vw.exam.client.example.ExampleEditors;
import de.vw.exam.client.example.ExampleElementEditor;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Helpers that drive the real workbench from a test on the UI thread.
 */
public final class TestUi {

    private TestUi() {
    }

    public static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    public static ExampleElementEditor open(String id) {
        ExampleEditors.open(id);
        // Takes the active editor as the one just opened, so the cast fails if something else is
        // active.
        return (ExampleElementEditor) page().getActiveEditor();
    }

    public static ExamServer server() {
        return ExamServerRepo.INSTANCE.srv();
    }

    public static ModelElementTO pool(ExampleElementEditor editor, int index) {
        // Reads the element stored in the tree item's data, which is what find and rename in the
        // tests operate on.
        return (ModelElementTO) editor.getViewer().getTree().getItem(index).getData();
    }

    /** @return the controls of the type below root, in tree order */
    public static <T extends Control> List<T> find(Control root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root is checked before its children, so results come in depth-first pre-order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Composite) {
            for (Control child : ((Composite) root).getChildren()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    /** Runs the event loop until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // Display.getCurrent() returns null off the UI thread, so this must run on it.
        Display display = Display.getCurrent();
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                // With no event pending, a 20 ms no-op timer is queued before sleeping, so sleep
                // wakes at least that often and the condition is rechecked; with 3000 ms a
                // condition that never holds is tested about every 20 ms until the deadline.
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
        // Evaluated once more so the result reports the condition itself, not merely whether time
        // ran out.
        return condition.getAsBoolean();
    }

    /**
     * Answers the next dialog whose title is the one given by pressing the button with that label,
     * once it opens; the returned list receives the dialog's title when it has been answered.
     */
    public static List<String> answer(String title, String buttonLabel) {
        List<String> answered = new ArrayList<>();
        Display display = Display.getCurrent();
        // A one-element array lets the lambda refer to itself when rescheduling.
        Runnable[] poll = new Runnable[1];
        poll[0] = () -> {
            for (Shell shell : display.getShells()) {
                if (title.equals(shell.getText()) && shell.isVisible()) {
                    for (Button button : find(shell, Button.class)) {
                        // Mnemonic ampersands are removed, so a button labelled "&Yes" matches
                        // "Yes".
                        if (button.getText().replace("&", "").equals(buttonLabel)) {
                            // The title is added before the press, so a non-empty list proves the
                            // button was found.
                            answered.add(title);
                            button.notifyListeners(org.eclipse.swt.SWT.Selection, null);
                            return;
                        }
                    }
                }
            }
            // Without a match the poll reschedules itself every 50 ms until a dialog with that
            // title is answered.
            display.timerExec(50, poll[0]);
        };
        // The first poll fires once an event loop runs timers, which includes the loop of a modal
        // dialog opened later.
        display.timerExec(50, poll[0]);
        return answered;
    }
}
