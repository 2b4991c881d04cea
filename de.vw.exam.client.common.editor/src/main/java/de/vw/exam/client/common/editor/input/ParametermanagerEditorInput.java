package de.vw.exam.client.common.editor.input;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/**
 * This {@link ParametermanagerEditorInput} is used by the ParametermanagerEditor.
 *
 * @see ExamElementEditorInput
 */
public class ParametermanagerEditorInput extends ExamElementEditorInput {

	/**
	 * Unbranched input whose id is taken from the element.
	 */
	public ParametermanagerEditorInput(ModelElementTO element) {
		super(element);
	}
}
