package de.vw.exam.client.common.editor.findreplace;

import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.rcp.RCPTools;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;

/**
 * Find dialog that drives IFind on the active editor. The position field carries over between
 * presses, so repeated Find Next continues from the last hit.
 */
public class FindDialog extends InputDialog {

	private static final String DIALOG_END_OF_LIST_MSG = "Search has reached the bottom of the table\r\nShould the search continue from the top?";

	private static final String FIND_DIALOG_TITLE = "Find";

	protected static final String FIND_NEXT	= "Find &Next";
	protected static final String CLOSE 	= "Close";

	protected FindStart position = FindStart.START_FROM_TOP;

	/**
	 *
	 * @param dialogMessage the dialog message, or <code>null</code> if none
	 * @param initialValue the initial input value, or <code>null</code> if none (equivalent to the empty
	 * string)
	 */
	public FindDialog(String dialogMessage, String initialValue, FindStart position) {
		super(RCPTools.getActiveShell(), FIND_DIALOG_TITLE, dialogMessage, initialValue,  null);
		this.position = position;
	}


	/**
	 *
	 * @param title dialog title
	 * @param dialogMessage the dialog message, or <code>null</code> if none
	 * @param initialValue the initial input value, or <code>null</code> if none (equivalent to the empty
	 * string)
	 */
	protected FindDialog(String title, String dialogMessage, String initialValue, FindStart position) {
		super(RCPTools.getActiveShell(), title, dialogMessage, initialValue,  null);
		this.position = position;
	}


	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite)super.createDialogArea(parent);

		// The text field already exists after super.createDialogArea, so it can take focus and
		// select its text here. Typing then replaces the initial search term.
		getText().setFocus();
		getText().selectAll();

		return composite;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.NEXT_ID, FIND_NEXT, true);
		createButton(parent, IDialogConstants.CANCEL_ID, CLOSE, false);

		// Ensure value exists
		String initialValue = getValue();

		if (initialValue != null) {
			getText().setText(initialValue);
			getText().setFocus();
			getText().selectAll();
		}
	}


	@Override
	protected void buttonPressed(int buttonId) {
		FindResult retCode = null;
		String toFind = getText().getText();
		// Captured before searching because position changes afterwards. A search that started at
		// the top and hit the bottom has nothing left, so no wrap prompt is offered.
		boolean didStartFromTop = this.position == FindStart.START_FROM_TOP;
		IFind activeEditor = getActiveEditor();

		// Without an IFind editor the dialog closes and the press is only logged.
		if (activeEditor == null) {
			super.buttonPressed(IDialogConstants.CANCEL_ID);
			Log.logger(this).error("The current editor does not support text search");
			return;
		}

		switch(buttonId) {
		case IDialogConstants.NEXT_ID:
			retCode = activeEditor.find(toFind, this.position);

			// If not from top and reached bottom, seek confirmation to start from top
			if (!didStartFromTop && retCode == FindResult.REACHED_BOTTOM) {
				if (askUserForRestart()) {
					// Re-attempt from the top
					this.position = FindStart.START_FROM_TOP;
					// The recursive call runs with START_FROM_TOP, so it cannot prompt again.
					// Recursion is at most one level deep.
					buttonPressed(buttonId);
				}
				else {
					super.buttonPressed(IDialogConstants.CANCEL_ID);
				}
			}

			// Selection found, so we mark to be just searching from current selection
			if (retCode == FindResult.FOUND_NEXT) {
				// After a restart, retCode here still holds the first REACHED_BOTTOM. Position is
				// then left as the recursive call set it.
				this.position = FindStart.START_FROM_SELECTION;
			}
			break;

		// Close, and any unexpected id, closes the dialog.
		case IDialogConstants.CANCEL_ID:
		default:
			super.buttonPressed(IDialogConstants.CANCEL_ID);
			break;
		}
	}


	/**
	 *
	 * @return true/false according to User choice
	 */
	protected boolean askUserForRestart() {
		String[] buttons = {"Yes", "Cancel"};
		// Default index 1 makes Enter choose Cancel.
		MessageDialog confirmBox = new MessageDialog(getShell(), "Search Completed...", null, DIALOG_END_OF_LIST_MSG, MessageDialog.WARNING, buttons , 1);

		// Seek confirmation
		confirmBox.open();
		int result = confirmBox.getReturnCode();

		// Index 0 is the "Yes" button
		if (result == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the current editor assuming it implements IFind
	 * @return The current editor or <code>null</code>
	 */
	private static IFind getActiveEditor() {
		IEditorPart e = RCPTools.getActiveEditor();

		// With no editor or a non-IFind editor, the result is null.
		if (e instanceof IFind) {
			return (IFind)e;
		}

		return null;
	}
}
