package de.vw.exam.client.common.editor.findreplace;

import de.vw.exam.client.utilities.util.rcp.RCPTools;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;

/**
 * Adds a replace field and Replace / Replace All buttons. The active editor must implement
 * IFindReplace.
 */
public class FindReplaceDialog extends FindDialog {

	private static final String FIND_REPLACE_DIALOG_TITLE = "Find/Replace";

	protected static final String REPLACE_NEXT	= "&Replace";
	private static final String REPLACE_ALL 	= "Replace &All";

	private Text textReplace;


	/**
	 *
	 * @param dialogMessage the dialog message, or <code>null</code> if none
	 * @param initialValue the initial input value, or <code>null</code> if none (equivalent to the empty
	 * string)
	 */
	public FindReplaceDialog(String dialogMessage, String initialValue, FindStart position) {
		super(FIND_REPLACE_DIALOG_TITLE, dialogMessage, initialValue, position);
	}


	@Override
	protected Control createDialogArea(Composite parent) {
		// The super call adds the find field first, so the replace row is laid out below it.
		Composite composite = (Composite)super.createDialogArea(parent);

		Label label = new Label(composite, SWT.WRAP);
		label.setText("Replace with:");

		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH);
		label.setLayoutData(data);
		label.setFont(composite.getFont());

		textReplace = new Text(composite, SWT.SINGLE | SWT.BORDER);
		textReplace.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		return composite;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.NEXT_ID, FIND_NEXT, true);
		createButton(parent, IDialogConstants.PROCEED_ID, REPLACE_NEXT, false);
		createButton(parent, IDialogConstants.SELECT_ALL_ID, REPLACE_ALL, false);
		createButton(parent, IDialogConstants.CANCEL_ID, CLOSE, false);

		// Ensure value exists
		String initialValue = getValue();

		if (initialValue != null) {
			getText().setText(initialValue);
		}

		// An empty initial term focuses the find field. A null or non-empty term focuses the
		// replace field.
		if (initialValue != null && initialValue.isEmpty()) {
			getText().setFocus();
		}
		else {
			textReplace .setFocus();
		}
	}


	@Override
	protected void buttonPressed(int buttonId) {
		FindResult retCode = null;
		String toFind = super.getText().getText();
		String toReplace = textReplace.getText();
		boolean didStartFromTop = this.position == FindStart.START_FROM_TOP;
		IFindReplace activeEditor = getActiveEditor();

		switch(buttonId) {
		case IDialogConstants.NEXT_ID:
			retCode = activeEditor.find(toFind, this.position);
			break;

		case IDialogConstants.PROCEED_ID:
			retCode = activeEditor.replace(toFind, toReplace, position);
			break;

		case IDialogConstants.SELECT_ALL_ID:
			retCode = activeEditor.replaceAll(toFind, toReplace);
			// Manage as if we reached the bottom
			if (retCode == FindResult.REACHED_BOTTOM_AFTER_REPLACE) {
				retCode = FindResult.REACHED_BOTTOM;
			}
			break;

		case IDialogConstants.CANCEL_ID:
		default:
			// Closes without touching position.
			super.buttonPressed(IDialogConstants.CANCEL_ID);
			return;
		}

		// Set before the wrap check, so the next press continues from the selection unless the
		// user restarts from the top.
		this.position = FindStart.START_FROM_SELECTION;

		// Replace All covers the whole text, so it never offers the wrap prompt.
		if (buttonId != IDialogConstants.SELECT_ALL_ID) {
			// If not from top and reached bottom, seek confirmation to start from top
			if (!didStartFromTop && (retCode == FindResult.REACHED_BOTTOM || retCode == FindResult.REACHED_BOTTOM_AFTER_REPLACE)) {
				if (askUserForRestart()) {
					// Re-attempt from the top
					this.position = FindStart.START_FROM_TOP;

					// In case of replacement, only search for the next occurrence on the recursive call
					if (retCode == FindResult.REACHED_BOTTOM) {
						buttonPressed(buttonId);
					}
					else {
						buttonPressed(IDialogConstants.NEXT_ID);
					}
				}
				else {
					super.buttonPressed(IDialogConstants.CANCEL_ID);
				}
			}
		}
	}


	/**
	 * Gets the current editor assuming it implements IFindReplace
	 * @return The current editor or <code>null</code>
	 */
	private static IFindReplace getActiveEditor() {
		IEditorPart e = RCPTools.getActiveEditor();

		if (e instanceof IFindReplace) {
			return (IFindReplace)e;
		}

		return null;
	}
}
