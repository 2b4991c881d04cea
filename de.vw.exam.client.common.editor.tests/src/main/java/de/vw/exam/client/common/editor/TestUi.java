package de.vw.exam.client.common.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Helpers that drive the real workbench from a test on the UI thread.
 */
public final class TestUi {

    private TestUi() {
    }

    /** @return the controls of the type below root, in tree order */
    public static <T extends Control> List<T> find(Control root, Class<T> type) {
        List<T> found = new ArrayList<>();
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
        Display display = Display.getCurrent();
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * Answers the next dialog whose title is the one given by pressing the button with that label,
     * once it opens; the returned list receives the dialog's title when it has been answered.
     */
    public static List<String> answer(String title, String buttonLabel) {
        List<String> answered = new ArrayList<>();
        Display display = Display.getCurrent();
        Runnable[] poll = new Runnable[1];
        poll[0] = () -> {
            for (Shell shell : display.getShells()) {
                if (title.equals(shell.getText()) && shell.isVisible()) {
                    for (Button button : find(shell, Button.class)) {
                        if (button.getText().replace("&", "").equals(buttonLabel)) {
                            answered.add(title);
                            button.notifyListeners(org.eclipse.swt.SWT.Selection, null);
                            return;
                        }
                    }
                }
            }
            display.timerExec(50, poll[0]);
        };
        display.timerExec(50, poll[0]);
        return answered;
    }
}
