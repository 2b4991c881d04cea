package de.vw.exam.client.common.editor.input;

import de.vw.exam.shared.ws1.base.ModelElementTO;

/**
 * This {@link ComposerEditorInput} is used by the ComposerEditor.
 *
 * @see ExamElementEditorInput
 */
public class ComposerEditorInput extends ExamElementEditorInput {

	/**
	 * Unbranched input whose id is taken from the element.
	 */
	public ComposerEditorInput(ModelElementTO element) {
		super(element);
	}
}
