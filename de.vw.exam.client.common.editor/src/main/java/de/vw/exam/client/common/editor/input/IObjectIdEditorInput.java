/*
 * An editor input keyed by an element id and its versioned id, with a name and tooltip that can be
 * replaced after creation.
 */
package de.vw.exam.client.common.editor.input;

import de.vw.exam.shared.ws1.types.ElementVersionIdTO;

import org.eclipse.ui.IEditorInput;

public interface IObjectIdEditorInput extends IEditorInput {

	public abstract String getElementId();

	public abstract ElementVersionIdTO getElementVersionId();

	@Override
	public abstract String getName();

	/**
	 * The package's implementations append branch name and version to the given name when the
	 * input is branched.
	 */
	public abstract void setName(String name);

	public abstract String getToolTipText();

	public abstract void setToolTipText(String toolTipText);

}
