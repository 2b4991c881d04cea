package de.vw.exam.client.common.editor.lock;

import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.anyeditor.AnyEditorMeta;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.TransactionImpl;
import org.eclipse.swt.widgets.Display;

/**
 * Helper class to refresh the locks for one or more ModelElements.
 */
public class LockRefreshTools {
	/**
	 * Lock refresh interval in miliseconds
	 */
	public static final int REFRESH_INTERVAL = 60000;

	private LockRefreshTools() {
		// disallow instantiation
	}

	/**
	 * Schedules the refresh of the lock if neccessary. If the lock refresh runnable is not initialized or the
	 * LockRefreshRunnable is finished, a new LockRefreshRunnable is initialized. The method is responsible that a new
	 * LockRefreshRunnable is scheduled
	 * @param oldRunnable the old runnable or null
	 * @param lockRefresher the object to refresh
	 * @return the existing or a new runnable
	 */
	public static LockRefreshRunnable lockRefresh(LockRefreshRunnable oldRunnable, ILockRefresh lockRefresher) {
		// A runnable that has not fired yet is reused, so repeated calls within one interval queue
		// only one timer.
		if (oldRunnable == null || oldRunnable.isDisposed()) {
			final LockRefreshRunnable runnable = new LockRefreshRunnable(lockRefresher);
			// Display.getCurrent() is non-null only on the UI thread, so this must be called
			// there. timerExec runs the runnable once, after 60 s.
			Display.getCurrent().timerExec(LockRefreshTools.REFRESH_INTERVAL, runnable);
			return runnable;
		}
		else {
			return oldRunnable;
		}
	}

	/**
	 * @param lockRefresher the object to refresh
	 * @throws ExamException on error
	 * @throws RemoteException on error
	 */
	public static void refreshLocks(ILockRefresh lockRefresher) throws ExamException, RemoteException {
		Map<String, LockedObjectTO> toBeRefreshed = lockRefresher.getLocksToBeRefreshed();

		if (toBeRefreshed == null || toBeRefreshed.isEmpty()) {
			return;
		}
		// Locks that expire within the next interval plus 30 s of grace are refreshed now. For
		// example, at time t the cutoff is t + 90000 ms.
		final long nextSchedule = System.currentTimeMillis() + LockRefreshTools.REFRESH_INTERVAL + 30000L; // 30 sec
																											// grace

		final List<ModelElementTO> toRefresh = new ArrayList<>();
		for (final LockedObjectTO locked : toBeRefreshed.values()) {
			final Long expirationTime = locked.getLockedByThisSessionUntil();
			// A missing expiry is treated as due.
			if ((expirationTime == null) || (expirationTime.longValue() < nextSchedule)) {
				toRefresh.add(locked);
			}
		}

		if (toRefresh.isEmpty()) {
			return;
		}

		final List<LockedObjectTO> refreshed = ExamServerRepo.INSTANCE.srv().softlock()
				.refresh(toRefresh);

		EAttribute eAttribute = AnyEditorMeta.PACKAGE.getLockedObjectTO_LockedByThisSessionUntil();
		for (final LockedObjectTO fresh : refreshed) {
			final LockedObjectTO old = toBeRefreshed.get(fresh.getId());
			
			// The new expiry is written into the TO held in the refresher's map, so holdsLock sees
			// it.
			TransactionalEditingDomain domain = TransactionalEditingDomain.Factory.INSTANCE.getEditingDomain(old.eResource()
					.getResourceSet());

			if (domain == null) {
				old.setLockedByThisSessionUntil(fresh.getLockedByThisSessionUntil());
			}
			else {
				// A transactional domain accepts model changes only inside a write transaction
				// (false means not read-only). Without a domain the setter is called directly.
				TransactionImpl transaction = new TransactionImpl(domain, false);
				try {
					transaction.start();
					final SetCommand setCommand = new SetCommand(
							domain, 
							old, 
							eAttribute, 
							fresh.getLockedByThisSessionUntil());
					if (setCommand.canExecute()) {
						setCommand.execute();
					}
					transaction.commit();
				}
				catch (InterruptedException | RollbackException e) {
					// A failed commit may already have ended the transaction, so rollback happens
					// only while it is active. The remaining locks are still updated.
					if (transaction.isActive()) {
						transaction.rollback();
					}
					Log.logger(LockRefreshTools.class).error(e.getMessage(), e);
				}
			}
		}
	}
}
