package de.vw.exam.client.common.editor.input;

import de.vw.exam.client.common.ui.EnumPresentation;
import de.vw.exam.shared.ws1.base.ObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.devel.IdUtilTO;
import de.vw.exam.shared.ws1.types.ElementVersionIdTO;

import java.util.Objects;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;

/**
 * <p>The {@link IEditorInput#getName()} can be changed though the {@link #setName(String)} method
 * <p>Subclasses with other ImageDescriptors override {@link #getImageDescriptor()}.
 * <p><b>The {@link ExamObjectEditorInput#hashCode()} method is implemented based on the input's id object and the branch name</b>.
 * This is important to distinguish between tabs that have the same id but different branches.
 */
public class ExamObjectEditorInput implements IObjectIdEditorInput {
	// ---------------------------------------------------------------------------------------- //
	// Members

	protected String name;
	protected final ElementVersionIdTO id;
	protected final String branchName;
	protected ElementKind type;

	private boolean isWritable;
	protected String toolTipText = "";

	// ---------------------------------------------------------------------------------------- //
	// Constructors

	public ExamObjectEditorInput(ObjectTO objectTO) {
		this(IdUtilTO.asEVI(objectTO.getId()), objectTO.getNameText(), objectTO.getType(), null);
		// Only this constructor sets a tooltip. The protected one leaves it empty.
		this.toolTipText = this.name + " (" + EnumPresentation.getLabel(this.type) + ")";
	}

	protected ExamObjectEditorInput(ElementVersionIdTO id, String name,
			ElementKind type,
			String branchName) {

		this.id = id;
		this.name = ExamObjectEditorInput.calculateName(name, branchName, id);
		this.type = type;
		this.branchName = branchName;
	}

	/**
	 * Example: name "Pump", branch "dev", version 3 gives "Pump [dev->V3]". A null branch returns
	 * the name unchanged, even for a versioned id.
	 */
	public static String calculateName(String name, String branchName, ElementVersionIdTO id) {
		if (branchName == null) // not branched
			return name;
		return String.format("%s [%s->V%d]", name, branchName, id.getVersionId());
	}

	@Override
	public boolean exists() {
		// Versioned inputs report that they do not exist.
		return !this.id.isVersioned();
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return ImageDescriptor.getMissingImageDescriptor();
	}

	@Override
	public IPersistableElement getPersistable() {
		// A null persistable means the editor is not restored when the workbench restarts.
		return null; // we do not support a memento
	}

	public boolean isWritable() {
		return isWritable;
	}

	public void setWritable(boolean writable) {
		isWritable = writable;
	}

	@Override
	public String getElementId() {
		return this.id.getId();
	}

	@Override
	public ElementVersionIdTO getElementVersionId() {
		return this.id;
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
	public String getToolTipText() {
		return toolTipText;
	}

	@Override
	public void setToolTipText(String toolTipText) {
		this.toolTipText = toolTipText;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	/*
	 * The hash code is based on the id and the branchName.
	 */
	@Override
	public int hashCode() {
		return ExamObjectEditorInput.hashIdAndBranchName(this.id, this.branchName);
	}

	/**
	 * id and its id string must be non-null. A null branch name contributes 0. Fields compared in
	 * equalsIdAndBranchName should stay reflected here: the numeric value of the id, not its string,
	 * and an id whose value is 0 by its string alone.
	 */
	public static int hashIdAndBranchName(ElementVersionIdTO id, String branchName) {
		final int prime = 31;
		int result = 1;
		long value = IdUtil.asVAL(id.getId());
		if (value == 0L) {
			return id.getId().hashCode();
		}
		result = prime * result + Long.hashCode(value);
		result = prime * result + id.getBranchId();
		result = prime * result + id.getVersionId();
		result = prime * result + (branchName == null ? 0 : branchName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ExamObjectEditorInput other = (ExamObjectEditorInput) obj;
		return ExamObjectEditorInput.equalsIdAndBranchName(this.id, this.branchName, other.id, other.branchName);
	}

	public static boolean equalsIdAndBranchName(ElementVersionIdTO id1, String branchName1, ElementVersionIdTO id2, String branchName2) {
		// Numeric values are compared first. Ids with different values never match.
		long value1 = IdUtil.asVAL(id1.getId());
		long value2 = IdUtil.asVAL(id2.getId());
		if (value1 != value2) {
			return false;
		}
		// Ids whose numeric value is 0 are compared by string alone. Branch id, version and branch
		// name are then not checked.
		if (value1 == 0L) {
			return id1.getId().equals(id2.getId());
		}
		// If either id is a PO id, the equal numeric values are enough and the strings may differ.
		if (!IdUtil.isPOId(id1.getId()) && !IdUtil.isPOId(id2.getId()) &&
				// Compare the full ids only if neither is a PO id.
				!id1.getId().equals(id2.getId())) {
			return false;
		}

		if (id1.getBranchId() != id2.getBranchId()) {
			return false;
		}
		if (id1.getVersionId() != id2.getVersionId()) {
			return false;
		}

		// Two null branch names count as equal.
		return Objects.equals(branchName1, branchName2);
	}

	public ElementKind getType() {
		return type;
	}

} // e.o.c.ExamObjectEditorInput
