package de.vw.exam.client.common.editor.lock;

import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;

import java.rmi.RemoteException;

/**
 * A simple {@link Runnable}, which can be scheduled on the UI-Thread (e.g. with {@link Display}) to refresh locks on
 * the server every {@link LockRefreshTools#REFRESH_INTERVAL} milliseconds
 */
public class LockRefreshRunnable implements Runnable {
	private final ILockRefresh lockRefresher;
	private boolean isDisposed = false;

	/**
	 * Create a LockRefreshRunnable.
	 * @param lockRefresh the object to refresh
	 */
	public LockRefreshRunnable(ILockRefresh lockRefresh) {
		this.lockRefresher = lockRefresh;
	}

	@Override
	public void run() {
		// This is set before rescheduling so that LockRefreshTools.lockRefresh sees this runnable
		// as used and queues a new one. Otherwise it would return this instance and the refresh
		// cycle would stop.
		isDisposed = true;
		// Once the owner is disposed, no refresh happens and the cycle ends.
		if (!lockRefresher.hasDisposed()) {
			doLockRefresh();
			lockRefresher.scheduleLockRefresh();
		}
	}

	/**
	 * @return true if this {@link Runnable} has been called by the {@link Display}, false otherwise.
	 */
	public boolean isDisposed() {
		return isDisposed;
	}

	/**
	 * Refresh all locks which are held by the lockRefresher and expire before the next scheduled refresh
	 * (REFRESH_INTERVAL + 30000).
	 */
	private void doLockRefresh() {
		// Failures are only logged, and the next run is still scheduled.
		try {
			LockRefreshTools.refreshLocks(lockRefresher);
		} catch (ExamException | RemoteException e) {
			Log.logger(this).error("Could not refresh locks for editor. Please save your work and reopen the editor before the locks time out.",
					e);
		}
	}
}
