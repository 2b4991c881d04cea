package de.vw.exam.client.common.editor.input;

import de.vw.exam.shared.common.util.StringUtil;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.types.ElementVersionIdTO;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.part.FileEditorInput;

/**
 * <i>Warning!</i><br>
 * Do not use this base class directly (instantiate it), please!<br>
 * <b>Create sub class instead and overwrite getAdapter.</b>
 *
 * @param <P>
 *          The type/subclass of {@link ModelElementTO}.
 */
public class ExamFileEditorInput<P extends ModelElementTO> extends FileEditorInput implements IElementIdEditorInput {

	// ###################################################################################################### //
	// Members

	protected String name = ""; // do not use these default values directly! Use getter/setters instead!
	protected final ElementVersionIdTO id;
	protected final String branchName;

	protected P element;

	protected String fullname = ""; // do not use these default values directly! Use getter/setters instead!
	protected String toolTipText = "";

	// ###################################################################################################### //
	// Constructors

	/**
	 *
	 * @param file
	 * @param id
	 * @param element
	 * @param branchName
	 */
	public ExamFileEditorInput(IFile file, ElementVersionIdTO id, P element, String branchName) {
		// Equality and hashing ignore the file and use only id and branch name.
		super(file);
		this.id = id;
		this.branchName = branchName;
		// Runs after id and branchName are set because setName needs them. A subclass override of
		// setElement also runs here, before the subclass's own field initialisers.
		setElement(element);
	}

	protected void setElement(
			P element) {
		this.element = element;

		// A null element leaves name, full name and tooltip as empty strings.
		if (element != null) {
			String text = element.getName().getDisplayText();
			setName(text);
			// Also sets the tooltip to the same text.
			setFullname(text);
		}
	}

	@Override
	public IPersistableElement getPersistable() {
		return null; // we do not support a memento
	}

	public P getElement() {
		return element;
	}

	@Override
	public String getElementId() {
		return id.getId();
	}

	@Override
	public ElementVersionIdTO getElementVersionId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = ExamObjectEditorInput.calculateName(name, this.branchName, this.id);
	}

	@Override
	public String getFullname() {
		return fullname;
	}

	@Override
	public void setFullname(String fullname) {
		this.fullname = fullname;
		setToolTipText(fullname);
	}

	@Override
	public String getToolTipText() {
		return toolTipText;
	}

	@Override
	public void setToolTipText(String toolTipText) {
		this.toolTipText = StringUtil.nonNull(toolTipText);
	}

	/**
	 * Hashes like ExamObjectEditorInput, but equals still requires the exact same class.
	 */
	@Override
	public int hashCode() {
		return ExamObjectEditorInput.hashIdAndBranchName(this.id, this.branchName);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match, so instances of different subclasses are never equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ExamFileEditorInput<?> other = (ExamFileEditorInput<?>) obj;
		return ExamObjectEditorInput.equalsIdAndBranchName(this.id, this.branchName, other.id, other.branchName);
	}

}
