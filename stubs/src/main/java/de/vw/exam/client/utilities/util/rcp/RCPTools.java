/* Stand-in for the client's RCP helpers (another plug-in of the client): acts on the running workbench. */
package de.vw.exam.client.utilities.util.rcp;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Access to the active parts of the workbench.
 */
public final class RCPTools {

    /** Prefix of the help context ids of the client. */
    public static final String HELP_PREFIX = "de.vw.exam.help.";

    private RCPTools() {
    }

    /**
     * @return the active editor of the active page, or null
     */
    public static IEditorPart getActiveEditor() {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchPage page = window == null ? null : window.getActivePage();
        return page == null ? null : page.getActiveEditor();
    }

    /**
     * @return the active shell, else the shell of the first workbench window
     */
    public static Shell getActiveShell() {
        Shell shell = Display.getDefault().getActiveShell();
        if (shell == null && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0) {
            shell = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
        }
        return shell;
    }

    /**
     * Binds the help context named after the owner's class to the control.
     */
    public static void setExamHelp(IWorkbench workbench, Control control, Object owner) {
        if (workbench != null && control != null) {
            workbench.getHelpSystem().setHelp(control, HELP_PREFIX + owner.getClass().getSimpleName());
        }
    }
}
