/*
 * A model-element editor input that inherits all of its id, name and read-rights handling
 * unchanged.
 */
package de.vw.exam.client.common.editor.input;

import de.vw.exam.shared.ws1.base.ModelElementTO;

public class ParameterTableEditorInput extends ExamElementEditorInput {

	public ParameterTableEditorInput(ModelElementTO element) {
		super(element);
	}
}
