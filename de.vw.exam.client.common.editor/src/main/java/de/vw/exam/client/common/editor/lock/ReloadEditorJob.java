/*
 * Runs the workbench refresh command on the UI thread; LockSupport schedules it when the user
 * agrees to reload an editor whose lock version no longer matches the server's.
 */
package de.vw.exam.client.common.editor.lock;

import de.vw.exam.client.utilities.util.log.Log;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.progress.UIJob;

/**
 * Reload Job
 */
public class ReloadEditorJob extends UIJob {
	
	/**
	 * Constructor.
	 * @param jobDisplay the display
	 * @param name the name
	 */
	public ReloadEditorJob(Display jobDisplay, String name) {
		super(jobDisplay, name);

	}

	@Override
	public IStatus runInUIThread(IProgressMonitor monitor) {
		IHandlerService hService = PlatformUI.getWorkbench().getService(IHandlerService.class);
		try {
			// Executes the command by its id with no triggering event, so whichever handler is
			// active for refresh decides what is reloaded.
			hService.executeCommand("org.eclipse.ui.file.refresh", null);
		}
		catch (ExecutionException | NotDefinedException | NotEnabledException | NotHandledException e) {
			Log.logger(this).error(e, e.getMessage());
			// A failure is logged and also returned as an error status, so the job ends with an
			// error result instead of OK.
			return new Status(Status.ERROR, "de.vw.exam.common.editor", e.getMessage());
		}
		return Status.OK_STATUS;
	}

}
