/* Stand-in for the client's logger (another plug-in of the client): writes to the workbench log. */
package de.vw.exam.client.utilities.util.log;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Writes messages of one class to the log of the bundle that holds the class.
 */
public class Logger {

    private final ILog log;
    private final String pluginId;

    Logger(Class<?> owner) {
        Bundle bundle = FrameworkUtil.getBundle(owner);
        this.pluginId = bundle == null ? owner.getName() : bundle.getSymbolicName();
        this.log = ILog.of(owner);
    }

    public void error(String message, Throwable t) {
        log.log(new Status(IStatus.ERROR, pluginId, String.valueOf(message), t));
    }

    public void error(String message) {
        error(message, null);
    }

    public void error(Throwable t, String message) {
        error(message, t);
    }

    public void info(String message) {
        log.log(new Status(IStatus.INFO, pluginId, message));
    }
}
