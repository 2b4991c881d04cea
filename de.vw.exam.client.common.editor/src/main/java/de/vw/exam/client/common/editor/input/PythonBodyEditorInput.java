package de.vw.exam.client.common.editor.input;

import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.project.ProjectHelperExam;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.common.constants.Empty;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.devel.IdUtilTO;
import de.vw.exam.shared.ws1.pythonbody.PBOperationCTO;
import de.vw.exam.shared.ws1.types.ElementVersionIdTO;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.annotation.Checks;
import org.eclipse.ui.IFileEditorInput;

/**
 * Input backed by a workspace file named after the operation uuid. The operation may be loaded
 * lazily from the server.
 */
public class PythonBodyEditorInput extends ExamFileEditorInput<PBOperationCTO> {
	/**
	 * Assigned in setElement, which the super constructor calls. Adding an initialiser here would
	 * reset it to null once super returns.
	 */
	private String uuid;

	// ###################################################################################################### //
	// Constructor und dessen Dependencies

	private PythonBodyEditorInput(IFile file, ElementVersionIdTO elementVersionId, PBOperationCTO element,
			String branchName) {
		super(file, elementVersionId, element, branchName);
	}

	public PythonBodyEditorInput(IFile file, PBOperationCTO element) {
		this(file, IdUtilTO.asEVI(element), element, null);
	}

	public PythonBodyEditorInput(ElementVersionIdTO elementVersionId, PBOperationCTO op, String branchName) {
		// A missing file is created empty. An existing file keeps its content.
		this(getOperationFile(elementVersionId, op, false), // do not overwrite an existing file
				elementVersionId, op, branchName);
	}

	public PythonBodyEditorInput(PBOperationCTO op) {
		this(IdUtilTO.asEVI(op), op, null);
	}

	public PythonBodyEditorInput(String operationId) {
		this(loadFromServer(operationId));
	}

	public PythonBodyEditorInput(ElementVersionIdTO elementVersionId, String branchName) {
		// If loading returns null, getOperationFile throws NullPointerException.
		this(elementVersionId, loadFromServer(elementVersionId), branchName);
	}

	// ###################################################################################################### //
	// Methods

	/*
	 * Overwritten version for lazy loading.
	 */
	@Override
	public PBOperationCTO getElement() {
		// Only a null element triggers a load. A failed load stays null and is retried on the next
		// call.
		if (super.getElement() == null) {
			setElement(loadFromServer(this.id));
		}
		return super.getElement();
	}

	/**
	 * Setzt den wrapped Input object und dessen Attribute
	 *
	 * @param element
	 */
	@Override
	public void setElement(PBOperationCTO element) {
		super.setElement(element);

		if (element != null) {
			// Replaces the display name set by super with the operation's full name. The tooltip
			// follows through setFullname.
			setFullname(element.getFullname().getDisplayText());
			uuid = element.getUuid();
		}
	}

	public String getUuid() {
		return this.uuid;
	}

	// ###################################################################################################### //
	// Utility-Kram

	public static PBOperationCTO loadFromServer(String elementId) {
		// Ids IdUtil treats as null return null without a server call.
		if (IdUtil.isNull(elementId)) {
			return null;
		}

		return loadFromServer(IdUtilTO.asEVI(elementId));
	}

	public static PBOperationCTO loadFromServer(ElementVersionIdTO id) {
		PBOperationCTO result = null;

		if (id != null) {
			try {
				// Any exception is logged and swallowed. Callers get null.
				result = ExamServerRepo.INSTANCE.srv().pythonBody().load(id);

			} catch (Exception e) {
				Log.logger(PythonBodyEditorInput.class).error(e.getMessage(), e);
			}
		}
		return result;
	}

	/**
	 * Get the backing file for the AST body content. In case the file doesn't exist, this method will create it automatically with the given content.
	 * This is why the op parameter has to be a valid TO and not null.
	 *
	 * @param id The element version id.
	 * @param op The operation element.
	 * @param overwrite <code>true</code> to overwrite the file even if it already exists, <code>false</code> to not overwrite it. When the file does not exist, it
	 *          will be created regardless of the value.
	 * @return The file.
	 */
	public static IFile getOperationFile(ElementVersionIdTO id, PBOperationCTO op, boolean overwrite) {
		IProject proj = ProjectHelperExam.getDefaultEXAMProject();
		// Also thrown when there is no default project, though the message mentions only the
		// operation.
		if (op == null || proj == null) {
			throw new NullPointerException("PBOperationCTO is required");
		}

		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		String rootName = proj.getName();

		StringBuilder sb = new StringBuilder(100);
		// Example: project "P", uuid "u1", versioned branch 2 version 5 gives "/P/u1V2_5".
		// Unversioned gives "/P/u1".
		sb.append('/').append(rootName).append('/').append(op.getUuid());
		if (id.isVersioned()) {
			sb.append("V").append(id.getBranchId()).append('_').append(id.getVersionId());
		}

		IFile file = root.getFile(new Path(sb.toString()));

		// Without overwrite, or with no body, the bytes are empty. A newly created file then
		// starts empty even if the operation has a body.
		byte[] bytes = Empty.NO_BYTE;
		if (overwrite && op.getBody() != null) {
			String bodyText = op.getBody().getDisplayText();
			bytes = bodyText.getBytes(StandardCharsets.UTF_8);
		}

		InputStream is = new ByteArrayInputStream(bytes);

		try {
			NullProgressMonitor monitor = new NullProgressMonitor();
			if (!file.exists()) {
				file.create(is, true, monitor);

			} else if (overwrite) {
				// force true, keepHistory false: local history is not kept for this write.
				file.setContents(is, true, false, monitor);
			}
		} catch (CoreException e) {
			// A write failure is only logged. The file is still returned and may not exist.
			Log.logger(PythonBodyEditorInput.class).error("Failed to write file in PythonEditorInput.getOperationFile()", e);
		}
		return file;
	}

	/**
	 * Convert an IEditorInput if it's adaptable to a PythonEditorInput.
	 *
	 * @param input The editor input.
	 * @return A python editor input.
	 */
	public static PythonBodyEditorInput convert(IFileEditorInput input) {
		if (input instanceof PythonBodyEditorInput) {
			return (PythonBodyEditorInput) input;
		}

		String opId = null;
		PBOperationCTO op = null;

		try {
			// The whole file name is used as the uuid. Versioned files still carry the
			// V<branch>_<version> suffix from getOperationFile.
			String uuid = input.getFile().getName();
			BrowserElementTO found = ExamServerRepo.INSTANCE.srv().modeler().findByUuid(uuid);
			if (found != null) {
				opId = found.getId();
				op = loadFromServer(opId);
			}
		} catch (Exception e) {
			// a missing operation is reported below
		}

		// Throws with this message when no operation could be loaded.
		op = Checks.requireNonNull(op, "Cannot convert FileEditorInput to PythonEditorInput!");

		// The converted input is unbranched, and its id is taken from the operation.
		return new PythonBodyEditorInput(input.getFile(), op);

	}
} // e.o.c.editor.input.PythonBodyEditorInput
