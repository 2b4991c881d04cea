/*
 * Contract for lock-aware editors: LockSupport sets their name, tooltip and writability, and
 * EditorPropertyTester reads isWritable.
 */
package de.vw.exam.client.common.editor.lock;

import org.eclipse.ui.IEditorPart;

public interface ILockingEditor extends IEditorPart {

	boolean isWritable();

	void getLocks();

	void releaseLocks();

	void setPartName(String name);

	void setTitleToolTip(String name);

	void setWritable(boolean writable);
}
