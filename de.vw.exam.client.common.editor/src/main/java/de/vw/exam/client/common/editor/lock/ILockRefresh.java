package de.vw.exam.client.common.editor.lock;

import de.vw.exam.client.common.editor.IDisposed;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;

import java.util.Map;

/**
 * Interface for classes which manage soft locks on the server ({@link LockedObjectTO})
 */
public interface ILockRefresh extends IDisposed {
	/**
	 * This method is responsible, that the method
	 * {@link LockRefreshTools#lockRefresh(LockRefreshRunnable, ILockRefresh)} is called repeatedly
	 * (schedule).
	 */
	public void scheduleLockRefresh();
	/**
	 * @return All locks held by this object. The {@link Map} of locks is mapped by Element-Id
	 */
	public Map<String, LockedObjectTO> getLocksToBeRefreshed();
}
