/*
 * Turns element ids into open editors, taking them from an input-dialog command or from a
 * comma-separated system property read once at workbench start. Every path ends in open, which
 * fetches the element from the server, picks the activity or sequence diagram editor by its
 * implementation type and opens it. Failures are only logged, so one bad id neither stops the
 * others nor reaches the user as a dialog.
 */
package de.vw.exam.client.example;

import de.vw.exam.client.common.editor.commands.CompositeImplementationType;
import de.vw.exam.client.common.editor.commands.ImplementationTypeFinder;
import de.vw.exam.client.common.editor.input.ExamElementEditorInput;
import de.vw.exam.client.common.ui.commands.AbstractOpenIn;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.devel.IdUtilTO;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Opens elements of the server in the example editor: by the command "Open Element..." and, at
 * start, the ids of the system property exam.open (comma separated).
 */
public class ExampleEditors extends AbstractHandler implements IStartup {

    /**
     * Opens the element in the activity diagram editor if an activity diagram implements it, else
     * in the sequence diagram editor. An element already open shows its editor.
     */
    public static void open(String id) {
        try {
            // trim lets the property carry spaces after commas, e.g. "EV:1:0:1, EV:1:0:2".
            BrowserElementTO element = ExamServerRepo.INSTANCE.srv().modeler().findById(id.trim());
            // Any result other than AD, null included, selects the sequence diagram editor.
            String editorId = new ImplementationTypeFinder().getType(element, false) == CompositeImplementationType.AD
                    ? ExampleElementEditor.AD_EDITOR_ID : ExampleElementEditor.SD_EDITOR_ID;
            AbstractOpenIn.openEditor(new ExamElementEditorInput(IdUtilTO.asEVI(element), element, null), editorId);
        } catch (Exception e) {
            // Catching Exception also covers unknown ids and runtime errors, so the startup loop
            // goes on with the next id.
            Log.logger(ExampleEditors.class).error("Opening " + id + " failed", e);
        }
    }

    @Override
    public Object execute(ExecutionEvent event) {
        InputDialog dialog = new InputDialog(HandlerUtil.getActiveShell(event), "Open Element",
                "Id of the element (e.g. EV:1:0:1):", "", null);
        // Cancelling the dialog opens nothing.
        if (dialog.open() == Window.OK) {
            open(dialog.getValue());
        }
        return null;
    }

    @Override
    public void earlyStartup() {
        String ids = System.getProperty("exam.open");
        if (ids != null) {
            // earlyStartup is called off the UI thread, so the opening is posted to the display
            // thread.
            PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
                // split keeps empty entries between commas, so "a,,b" passes an empty id whose
                // failure is logged, while trailing commas yield no entries.
                for (String id : ids.split(",")) {
                    open(id);
                }
            });
        }
    }
}
