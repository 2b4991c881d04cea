/*
 * Converts the file input, prepares the operation file, and only then hands the converted input to
 * the platform text editor.
 */
package de.vw.exam.client.example;

import de.vw.exam.client.common.editor.input.PythonBodyEditorInput;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.TextEditor;

/**
 * The platform's text editor on a Python body: the body is loaded from the server into its file
 * in the default project before the editor reads the file.
 */
public class PythonBodyEditor extends TextEditor {

    public static final String ID = "editor.editPythonBody";

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        // Only file inputs are accepted; any other input fails the cast.
        PythonBodyEditorInput body = PythonBodyEditorInput.convert((IFileEditorInput) input);
        // Must run before super.init, which reads the document from the file; the returned value
        // is not used, only the file it prepares.
        PythonBodyEditorInput.getOperationFile(body.getElementVersionId(), body.getElement(), true);
        super.init(site, body);
    }
}
