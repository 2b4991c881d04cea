package de.vw.exam.client.common.editor.input;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/**
 * This {@link ParameterSetEditorInput} is used by the ParameterSetEditor.
 *
 * @see ExamElementEditorInput
 */
public class ParameterSetEditorInput extends ExamElementEditorInput {

	/**
	 * Unbranched input whose id is taken from the element.
	 */
	public ParameterSetEditorInput(ModelElementTO element) {
		super(element);
	}
}
