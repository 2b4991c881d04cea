/*
 * Adds a replaceable full name to object-id editor inputs.
 */
package de.vw.exam.client.common.editor.input;

public interface IElementIdEditorInput extends IObjectIdEditorInput {
	public abstract String getFullname();

	public abstract void setFullname(String fullname);

}
