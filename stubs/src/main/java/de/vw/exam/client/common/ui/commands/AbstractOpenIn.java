/* Stand-in for the client's UI plug-in command base. */
package de.vw.exam.client.common.ui.commands;

import de.vw.exam.client.utilities.util.log.Log;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Opens editors in the active workbench page.
 */
public abstract class AbstractOpenIn {

    public static void openEditor(IEditorInput input, String editorId) {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (window == null) {
            window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
        }
        try {
            window.getActivePage().openEditor(input, editorId);
        } catch (PartInitException e) {
            Log.logger(AbstractOpenIn.class).error("Opening " + input.getName() + " failed", e);
        }
    }
}
