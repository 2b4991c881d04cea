package de.vw.exam.client.common.editor.input;

import de.vw.exam.client.common.core.InsufficientRightsException;
import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.devel.IdUtilTO;
import de.vw.exam.shared.ws1.types.ElementVersionIdTO;
import de.vw.exam.shared.ws1.types.FullnameTO;

/**
 * <p>The ExamObjectEditorInput subclass for all Model elements.
 * <p> This class should be instantiated for model elements only.
 * The fullname is taken from the {@link BrowserElementTO} if the input {@link ModelElementTO} is one.
 *
 */
public class ExamElementEditorInput
		extends ExamObjectEditorInput
		implements IElementIdEditorInput {
	// ---------------------------------------------------------------------------------------- //
	// Members

	/* Unique fullname, may be changed using IElementIdEditorInput#setFullname */
	private String fullname;

	// ---------------------------------------------------------------------------------------- //
	// Constructors

	public ExamElementEditorInput(ModelElementTO element) {
		this(
			   IdUtilTO.asEVI(element),
			   element,
			   null); // not branched
	}

	public ExamElementEditorInput(ElementVersionIdTO id, ModelElementTO element, String branchName) {
		super(id, element.getName().getDisplayText(), element.getType(), branchName);
		// Defaults to name, which calculateName has already formed. It is replaced below when the
		// element carries a full name.
		fullname = name;

		if (element instanceof BrowserElementTO) {
			BrowserElementTO browserElement = (BrowserElementTO) element;
			// Only BrowserElementTO elements with a versioned id can become writable. All others
			// keep the default false.
			setWritable(id.isVersioned() && browserElement.isWritable());

			FullnameTO fn = browserElement.getFullname();

			if (fn != null) {
				fullname = fn.getDisplayText();
			}

			// Checked after the full name is resolved, so the exception message names the element.
			// Construction fails.
			if (!browserElement.isReadable()) {
				throw new InsufficientRightsException(
						"Insufficient rights to read element '" +
								fullname +
								"'");
			}
		}

		// Built once here. A later setFullname does not refresh the tooltip.
		this.toolTipText = fullname + " (" + EnumPresentation.getLabel(this.type) + ")";
	}

	// ---------------------------------------------------------------------------------------- //
	// Methods

	@Override
	public String getFullname() {
		return fullname;
	}

	@Override
	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
} // e.o.c.ExamElementEditorInput
