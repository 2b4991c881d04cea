package de.vw.exam.client.common.editor.input;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/**
 * This {@link ParameterSpaceEditorInput} is used by the ParameterSpaceEditor.
 *
 * @see ExamElementEditorInput
 */
public class ParameterSpaceEditorInput extends ExamElementEditorInput {

	/**
	 * Unbranched input whose id is taken from the element.
	 */
	public ParameterSpaceEditorInput(ModelElementTO element) {
		super(element);
	}
}
